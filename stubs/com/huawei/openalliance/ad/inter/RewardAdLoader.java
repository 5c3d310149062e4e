// Stand-in for the Huawei ad SDK's reward ad loader: ads come from LocalAdServer.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

/**
 * loadAds ignores deviceType and isTest in this stub, whereas the Huawei SDK sends both with its
 * ad request.
 */
public class RewardAdLoader implements IRewardAdLoader {
    private final Context mContext;
    private final String[] mSlotIds;
    private RewardAdListener mListener;

    public RewardAdLoader(Context context, String[] slotIds) {
        mContext = context;
        mSlotIds = slotIds;
    }

    @Override
    public void setListener(RewardAdListener listener) {
        mListener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean isTest) {
        LocalAdServer.request(mContext, mSlotIds, RewardAd::new,
                mListener::onAdsLoaded, mListener::onAdFailed);
    }
}
