/*
 * Runs after Twitter login for a queued post. On success it signals onStart and starts a
 * TweetPostTask with the text. On error it passes the cause, which may be null, to the request
 * callback.
 */
package social.share;

final class TweetPostCallback implements SimpleAuthCallback {

	final TwitterManager manager;

	private final String text;
	private final RequestCallback callback;

	TweetPostCallback(TwitterManager manager, RequestCallback callback, String text) {

		this.manager = manager;
		this.callback = callback;
		this.text = text;

	}

	@Override
	public final void onSuccess() {

		this.callback.onStart();

		new TweetPostTask(this, this.text, this.callback).start(null);

	}

	@Override
	public final void onError(Throwable error) {

		this.callback.onError(error);

	}

}
