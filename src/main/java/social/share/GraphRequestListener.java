package social.share;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequestListener implements com.a.a.c {


	/**
	 * A JSON response with error.message counts as a failure. Non-JSON responses, or responses
	 * without that field, count as success.
	 */
	private boolean checkResponse(String response) {

		String errorMsg = null;

		try {

			// detect an error message reported inside the response

			errorMsg = new JSONObject(response).getJSONObject("error").getString("message");

		} catch (JSONException e) {

		}

		if (errorMsg != null) {

			final com.a.a.i error = new com.a.a.i(errorMsg);

			// Every callback is posted to FacebookPoster's handler, so it runs on that thread
			// rather than the request thread.
			FacebookPoster.handler.post(new FacebookErrorRunnable(this, error));

			return false;

		} else {

			return true;

		}

	}

	@Override
	public final void a(String response) {

		if (checkResponse(response)) {

			FacebookPoster.handler.post(new CompleteRunnable(this));

		}

	}

	@Override
	public final void a(FileNotFoundException e) {

		FacebookPoster.handler.post(new FileNotFoundRunnable(this, e));

	}

	@Override
	public final void a(IOException e) {

		FacebookPoster.handler.post(new IoErrorRunnable(this, e));

	}

	@Override
	public final void a(MalformedURLException e) {

		FacebookPoster.handler.post(new MalformedUrlRunnable(this, e));

	}

	/**
	 * Hooks for subclasses to override. They do nothing by default.
	 */
	public void onStart() {

	}

	public void onError(Throwable error) {

	}

	public void onComplete() {

	}

}
