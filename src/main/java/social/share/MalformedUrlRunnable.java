/*
 * Delivers a MalformedURLException from a Graph request to the listener's onError once posted to a
 * Handler.
 */
package social.share;

import java.net.MalformedURLException;

final class MalformedUrlRunnable implements Runnable {

	final GraphRequestListener listener;
	private final MalformedURLException error;

	MalformedUrlRunnable(GraphRequestListener listener, MalformedURLException error) {

		this.listener = listener;
		this.error = error;

	}

	@Override
	public final void run() {

		this.listener.onError(error);

	}


}
