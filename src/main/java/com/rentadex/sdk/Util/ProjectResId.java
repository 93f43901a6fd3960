package com.rentadex.sdk.Util;

import android.content.Context;

import com.rentadex.sdk.RentaDexManager;

/**
 * The game's resources by type and name, from the package of the game that started the SDK.
 */
public class ProjectResId {
	public static int getResId(String type, String name) {
		Context context = RentaDexManager.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
