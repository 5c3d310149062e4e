/*
 * Bridges a Unity game to the Android clipboard and to manifest metadata through one shared
 * instance. Init must run first, because the clipboard and channel methods read the stored
 * activity. GetClipboard returns nothing directly: it sends the text back to Unity as a message.
 * Metadata lookup is static and works with any Context.
 */
package com.daltetia.minigame.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidUtility
{
	/**
	 * Unity game object and method that receive every callback sent from this class.
	 */
	public static final String TargetGameObject = "AndroidUtility";
	public static final String TargetMethod = "NotifyCallback";

	public static AndroidUtility GetInstance()
	{
		// Created on the first call, so later callers share the activity set by Init.
		if (AndroidUtility.instance == null)
		{
			AndroidUtility.instance = new AndroidUtility();
		}
		
		return AndroidUtility.instance;
	}

	private AndroidUtility()
	{
	}

	public void Init(Activity activity)
	{
		mainActivity = activity;
	}

	@SuppressLint("NewApi")
	public void SetClipboard(final String label, final String text)
	{
		Debug.Log("SetClipboard: " + label + ", " + text);

		// API 11 introduced android.content.ClipboardManager; older devices use the text variant
		if (Build.VERSION.SDK_INT < 11)
		{
			android.text.ClipboardManager cm = (android.text.ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(text);
		}
		else
		{
			android.content.ClipboardManager cm = (android.content.ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = ClipData.newPlainText(label, text);
			cm.setPrimaryClip(cd);
		}
	}
	
	@SuppressLint("NewApi")
	public void GetClipboard()
	{
		String string = "";
		
		// Reading must choose between the two clipboard APIs on the same API-level split as
		// SetClipboard.
		if (Build.VERSION.SDK_INT < 11)
		{
			android.text.ClipboardManager cm = (android.text.ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			string = cm.getText().toString();
		}
		else
		{
			android.content.ClipboardManager cm = (android.content.ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			
			android.content.ClipData cd = cm.getPrimaryClip();
			// An empty clipboard has no primary clip, so the message then carries an empty string.
			if (null != cd)
			{
				// Only the first item of a multi-item clip is read.
				android.content.ClipData.Item item = cd.getItemAt(0);
				
				CharSequence cs = item.getText();
				if (null != cs)
				{
					string = cs.toString();
				}
			}
		}
		
		Debug.Log("GetClipboard: " + string);
		UnityPlayer.UnitySendMessage(AndroidUtility.TargetGameObject, AndroidUtility.TargetMethod, Utility.GetJavaMessage("OnGetClipboard", string));
	}
	
	public String GetChannelID()
	{
		return GetMetaDataAsString(mainActivity, "ChuanYue_ChannelID");
	}

	public static String GetMetaDataAsString(Context context, String name)
	{
		String result = null;

		try
		{
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key gives the text "null", while a missing metadata bundle throws, is
			// caught, and leaves the result as null.
			result = String.valueOf(appInfo.metaData.get(name));
		}
		catch (Exception e)
		{
			Log.e("Gravity", e.getMessage());
		}

		Debug.Log("GetStringMetaData: " + result);
		return result;
	}

	private static AndroidUtility instance;
	private Activity mainActivity;
}
