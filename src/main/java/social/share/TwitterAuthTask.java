/*
 * Background task that makes sure TwitterManager has an access token before the queued requests
 * run. doWork keeps a token restored from preferences, or else tries to get one through twitter4j
 * and saves it. On success, the task builds a Twitter client from the consumer keys and the token
 * and releases every pending callback. On failure, it opens a TwitterAuthDialog for web login. In
 * both cases the task slot is cleared so that a later request can start a new attempt.
 */
package social.share;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import ds.framework.v3.AppState;
import ds.framework.v3.io.BackgroundTask;
import ds.framework.v3.util.InputUtils;
import ds.framework.v3.util.Logger;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

final class TwitterAuthTask extends BackgroundTask {

    final TwitterManager manager;

    TwitterAuthTask(TwitterManager manager) {

        this.manager = manager;

    }

    @Override
    public final void onSuccess() {

        super.onSuccess();

        this.manager.task = null;

        	/*
             * TwitterFactory tFactory creates an object Twitter who can be used to
			 * - send twitter updates
			 * - read the twitter timeline.
			 */

        Configuration configuration = new ConfigurationBuilder()
                .setDebugEnabled(true)
                .setOAuthConsumerKey(this.manager.consumerKey)
                .setOAuthConsumerSecret(this.manager.consumerSecret)
                .setOAuthAccessToken(this.manager.accessToken.getToken())
                .setOAuthAccessTokenSecret(this.manager.accessToken.getTokenSecret())
                .build();

        // The new client replaces the manager's shared one, so later requests use the user's
        // token.
        TwitterFactory factory = new TwitterFactory(configuration);
        	this.manager.twitter = factory.getInstance();

		// Callbacks must not queue new requests from onSuccess, because this list is being
		// iterated.
		for (SimpleAuthCallback callback : this.manager.pendingCallbacks) callback.onSuccess();

		this.manager.pendingCallbacks.clear();

    }

    @Override
    protected final boolean doWork(Thread currentThread) {

        if (this.manager.accessToken == null) {

            try {

                this.manager.accessToken = null;

                try {

                    // The request token is kept on the manager; TwitterTokenTask later exchanges
                    // it for an access token using the verifier from the web login.
                    this.manager.requestToken = manager.twitter.getOAuthRequestToken(this.manager.callbackUrl);
                    BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

                    // The loop runs until a token arrives; a TwitterException is logged and ends
                    // the loop with the token still null.
                    while (this.manager.accessToken == null) {

                        String pin = br.readLine();

                        try {

                            // A non-empty PIN with a request token uses the PIN exchange; anything
                            // else tries the exchange with no arguments.
                            if (pin != null && pin.length() > 0 && this.manager.requestToken != null) {

                                this.manager.accessToken = this.manager.twitter.getOAuthAccessToken(this.manager.requestToken, pin);

                            } else {

                                this.manager.accessToken = this.manager.twitter.getOAuthAccessToken();

                            }

                        } catch (TwitterException te) {

                            Logger.log(te);

                            break;

                        }

                    }

                } catch (Throwable t) {

                    // Any other failure, such as failing to get the request token, still tries one
                    // exchange with no arguments.
                    try {

                        this.manager.accessToken = this.manager.twitter.getOAuthAccessToken();

                    } catch (TwitterException te) {

                        Logger.log(te);

                    }

                }

                		/*
                         * The updated token that we've obtained is written into the
						 * context preferences store.  This allows us to
						 * re-authenticate next time without having to go through the process
						 * again.
						 */

                if (this.manager.accessToken != null) {

                    SharedPreferences.Editor editor = AppState.edit(this.manager.context);
                    // The token is stored as Base64 of its serialized form, which the
                    // TwitterManager constructor decodes.
                    editor.putString("twitter-token", Base64.encodeToString(InputUtils.serialize(this.manager.accessToken), Base64.DEFAULT));
                    editor.commit();

                }

            } catch (Throwable e) {

                Logger.log(e);

                return false;

            }

        }

        // Success means a token is present, whether it was restored or newly obtained.
        return this.manager.accessToken != null;

    }

    @Override
    public final void onFail() {

        super.onFail();

        if (this.manager.dialog != null && this.manager.dialog.isShowing()) {

            this.manager.dialog.dismiss();

        }

        // A failed attempt always falls back to the web login and replaces any dialog still on
        // screen.
        this.manager.dialog = new TwitterAuthDialog(this.manager);
        this.manager.dialog.show();

        this.manager.task = null;

    }

    @Override
    public final void unregister() {

        super.unregister();

        this.manager.task = null;

    }

}
