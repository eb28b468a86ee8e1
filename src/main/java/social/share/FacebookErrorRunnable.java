package social.share;

/**
 * Delivers an error message found in a response body to onError on the handler thread.
 */
final class FacebookErrorRunnable implements Runnable {

	final GraphRequestListener listener;
	private final com.a.a.i error;

	FacebookErrorRunnable(GraphRequestListener listener, com.a.a.i error) {

		this.listener = listener;
		this.error = error;

	}

	@Override
	public final void run() {

		this.listener.onError(error);

	}

}
