/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner, which no registry serves. A request
 * is answered on a new thread, as the SDK does, by the stand-in Facebook. Its RequestListener keeps
 * the methods the app implements, without the SDK's trailing state argument.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	/** The response text, or the failure of a request. */
	public interface RequestListener {

		void onComplete(String response);

		void onFileNotFoundException(FileNotFoundException e);

		void onIOException(IOException e);

		void onMalformedURLException(MalformedURLException e);

	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * Ignores state and never calls the error callbacks, unlike the SDK, which reports I/O
	 * failures there.
	 */
	public final void request(final String graphPath, final Bundle params, final String method, final RequestListener listener, Object state) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(facebook.request(graphPath, params, method));
			}
		}.start();
	}

}
