/*
 * Builds the account server's request URLs, checks the login fields before a request is sent, and
 * keeps the saved accounts as one JSON array string under user_list in the rentadex_sdk
 * preferences. Every read parses the whole array into fresh HXUserData objects. Every save
 * rewrites the whole array with the given account first and any older entry of the same name
 * dropped, so the list stays newest first with one entry per name. The URL builders are static,
 * while the list methods go through the single instance from getInstance.
 */
package com.rentadex.sdk.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server's URLs, the name and password check, and the accounts saved on the device
 * (newest first, one entry per name).
 */
public class HXUtil {
	/**
	 * Set to ACTIVITY_TYPE_LOGIN by RentaDexManager.login before the SDK activity starts, and 0
	 * until then.
	 */
	public static int s_acitvityType = 0;
	public static final String s_account_type_rentadex = "rentadex";
	public static final String s_account_type_facebook = "facebook";
	public static final String s_account_type_google = "google";
	public static final String s_account_type_tourist = "tourist";

	private static HXUtil s_instance = null;

	/**
	 * Creates the shared instance on first use; it holds no fields of its own, since the list
	 * lives in preferences.
	 */
	public static HXUtil getInstance() {
		if(s_instance == null)
			s_instance = new HXUtil();
		return s_instance;
	}

	/** Shows a message and returns false when the name or the password is empty. */
	public static boolean checkNameAndPassword(Context context, String userName, String password) {
		// The name is checked first, so when both are empty only the empty-name message shows;
		// msgId stays 0 when neither check fails.
		int msgId = 0;
		if(userName == null || userName.length() == 0)
			msgId = ResId.getResId("string", "rentadex_check_nameempty");
		else if(password == null || password.length() == 0)
			msgId = ResId.getResId("string", "rentadex_check_passwordempty");
		if(msgId != 0) {
			Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** The account server's address, the path, and the query's names and values in turn. */
	private static String serverUrl(Context context, String path, String... query) {
		// The base address comes from the rentadex_server_url string, and appendPath and
		// appendQueryParameter encode each part, so a value with spaces or & stays one value. For
		// example, path login with account, a, password, b gives base/login?account=a&password=b.
		Uri.Builder builder = Uri.parse(context.getString(ResId.getResId("string", "rentadex_server_url")))
				.buildUpon().appendPath(path);
		// query must hold name and value pairs; an odd count reads past the end of the array and
		// throws.
		for(int i = 0; i < query.length; i += 2)
			builder.appendQueryParameter(query[i], query[i + 1]);
		return builder.build().toString();
	}

	public static String getLoginUrl(Context context, String userName, String password, String accountType) {
		return serverUrl(context, "login", "account", userName, "password", password, "platformType", accountType);
	}

	public static String getOtherLoginUrl(Context context, String token, String platformId, String accountType) {
		return serverUrl(context, "otherLogin", "token", token, "platformId", platformId, "platformType", accountType);
	}

	public static String getRegisterUrl(Context context, String userName, String password) {
		return serverUrl(context, "register", "account", userName, "password", password);
	}

	public static String getModifyPasswordUrl(Context context, String userName, String password, String newPassword) {
		return serverUrl(context, "modifyPassword", "account", userName, "password", password, "newPassword", newPassword);
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("rentadex_sdk", Context.MODE_PRIVATE);
	}

	public List<HXUserData> getUserDataList(Context context) {
		List<HXUserData> list = new ArrayList<HXUserData>();
		try {
			// A missing key reads as an empty array, so a fresh install gives an empty list.
			JSONArray array = new JSONArray(getPreferences(context).getString("user_list", "[]"));
			for(int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				HXUserData data = new HXUserData();
				// id is only the position in the stored order, 0 for the newest, and it shifts
				// whenever an account moves to the front.
				data.id = i;
				data.userName = json.getString("userName");
				data.password = json.getString("password");
				data.accountType = json.getString("accountType");
				data.isLogin = json.getBoolean("isLogin");
				list.add(data);
			}
		} catch (JSONException e) {
			// On a parse error, the entries read before it are still returned.
			Log.e("RentaDexSdk", "saved accounts unreadable: " + e.getMessage());
		}
		return list;
	}

	public HXUserData getUserData(Context context, String userName) {
		for(HXUserData data : getUserDataList(context)) {
			// Names are compared exactly, case included, and the first match is the newest entry.
			if(data.userName.equals(userName))
				return data;
		}
		return null;
	}

	/**
	 * Saves with isLogin false.
	 */
	public void saveUserData(Context context, String userName, String password, String accountType) {
		saveUserData(context, userName, password, accountType, false);
	}

	/** Puts the account first in the saved list, in place of any entry with the same name. */
	public void saveUserData(Context context, String userName, String password, String accountType, boolean isLogin) {
		try {
			// A new array is built rather than edited: the given account goes in first, then the
			// old entries in their order minus the same name. Saving a, then b, then a again gives
			// [a], then [b, a], then [a, b].
			JSONArray array = new JSONArray();
			array.put(toJson(userName, password, accountType, isLogin));
			for(HXUserData data : getUserDataList(context)) {
				if(!data.userName.equals(userName))
					array.put(toJson(data.userName, data.password, data.accountType, data.isLogin));
			}
			// apply writes to disk in the background, but the in-memory preferences already hold
			// the new string, so an immediate getUserDataList sees it.
			getPreferences(context).edit().putString("user_list", array.toString()).apply();
		} catch (JSONException e) {
			Log.e("RentaDexSdk", "account not saved: " + e.getMessage());
		}
	}

	private static JSONObject toJson(String userName, String password, String accountType, boolean isLogin)
			throws JSONException {
		return new JSONObject().put("userName", userName).put("password", password)
				.put("accountType", accountType).put("isLogin", isLogin);
	}
}
