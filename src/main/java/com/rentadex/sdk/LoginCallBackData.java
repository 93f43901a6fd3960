package com.rentadex.sdk;

/**
 * What a successful login hands to the game's listener.
 */
public class LoginCallBackData {
	public String userId = null;
	public String sessionId = null;
}
