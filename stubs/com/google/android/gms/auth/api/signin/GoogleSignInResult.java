// Stand-in for Google sign-in (a sign-in service).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
	private final GoogleSignInAccount m_account;
	private final Status m_status;

	public GoogleSignInResult(GoogleSignInAccount account, Status status) {
		m_account = account;
		m_status = status;
	}

	/**
	 * Checks the account, where Google checks the status.
	 */
	public boolean isSuccess() {
		return m_account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return m_account;
	}

	public Status getStatus() {
		return m_status;
	}
}
