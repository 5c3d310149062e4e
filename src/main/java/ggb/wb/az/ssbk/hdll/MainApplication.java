/*
 * Forwards the two earliest Application callbacks to one HuaweiApplicationAgent, which is created
 * with the Application object itself.
 */
package ggb.wb.az.ssbk.hdll;

import android.app.Application;
import android.content.Context;

import com.norneVio.ADAgents.HuaweiApplicationAgent;
import com.norneVio.BaseAdApplicationAgent;

public class MainApplication extends Application {
    private final BaseAdApplicationAgent mAdApplicationAgent = new HuaweiApplicationAgent();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super, so the agent gets a context that is already attached.
        mAdApplicationAgent.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAdApplicationAgent.onCreate(this);
    }
}
