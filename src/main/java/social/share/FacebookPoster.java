/*
 * Posts links to the user's Facebook feed and logs in first when needed. shareLink builds the post
 * fields and hands them to publish. publish either sends them to me/feed with AsyncFacebookRunner,
 * or parks them in pendingParams and calls authorize with a PublishCallback that calls publish
 * again after login. GraphRequestListener posts its results through the static handler, so a
 * poster must be built before any result arrives.
 */
package social.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

public final class FacebookPoster extends Facebook {

	GraphRequestListener listener;

	Bundle pendingParams;

	private Activity activity;

	static Handler handler;

	public FacebookPoster(String clientId, Activity activity) {

		super(clientId);

		this.activity = activity;
		// Each new poster replaces the shared handler, so results go to the thread that built the
		// latest poster.
		handler = new Handler();

	}

	void publish(Bundle params) {

		if (params != null) {

			if (isSessionValid()) {

				listener.onStart();

				new AsyncFacebookRunner(this).request("me/feed", params, "POST", listener, new Object());

			} else {

				this.pendingParams = params;

				this.authorize(new PublishCallback(this));

			}

		}

	}

	public final void authorize(ShareCallback callback) {

		callback.poster = this;

		if (!isSessionValid()) {

			authorize(this.activity, new String[] {

				"publish_stream"

			}, callback);

		} else {

			callback.onSuccess();

		}

	}

	public final void shareLink(String message, String link, GraphRequestListener listener) {

		Bundle bundle = new Bundle();

		this.listener = listener;

		bundle.putString("picture", null);

		if (message != null) {

			bundle.putString("message", message);

		}

		if (link != null) {

			bundle.putString("link", link);

		}

		publish(bundle);

	}

	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

		// Only this request code is passed to authorizeCallback, and true tells the caller the
		// result was consumed; every other code returns false.
		if (requestCode == 6198) {

			authorizeCallback(requestCode, resultCode, data);

			return true;

		} else {

			return false;

		}

	}

}
