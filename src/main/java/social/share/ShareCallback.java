/*
 * Turns the Facebook login dialog callbacks into onSuccess and onError. Both error kinds go to
 * onError and cancel is ignored. Completion calls authorize again, which calls onSuccess once the
 * session is valid.
 */
package social.share;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public abstract class ShareCallback implements Facebook.DialogListener {

	FacebookPoster poster;

	@Override
	public final void onError(DialogError e) {

		onError((Throwable) e);

	}

	@Override
	public final void onFacebookError(FacebookError e) {

		onError(e);

	}

	@Override
	public final void onCancel() {

	}

	@Override
	public final void onComplete(Bundle values) {

		poster.authorize(this);

	}

	public void onSuccess() {

		onComplete(null);

	}

	public void onError(Throwable error) {

	}

}
