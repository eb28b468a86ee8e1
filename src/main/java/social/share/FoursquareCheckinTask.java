/*
 * Background task that sends one Foursquare checkin with the stored token and reports the result
 * to the service's callback. doWork builds and sends the request through the service's shared
 * httpClient. isRepeatable parses that client's response and returns true only when meta.code is
 * 200; otherwise it leaves the cause in error. onFail reports that cause.
 */
package social.share;

import org.json.JSONException;
import org.json.JSONObject;

import ds.R;
import ds.framework.v3.AppState;
import ds.framework.v3.io.BackgroundTask;
import ds.framework.v3.util.HttpRequest;

final class FoursquareCheckinTask extends BackgroundTask {

	final FoursquareShare foursquare;
	private final CheckinParams params;

	Throwable error;

	FoursquareCheckinTask(FoursquareShare foursquare, CheckinParams params) {

		this.foursquare = foursquare;
		this.params = params;

	}

	@Override
	public final void onSuccess() {

		this.foursquare.callback.onComplete();

	}

	@Override
	public final boolean doWork(Thread currentThread) {

		try {

			// The endpoint can be replaced through the foursquare_checkin_url app-state key. The
			// request is kept on the service so that isRepeatable can read its response.
			this.foursquare.httpClient = new HttpRequest(AppState.getString(this.foursquare.context, "foursquare_checkin_url", "https://api.foursquare.com/v2/checkins/add"));
			this.foursquare.httpClient.setHeader("Accept", "application/json");
			this.foursquare.httpClient.addParam("oauth_token", this.foursquare.getAccessToken());
			this.foursquare.httpClient.addParam("broadcast", this.params.broadcast);
			this.foursquare.httpClient.addParam("venueId", this.params.venueId);
			this.foursquare.httpClient.addParam("venue", null);

			// An empty shout is left out rather than sent blank.
			if (this.params.shout != null && this.params.shout.length() > 0) this.foursquare.httpClient.addParam("shout", this.params.shout);

			// ll is sent only when both coordinates are present, as "lat,lng"; for example, 52.5
			// and 13.4 give "52.5,13.4".
			if (this.params.latitude != null && this.params.longitude != null) {

				this.foursquare.httpClient.addParam("ll", this.params.latitude + "," + this.params.longitude);

			}

			foursquare.httpClient.send();

		} catch (Throwable e) {

			// Any failure while building or sending the request is kept for onFail.
			this.error = e;

			return false;

		}

		return true;

	}

	@Override
	public final void onFail() {

		// When no cause is stored, the callback gets the localized checkin_error text instead.
		this.foursquare.callback.onError(error != null ? error : new RuntimeException(this.foursquare.context.getString(R.string.checkin_error)));

	}

	@Override
	public final boolean isRepeatable() {

		super.isRepeatable();

		JSONObject jsonResponse = null;

		try {

			// Any JSON error, including a missing field, clears the stored error. Another meta code
			// keeps the meta's errorDetail. Other failures keep the response's "error" string, or
			// else the exception itself.
			jsonResponse = new JSONObject(this.foursquare.httpClient.readResponse(false));
			if (jsonResponse.getJSONObject("meta").getInt("code") == 200) return true;
			this.error = new RuntimeException(jsonResponse.getJSONObject("meta").getString("errorDetail"));

		} catch (JSONException e) {

			// JSON parse failure: clear the error

			this.error = null;

		} catch (Throwable e) {

			try {

				// If readResponse itself threw, jsonResponse is null, so this line throws too and
				// the catch keeps the original exception.
				this.error = new RuntimeException(jsonResponse.getString("error"));

			} catch (Throwable ex) {

				this.error = e;

			}

		}

		return false;

	}

}
