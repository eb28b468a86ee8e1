/*
 * Delivers a FileNotFoundException from a Graph request to the listener's onError once posted to a
 * Handler.
 */
package social.share;

import java.io.FileNotFoundException;

final class FileNotFoundRunnable implements Runnable {

	final GraphRequestListener listener;
	private final FileNotFoundException error;

	FileNotFoundRunnable(GraphRequestListener listener, FileNotFoundException error) {

		this.listener = listener;
		this.error = error;

	}

	@Override
	public final void run() {

		this.listener.onError(error);

	}


}
