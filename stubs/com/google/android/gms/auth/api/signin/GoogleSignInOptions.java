// Stand-in for Google sign-in (a sign-in service), with only what the SDK calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

	private final String m_serverClientId;
	private final boolean m_requestEmail;

	private GoogleSignInOptions(String serverClientId, boolean requestEmail) {
		m_serverClientId = serverClientId;
		m_requestEmail = requestEmail;
	}

	public String getServerClientId() {
		return m_serverClientId;
	}

	public boolean isEmailRequested() {
		return m_requestEmail;
	}

	public static class Builder {
		private String m_serverClientId;
		private boolean m_requestEmail;

		public Builder(GoogleSignInOptions options) {
			m_serverClientId = options.m_serverClientId;
			m_requestEmail = options.m_requestEmail;
		}

		public Builder requestIdToken(String serverClientId) {
			m_serverClientId = serverClientId;
			return this;
		}

		public Builder requestEmail() {
			m_requestEmail = true;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(m_serverClientId, m_requestEmail);
		}
	}
}
