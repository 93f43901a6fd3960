// Stand-in for Google sign-in (a sign-in service), with only what the SDK calls.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** connect() succeeds on the main thread and tells the connection callbacks. */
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

		public <O> Builder addApi(Api<O> api, O options) {
			m_client.m_options.put(api, options);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			m_client.m_callbacks.add(callbacks);
			return this;
		}

		/** The stand-in's connection never fails, so this listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return m_client;
		}
	}

	private final Map<Api<?>, Object> m_options = new HashMap<Api<?>, Object>();
	private final List<ConnectionCallbacks> m_callbacks = new ArrayList<ConnectionCallbacks>();
	private boolean m_connecting = false;
	private boolean m_connected = false;

	public Object getOptions(Api<?> api) {
		return m_options.get(api);
	}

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
				for(ConnectionCallbacks callbacks : m_callbacks)
					callbacks.onConnected(null);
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
