/*
 * Stand-in for the Facebook Android SDK's FacebookError, which no registry serves (obfuscated
 * name as the app calls it).
 */
package com.a.a;

public class i extends RuntimeException {

	public i(String message) {
		super(message);
	}

}
