/*
 * Runs the SDK login screen. It inflates the login layout and pre-fills the user name and password
 * from the static HXUserData fields. Clicks lead to login, the register or modify-password
 * fragments, a dropdown of saved accounts, or a password visibility toggle. onLogin sends request
 * type 1, and httpCallback routes its reply to loginCallback, or a type 2 reply to regCallback. A
 * successful login updates the static current-user fields, finishes the activity and reports to
 * RentaDexManager.loginCallback, while s_loginFragment exposes the live instance between
 * onCreateView and onDestroy.
 */
package com.rentadex.sdk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentadex.sdk.RentaDexManager;
import com.rentadex.sdk.LoginCallBackData;
import com.rentadex.sdk.R;
import com.rentadex.sdk.Util.HXUserData;
import com.rentadex.sdk.Util.HXUtil;
import com.rentadex.sdk.Util.ResId;
import com.rentadex.sdk.adapter.HXLoginUserAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewFragment extends HXBaseFragment implements
        AdapterView.OnItemClickListener
{
    /**
     * Set to the newest instance in onCreateView and back to null in onDestroy, so holders must
     * check for null. Its setters also need the view to have been created, since they write to the
     * edit fields.
     */
    public static LoginViewFragment s_loginFragment = null;
    protected EditText              m_editUser      = null;
    protected EditText              m_editPassword  = null;
    protected PopupWindow           m_popWindow     = null;
    protected TextView              m_eyeText       = null;
    /**
     * Starts false, matching the default masked input. The eye click flips it before choosing the
     * transformation.
     */
    protected boolean               m_isPasswordShow = false;

    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
    	s_loginFragment = this;
    	View view = null;
    	try {
    		// Every lookup shares one try block. If inflation or a lookup fails, the trace is
    		// printed and the later fields stay null, so later calls that use them would throw.
    		view = inflater.inflate(ResId.getResId("layout", "rentadex_login_view"), container, false);  

    		regClickListener(view, ResId.getResId("id", "rentadex_login_btn_submit"));
    		regClickListener(view, ResId.getResId("id", "rentadex_register_btn_submit"));
    		regClickListener(view, ResId.getResId("id", "rentadex_login_text_modify_password"));
    		regClickListener(view, ResId.getResId("id", "rentadex_login_layout_arrow"));
    		regClickListener(view, ResId.getResId("id", "rentadex_login_layout_eye"));

			m_editUser = view.findViewById(ResId.getResId("id", "rentadex_login_edit_user"));
			m_editPassword = view.findViewById(ResId.getResId("id", "rentadex_login_edit_password"));
			m_eyeText = view.findViewById(ResId.getResId("id", "rentadex_login_text_eye"));
			
			// Reading the static values means names set through setUserName before a recreation
			// reappear in the new view.
			m_editUser.setText(HXUserData.s_curUserName);
			m_editPassword.setText(HXUserData.s_curPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return view;
	}     
    
    @Override
	public void onDestroy()
	{
    	s_loginFragment = null;
    	super.onDestroy();	
    }
    
    @Override
    public void onStart()
    {    	
        super.onStart();
    }
    
    @Override
    public void onStop() 
    { 
    	super.onStop();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    //供java直接调用，修改界面上用户名和密码
    public void setUserName(String userName){
    	// The static field is written before the view, so it keeps the new value even if
    	// m_editUser is still null and the next line throws.
    	HXUserData.s_curUserName = userName;
    	m_editUser.setText(userName);
    }
    
    /**
     * Same order as setUserName: the static password is updated first, then the visible field.
     */
    public void setPassword(String password){
    	HXUserData.s_curPassword = password;
    	m_editPassword.setText(password);
    }
    
    /**
     * Only the static account type changes, because the screen has no field showing it.
     */
    public void setAccountType(String pf){
    	HXUserData.s_curAccountType = pf;
    }
    
    @Override
	public void onClick(View v)
	{
    	try{
    	
    		// IDs are resolved by name at runtime through ResId rather than being compile-time
    		// constants, so an if/else chain compares them instead of a switch.
    		int id = v.getId();
        	if(id == ResId.getResId("id", "rentadex_login_btn_submit"))
        	{
        		onLogin();
        	}else if(id == ResId.getResId("id", "rentadex_register_btn_submit"))
        	{
        		// Each click puts a fresh fragment into the rentadex_activity container, replacing
        		// this one there.
        		replaceFragment(ResId.getResId("id", "rentadex_activity"), new RegisterViewFragment());
        	}else if(id == ResId.getResId("id", "rentadex_login_text_modify_password"))
        	{
        		replaceFragment(ResId.getResId("id", "rentadex_activity"), new ModifyPasswordViewFragment());
        	}else if(id == ResId.getResId("id", "rentadex_login_layout_arrow"))
        	{
        		onClickArrow();        		
        	}else if(id == ResId.getResId("id", "rentadex_login_layout_eye"))
        	{
        		// The label shows the next available action: "hide" while the text is plain and
        		// "show" while it is masked.
        		m_isPasswordShow = !m_isPasswordShow;
        		if(m_isPasswordShow){
        			m_eyeText.setText(R.string.rentadex_loginview_hide);
        			m_editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        		}
        		else{
        			m_eyeText.setText(R.string.rentadex_loginview_show);
        			m_editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        		}
        		// Asks for a redraw so the new transformation shows at once.
        		m_editPassword.postInvalidate();
        	}
        	
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
   
    public void onLogin()
    {
    	String userName = m_editUser.getText().toString();
    	String password = m_editPassword.getText().toString();
    	// If the check fails, no request is sent and no wait dialog appears.
    	if(HXUtil.checkNameAndPassword(getActivity(), userName, password) == false)
    		return;
    	if(RentaDexManager.isSdkDebug())
    		Log.i("RentaDexSdk", "userName:" + userName);
    	// The account type is fixed to the rentadex type here, whatever s_curAccountType currently
    	// holds.
    	String url = HXUtil.getLoginUrl(getActivity(), userName, password, HXUtil.s_account_type_rentadex);
    	if(RentaDexManager.isSdkDebug())
    		Log.i("RentaDexSdk", "login:" + url);
    	// Type 1 is the tag that httpCallback uses to send the reply to loginCallback. The wait
    	// dialog is created right after the request goes out.
    	httpRequest(1, url);
		createWaitDialog(getString(R.string.rentadex_loginview_logining), null);
    }
    
    public void onClickArrow()
    {    	
    	List<HXUserData> userDataList = HXUtil.getInstance().getUserDataList(getActivity());
    	int size = userDataList.size();
    	// With no saved accounts, nothing is shown and m_popWindow keeps its previous value.
    	if(size > 0)
		{
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();			
			for(HXUserData data : userDataList)
			{
				Map<String, Object> listItem = new HashMap<String, Object>();
				// The "id" entry is stored with each row, but only the user-name key is bound to a
				// view below.
				listItem.put("id", data.id);
				listItem.put("rentadex_login_list_user_name", data.userName);
				listItems.add(listItem);
			}
			HXLoginUserAdapter listAdapter = new HXLoginUserAdapter(getActivity(), listItems,
					ResId.getResId("layout", "rentadex_login_user_item"),
					new String[] {"rentadex_login_list_user_name",},
					new int[] {ResId.getResId("id", "rentadex_login_list_user_name"),}, false);			
			ListView listView = new ListView(getActivity());
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(this);
			
			listView.setBackgroundColor(Color.WHITE);
			
			float scale = getActivity().getResources().getDisplayMetrics().density;
			// Rows are 32dp converted to pixels. For example, density 2.0 gives 64 px per row, and
			// 7 saved accounts are capped at 5 rows, so the popup is 320 px tall.
			int cellHeight = (int)(32 * scale);//32dp
			
			// The popup width is taken from the user row container in the activity, so the list
			// lines up under the name field.
			View refView = getActivity().findViewById(ResId.getResId("id", "rentadex_login_layout_user"));
			m_popWindow = new PopupWindow(getActivity());
			m_popWindow.setContentView(listView);
			m_popWindow.setWidth(refView.getWidth());
			// show at most 5 rows
			m_popWindow.setHeight(cellHeight * (size > 5 ? 5 : size));
			// With focus and outside touches enabled, a tap outside the popup closes it.
			m_popWindow.setFocusable(true);
			m_popWindow.setTouchable(true);
			m_popWindow.setOutsideTouchable(true);
			m_popWindow.showAsDropDown(refView, 0, 0);
		}
    }

    /**
     * Loads the first saved account, or clears both fields when none exist. In the empty case the
     * account type is left unchanged.
     */
    public void resetUser(){
    	List<HXUserData> userDataList = HXUtil.getInstance().getUserDataList(getActivity());
    	if(userDataList.size() > 0){
    		HXUserData data = userDataList.get(0);
    		setUserName(data.userName);
    		setPassword(data.GetSrcPassword());
    		setAccountType(data.accountType);
    	}else{
    		setUserName("");
    		setPassword("");
    	}
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Clicks are ignored once the popup has been dismissed and the field cleared.
		if(m_popWindow != null)
		{
			TextView textView = view.findViewById(ResId.getResId("id", "rentadex_login_list_user_name"));
			if(textView != null)
			{
				String userName = textView.getText().toString();
				// The account is looked up by the displayed name, not by list position, so what is
				// chosen depends on how getUserData matches names.
				HXUserData data = HXUtil.getInstance().getUserData(getActivity(), userName);
				if(data != null){
					setUserName(data.userName);
					setPassword(data.GetSrcPassword());
					setAccountType(data.accountType);
				}
			}
			m_popWindow.dismiss();
			// Clearing the field makes the guard above ignore any further item clicks.
			m_popWindow = null;
		}
	}
	
    @Override
	public void httpCallback(int requestType, int resultCode, String resultStr)
	{
    	if(RentaDexManager.isSdkDebug() || RentaDexManager.isDebug())
    	{
    		// An unknown type is logged as its number. For example, requestType 3 logs "3".
    		String info = "" + requestType;
    		if(requestType == 1)
    			info = "login";
    		else if(requestType == 2)
    			info = "auto register";
    		String strLog = String.format("requestType:%s, resultCode:%d, resultStr:%s", 
    				info, resultCode, resultStr);
    		Log.i("RentaDexSdk", strLog);
    	}
    	if(requestType == 1)
    		loginCallback(resultCode, resultStr);
    	else if(requestType == 2)
    	{
    		regCallback(resultCode, resultStr);
    	}
	}
    
    public void loginCallback(int resultCode, String resultStr)
    {
    		// A non-zero resultCode shows a toast built from the generic error text plus the raw
    		// result, and the body is not parsed.
    		if(resultCode != 0)
    		{
    			Toast.makeText(getActivity(), getString(R.string.rentadex_loginview_unkownerror) + resultStr, Toast.LENGTH_SHORT).show();
    		}else
    		{
    			try
    			{
    				JSONObject jsonArg = new JSONObject(resultStr);
    				// For ret, 0 means success, -1 means the account does not exist, -2 means a
    				// wrong password, and any other value shows the server's "msg".
    				int ret = jsonArg.getInt("ret");
    				
    				if(ret == 0)
    				{
    					// getJSONObject throws when the key is absent, so has() is checked first
    					// to reach the log branch instead.
    					if(jsonArg.has("data") && jsonArg.getJSONObject("data") != null){
    	    				JSONObject jsonData = jsonArg.getJSONObject("data");
    	    				if(jsonData.has("user_id") && jsonData.getString("user_id") != null
    	    						&& jsonData.has("session_id") && jsonData.getString("session_id") != null)
    	    				{
    	    					// getString throws JSONException if platformType is missing. That
    	    					// exception is caught below, so the login then ends with only a
    	    					// printed trace.
    	    					HXUserData.s_curAccountType = jsonData.getString("platformType");
    	    					
    	    					// Only the rentadex account type saves the typed credentials. The
    	    					// facebook type just sets the user id, and any other type keeps
    	    					// the previous s_curUserId.
    	    					if(jsonData.getString("platformType").equals(HXUtil.s_account_type_rentadex)){
    	    						HXUserData.s_curUserId = jsonData.getString("user_id");
    	    						String userName = m_editUser.getText().toString();
    	    				    	String password = m_editPassword.getText().toString();
    	    						HXUtil.getInstance().saveUserData(getActivity(), userName, password, HXUtil.s_account_type_rentadex, true);
    	    					}
    	    					if(jsonData.getString("platformType").equals(HXUtil.s_account_type_facebook)){
    	    						HXUserData.s_curUserId = jsonData.getString("user_id");
    	    					}
    	    						
    	    					// finish is called before the toast and the manager callback, all
    	    					// in the same call. The reported user id is the static value set
    	    					// just above.
    	    					getActivity().finish();
    	    					LoginCallBackData data = new LoginCallBackData();
    	    					data.userId = HXUserData.s_curUserId;
    	    					data.sessionId = jsonData.getString("session_id");
    	    					Toast.makeText(getActivity(), R.string.rentadex_loginview_loginsuccess, Toast.LENGTH_SHORT).show();
    	    					RentaDexManager.loginCallback(0, "succeed", data);
    	    				}else
    	    				{
    	    					Log.e("RentaDexSdk", "login callback data arg empty!");
    	    				}
    	    				
    					}else
    						Log.e("RentaDexSdk", "login callback data empty!");
    				}
    				else if(-1 == ret)
    				{
    					Toast.makeText(getActivity(), R.string.rentadex_loginview_accountnotexist, Toast.LENGTH_SHORT).show();
    				}else if(-2 == ret)
    				{
    					Toast
    					.makeText(getActivity(), R.string.rentadex_telephone_passwordwrong, Toast.LENGTH_SHORT).show();
    				}else
    				{
    					// getString("msg") throws if the key is missing, which skips the toast and
    					// leaves only the printed trace.
    					Toast.makeText(getActivity(), getString(R.string.rentadex_telephone_othererror) + " " + jsonArg.getString("msg"), Toast.LENGTH_SHORT).show();
    				}
    				
    			}catch(JSONException e)
    			{
    				e.printStackTrace();
    			}
    		}
    }
       
    public void regCallback(int resultCode, String resultStr)
    {
    		if(resultCode != 0)
    		{
    			// A non-zero resultCode shows the register failure text with the raw result
    			// appended.
    			Toast.makeText(getActivity(), getString(R.string.rentadex_loginview_regfail) + resultStr, Toast.LENGTH_SHORT).show();
    		}else
    		{
    			try
    			{
    				JSONObject jsonArg = new JSONObject(resultStr);
    				int ret = jsonArg.getInt("ret");
    				if(ret == 0)
    				{
    					// getString throws if either key is absent, and the catch below then ends
    					// the flow silently.
    					String userName = jsonArg.getString("account");
    					String password = jsonArg.getString("password");
    					// The account is saved with an empty password under the tourist type. The
    					// returned password only goes into the field, and onLogin then sends
    					// request type 1 so the flow continues into loginCallback.
    					HXUtil.getInstance().saveUserData(getActivity(), userName, "", HXUtil.s_account_type_tourist);
    					setUserName(userName);
    					setPassword(password);
    					onLogin();
    				}else if(1 == ret){
    					Toast.makeText(getActivity(), R.string.rentadex_loginview_accountAlreadyReg, Toast.LENGTH_SHORT).show();
    				}else
    				{
    					Toast.makeText(getActivity(), getString(R.string.rentadex_telephone_othererror) + " " + jsonArg.getString("msg"), Toast.LENGTH_SHORT).show();
    				}
    			}catch(JSONException e)
    			{
    				e.printStackTrace();
    			}
    		}
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are only passed to the base class and not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    public void logout()
    {
    	
    }
}
