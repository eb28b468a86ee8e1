package social.share;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;

import ds.framework.v3.util.Logger;
import ds.framework.v3.web.LoadingWebViewClient;

final class TwitterAuthWebClient extends LoadingWebViewClient {

    boolean tokenReceived;
    final TwitterAuthDialog dialog;

    TwitterAuthWebClient(TwitterAuthDialog dialog, WebView webView, ImageView closeButton) {

        super(webView, closeButton);

        this.dialog = dialog;

    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);

        // A URL containing "denied" means the user refused access, so the queued requests are
        // told of the failure, with a null error, and discarded.
        if (url.contains("denied")) {

            /**
             * cancel if denied
             */

            if (this.dialog.manager.dialog != null && this.dialog.manager.dialog.isShowing()) this.dialog.manager.dialog.dismiss();

            this.dialog.manager.task = null;

            for (SimpleAuthCallback callback : this.dialog.manager.pendingCallbacks) callback.onError(null);

            this.dialog.manager.pendingCallbacks.clear();

        } else {

            /**
             * proceed if authorized
             */

            String search = "oauth_verifier=";
            int start = url.indexOf(search);

            // The flag lets only one token exchange start, even if the page with the verifier
            // loads again.
            if (!tokenReceived && start >= 0) {

                // Example: "cb?oauth_token=a&oauth_verifier=xyz&x=1" gives "xyz". With no
                // following '&', the value runs to the end of the URL.
                int end = url.indexOf('&', start);
                end = end == -1 ? url.length() : end;

                String token = url.substring(start + search.length(), end);

                tokenReceived = true;

                new TwitterTokenTask(this, token).start(null);

            }

        }

    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);

        // A load error ends the attempt like a refusal, but the queued requests get its
        // description. Clearing the task lets a later request start a new one.
        if (this.dialog.manager.dialog != null && this.dialog.manager.dialog.isShowing()) this.dialog.manager.dialog.dismiss();

        for (SimpleAuthCallback callback : this.dialog.manager.pendingCallbacks) callback.onError(new RuntimeException(description));

        this.dialog.manager.pendingCallbacks.clear();
        this.dialog.manager.task = null;

        Logger.log("twitter", description);

    }

}
