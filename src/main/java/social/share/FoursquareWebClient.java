package social.share;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;

import ds.framework.v3.AppState;
import ds.framework.v3.web.LoadingWebViewClient;

final class FoursquareWebClient extends LoadingWebViewClient {

	final FoursquareAuthDialog dialog;

	public FoursquareWebClient(FoursquareAuthDialog dialog, WebView webView, ImageView closeButton) {

		super(webView, closeButton);

		this.dialog = dialog;

	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);

		// authentication done

		int start = url.indexOf("#access_token=");

		if (start >= 0) {

			// Everything after "#access_token=" to the end of the URL is kept.
			// "cb#access_token=abc" gives "abc".
			String accessToken = url.substring(start + "#access_token=".length(), url.length());

			AppState.init(this.dialog.foursquare.context);
			AppState.putString(this.dialog.foursquare.context, "social-foursquare-access-token", accessToken, true);

			this.showPage();
			this.dialog.dismiss();

			// The token is stored before the listener runs, so the retried checkin finds it.
			this.dialog.listener.onSuccess();

		}

	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		super.onReceivedError(view, errorCode, description, failingUrl);

		// Load errors while the login shows close the dialog and report the description as the
		// error. Once the token has come, the checkin runs and a load error of the redirect page is
		// not reported.
		if (this.dialog.foursquare.authDialog != null && this.dialog.foursquare.authDialog.isShowing()) {

			this.dialog.foursquare.authDialog.cancel();
			this.dialog.foursquare.authDialog = null;

			this.dialog.listener.onError(new RuntimeException(description));

		}

	}

}
