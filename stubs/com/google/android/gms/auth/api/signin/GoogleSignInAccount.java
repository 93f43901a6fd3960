// Stand-in for Google sign-in (a sign-in service).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
	private final String m_id;
	private final String m_idToken;
	private final String m_email;
	private final String m_displayName;

	/**
	 * Public here, unlike Google's class, whose constructor apps cannot call.
	 */
	public GoogleSignInAccount(String id, String idToken, String email, String displayName) {
		m_id = id;
		m_idToken = idToken;
		m_email = email;
		m_displayName = displayName;
	}

	public String getId() {
		return m_id;
	}

	public String getIdToken() {
		return m_idToken;
	}

	public String getEmail() {
		return m_email;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	/** The stand-in has no photos. */
	public Uri getPhotoUrl() {
		return null;
	}
}
