/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner, which no registry serves (kept
 * under the obfuscated name the app calls). A request is answered on a new thread, as the SDK
 * does, by the stand-in session e.
 */
package com.a.a;

import android.os.Bundle;

public class a_2 {

	private final e facebook;

	public a_2(e facebook) {
		this.facebook = facebook;
	}

	/** request(graphPath, params, httpMethod, listener, state) */
	public final void a(final String graphPath, final Bundle params, final String method, final c listener, Object state) {
		new Thread() {
			@Override
			public void run() {
				listener.a(facebook.request(graphPath, params, method));
			}
		}.start();
	}

}
