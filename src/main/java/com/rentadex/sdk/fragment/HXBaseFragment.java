package com.rentadex.sdk.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the SDK's screens: click registration, fragment switching, the wait dialog, and HTTP
 * requests to the account server whose replies come back to httpCallback on the main thread.
 */
public abstract class HXBaseFragment extends Fragment implements View.OnClickListener {
	protected ProgressDialog m_waitDialog = null;

	public void regClickListener(View view, int id) {
		view.findViewById(id).setOnClickListener(this);
	}

	public void replaceFragment(int containerId, Fragment fragment) {
		getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	public void createWaitDialog(String message, String title) {
		closeWaitDialog();
		m_waitDialog = ProgressDialog.show(getActivity(), title, message);
	}

	public void closeWaitDialog() {
		if(m_waitDialog != null) {
			m_waitDialog.dismiss();
			m_waitDialog = null;
		}
	}

	/**
	 * A GET off the main thread. httpCallback gets resultCode 0 and the body, or a non-zero code
	 * (the HTTP status, or -1 when the server can't be reached) and the error text.
	 */
	public void httpRequest(final int requestType, final String url) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String result;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for(int n; in != null && (n = in.read(buf)) > 0; )
						out.write(buf, 0, n);
					result = out.toString("UTF-8");
					conn.disconnect();
					if(status != HttpURLConnection.HTTP_OK) {
						code = status;
						result = "HTTP " + status + " " + result;
					}
				} catch (Exception e) {
					code = -1;
					result = e.toString();
				}
				final int resultCode = code;
				final String resultStr = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						closeWaitDialog();
						httpCallback(requestType, resultCode, resultStr);
					}
				});
			}
		}).start();
	}

	public abstract void httpCallback(int requestType, int resultCode, String resultStr);
}
