/*
 * Adapts AsyncFacebookRunner results to three plain callbacks that subclasses override: onStart,
 * onError and onComplete. Each result is wrapped in a Runnable and posted through FacebookPoster's
 * static handler. As a result, the callbacks run on that handler's thread rather than on the
 * request thread.
 */
package social.share;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequestListener implements AsyncFacebookRunner.RequestListener {


	private boolean checkResponse(String response) {

		String errorMsg = null;

		try {

			// detect an error message reported inside the response

			errorMsg = new JSONObject(response).getJSONObject("error").getString("message");

		} catch (JSONException e) {

		}

		// A response that is not JSON, or that has no error.message, counts as success.
		if (errorMsg != null) {

			FacebookPoster.handler.post(new FacebookErrorRunnable(this, new FacebookError(errorMsg)));

			return false;

		} else {

			return true;

		}

	}

	@Override
	public final void onComplete(String response) {

		// A response that carries an error has already been posted as onError by checkResponse, so
		// it is never also reported as complete.
		if (checkResponse(response)) {

			FacebookPoster.handler.post(new CompleteRunnable(this));

		}

	}

	@Override
	public final void onFileNotFoundException(FileNotFoundException e) {

		FacebookPoster.handler.post(new FileNotFoundRunnable(this, e));

	}

	@Override
	public final void onIOException(IOException e) {

		FacebookPoster.handler.post(new IoErrorRunnable(this, e));

	}

	@Override
	public final void onMalformedURLException(MalformedURLException e) {

		FacebookPoster.handler.post(new MalformedUrlRunnable(this, e));

	}

	public void onStart() {

	}

	public void onError(Throwable error) {

	}

	public void onComplete() {

	}

}
