package com.rentadex.sdk.Util;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The current user (static) and one saved account (per instance).
 */
public class HXUserData {
	public static String s_curUserName = "";
	public static String s_curPassword = "";
	public static String s_curAccountType = "";
	public static String s_curUserId = "";
	public static boolean s_isLogin = false;
	public static GoogleApiClient mGoogleApiClient = null;

	public int id = 0;
	public String userName = "";
	public String password = "";
	public String accountType = "";
	public boolean isLogin = false;

	/** The password as the player typed it. */
	public String GetSrcPassword() {
		return password;
	}
}
