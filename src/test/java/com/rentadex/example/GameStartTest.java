/*
 * Shared helpers and one start-up test, run under Robolectric. startSdk plays the game's start and
 * opens the SDK activity the game asked for. startServer runs AccountServer on the port of
 * rentadex_server_url with one registered account. click, type and text drive views by their SDK
 * id names. Server replies arrive on a background thread and are posted to the main looper, so the
 * helpers idle that looper, and send polls until a new toast shows. The other test classes import
 * these helpers statically.
 */
package com.rentadex.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentadex.sdk.R;
import com.rentadex.sdk.RentaDexActivity;
import com.rentadex.sdk.RentaDexManager;
import com.rentadex.sdk.Util.HXUserData;
import com.rentadex.sdk.Util.HXUtil;
import com.rentadex.sdk.Util.ResId;
import com.rentadex.server.AccountServer;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the game under Robolectric: GameActivity calls the SDK, and the screen it opens is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	/** Starts GameActivity as a game starts, then the SDK activity it asked for. */
	public static ActivityController<RentaDexActivity> startSdk() {
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Under Robolectric, startActivity only records the intent, so the SDK activity is built
		// here from that intent.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(RentaDexActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<RentaDexActivity> sdk = Robolectric.buildActivity(RentaDexActivity.class, intent).setup();
		// Idling runs the work posted to the main looper, such as the fragment set-up.
		shadowOf(Looper.getMainLooper()).idle();
		return sdk;
	}

	/** Clears the current user, and starts the account server stand-in with alice (pw1). */
	public static HttpServer startServer() throws Exception {
		// These statics outlast a single test, so they are reset before each server start.
		HXUserData.s_curUserName = "";
		HXUserData.s_curPassword = "";
		GameActivity.s_loginData = null;
		Application app = RuntimeEnvironment.getApplication();
		// Only the port of the configured URL is used, so the SDK's own URLs reach this server.
		HttpServer server = AccountServer.start(Uri.parse(app.getString(R.string.rentadex_server_url)).getPort());
		// Registers over plain HTTP, outside the SDK's views; the reply is not read, and opening
		// the stream sends the request.
		new URL(HXUtil.getRegisterUrl(app, "alice", "pw1")).openStream().close();
		return server;
	}

	public static void click(Activity activity, String id) {
		activity.findViewById(ResId.getResId("id", id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, String id, String text) {
		((EditText) activity.findViewById(ResId.getResId("id", id))).setText(text);
	}

	public static String text(Activity activity, String id) {
		return ((TextView) activity.findViewById(ResId.getResId("id", id))).getText().toString();
	}

	/** Clicks, then runs the main thread until the reply's message has been shown. */
	public static void send(Activity activity, String id) throws InterruptedException {
		int shown = ShadowToast.shownToastCount();
		click(activity, id);
		// Waits for one more toast than had been shown before the click.
		waitToasts(shown + 1);
	}

	public static void waitToasts(int count) throws InterruptedException {
		// Polls at most 500 times with 10 ms sleeps, about five seconds, and returns quietly if
		// the count is never reached, so the caller's next assertion reports the failure.
		for(int i = 0; i < 500 && ShadowToast.shownToastCount() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static List<String> buttons(View view) {
		List<String> texts = new ArrayList<String>();
		// Only buttons that are shown count, and the walk is depth first, so the list follows
		// layout order.
		if(view instanceof Button && view.isShown())
			texts.add(((Button) view).getText().toString());
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.addAll(buttons(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	@Test
	public void startOpensTheLoginScreen() {
		Activity sdk = startSdk().get();
		List<String> texts = buttons(sdk.getWindow().getDecorView());
		System.out.println("opened " + sdk.getClass().getSimpleName() + ", buttons: " + texts);
		// login must have set the activity type before the SDK activity opened.
		assertEquals(RentaDexManager.ACTIVITY_TYPE_LOGIN, HXUtil.s_acitvityType);
		assertEquals(Arrays.asList("Facebook", "Google", "RentaDex account"), texts);
	}
}
