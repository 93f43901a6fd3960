/*
 * Shows a login screen with Facebook, Google and local-account buttons. A Facebook or Google
 * sign-in result is turned into a login URL by HXUtil.getOtherLoginUrl and sent through
 * httpRequest with request type 1, and the server reply comes back through httpCallback into
 * loginCallback. The Google client lives in the static HXUserData.mGoogleApiClient: it is built in
 * onCreateView, connected in onStart and disconnected in onStop, so onCreateView must run before
 * the other callbacks. Connection failures are resolved once at a time under the mResolvingError
 * flag, which is saved across recreation. The nested error dialog reaches the live fragment
 * through the static s_loginFragment.
 */
package com.rentadex.sdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.rentadex.sdk.RentaDexManager;
import com.rentadex.sdk.LoginCallBackData;
import com.rentadex.sdk.R;
import com.rentadex.sdk.Util.HXUserData;
import com.rentadex.sdk.Util.HXUtil;
import com.rentadex.sdk.Util.ProjectResId;
import com.rentadex.sdk.Util.ResId;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiLoginViewFragment extends HXBaseFragment implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Points at the live instance between onCreateView and onDestroy; ErrorDialogFragment reads it
	 * to report its dismissal.
	 */
	public static MultiLoginViewFragment s_loginFragment = null;

	/**
	 * Request code for the Google sign-in activity; onActivityResult matches it to send the
	 * returned intent to googleLoginCallback.
	 */
	private static int RC_SIGN_IN = 9898;

	/**
	 * Created in facebookInit; onActivityResult hands it every result so the Facebook SDK can
	 * deliver the login outcome to the registered callback.
	 */
	private CallbackManager callbackManager;
	
    // Request code to use when launching the resolution activity
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    // Unique tag for the error dialog fragment
    private static final String DIALOG_ERROR = "dialog_error";
    // Bool to track whether the app is already resolving an error
    private boolean mResolvingError = false;
    /**
     * Bundle key under which onSaveInstanceState stores mResolvingError and onGoogleInit reads it
     * back.
     */
    private static final String STATE_RESOLVING_ERROR = "resolving_error";
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		s_loginFragment = this;
		// Both initialisers run outside the try and before inflation, so the callback manager and
		// Google client exist before onStart connects and before any click or activity result
		// arrives.
		facebookInit();
		onGoogleInit(savedInstanceState);
		View rootView = null;
		try {
			// Layout and button ids are looked up by name through ResId; if any lookup fails, the
			// exception is printed and a null view is returned.
			rootView = inflater.inflate(ResId.getResId("layout", "rentadex_multi_login_view"), container, false);
			regClickListener(rootView, ResId.getResId("id", "rentadex_login_facebook_btn")); // 注册登录按钮响应
			regClickListener(rootView, ResId.getResId("id", "rentadex_login_google_btn")); // 注册登录按钮响应
			regClickListener(rootView, ResId.getResId("id", "rentadex_login_btn")); // 注册登录按钮响应
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		s_loginFragment = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connecting here and disconnecting in onStop ties the Google connection to the time the
		// fragment is started.
		HXUserData.mGoogleApiClient.connect();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		HXUserData.mGoogleApiClient.disconnect();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeping the flag stops a recreated fragment from starting a second resolution while one
		// is still pending.
		outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
    }
	
	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("RentaDexSdk", "onConnectionSuspended cause : " + cause);
		// Reconnects at once after a suspension, whatever the cause code.
		HXUserData.mGoogleApiClient.connect();
	}
	
	/**
	 * Nothing happens on connect; Google sign-in only starts when its button is tapped.
	 */
	public void onConnected(@Nullable Bundle connectionHint) {

    }

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if(id == ResId.getResId("id", "rentadex_login_facebook_btn")) {
				onFbLogin();
			} else if(id == ResId.getResId("id", "rentadex_login_google_btn")) {
				onGoogleLogin();
			} else if(id == ResId.getResId("id", "rentadex_login_btn")) {
				onLogin();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when HXUtil.s_acitvityType equals ACTIVITY_TYPE_LOGIN; in any other mode the
	 * button does nothing.
	 */
	public void onLogin() {
		Activity activity = getActivity();
		if (RentaDexManager.ACTIVITY_TYPE_LOGIN == HXUtil.s_acitvityType) {
			// With no current user name, the first stored entry becomes the current user before
			// the login view opens. An empty list leaves the static fields unchanged.
			if (HXUserData.s_curUserName.equals("")) { // 加载存储在本地的用户数据
				List<HXUserData> list = HXUtil.getInstance().getUserDataList(activity);
				if (list.size() > 0) {
					HXUserData userData = list.get(0);
					HXUserData.s_curUserName = userData.userName;
					HXUserData.s_curPassword = userData.GetSrcPassword();
					HXUserData.s_isLogin = userData.isLogin;
					HXUserData.s_curAccountType = userData.accountType;
				}
			}

			// Adds LoginViewFragment on top in the rentadex_activity container with tag "flag",
			// rather than replacing this fragment.
			getFragmentManager().beginTransaction()
					.add(ResId.getResId("id", "rentadex_activity"), new LoginViewFragment(), "flag")
					.commit();
		}
	}

	public void httpCallback(final int requestType, final int resultCode,
			final String resultStr) {
		RentaDexManager.log(String.format("requestType:login, resultCode:%d, resultStr:%s", resultCode, resultStr));

		// Type 1 is the request type both the Google and Facebook paths use; any other type is
		// ignored.
		if (requestType == 1) {
			loginCallback(resultCode, resultStr);
		}
	}

	public void loginCallback(final int resultCode, final String resultStr) {
		// A non-zero resultCode means the request itself failed, so the raw result text is
		// appended to the error toast.
		if (resultCode != 0) {
			Toast.makeText(
					getActivity(),
					getString(R.string.rentadex_loginview_unkownerror)
							+ resultStr, Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonArg = new JSONObject(resultStr);
				// A reply without "ret" throws JSONException, which is only printed, so no toast
				// appears.
				final int ret = jsonArg.getInt("ret");
				// ret 0 is success, -1 means the account does not exist, -2 a wrong password; any
				// other value shows the server's "msg".
				if (ret == 0) {
					if (jsonArg.has("data") && null != jsonArg.getJSONObject("data")) {
						JSONObject jsonData = jsonArg.getJSONObject("data");
						// Success needs both user_id and session_id; otherwise the error is only
						// logged and the screen stays open.
						if (jsonData.has("user_id") && null != jsonData.getString("user_id")
								&& jsonData.has("session_id") && null != jsonData.getString("session_id")) {
							HXUserData.s_curUserId = jsonData.getString("user_id");
							// A missing platformType throws here and aborts before the success
							// callback.
							HXUserData.s_curAccountType = jsonData.getString("platformType");
							LoginCallBackData data = new LoginCallBackData();
							data.userId = HXUserData.s_curUserId;
							data.sessionId = jsonData.getString("session_id");
							Toast.makeText(
									getActivity(),
									R.string.rentadex_loginview_loginsuccess,
									Toast.LENGTH_SHORT).show();
							// Reports success with user and session ids to the host, then
							// finishing the activity closes the login screen.
							RentaDexManager.loginCallback(0, "succeed", data); // 回调登录接口
							getActivity().finish(); // 结束登录界面
						} else {
							Log.e("RentaDexSdk", "login callback data arg empty!");
						}
					} else {
						Log.e("RentaDexSdk", "login callback data empty!");
					}
				} else if (-1 == ret) {
					Toast.makeText(getActivity(), R.string.rentadex_loginview_accountnotexist,
							Toast.LENGTH_SHORT).show();
				} else if (-2 == ret) {
					Toast.makeText(getActivity(), R.string.rentadex_telephone_passwordwrong,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							getActivity(),
							getString(R.string.rentadex_telephone_othererror)
									+ " " + jsonArg.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 监听返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first and for every request code, so Facebook results reach their callback
		// whatever else matches below.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			googleLoginCallback(result);
		} else if (requestCode == REQUEST_RESOLVE_ERROR) {
			// The resolution is over whatever its outcome, so the flag is cleared. The client
			// reconnects only on RESULT_OK and only if it is not already connecting or connected.
			mResolvingError = false;
			if (resultCode == Activity.RESULT_OK) {
				// Make sure the app is not already connected or attempting to connect
				if(!HXUserData.mGoogleApiClient.isConnecting() && !HXUserData.mGoogleApiClient.isConnected()) {
					HXUserData.mGoogleApiClient.connect();
				}
			}
		}
	}
	
	// 谷歌平台登录的实现方法
	private void onGoogleLogin() {
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(HXUserData.mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}
	
	private void onGoogleInit(Bundle savedInstanceState) {
		//初始化GoogleApiClient  
		GoogleSignInOptions gso = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(getString(ProjectResId.getResId("string", "server_client_id")))
				.requestEmail()
				.build();
		HXUserData.mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		// Restores the flag after recreation; it is false on a first creation.
		mResolvingError = savedInstanceState != null && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
	}
	
	private void googleLoginCallback(GoogleSignInResult result) {
		if(result.isSuccess()) {  
			//登录成功后，首先拿到使用Google账户登录成功后返回的GoogleSignInAccount对象，  
			//从该对象中我们可以获取用户的各种账户信息。  
			Log.i("robin", "成功");  
			GoogleSignInAccount acct = result.getSignInAccount();  
			// A null account sends no request.
			if(null != acct) {  
				if(RentaDexManager.isSdkDebug()) {
					//获取用户的昵称信息  
					Log.i("RentaDexSdk", "用户名是:" + acct.getDisplayName());  
					//获取用户的邮箱信息   
					Log.i("RentaDexSdk", "用户email是:" + acct.getEmail());  
					//获取用户的头像信息  
					Log.i("RentaDexSdk", "用户头像是:" + acct.getPhotoUrl());  
					//获取用户的Google帐号ID  
					Log.i("RentaDexSdk", "用户Id是:" + acct.getId());  
				
					Log.i("RentaDexSdk", "google login success, userId : " + acct.getId());
				}
				// The ID token and Google account id go into the login URL, and request type 1
				// routes the reply to loginCallback.
				String url = HXUtil.getOtherLoginUrl(getActivity(), 
						acct.getIdToken(), acct.getId(), HXUtil.s_account_type_google);
				if(RentaDexManager.isSdkDebug()) {
	    			// Only the part before '?' is logged, which keeps the query parameters out of
	    			// the log.
	    			Log.i("RentaDexSdk", "google login:" + withoutQuery(url));
	    		}
				httpRequest(1, url);
			}  
		} else {  
			//未能登录成功，通过result.getStatus()可以得到失败时的状态码  
			Log.i("RentaDexSdk", "没有成功" + result.getStatus());  
		}  
	}

	// This callback is important for handling errors that
	// may occur while attempting to connect with Google.
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// While a resolution or error dialog is pending, further failures are ignored.
		if (!mResolvingError) {

				if (result.hasResolution()) {
						try {
							// Set before launching the resolution so that a failure arriving
							// meanwhile does not start another; onActivityResult clears it when
							// REQUEST_RESOLVE_ERROR returns.
							mResolvingError = true;
							result.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
						} catch (IntentSender.SendIntentException e) {
							// There was an error with the resolution intent. Try again.
							HXUserData.mGoogleApiClient.connect();
						}
				} else {
						// Show dialog using GoogleApiAvailability.getErrorDialog()
						showErrorDialog(result.getErrorCode());
						// Stays set until the dialog's onDismiss calls onDialogDismissed.
						mResolvingError = true;
				}
		}
	}
	
	/* Creates a dialog for an error message */
	private void showErrorDialog(int errorCode) {
		// Create a fragment for the error dialog
		ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
		// Pass the error that should be displayed
		Bundle args = new Bundle();
		// The error code travels in the arguments under DIALOG_ERROR, so the dialog can be rebuilt
		// if it is recreated.
		args.putInt(DIALOG_ERROR, errorCode);
		dialogFragment.setArguments(args);
		dialogFragment.show(getFragmentManager(), "errordialog");
	}

	/* Called from ErrorDialogFragment when the dialog is dismissed. */
	public void onDialogDismissed() {
		// Clearing the flag lets the next connection failure be handled again.
		mResolvingError = false;
	}


	/* A fragment to display an error dialog */
	public static class ErrorDialogFragment extends DialogFragment {
	    /**
	     * Taken from the static s_loginFragment in onCreateDialog rather than passed in.
	     */
	    private MultiLoginViewFragment fragment = null;
	    public ErrorDialogFragment() { }

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Get the fragment
	    		fragment = MultiLoginViewFragment.s_loginFragment;
	        // Get the error code and retrieve the appropriate dialog
	        int errorCode = this.getArguments().getInt(DIALOG_ERROR);
	        // Builds the platform's standard dialog for the error code, with REQUEST_RESOLVE_ERROR
	        // as the request code for any activity it starts.
	        return GoogleApiAvailability.getInstance().getErrorDialog(
	                this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
	    }

	    @Override
	    public void onDismiss(DialogInterface dialog) {
	        super.onDismiss(dialog);
	        // Tells the login fragment the dialog is gone so it clears mResolvingError.
	        fragment.onDialogDismissed();
	    }
	}

	private static String withoutQuery(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf('?');
		return index < 0 ? url : url.substring(0, index);
	}

	private void onFbLogin() {
		// Asks only for public_profile; the outcome returns via onActivityResult, then
		// callbackManager, then the callback registered in facebookInit.
		LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile"));
	}

	private void facebookInit() {
		// A new callback manager is created on every onCreateView, and the callback is registered
		// on the shared LoginManager.
		callbackManager = CallbackManager.Factory.create(); //创建回调管理  
		//设置登录回调  
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {  
		    @Override  
		    public void onSuccess(LoginResult loginResult) {  
		    		LoginCallBackData data = new LoginCallBackData();
		    		data.userId = loginResult.getAccessToken().getUserId();
		        data.sessionId = loginResult.getAccessToken().getToken();
		        Log.i("RentaDexSdk", "facebook login success, userId : " + loginResult.getAccessToken().getUserId());
	          Toast.makeText(
							getActivity(),
							"登录成功",
							Toast.LENGTH_SHORT).show();
	          // The Facebook access token and user id build the login URL, as on the Google path,
	          // and use the same request type 1.
	          String url = HXUtil.getOtherLoginUrl(getActivity(), 
	          			loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId(), HXUtil.s_account_type_facebook);
	          if(RentaDexManager.isSdkDebug()) {
	  				Log.i("RentaDexSdk", "facebook login:" + withoutQuery(url));
	  			}
	      	httpRequest(1, url);
		    }

		    @Override  
		    public void onCancel() {  
		        Toast.makeText(
							getActivity(),
							R.string.rentadex_loginview_cancelFacebookLogin,
							Toast.LENGTH_SHORT).show();
		    }  

		    @Override  
		    public void onError(FacebookException exception) {  
		    		Toast.makeText(
							getActivity(),
							R.string.rentadex_loginview_facebookLoginAbnormal,
							Toast.LENGTH_SHORT).show();
            Log.e("RentaDexSdk", "facebook excepition : " + exception.getStackTrace());
            Log.e("RentaDexSdk", "facebook error: " + exception.getMessage());
		    }  

		});  
	}
}
