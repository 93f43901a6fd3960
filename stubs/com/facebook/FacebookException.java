// Stand-in for Facebook's login SDK (a sign-in service), with only what the SDK calls.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
