/*
 * Keeps a send counter and two flags in the "send_perf" preferences that decide whether two
 * dialogs appear. The text-attention dialog shows until setStopShowTextAttentionDialog stores
 * false. The comment dialog depends on the count kept by addSendTime and on a never flag that,
 * once set, cannot be cleared here.
 */
package com.nordetix.frameart.prefs;

import android.content.Context;

import com.nordetix.frameart.utils.SharedPreferencesUtil;

public class SendPreference {

	private static final String PREF_NAME = "send_perf";
	private static final String PREF_KEY_SEND_TIMES = "send_times";
	private static final String PERF_KEY_SHOW_TEXT_DIALOG = "show_text_dialog";
	private static final String PREF_KEY_NEVER = "never";
	private static final boolean DEFAULT_VALUE_SHOW_TEXT_DIALOG = true;

	public static void setStopShowTextAttentionDialog(Context context) {
		SharedPreferencesUtil.setBoolean(context, PREF_NAME, PERF_KEY_SHOW_TEXT_DIALOG, false);
	}

	public static boolean isShowTextAttentionDialog(Context context) {
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PERF_KEY_SHOW_TEXT_DIALOG,
				DEFAULT_VALUE_SHOW_TEXT_DIALOG);
	}

	public static boolean isNeedShowCommentDialog(Context context) {
		int currentSendTime = getSendTime(context);
		// Counts 4, 6 and 8 give true, while 2, 3 and 5 give false; after
		// setCommentDialogNeverShow it is always false.
		return !getCommentDialogNeverShow(context) && currentSendTime >= 4 && currentSendTime % 2 == 0;
	}

	public static void addSendTime(Context context) {
		// Starting from the default 0, the first call stores 1.
		int currentSendTime = getSendTime(context);
		currentSendTime++;
		SharedPreferencesUtil.setInt(context, PREF_NAME, PREF_KEY_SEND_TIMES, currentSendTime);
	}

	public static int getSendTime(Context context) {
		return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_SEND_TIMES, 0);
	}

	public static boolean getCommentDialogNeverShow(Context context) {
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_NEVER, false);
	}

	public static void setCommentDialogNeverShow(Context context) {
		SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_NEVER, true);
	}
}
