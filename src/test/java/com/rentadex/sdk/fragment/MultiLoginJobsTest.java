/*
 * Drives the multi-login screen's Facebook and Google buttons and the Google connection callbacks,
 * against a local AccountServer. answer taps a button, takes the activity it started for a result,
 * and delivers a chosen result code and intent back, which RentaDexActivity passes on to the
 * fragment. The connection test calls the fragment's callbacks directly on the shared
 * HXUserData.mGoogleApiClient and follows the activity's lifecycle through its controller.
 */
package com.rentadex.sdk.fragment;

import static com.rentadex.example.GameStartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.rentadex.example.GameActivity;
import com.rentadex.sdk.R;
import com.rentadex.sdk.RentaDexActivity;
import com.rentadex.sdk.Util.HXUserData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Facebook and Google login through their stand-ins, and Google's connection handling. */
@RunWith(RobolectricTestRunner.class)
public class MultiLoginJobsTest {
	private HttpServer m_server;
	private ActivityController<RentaDexActivity> m_controller;
	private Activity m_sdk;

	@Before
	public void setUp() throws Exception {
		m_server = startServer();
		// The controller is kept so the last test can pause and stop the activity.
		m_controller = startSdk();
		m_sdk = m_controller.get();
	}

	@After
	public void tearDown() {
		m_server.stop(0);
	}

	/** Taps a login button and answers the screen it starts, as the player would. */
	private void answer(String button, int resultCode, Intent result) {
		click(m_sdk, button);
		ShadowActivity.IntentForResult started = shadowOf(m_sdk).getNextStartedActivityForResult();
		// receiveResult calls onActivityResult on the SDK activity with the request code of the
		// started intent.
		shadowOf(m_sdk).receiveResult(started.intent, resultCode, result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void facebookLoginHandsTheServerSessionToTheGame() throws Exception {
		// A cancel with no data and a cancel that carries an error extra get different messages.
		answer("rentadex_login_facebook_btn", Activity.RESULT_CANCELED, null);
		assertEquals(m_sdk.getString(R.string.rentadex_loginview_cancelFacebookLogin), ShadowToast.getTextOfLatestToast());
		answer("rentadex_login_facebook_btn", Activity.RESULT_CANCELED, new Intent().putExtra("error", "offline"));
		assertEquals(m_sdk.getString(R.string.rentadex_loginview_facebookLoginAbnormal), ShadowToast.getTextOfLatestToast());
		answer("rentadex_login_facebook_btn", Activity.RESULT_OK,
				new Intent().putExtra("access_token", "fbtoken").putExtra("user_id", "fb7"));
		// The two cancels showed two toasts, so this waits for two more after the successful
		// answer.
		waitToasts(4);
		// The game's user id is the account type and the Facebook user id, joined by an
		// underscore.
		assertEquals("facebook_fb7", GameActivity.s_loginData.userId);
		assertTrue(m_sdk.isFinishing());
	}

	@Test
	public void googleLoginHandsTheServerSessionToTheGame() throws Exception {
		// This cancel is expected to show no toast and to leave the activity open.
		answer("rentadex_login_google_btn", Activity.RESULT_CANCELED, new Intent().putExtra("status_code", 12501));
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(m_sdk.isFinishing());
		answer("rentadex_login_google_btn", Activity.RESULT_OK,
				new Intent().putExtra("id", "g9").putExtra("id_token", "gtoken").putExtra("email", "a@b.c"));
		waitToasts(1);
		assertEquals("google_g9", GameActivity.s_loginData.userId);
		assertTrue(m_sdk.isFinishing());
		// The email that Google returned must not appear in any log line.
		for(ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("a@b.c"));
	}

	@Test
	public void googleConnectionFollowsTheScreenAndRecoversFromFailures() {
		GoogleApiClient client = HXUserData.mGoogleApiClient;
		MultiLoginViewFragment fragment = MultiLoginViewFragment.s_loginFragment;
		// The client is already connected once the activity has started.
		assertTrue(client.isConnected());
		client.disconnect();
		// After a suspension, the fragment connects again.
		fragment.onConnectionSuspended(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(client.isConnected());

		// a failure with a resolution starts it once; its result comes back through the activity
		ConnectionResult resolvable = new ConnectionResult(4,
				PendingIntent.getActivity(m_sdk, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE));
		fragment.onConnectionFailed(resolvable);
		// A failure with a resolution starts that resolution for a result, with request code 1001.
		ShadowActivity.IntentSenderRequest started = shadowOf(m_sdk).getLastIntentSenderRequest();
		assertEquals(1001, started.requestCode);
		// A second failure while that resolution is pending is ignored, so no error dialog
		// appears.
		fragment.onConnectionFailed(new ConnectionResult(1, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
		client.disconnect();
		// The resolution's result reaches the fragment through the activity and leads to a new
		// connection.
		shadowOf(m_sdk).callOnActivityResult(1001, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(client.isConnected());

		// without one, the error dialog; once dismissed, a later failure is handled again
		fragment.onConnectionFailed(new ConnectionResult(1, null));
		shadowOf(Looper.getMainLooper()).idle();
		// A failure without a resolution shows an error dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// Once the dialog is dismissed, a resolvable failure starts a new resolution instead of
		// being ignored.
		fragment.onConnectionFailed(resolvable);
		assertNotSame(started, shadowOf(m_sdk).getLastIntentSenderRequest());

		// Pausing and stopping the activity disconnects the client.
		m_controller.pause().stop();
		assertFalse(client.isConnected());
	}
}
