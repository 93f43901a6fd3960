// Stand-in for Facebook login (a sign-in service).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	private final AccessToken m_accessToken;

	public LoginResult(AccessToken accessToken) {
		m_accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return m_accessToken;
	}
}
