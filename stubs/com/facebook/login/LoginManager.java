// Stand-in for Facebook login (a sign-in service).
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Starts Facebook's login screen (action com.facebook.LOGIN) for a result. Its result intent
 * stands for the player: RESULT_OK with extras access_token and user_id is a success, an extra
 * error is an error, anything else a cancel.
 */
public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final int REQUEST_CODE = 0xFB00;

	private static LoginManager s_instance = null;

	public static LoginManager getInstance() {
		if(s_instance == null)
			s_instance = new LoginManager();
		return s_instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if(data != null && data.hasExtra("error"))
					callback.onError(new FacebookException(data.getStringExtra("error")));
				else if(resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token"))
					callback.onSuccess(new LoginResult(new AccessToken(
							data.getStringExtra("access_token"), data.getStringExtra("user_id"))));
				else
					callback.onCancel();
			}
		});
	}

	public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
		fragment.startActivityForResult(new Intent(ACTION_LOGIN)
				.putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), REQUEST_CODE);
	}
}
