/*
 * Once authorization succeeds, sends `onStart` to the listener and then starts a background search
 * for `query` on `manager.twitter`. Each returned `Status` becomes a `Tweet` made from the
 * author's name, screen name, text and creation time. The listener gets the whole list and then
 * `onComplete`. If authorization fails, or the search throws, the listener gets only `onError`,
 * and a search failure never reaches `onTweetsLoaded`.
 */
package social.share;

import java.util.ArrayList;

import ds.framework.v3.io.BackgroundTask;
import twitter4j.Query;
import twitter4j.Status;

/**
 * Runs after authorization: searches the tweets matching the query in the background and hands
 * them to the listener as Tweet objects. Authorization errors go straight to the listener.
 */
final class TweetsFetchCallback implements SimpleAuthCallback {

	final TwitterManager manager;

	private final TweetsListener listener;
	private final String query;

	TweetsFetchCallback(TwitterManager manager, TweetsListener listener, String query) {

		this.manager = manager;
		this.listener = listener;
		this.query = query;

	}

	@Override
	public final void onSuccess() {

		this.listener.onStart();

		new BackgroundTask() {

			private final ArrayList<Tweet> tweets = new ArrayList<Tweet>();
			private Throwable error;

			@Override
			protected boolean doWork(Thread workerThread) {

				try {

					// The search runs on the task's worker thread. If it throws partway through
					// the loop, the tweets collected so far stay in the list but are never
					// delivered.
					for (Status status : manager.twitter.search(new Query(query)).getTweets()) {

						tweets.add(new Tweet(status.getUser().getName(), status.getUser().getScreenName(), status.getText(), status.getCreatedAt()));

					}

					return true;

				} catch (Throwable e) {

					this.error = e;

				}

				return false;

			}

			@Override
			protected void onSuccess() {

				// The tweets are handed over before `onComplete`, so the listener already holds
				// them when it learns that the request has finished.
				listener.onTweetsLoaded(tweets);
				listener.onComplete();

			}

			@Override
			protected void onFail() {

				listener.onError(error);

			}

		}.start(null);

	}

	@Override
	public final void onError(Throwable error) {

		this.listener.onError(error);

	}

}
