/*
 * MainActivity calls init, then loadAdSource, then keys the agent by getAgentName and forwards
 * onResume, onPause and onDestroy to it.
 */
package com.norneVio;

import android.app.Activity;
import android.util.Log;

/** An activity-side ad agent: the game calls its load, open and close methods with an ADParam. */
public abstract class BaseADAgent {
    protected Activity mActivity;

    /**
     * Stores the activity for subclasses and reports success; MainActivity ignores the result.
     */
    public boolean init(Activity activity) {
        mActivity = activity;
        return true;
    }

    /**
     * Only logs, using the agent's name as the tag.
     */
    protected void onInitFinish() {
        Log.d(getAgentName(), "init finished");
    }

    /**
     * Called once, right after init, with the shared ADSourceParam.
     */
    public abstract void loadAdSource(ADSourceParam adSourceParam);

    public abstract void loadSplash(ADParam adParam);

    public abstract void openSplash(ADParam adParam);

    public abstract void loadVideo(ADParam adParam);

    public abstract void openVideo(ADParam adParam);

    public abstract void closeVideo(ADParam adParam);

    public abstract void loadBanner(ADParam adParam);

    public abstract void openBanner(ADParam adParam);

    public abstract void closeBanner(ADParam adParam);

    public abstract void loadIntersitial(ADParam adParam);

    public abstract void openIntersitial(ADParam adParam);

    public abstract void closeIntersitial(ADParam adParam);

    public abstract void loadOfferWall(ADParam adParam);

    public abstract void openOfferWall(ADParam adParam);

    /**
     * A second agent with the same name would replace the first in MainActivity's map.
     */
    public abstract String getAgentName();

    /**
     * These lifecycle hooks do nothing unless a subclass overrides them.
     */
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
