// Stand-in for Google sign-in (a sign-in service).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Google's sign-in screen is the action com.google.android.gms.auth.SIGN_IN. Its result intent
 * stands for the player: extras id and id_token (email, display_name optional) are a signed-in
 * account; without them the sign-in failed, with the extra status_code if given (else -1).
 */
public class GoogleSignInApi {
	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.auth.SIGN_IN");
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if(data == null || !data.hasExtra("id") || !data.hasExtra("id_token"))
			return new GoogleSignInResult(null, new Status(data == null ? -1 : data.getIntExtra("status_code", -1)));
		return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
				data.getStringExtra("id_token"), data.getStringExtra("email"),
				data.getStringExtra("display_name")), new Status(0));
	}
}
