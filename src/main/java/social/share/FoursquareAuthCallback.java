/*
 * Resumes a checkin after Foursquare login. On success it calls checkin again with the same params
 * and callback, and checkin now finds the stored token. On error it cancels and forgets a login
 * dialog that is still showing, then passes the error on.
 */
package social.share;

final class FoursquareAuthCallback implements SimpleAuthCallback {

	final FoursquareShare foursquare;
	private final CheckinParams params;
	private final RequestCallback callback;

	FoursquareAuthCallback(FoursquareShare foursquare, CheckinParams params, RequestCallback callback) {

		this.foursquare = foursquare;
		this.params = params;
		this.callback = callback;

	}

	@Override
	public final void onSuccess() {

		this.foursquare.checkin(this.params, this.callback);

	}

	@Override
	public final void onError(Throwable error) {

		if (this.foursquare.authDialog != null && this.foursquare.authDialog.isShowing()) {

			this.foursquare.authDialog.cancel();
			this.foursquare.authDialog = null;

		}

		this.callback.onError(error);

	}

}
