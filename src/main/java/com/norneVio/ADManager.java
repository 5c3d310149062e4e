/*
 * Fans out ad events to one game listener; with no listener set, events are only logged.
 */
package com.norneVio;

import android.util.Log;

/**
 * Hands the agents' results to the game: each ADParam event and each statistics report (onADTJ).
 */
public class ADManager {
    static final String TAG = "ADManager";

    /** Set by the game to hear results, also those of ADParam copies held by activities. */
    public interface ADListener {
        void onStatusChanged(ADParam adParam);

        /** type: 0 load, 1 open, 2 click; result: 1 success, 0 failure. */
        void onADTJ(ADParam adParam, int type, int result);
    }

    private static ADManager instance;
    private ADListener mListener;

    /**
     * Created lazily on first use and kept for the life of the process.
     */
    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    public void setListener(ADListener listener) {
        mListener = listener;
    }

    /**
     * Public so that agents in other packages can report statistics, as the activities do with
     * their ADParam copies.
     */
    public void onADTJ(ADParam adParam, int type, int result) {
        Log.i(TAG, "onADTJ id=" + adParam.getId() + " code=" + adParam.getCode() + " type=" + type + " result=" + result);
        if (mListener != null) {
            mListener.onADTJ(adParam, type, result);
        }
    }

    /**
     * Package-private, so it is reached from ADParam.setStatus rather than from the agents'
     * packages.
     */
    void onStatusChanged(ADParam adParam) {
        Log.i(TAG, "status id=" + adParam.getId() + " status=" + adParam.getStatus());
        if (mListener != null) {
            mListener.onStatusChanged(adParam);
        }
    }
}
