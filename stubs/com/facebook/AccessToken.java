// Stand-in for Facebook login (a sign-in service).
package com.facebook;

public class AccessToken {
	private final String m_token;
	private final String m_userId;

	public AccessToken(String token, String userId) {
		m_token = token;
		m_userId = userId;
	}

	public String getToken() {
		return m_token;
	}

	public String getUserId() {
		return m_userId;
	}
}
