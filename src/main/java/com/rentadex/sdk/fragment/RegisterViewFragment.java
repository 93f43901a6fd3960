/*
 * Shows a registration screen that reads a user name and password, checks them with
 * HXUtil.checkNameAndPassword and sends a register URL with request type 3. The reply arrives in
 * httpCallback. On success it stores the credentials in HXUserData's static fields and in the
 * saved user list, then swaps back to LoginViewFragment, as the return button also does. The edit
 * fields are read again when the reply arrives, so the values showing then are the ones saved.
 */
package com.rentadex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.rentadex.sdk.RentaDexManager;
import com.rentadex.sdk.R;
import com.rentadex.sdk.Util.HXUserData;
import com.rentadex.sdk.Util.HXUtil;
import com.rentadex.sdk.Util.ResId;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterViewFragment extends HXBaseFragment {
	/**
	 * Both fields are bound in onCreateView; onRegister and httpCallback read them.
	 */
	protected EditText m_editUser = null;
	protected EditText m_editPassword = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(ResId.getResId("layout", "rentadex_register_view"), container, false);
			regClickListener(rootView, ResId.getResId("id", "rentadex_register_btn_register")); // 注册登录按钮响应
			regClickListener(rootView, ResId.getResId("id", "rentadex_register_btn_return"));  // 注册返回按钮响应
			m_editUser = rootView.findViewById(ResId.getResId("id", "rentadex_register_edit_user"));
			m_editPassword = rootView.findViewById(ResId.getResId("id", "rentadex_register_edit_password"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if(id == ResId.getResId("id", "rentadex_register_btn_register")) {
				onRegister();
			} else if(id == ResId.getResId("id", "rentadex_register_btn_return")) {
				onReturn();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onReturn() {
		// Replaces this fragment in the rentadex_activity container, so registration is not kept
		// underneath the login view.
		replaceFragment(ResId.getResId("id", "rentadex_activity"), new LoginViewFragment());
		return true;
	}

	public void onRegister() {
		Activity activity = getActivity();
		String userName = m_editUser.getText().toString();
		String password = m_editPassword.getText().toString();
		// If the check fails, no request is sent and no wait dialog is shown.
		if (HXUtil.checkNameAndPassword(activity, userName, password)) {
			String url = HXUtil.getRegisterUrl(activity, userName, password);
			if(RentaDexManager.isSdkDebug()) {
				Log.i("RentaDexSdk", "register:" + withoutQuery(url));
			}
			// Type 3 marks this as a register request so httpCallback can recognise its reply; the
			// wait dialog opens after the request is issued.
			this.httpRequest(3, url);
			createWaitDialog(getString(R.string.rentadex_regview_reging), null);
		}
	}

	private static String withoutQuery(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf('?');
		return index < 0 ? url : url.substring(0, index);
	}

	@Override
	public void httpCallback(final int requestType, final int resultCode, final String resultStr) {
		// Logs only in debug modes; type 3 is shown as "register" and any other type as its
		// number.
		if(RentaDexManager.isSdkDebug() || RentaDexManager.isDebug()) {
			String requestStr = requestType + "";
			if(requestType == 3) {
				requestStr = "register";
			}
			String strLog = String.format("requestType:%s, resultCode:%d, resultStr:%s", requestStr, resultCode, resultStr);
			Log.i("RentaDexSdk", strLog);
		}

		if (requestType == 3) {
			// A non-zero resultCode means the request failed, so the raw result text follows the
			// failure message.
			if (resultCode != 0) {
				Toast.makeText(
						getActivity(),
						getString(R.string.rentadex_regview_regFail) + resultStr,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonArg = new JSONObject(resultStr);
					final int ret = jsonArg.getInt("ret");
					// ret 0 is success, 1 means the account already exists, and any other value
					// shows the server's "msg".
					if (ret == 0) {
						// 用户名密码加入列表
						String userName = m_editUser.getText().toString();
	        	String password = m_editPassword.getText().toString();
						HXUserData.s_curUserName = userName;
						HXUserData.s_curPassword = password;
						// Saved as a RentaDex account so the login view can preload it.
						HXUtil.getInstance().saveUserData(getActivity(), userName, password, HXUtil.s_account_type_rentadex);
						Toast.makeText(getActivity(),
								R.string.rentadex_regview_regSuccess,
								Toast.LENGTH_SHORT).show();
						// Swaps to the login view once the credentials are saved.
						replaceFragment(ResId.getResId("id", "rentadex_activity"), new LoginViewFragment()); //转到登录页面
					} else if (1 == ret) {
						Toast.makeText(getActivity(),
								R.string.rentadex_regview_accountAlreadyExist, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(
								getActivity(),
								getString(R.string.rentadex_regview_regFail_otherError)
										+ jsonArg.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON or lacks "ret" is also shown as a failure,
					// with the raw text.
					Toast.makeText(getActivity(), getString(R.string.rentadex_regview_regFail) + resultStr, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
