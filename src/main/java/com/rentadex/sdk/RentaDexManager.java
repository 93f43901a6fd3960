package com.rentadex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.rentadex.sdk.Util.HXUtil;
import com.rentadex.sdk.Util.ResId;

/**
 * The class the game talks to: login() opens the SDK's activity, and the result comes back to
 * the game's LoginListener.
 */
public class RentaDexManager {
	public static final int ACTIVITY_TYPE_LOGIN = 1;

	public interface LoginListener {
		/** code 0 with data on success. */
		void loginCallback(int code, String msg, LoginCallBackData data);
	}

	private static Context s_context = null;
	private static LoginListener s_listener = null;

	public static void login(Activity activity, LoginListener listener) {
		s_context = activity.getApplicationContext();
		s_listener = listener;
		HXUtil.s_acitvityType = ACTIVITY_TYPE_LOGIN;
		activity.startActivity(new Intent(activity, RentaDexActivity.class));
	}

	public static Context getContext() {
		return s_context;
	}

	/** The SDK's own debug setting, rentadex_sdk_debug. */
	public static boolean isSdkDebug() {
		return s_context != null && s_context.getResources().getBoolean(ResId.getResId("bool", "rentadex_sdk_debug"));
	}

	/** True when the game is a debuggable build. */
	public static boolean isDebug() {
		return s_context != null && (s_context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void log(String msg) {
		if(isSdkDebug() || isDebug())
			Log.i("RentaDexSdk", msg);
	}

	public static void loginCallback(int code, String msg, LoginCallBackData data) {
		log("loginCallback code:" + code + ", msg:" + msg);
		if(s_listener != null)
			s_listener.loginCallback(code, msg, data);
	}
}
