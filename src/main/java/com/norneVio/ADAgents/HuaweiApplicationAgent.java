/*
 * Initializes the ad SDK at application level: onCreate obtains the HiAd instance for the
 * Application and turns on its logging at INFO level. attachBaseContext needs no work and is left
 * empty.
 */
package com.norneVio.ADAgents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.huawei.openalliance.ad.inter.HiAd;
import com.norneVio.BaseAdApplicationAgent;

public class HuaweiApplicationAgent extends BaseAdApplicationAgent {
    static final String TAG = "HuaweiApplicationAgent";

    public final static String AGENTNAME = "HuaweiApplication";

    @Override
    public void onCreate(Application application) {
        Log.d(TAG, "init hauwei ad sdk");
        HiAd.getInstance(application)
                .initLog(true, Log.INFO);
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext) {

    }

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }
}
