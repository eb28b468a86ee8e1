/*
 * Delivers a FacebookError to a listener's onError once posted to a Handler; it is used for errors
 * reported inside Graph responses.
 */
package social.share;

import com.facebook.android.FacebookError;

final class FacebookErrorRunnable implements Runnable {

	final GraphRequestListener listener;
	private final FacebookError error;

	FacebookErrorRunnable(GraphRequestListener listener, FacebookError error) {

		this.listener = listener;
		this.error = error;

	}

	@Override
	public final void run() {

		this.listener.onError(error);

	}

}
