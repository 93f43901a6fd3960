/*
 * Drives the login, register and change-of-password screens through their views, against an
 * AccountServer started before each test and stopped after it. The tests check the toasts, the
 * saved-accounts list and what reaches GameActivity.s_loginData. Each test begins at the
 * multi-login screen and opens the login view with its rentadex_login_btn button.
 * LoginViewFragment.s_loginFragment gives access to the fragment's fields where no view shows the
 * state.
 */
package com.rentadex.sdk.fragment;

import static com.rentadex.example.GameStartTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;

import com.rentadex.example.GameActivity;
import com.rentadex.sdk.R;
import com.rentadex.sdk.Util.HXUserData;
import com.rentadex.sdk.Util.HXUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The own-account jobs against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final Application m_app = RuntimeEnvironment.getApplication();
	private HttpServer m_server;

	@Before
	public void setUp() throws Exception {
		m_server = startServer();
	}

	@After
	public void tearDown() {
		// Stopping with delay 0 releases the port before the next test starts its server.
		m_server.stop(0);
	}

	private void assertToast(int id) {
		// Only the latest toast is compared, so this must follow the send that produced it.
		assertEquals(m_app.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private Activity openLoginView() {
		Activity sdk = startSdk().get();
		click(sdk, "rentadex_login_btn");
		return sdk;
	}

	private void login(Activity sdk, String name, String password) throws Exception {
		type(sdk, "rentadex_login_edit_user", name);
		type(sdk, "rentadex_login_edit_password", password);
		send(sdk, "rentadex_login_btn_submit");
	}

	@Test
	public void loginSavesTheAccountAndHandsTheSessionToTheGame() throws Exception {
		// Saved before the view opens, so it is the newest saved account and fills both fields.
		HXUtil.getInstance().saveUserData(m_app, "bob", "pw2", HXUtil.s_account_type_rentadex);
		Activity sdk = openLoginView();
		assertEquals("bob", text(sdk, "rentadex_login_edit_user"));
		assertEquals("pw2", text(sdk, "rentadex_login_edit_password"));
		login(sdk, "alice", "pw1");
		// A successful login finishes the SDK activity, and the game receives the user id the
		// server returned for the registered account.
		assertTrue(sdk.isFinishing());
		assertEquals("10001", GameActivity.s_loginData.userId);
		assertNotNull(GameActivity.s_loginData.sessionId);
		HXUserData saved = HXUtil.getInstance().getUserDataList(m_app).get(0);
		assertEquals("alice", saved.userName);
		// The login path saves with isLogin true and moves the account to the front.
		assertTrue(saved.isLogin);
	}

	@Test
	public void loginRefusalsShowTheirMessages() throws Exception {
		Activity sdk = openLoginView();
		// The empty password stops the login before any request, so no wait dialog is created.
		login(sdk, "alice", "");
		assertToast(R.string.rentadex_check_passwordempty);
		assertEquals(null, LoginViewFragment.s_loginFragment.m_waitDialog);
		login(sdk, "nobody", "pw1");
		assertToast(R.string.rentadex_loginview_accountnotexist);
		login(sdk, "alice", "wrong");
		assertToast(R.string.rentadex_telephone_passwordwrong);
		// Each reply closes the wait dialog before its message shows.
		assertEquals(null, LoginViewFragment.s_loginFragment.m_waitDialog);
		// With the server stopped, the connection fails and httpRequest reports code -1. The
		// message starts with the unknown-error text, followed by the exception. The activity
		// stays open and the game gets nothing.
		m_server.stop(0);
		login(sdk, "alice", "pw1");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(m_app.getString(R.string.rentadex_loginview_unkownerror)));
		assertFalse(sdk.isFinishing());
		assertEquals(null, GameActivity.s_loginData);
	}

	@Test
	public void dropDownListsSavedAccountsNewestFirstAndFillsThePick() {
		for(int i = 1; i <= 6; i++)
			HXUtil.getInstance().saveUserData(m_app, "user" + i, "pw" + i, HXUtil.s_account_type_rentadex);
		// Saving user2 again replaces its entry and moves it to the front, so six entries remain,
		// with user2 first holding new2.
		HXUtil.getInstance().saveUserData(m_app, "user2", "new2", HXUtil.s_account_type_rentadex);
		Activity sdk = openLoginView();
		click(sdk, "rentadex_login_layout_arrow");
		LoginViewFragment fragment = LoginViewFragment.s_loginFragment;
		ListView list = (ListView) fragment.m_popWindow.getContentView();
		assertEquals(6, list.getAdapter().getCount());
		// With six entries, the popup height is expected to be five rows of 32 dp; at density 1.5
		// that is 5 × 48 = 240 pixels.
		assertEquals(5 * (int) (32 * m_app.getResources().getDisplayMetrics().density), fragment.m_popWindow.getHeight());
		// Picking row 0 fills both fields and closes the popup, leaving m_popWindow null.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("user2", text(sdk, "rentadex_login_edit_user"));
		assertEquals("new2", text(sdk, "rentadex_login_edit_password"));
		assertEquals(null, fragment.m_popWindow);
	}

	@Test
	public void eyeShowsAndHidesThePassword() {
		Activity sdk = openLoginView();
		EditText password = LoginViewFragment.s_loginFragment.m_editPassword;
		// Each click switches both the label and whether the password is masked.
		click(sdk, "rentadex_login_layout_eye");
		assertEquals(m_app.getString(R.string.rentadex_loginview_hide), text(sdk, "rentadex_login_text_eye"));
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(sdk, "rentadex_login_layout_eye");
		assertEquals(m_app.getString(R.string.rentadex_loginview_show), text(sdk, "rentadex_login_text_eye"));
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void gameFillsTheLoginViewFromJava() {
		Activity sdk = openLoginView();
		LoginViewFragment fragment = LoginViewFragment.s_loginFragment;
		fragment.setUserName("carol");
		fragment.setPassword("pw3");
		fragment.setAccountType(HXUtil.s_account_type_tourist);
		assertEquals("carol", text(sdk, "rentadex_login_edit_user"));
		assertEquals("pw3", HXUserData.s_curPassword);
		assertEquals(HXUtil.s_account_type_tourist, HXUserData.s_curAccountType);
		// With nothing saved yet in this test, resetUser clears both fields; once an account is
		// saved, it fills them from the newest one.
		fragment.resetUser();
		assertEquals("", text(sdk, "rentadex_login_edit_user"));
		assertEquals("", text(sdk, "rentadex_login_edit_password"));
		HXUtil.getInstance().saveUserData(m_app, "dave", "pw4", HXUtil.s_account_type_rentadex);
		fragment.resetUser();
		assertEquals("dave", text(sdk, "rentadex_login_edit_user"));
		assertEquals("pw4", text(sdk, "rentadex_login_edit_password"));
	}

	@Test
	public void registerReturnsToTheLoginViewFilledIn() throws Exception {
		Activity sdk = openLoginView();
		// On the login view, rentadex_register_btn_submit opens the register view.
		click(sdk, "rentadex_register_btn_submit");
		type(sdk, "rentadex_register_edit_user", "alice");
		type(sdk, "rentadex_register_edit_password", "pw5");
		// The already-registered name is refused with its message and the view stays open, so only
		// the name needs retyping.
		send(sdk, "rentadex_register_btn_register");
		assertToast(R.string.rentadex_regview_accountAlreadyExist);
		type(sdk, "rentadex_register_edit_user", "erin");
		send(sdk, "rentadex_register_btn_register");
		// On success, the register view gives way to the login view, filled in with the new
		// account, which is also first in the saved list.
		assertEquals("erin", text(sdk, "rentadex_login_edit_user"));
		assertEquals("pw5", text(sdk, "rentadex_login_edit_password"));
		assertEquals("erin", HXUtil.getInstance().getUserDataList(m_app).get(0).userName);
		click(sdk, "rentadex_register_btn_submit");
		click(sdk, "rentadex_register_btn_return");
		assertNotNull(sdk.findViewById(R.id.rentadex_login_btn_submit));
	}

	@Test
	public void changeOfPasswordUpdatesTheSavedAccount() throws Exception {
		Activity sdk = openLoginView();
		click(sdk, "rentadex_login_text_modify_password");
		type(sdk, "rentadex_modify_edit_user", "alice");
		type(sdk, "rentadex_modify_edit_password", "wrong");
		type(sdk, "rentadex_modify_edit_new_password", "pw6");
		// A wrong old password keeps the modify view open and shows its message.
		send(sdk, "rentadex_modify_btn_modify");
		assertToast(R.string.rentadex_telephone_passwordwrong);
		type(sdk, "rentadex_modify_edit_password", "pw1");
		send(sdk, "rentadex_modify_btn_modify");
		// The saved entry now holds the new password, and a login with it reaches the game.
		assertEquals("pw6", HXUtil.getInstance().getUserData(m_app, "alice").GetSrcPassword());
		login(sdk, "alice", "pw6");
		assertEquals("10001", GameActivity.s_loginData.userId);
	}

	@Test
	public void touristReplySavesTheAccountAndLogsIn() throws Exception {
		openLoginView();
		LoginViewFragment fragment = LoginViewFragment.s_loginFragment;
		// httpCallback is called directly with type 2 and a JSON reply; ret 1 shows the
		// already-registered message.
		fragment.httpCallback(2, 0, "{\"ret\":1,\"account\":\"alice\",\"password\":\"pw1\"}");
		assertToast(R.string.rentadex_loginview_accountAlreadyReg);
		// ret 0 saves the returned account at the front and goes on to log in with it; the test
		// then waits for two toasts in total before reading the game's data.
		fragment.httpCallback(2, 0, "{\"ret\":0,\"account\":\"alice\",\"password\":\"pw1\"}");
		assertEquals("alice", HXUtil.getInstance().getUserDataList(m_app).get(0).userName);
		waitToasts(2);
		assertEquals("10001", GameActivity.s_loginData.userId);
	}
}
