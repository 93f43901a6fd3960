// Stand-in for Google sign-in (a sign-in service).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/** A failed connection, with a resolution the activity can start when there is one. */
public class ConnectionResult {
	private final int m_errorCode;
	private final PendingIntent m_resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		m_errorCode = errorCode;
		m_resolution = resolution;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public boolean hasResolution() {
		return m_resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if(hasResolution())
			activity.startIntentSenderForResult(m_resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
