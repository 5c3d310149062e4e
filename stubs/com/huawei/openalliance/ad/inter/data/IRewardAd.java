// Stand-in for the Huawei ad SDK's reward ad (called members only).
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public interface IRewardAd {
    void show(Activity activity, IRewardAdStatusListener listener);
}
