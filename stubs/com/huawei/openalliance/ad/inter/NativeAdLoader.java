// Stand-in for the Huawei ad SDK's native ad loader: ads come from LocalAdServer.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

/**
 * loadAds ignores deviceType and isTest in this stub, whereas the Huawei SDK sends both with its
 * ad request.
 */
public class NativeAdLoader implements INativeAdLoader {
    private final Context mContext;
    private final String[] mSlotIds;
    private NativeAdListener mListener;

    public NativeAdLoader(Context context, String[] slotIds) {
        mContext = context;
        mSlotIds = slotIds;
    }

    @Override
    public void setListener(NativeAdListener listener) {
        mListener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean isTest) {
        LocalAdServer.request(mContext, mSlotIds, NativeAd::new,
                mListener::onAdsLoaded, mListener::onAdFailed);
    }
}
