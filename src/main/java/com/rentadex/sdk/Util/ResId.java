package com.rentadex.sdk.Util;

import android.util.Log;

/**
 * The SDK's own resources by type and name, read from its R class.
 */
public class ResId {
	public static int getResId(String type, String name) {
		try {
			return Class.forName("com.rentadex.sdk.R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			Log.e("RentaDexSdk", "no resource " + type + "/" + name);
			return 0;
		}
	}
}
