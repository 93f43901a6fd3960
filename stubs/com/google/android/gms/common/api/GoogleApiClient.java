// Stand-in for Google sign-in (a sign-in service).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/** connect() succeeds on the main thread and tells the connection callback. */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient m_client = new GoogleApiClient();

		public Builder(Context context) {
		}

		/**
		 * Drops the API and its options, which Google's client would connect to.
		 */
		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			m_client.m_callbacks = callbacks;
			return this;
		}

		/** The stand-in's connection never fails, so this listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		/**
		 * Never checks that an API was added, unlike Google's build(), which throws without one.
		 */
		public GoogleApiClient build() {
			return m_client;
		}
	}

	private ConnectionCallbacks m_callbacks = null;
	private boolean m_connecting = false;
	private boolean m_connected = false;

	public void connect() {
		if(m_connecting || m_connected)
			return;
		m_connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(!m_connecting)
					return;
				m_connecting = false;
				m_connected = true;
				if(m_callbacks != null)
					m_callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		m_connecting = false;
		m_connected = false;
	}

	public boolean isConnecting() {
		return m_connecting;
	}

	public boolean isConnected() {
		return m_connected;
	}
}
