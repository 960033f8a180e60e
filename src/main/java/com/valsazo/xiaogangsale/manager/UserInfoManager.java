/*
 * Static helpers over one private preferences file that holds the saved user as JSON, the
 * auto-login flag and a remembered user name. A user counts as logged in only when a record is
 * saved and either the in-memory onLine flag was set in this run or auto-login is on. Clearing the
 * user drops the record and the flag but keeps the name and the auto-login setting.
 */
package com.valsazo.xiaogangsale.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valsazo.xiaogangsale.network.bean.UserInfo;

/**
 * 当前用户，保存在本机
 *
 */
public class UserInfoManager {

	private static final String PREFS = "user_info";
	private static final String KEY_USER = "user";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_USER_NAME = "user_name";

	/** 本次运行中已登录 */
	public static boolean onLine;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 没有保存的用户时为空的 UserInfo */
	public static UserInfo getUserInfo(Context context) {
		String json = prefs(context).getString(KEY_USER, null);
		// With no saved record every UserInfo field keeps its default, so getUserId then returns
		// that default id.
		return json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
	}

	public static void saveUserInfo(Context context, UserInfo info) {
		prefs(context).edit().putString(KEY_USER, new Gson().toJson(info)).commit();
	}

	public static int getUserId(Context context) {
		return getUserInfo(context).id;
	}

	/** 有保存的用户，且本次已登录或设置了自动登录 */
	public static boolean isLogin(Context context) {
		// e.g. after a restart, a saved user with auto-login off counts as logged out until onLine
		// is set again.
		return prefs(context).contains(KEY_USER) && (onLine || isAutoLogin(context));
	}

	public static void clearUserInfo(Context context) {
		prefs(context).edit().remove(KEY_USER).commit();
		onLine = false;
	}

	public static boolean isAutoLogin(Context context) {
		return prefs(context).getBoolean(KEY_AUTO_LOGIN, false);
	}

	public static void setAutoLogin(Context context, boolean autoLogin) {
		prefs(context).edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
	}

	public static String getUserName(Context context) {
		return prefs(context).getString(KEY_USER_NAME, "");
	}

	public static void setUserName(Context context, String name) {
		prefs(context).edit().putString(KEY_USER_NAME, name).commit();
	}
}
