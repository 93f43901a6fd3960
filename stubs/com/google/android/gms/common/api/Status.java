// Stand-in for Google sign-in (a sign-in service).
package com.google.android.gms.common.api;

public class Status {
	private final int m_statusCode;

	public Status(int statusCode) {
		m_statusCode = statusCode;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + m_statusCode + "}";
	}
}
