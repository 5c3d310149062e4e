/*
 * Keeps the request's last status and reports each change through ADManager; id, code and values
 * are fixed at construction.
 */
package com.norneVio;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One ad request of the game: its id, the slot code and extra values such as the banner's "x" and
 * "y". It crosses into activities as an Intent extra, so an activity may hold a copy; every event
 * is therefore handed to ADManager, which tells the game.
 */
public class ADParam implements Serializable {
    public static final int ADItemStaus_None = 0;
    public static final int ADItemStaus_LoadSuccess = 1;
    public static final int ADItemStaus_LoadFail = 2;
    public static final int ADItemStaus_OpenSuccess = 3;
    public static final int ADItemStaus_OpenFail = 4;
    public static final int ADItemStaus_Clicked = 5;
    public static final int ADItemStaus_Closed = 6;

    private final int mId;
    private final String mCode;
    private final HashMap<String, String> mValues;
    /**
     * Starts at None (0); any setter may follow any other, because no order is enforced.
     */
    private int mStatus = ADItemStaus_None;

    public ADParam(int id, String code, HashMap<String, String> values) {
        mId = id;
        mCode = code;
        // A null map becomes an empty one, so getValue never has to check. A given map is kept by
        // reference, so the caller's later changes show here.
        mValues = values != null ? values : new HashMap<String, String>();
    }

    public int getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    /** Never null: a missing key gives "". */
    public String getValue(String key) {
        String value = mValues.get(key);
        return value != null ? value : "";
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatusLoadSuccess() {
        setStatus(ADItemStaus_LoadSuccess);
    }

    public void setStatusLoadFail() {
        setStatus(ADItemStaus_LoadFail);
    }

    public void setStatusClosed() {
        setStatus(ADItemStaus_Closed);
    }

    public void openSuccess() {
        setStatus(ADItemStaus_OpenSuccess);
    }

    public void openFail() {
        setStatus(ADItemStaus_OpenFail);
    }

    public void onClicked() {
        setStatus(ADItemStaus_Clicked);
    }

    /**
     * Notifies on every call, even when the status doesn't change, so a second setStatusClosed is
     * reported twice.
     */
    private void setStatus(int status) {
        mStatus = status;
        // Passes this object, so a copy held by an activity is reported with the same id and code
        // as the game's original.
        ADManager.getInstance().onStatusChanged(this);
    }
}
