/*
 * Writes debug messages to the Android log under the tag MiniGame.
 */
package com.daltetia.minigame.common;

import android.util.Log;

public class Debug
{
	public static final String TAG = "MiniGame";

	public static void Log(String message)
	{
		Log.d(TAG, message);
	}
}
