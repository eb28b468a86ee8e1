/*
 * Finishes a deferred Facebook post: after login it publishes the parked params, and on failure it
 * tells the poster's listener.
 */
package social.share;

final class PublishCallback extends ShareCallback {

	final FacebookPoster poster;

	PublishCallback(FacebookPoster poster) {

		this.poster = poster;

	}


	@Override
	public final void onSuccess() {

		poster.publish(poster.pendingParams);

	}

	@Override
	public final void onError(Throwable error) {

		poster.listener.onError(error);

	}

}
