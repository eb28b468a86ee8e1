/*
 * Delivers an IOException from a Graph request to the listener's onError once posted to a Handler.
 */
package social.share;

import java.io.IOException;

final class IoErrorRunnable implements Runnable {

	final GraphRequestListener listener;
	private final IOException error;

	IoErrorRunnable(GraphRequestListener listener, IOException error) {

		this.listener = listener;
		this.error = error;

	}

	@Override
	public final void run() {

		this.listener.onError(error);

	}


}
