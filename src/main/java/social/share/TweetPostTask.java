/*
 * Posts one status through the client held by `callback.manager` as a background task, then tells
 * a `RequestCallback` whether it worked. `doWork` keeps any failure in a field so that `onFail`
 * can hand the same error to the listener.
 */
package social.share;

import ds.framework.v3.io.BackgroundTask;

/**
 * Posts one tweet in the background with the authorized client, then reports to the caller.
 */
final class TweetPostTask extends BackgroundTask {

	final TweetPostCallback callback;

	private final String text;
	private final RequestCallback listener;

	private Throwable error;

	TweetPostTask(TweetPostCallback callback, String text, RequestCallback listener) {

		this.callback = callback;
		this.text = text;
		this.listener = listener;

	}

	@Override
	protected final boolean doWork(Thread currentThread) {

		try {

			this.callback.manager.twitter.updateStatus(this.text);

			return true;

		} catch (Throwable e) {

			// Every `Throwable` is caught, runtime failures from the client included, and is
			// stored here. A true return only ever follows a completed `updateStatus` call.
			this.error = e;

		}

		return false;

	}

	@Override
	protected final void onSuccess() {

		this.listener.onComplete();

	}

	@Override
	protected final void onFail() {

		this.listener.onError(this.error);

	}

}
