/*
 * Plays the game's side: onCreate passes itself and a listener to RentaDexManager.login. The
 * listener keeps the LoginCallBackData in static s_loginData, where the tests read it, and prints
 * the code, the message and, when present, the ids.
 */
package com.rentadex.example;

import android.app.Activity;
import android.os.Bundle;

import com.rentadex.sdk.LoginCallBackData;
import com.rentadex.sdk.RentaDexManager;

/**
 * The game's part: its Activity starts the SDK's login and prints what comes back.
 */
public class GameActivity extends Activity {
	/**
	 * Stays null until a callback arrives, and a callback without data sets it back to null.
	 */
	public static LoginCallBackData s_loginData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RentaDexManager.login(this, new RentaDexManager.LoginListener() {
			@Override
			public void loginCallback(int code, String msg, LoginCallBackData data) {
				s_loginData = data;
				System.out.println("game got: code=" + code + " msg=" + msg
						+ (data == null ? "" : " userId=" + data.userId + " sessionId=" + data.sessionId));
			}
		});
	}
}
