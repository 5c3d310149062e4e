/*
 * Wraps the app id that MainActivity reads from meta-data and gives to every agent.
 */
package com.norneVio;

/** The ad account an agent works with. */
public class ADSourceParam {
    private final String mAppId;

    public ADSourceParam(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
