package social.share;

import android.os.Bundle;

public abstract class ShareCallback implements com.a.a.h {

	FacebookPoster poster;

	@Override
	public final void a(com.a.a.d e) {

		onError(e);

	}

	@Override
	public final void a(com.a.a.i e) {

		onError(e);

	}

	@Override
	public final void a() {

	}

	/**
	 * A finished authorization calls authorize again on the same callback.
	 */
	@Override
	public final void a(Bundle values) {

		poster.authorize(this);

	}

	public void onSuccess() {

		a((Bundle) null);

	}

	public void onError(Throwable error) {

	}

}
