/*
 * Android calls attachBaseContext before onCreate, and MainApplication forwards both in that order
 * after the superclass call.
 */
package com.norneVio;

import android.app.Application;
import android.content.Context;

/** An application-side ad agent: the Application hands it attachBaseContext and onCreate. */
public abstract class BaseAdApplicationAgent {
    public abstract void onCreate(Application application);

    public abstract void attachBaseContext(Application application, Context baseContext);

    public abstract String getAgentName();
}
