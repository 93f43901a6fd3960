// Stand-in for Facebook's login SDK (a sign-in service), with only what the SDK calls.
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
