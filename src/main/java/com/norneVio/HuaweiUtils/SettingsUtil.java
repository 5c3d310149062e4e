/*
 * Reads boolean flags from the manifest's application meta-data and keeps the protocol agreement
 * in a private preferences file named huawei_ad_settings.
 */
package com.norneVio.HuaweiUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/** The application's meta-data flags and the stored agreement to the privacy protocol. */
public class SettingsUtil {
    static final String TAG = "SettingsUtil";
    private static final String PREFS_NAME = "huawei_ad_settings";
    private static final String KEY_AGREE_PROTOCOL = "agree_protocol";

    private final SharedPreferences mPreferences;

    /**
     * MODE_PRIVATE keeps the file to this app.
     */
    private SettingsUtil(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A light view of the context's preferences; Android keeps one preferences object per file. */
    public static SettingsUtil getInstance(Context context) {
        return new SettingsUtil(context);
    }

    /** False when the key is missing or the meta-data can't be read. */
    public static boolean getMetaDataBooleanFromAppication(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean returns the default for a key that holds a non-boolean, so a flag
            // written as a string reads false.
            return appInfo.metaData != null && appInfo.metaData.getBoolean(name, false);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no meta-data " + name, e);
            return false;
        }
    }

    public boolean isAgreeProtocol() {
        // False until the player has agreed once.
        return mPreferences.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setAgreeProtocol(boolean agree) {
        // apply updates memory at once and writes the file later, so isAgreeProtocol reads true
        // straight after, as GameRunner checks.
        mPreferences.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }
}
