/*
 * Foursquare login dialog. It keeps the share service and the callback to run after login, and it
 * supplies a FoursquareWebClient that watches page loads for the access token.
 */
package social.share;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ImageView;

import ds.framework.v3.web.LoadingWebViewClient;

final class FoursquareAuthDialog extends AuthDialog {

	final FoursquareShare foursquare;

	SimpleAuthCallback listener;

	public FoursquareAuthDialog(FoursquareShare foursquare, Context context, String url, SimpleAuthCallback listener) {

		super(context, url);

		this.foursquare = foursquare;

		this.listener = listener;

	}

	@Override
	public final LoadingWebViewClient createWebClient(WebView webView, ImageView closeButton) {

		return new FoursquareWebClient(this, webView, closeButton);

	}
	
	
}
