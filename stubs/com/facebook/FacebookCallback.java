// Stand-in for Facebook's login SDK (a sign-in service), with only what the SDK calls.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
