/*
 * Process-wide holder of the Twitter login state and the shared twitter4j client. fetchTweets and
 * postTweet only queue a callback and call startAuthentication. startAuthentication starts a
 * TwitterAuthTask unless a task is running or the login dialog is showing. The tasks and the web
 * login later run or fail every queued callback, then clear the queue.
 */
package social.share;

import android.content.Context;
import android.util.Base64;

import java.util.ArrayList;

import ds.framework.v3.AppState;
import ds.framework.v3.io.BackgroundTask;
import ds.framework.v3.util.InputUtils;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public final class TwitterManager extends ShareService {

    Context context;

    Twitter twitter;
    String consumerKey;
    String consumerSecret;
    RequestToken requestToken;
    AccessToken accessToken;

    String callbackUrl;

    TwitterAuthDialog dialog;

    final ArrayList<SimpleAuthCallback> pendingCallbacks = new ArrayList<SimpleAuthCallback>();

    BackgroundTask task;

    private static TwitterManager instance;

    public static TwitterManager getInstance(Context context, String consumerKey, String consumerSecret, String callbackUrl) {

        // The key, secret and callback URL only take effect on the first call; later calls update
        // just the context.
        if (instance == null) instance = new TwitterManager(context, consumerKey, consumerSecret, callbackUrl);

        instance.context = context;

        // A dialog built on an earlier context is forgotten, and the next failed login creates one
        // on the current context.
        if (instance.dialog != null && instance.dialog.getContext() != instance.context) {

            instance.dialog = null;

        }

        return instance;

    }

    private TwitterManager(Context context, String consumerKey, String consumerSecret, String callbackUrl) {

        this.context = context;
        this.callbackUrl = callbackUrl;

        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;

        this.twitter = TwitterFactory.getSingleton();

        try {

            this.twitter.setOAuthConsumer(consumerKey, consumerSecret);

        } catch (IllegalStateException e) {

            // already initialized the OAuth info

        }

        try {

            // Any failure to decode or deserialize the saved token leaves it null, so the next
            // request goes through login.
            this.accessToken = (AccessToken)InputUtils.deserialize(Base64.decode(AppState.getString(context, "twitter-token", ""), Base64.DEFAULT));

        } catch (Throwable e) {

            this.accessToken = null;

        }


    }

    private void startAuthentication() {

        if ((this.task == null) && (this.dialog == null || !this.dialog.isShowing())) {

            this.task = new TwitterAuthTask(this);
            this.task.start(null);

        }

    }

    public final void fetchTweets(String sinceTweetId, TweetsListener listener) {

        // Callbacks queue in call order and run in that order once login succeeds.
        this.pendingCallbacks.add(new TweetsFetchCallback(this, listener, sinceTweetId));

        this.startAuthentication();

    }

    public final void postTweet(String message, final RequestCallback listener) {

        this.pendingCallbacks.add(new TweetPostCallback(this, listener, message));

        this.startAuthentication();

    }


}
