/*
 * Stand-in for the Facebook Android SDK's FacebookError, which no registry serves.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}

}
