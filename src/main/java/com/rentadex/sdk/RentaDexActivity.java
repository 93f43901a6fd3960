package com.rentadex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentadex.sdk.Util.ResId;
import com.rentadex.sdk.fragment.MultiLoginViewFragment;

/**
 * The SDK's activity: a container, rentadex_activity, that starts with the multi-login screen.
 */
public class RentaDexActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResId.getResId("layout", "rentadex_activity"));
		if(savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(ResId.getResId("id", "rentadex_activity"), new MultiLoginViewFragment())
					.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Google's connection resolution is started from this activity; its result belongs to the
		// login fragment.
		if(MultiLoginViewFragment.s_loginFragment != null)
			MultiLoginViewFragment.s_loginFragment.onActivityResult(requestCode, resultCode, data);
	}
}
