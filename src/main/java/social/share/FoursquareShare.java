/*
 * Entry point for Foursquare checkins. checkin first looks up the stored access token. Without
 * one, it opens a FoursquareAuthDialog on the login URL, with a callback that calls checkin again
 * after login. With a token, it stores the callback where the checkin task reports, calls onStart
 * and starts the task.
 */
package social.share;

import android.content.Context;

import ds.framework.v3.AppState;
import ds.framework.v3.util.HttpRequest;

public final class FoursquareShare extends ShareService {

	RequestCallback callback;

	FoursquareAuthDialog authDialog;

	private String clientId;
	private String redirectUri;

	Context context;

	public FoursquareShare(Context context, String clientId, String redirectUri) {

		this.context = context;
		this.clientId = clientId;
		this.redirectUri = redirectUri;

	}

	final String getAccessToken() {

		AppState.init(this.context);

		return AppState.getString(this.context, "social-foursquare-access-token", null);

	}

	private static final String AUTHORIZE_URL = "https://foursquare.com/oauth2/authenticate";
	HttpRequest httpClient;

	public final void checkin(CheckinParams params, RequestCallback callback) {

		if (this.getAccessToken() == null) {

			final FoursquareAuthCallback listener = new FoursquareAuthCallback(this, params, callback);
			// The base of the login URL can be replaced through the foursquare_auth_url app-state
			// key.
			String authUrl = AppState.getString(this.context, "foursquare_auth_url", FoursquareShare.AUTHORIZE_URL) + "?client_id=" + this.clientId + "&response_type=token&redirect_uri=" + this.redirectUri + "&display=touch";

			this.authDialog = new FoursquareAuthDialog(this, this.context, authUrl, listener);
			this.authDialog.show();

		} else {

			this.callback = callback;

			this.callback.onStart();

			new FoursquareCheckinTask(this, params).start(null);

		}

	}

}
