package com.dorvofen.core.internal;

import com.dorvofen.core.PwCoreModule;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing for the core's server calls.
 */
public class ServerUtilities {
	
	/**
	 * The X-Auth value: the app id, a colon, and the lowercase hex SHA-256 of
	 * "appId:METHOD:text", where text is the query (GET) or the body (other methods).
	 */
	public static String getAuthenticationHeader(String method, String toHash) {
		String appId = PwCoreModule.getInstance().getAppId();
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((appId + ":" + method + ":" + toHash).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(appId).append(':');
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
