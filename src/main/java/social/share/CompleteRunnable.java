/*
 * Wraps a listener's onComplete call so it can be posted to a Handler.
 */
package social.share;

final class CompleteRunnable implements Runnable {

	final GraphRequestListener listener;

	CompleteRunnable(GraphRequestListener listener) {

		this.listener = listener;

	}

	@Override
	public final void run() {

		this.listener.onComplete();

	}

}
