/*
 * Wraps one private SharedPreferences file in static getters and setters for saved credentials,
 * the gesture pattern and two flags. Every write calls commit, so the change is saved by the time
 * the method returns. Every read falls back to a default when the key is absent: "" for strings,
 * false or true for the flags. LoginOut undoes saveGestureData and also blanks the "UserInfo"
 * entry that CommonUtils keeps in its own file.
 */
package com.quavalor.p2papp.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.utils.CommonUtils;

/**
 * 本地保存登录名、登录密码（用于会话过期后自动重新登录）、手势密码及启动标志
 */
public class LockPatternService {

	/**
	 * All keys below live in this one file, which is separate from the file that
	 * CommonUtils.saveInfo uses.
	 */
	private static final String PREFS_NAME = "lock_pattern";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_USER_PASSWORD = "userPassword";
	private static final String KEY_LOCK_PATTERN = "lockPattern";
	private static final String KEY_FROM_RESET_GESTURE = "fromReSetGesture";
	private static final String KEY_FIRST_START = "firstStart";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 登录成功后保存登录名和登录密码（明文，自动登录时再按需加密）
	 */
	public static void saveGestureData(Context context, Model_UserInfo user) {
		// A null user is ignored, so any credentials saved earlier stay as they were.
		if (user == null) {
			return;
		}
		// Both values go into one edit, so they are committed together.
		getPrefs(context).edit()
				.putString(KEY_USER_NAME, user.getLoginname())
				.putString(KEY_USER_PASSWORD, user.getLoginPwd())
				.commit();
	}

	/** 保存的登录名，没有时为 "" */
	public static String getUserName(Context context) {
		return getPrefs(context).getString(KEY_USER_NAME, "");
	}

	/** 保存的登录密码，没有时为 "" */
	public static String getUserPassword(Context context) {
		return getPrefs(context).getString(KEY_USER_PASSWORD, "");
	}

	/** 保存手势密码 */
	public static void saveLockPattern(Context context, String pattern) {
		getPrefs(context).edit().putString(KEY_LOCK_PATTERN, pattern).commit();
	}

	/** 已设置的手势密码，没有时为 "" */
	public static String getLockPattern(Context context) {
		return getPrefs(context).getString(KEY_LOCK_PATTERN, "");
	}

	/** 清除手势密码 */
	public static void clearLockPattern(Context context) {
		// Removing the key makes getLockPattern return "" again.
		getPrefs(context).edit().remove(KEY_LOCK_PATTERN).commit();
	}

	/** 设置是否从"修改手势密码"进入设置手势页面 */
	public static void setFromReSetGesture(Context context, boolean fromReSet) {
		getPrefs(context).edit().putBoolean(KEY_FROM_RESET_GESTURE, fromReSet).commit();
	}

	/** 是否从"修改手势密码"进入设置手势页面，默认 false */
	public static boolean isFromReSetGesture(Context context) {
		return getPrefs(context).getBoolean(KEY_FROM_RESET_GESTURE, false);
	}

	/** 是否首次启动（显示引导页），默认 true */
	public static boolean isFirstStart(Context context) {
		// Defaults to true, so a fresh install or cleared data counts as a first start until
		// setFirstStart(false) runs.
		return getPrefs(context).getBoolean(KEY_FIRST_START, true);
	}

	/** 设置首次启动标志，引导页结束后设为 false */
	public static void setFirstStart(Context context, boolean firstStart) {
		getPrefs(context).edit().putBoolean(KEY_FIRST_START, firstStart).commit();
	}

	/**
	 * 退出登录：清除保存的登录名、密码和个人信息
	 */
	public static void LoginOut(Context context) {
		// Only the name and password are removed; the gesture pattern and both flags stay in
		// place.
		getPrefs(context).edit()
				.remove(KEY_USER_NAME)
				.remove(KEY_USER_PASSWORD)
				.commit();
		// Writes "" instead of removing the key, so CommonUtils.getInfo returns "" in either case.
		CommonUtils.saveInfo(context, "UserInfo", "");
		ZKBCApplication app = ZKBCApplication.getInstance();
		// Skipped when getInstance returns null; the preference clearing above still happens.
		if (app != null) {
			app.userInfo = null;
		}
	}
}
