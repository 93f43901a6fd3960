/*
 * Screen for changing an own-account password. The modify button checks the fields, sends a
 * modifyPassword GET through httpRequest with request type 4 and shows a wait dialog. httpCallback
 * then turns the server's ret code into a message. The account field starts from
 * HXUserData.s_curUserName, and a success writes the new password back to that static and to the
 * saved list before the container switches to LoginViewFragment.
 */
package com.rentadex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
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

/**
 * Change of password: account, old and new password. On success the saved account gets the new
 * password and the login view comes back with it filled in.
 */
public class ModifyPasswordViewFragment extends HXBaseFragment {
	protected EditText m_editUser = null;
	protected EditText m_editPassword = null;
	protected EditText m_editNewPassword = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(ResId.getResId("layout", "rentadex_modify_password_view"), container, false);
			regClickListener(rootView, ResId.getResId("id", "rentadex_modify_btn_modify"));
			regClickListener(rootView, ResId.getResId("id", "rentadex_modify_btn_return"));
			// httpCallback reads these fields again, so they must stay bound to this view while a
			// request is in flight.
			m_editUser = rootView.findViewById(ResId.getResId("id", "rentadex_modify_edit_user"));
			m_editPassword = rootView.findViewById(ResId.getResId("id", "rentadex_modify_edit_password"));
			m_editNewPassword = rootView.findViewById(ResId.getResId("id", "rentadex_modify_edit_new_password"));
			m_editUser.setText(HXUserData.s_curUserName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			// Each click resolves the ids again through ResId, by reflection on the R class.
			if(id == ResId.getResId("id", "rentadex_modify_btn_modify")) {
				onModify();
			} else if(id == ResId.getResId("id", "rentadex_modify_btn_return")) {
				replaceFragment(ResId.getResId("id", "rentadex_activity"), new LoginViewFragment());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onModify() {
		Activity activity = getActivity();
		String userName = m_editUser.getText().toString();
		String password = m_editPassword.getText().toString();
		String newPassword = m_editNewPassword.getText().toString();
		// Both calls check the name, but short-circuiting means at most one message shows. An
		// empty name or old password stops at the first call, and an empty new password stops at
		// the second.
		if (HXUtil.checkNameAndPassword(activity, userName, password)
				&& HXUtil.checkNameAndPassword(activity, userName, newPassword)) {
			// The request starts before the dialog is shown. This works because the reply is
			// posted to the main thread, which is busy with this click until the dialog exists, so
			// closeWaitDialog always finds it.
			httpRequest(4, HXUtil.getModifyPasswordUrl(activity, userName, password, newPassword));
			createWaitDialog(getString(R.string.rentadex_modifyview_modifying), null);
		}
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String resultStr) {
		RentaDexManager.log(String.format("requestType:modify password, resultCode:%d, resultStr:%s", resultCode, resultStr));
		// 4 is the type onModify sends; any other reply is only logged.
		if (requestType != 4)
			return;
		if (resultCode != 0) {
			// resultStr here is the HTTP status and body, or the exception text when the server
			// could not be reached.
			Toast.makeText(getActivity(), getString(R.string.rentadex_modifyview_modifyFail) + resultStr,
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject jsonArg = new JSONObject(resultStr);
			int ret = jsonArg.getInt("ret");
			if (ret == 0) {
				// The values are read from the fields when the reply arrives, not taken from the
				// request that was sent.
				String userName = m_editUser.getText().toString();
				String password = m_editNewPassword.getText().toString();
				HXUserData.s_curUserName = userName;
				HXUserData.s_curPassword = password;
				// The four-argument save stores the account with isLogin false at the front of the
				// list.
				HXUtil.getInstance().saveUserData(getActivity(), userName, password, HXUtil.s_account_type_rentadex);
				Toast.makeText(getActivity(), R.string.rentadex_modifyview_modifySuccess, Toast.LENGTH_SHORT).show();
				replaceFragment(ResId.getResId("id", "rentadex_activity"), new LoginViewFragment());
			} else if (-1 == ret) {
				Toast.makeText(getActivity(), R.string.rentadex_loginview_accountnotexist, Toast.LENGTH_SHORT).show();
			} else if (-2 == ret) {
				Toast.makeText(getActivity(), R.string.rentadex_telephone_passwordwrong, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), getString(R.string.rentadex_telephone_othererror) + " "
						+ jsonArg.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A body that is not JSON or has no ret shows nothing, and the wait dialog was already
			// closed before this callback ran.
			e.printStackTrace();
		}
	}
}
