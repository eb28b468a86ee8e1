/*
 * Second step of the Twitter web login. doWork exchanges the saved request token and the verifier
 * taken from the callback URL for an access token, which it stores on the manager. On success the
 * task saves the token, closes the login dialog, builds a Twitter client with it, runs every
 * pending callback and clears the queue and the task slot. On failure it closes the dialog and
 * fails every pending callback with a null error.
 */
package social.share;

import android.content.SharedPreferences;
import android.util.Base64;

import ds.framework.v3.AppState;
import ds.framework.v3.io.BackgroundTask;
import ds.framework.v3.util.InputUtils;
import ds.framework.v3.util.Logger;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

final class TwitterTokenTask extends BackgroundTask {

    final TwitterAuthWebClient webClient;
    private final String verifier;


    TwitterTokenTask(TwitterAuthWebClient webClient, String verifier) {

        this.webClient = webClient;
        this.verifier = verifier;

    }

    @Override
    protected final void onSuccess() {

        super.onSuccess();

        	/*
             * The token that we've obtained is written into the context
			 * preferences store.
			 */

        SharedPreferences.Editor editor = AppState.edit(this.webClient.dialog.manager.context);
        // The token is serialized and Base64 encoded so it fits in a string preference, under the
        // key the TwitterManager constructor reads.
        editor.putString("twitter-token", Base64.encodeToString(InputUtils.serialize(this.webClient.dialog.manager.accessToken), Base64.DEFAULT));
        editor.commit();

        if (this.webClient.dialog.manager.dialog != null && this.webClient.dialog.manager.dialog.isShowing()) this.webClient.dialog.manager.dialog.dismiss();

        		/*
				 * TwitterFactory creates an object Twitter who can be used to given below :
				 * - send twitter updates
				 * - read the twitter timeline.
				 */

        ConfigurationBuilder builder = new ConfigurationBuilder();

        builder.setDebugEnabled(true)
                .setOAuthConsumerKey(this.webClient.dialog.manager.consumerKey)
                .setOAuthConsumerSecret(this.webClient.dialog.manager.consumerSecret)
                .setOAuthAccessToken(this.webClient.dialog.manager.accessToken.getToken())
                .setOAuthAccessTokenSecret(this.webClient.dialog.manager.accessToken.getTokenSecret());

        TwitterFactory factory = new TwitterFactory(builder.build());
        // This replaces the manager's client, so the callbacks below post and fetch with the
        // user's token.
        this.webClient.dialog.manager.twitter = factory.getInstance();

        // Callbacks run in queue order, and the list is cleared only after all of them have run.
        for (SimpleAuthCallback callback : this.webClient.dialog.manager.pendingCallbacks) callback.onSuccess();

        this.webClient.dialog.manager.pendingCallbacks.clear();

        this.webClient.dialog.manager.task = null;

    }

    @Override
    protected final boolean doWork(Thread currentThread) {

        try {

            // The exchange pairs the request token that TwitterAuthTask stored on the manager with
            // the verifier from the redirect URL.
            this.webClient.dialog.manager.accessToken = this.webClient.dialog.manager.twitter.getOAuthAccessToken(this.webClient.dialog.manager.requestToken, this.verifier);

            return true;

        } catch (Exception e) {

            // Any exception is logged and turns into failure.
            Logger.log(e);

        }

        return false;

    }

    @Override
    protected final void onFail() {

        super.onFail();

        if (this.webClient.dialog.manager.dialog != null && this.webClient.dialog.manager.dialog.isShowing()) this.webClient.dialog.manager.dialog.dismiss();

        // Queued requests get a null error, so their callbacks must allow a null cause.
        for (SimpleAuthCallback callback : this.webClient.dialog.manager.pendingCallbacks) callback.onError(null);

        this.webClient.dialog.manager.pendingCallbacks.clear();

        // Clearing the task slot lets the next request start a new login.
        this.webClient.dialog.manager.task = null;

    }


}
