/*
 * Stores two one-way flags in the "app_pref" preferences file, under the keys shown_logo and
 * init_db. Each flag reads false until its setter runs, and nothing here turns it back to false.
 */
package com.nordetix.frameart.prefs;

import android.content.Context;

import com.nordetix.frameart.utils.SharedPreferencesUtil;

public class ApplicationPreference {

	private static final String PREF_NAME = "app_pref";
	private static final String PREF_KEY_SHOWN_LOGO = "shown_logo";
	private static final String PREF_KEY_INIT_DB = "init_db";
	
	public static boolean isShownLogo(Context context){
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_SHOWN_LOGO, false);
	}
	
	public static void setShownLogo(Context context){
		SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHOWN_LOGO, true);
	}
	
	public static boolean isInitDB(Context context){
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_INIT_DB, false);
	}
	
	public static void setInitDB(Context context){
		SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_INIT_DB, true);
	}
}
