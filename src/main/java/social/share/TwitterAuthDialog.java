/*
 * Builds the sign-in dialog on the manager's context from the manager's pending request token. It
 * supplies a `TwitterAuthWebClient` for the page, and its dismiss listener is built from this
 * dialog.
 */
package social.share;

import android.webkit.WebView;
import android.widget.ImageView;

import ds.framework.v3.web.LoadingWebViewClient;

/**
 * Twitter's sign-in page for the pending request token. Its web client picks up the verifier, and
 * closing the dialog drops the queued requests.
 */
final class TwitterAuthDialog extends AuthDialog {

	final TwitterManager manager;

	TwitterAuthDialog(TwitterManager manager) {

		// Without a request token the page stays empty.
		super(manager.context, manager.requestToken != null ? manager.requestToken.getAuthenticationURL() : null);

		// `super` had to read the manager from the parameter, because this field can only be set
		// after the superclass constructor returns.
		this.manager = manager;

		// The listener is registered in the constructor, so it is in place before the dialog can
		// first be shown or dismissed.
		this.setOnDismissListener(new TwitterDialogDismissListener(this));

	}

	@Override
	public final LoadingWebViewClient createWebClient(WebView webView, ImageView closeButton) {

		return new TwitterAuthWebClient(this, webView, closeButton);

	}

}
