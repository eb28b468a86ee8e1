/*
 * Shows a progress dialog while a check-in request runs, then dismisses it and reports success or
 * failure through the owning social activity. On an error with no connection, only the offline
 * notice appears. Otherwise the failure text ends with the exception's localized message in
 * brackets.
 */
package belveza.OR2013.app;

import android.app.ProgressDialog;

import ds.framework.v3.util.InputUtils;
import ds.framework.v3.util.Logger;
import social.share.RequestCallback;

import belveza.OR2013.R;

public class CheckInCallback implements RequestCallback {

	final MESocialActivity activity;

	public CheckInCallback(MESocialActivity activity) {
		this.activity = activity;
	}

	/**
	 * Held by this callback itself, unlike ShareCallback, which stores its dialog on the activity.
	 */
	private ProgressDialog progressDialog;

	@Override
	public final void onStart() {
		progressDialog = ProgressDialog.show(activity, "",
				activity.getString(R.string.social_dialog_checking_in), true);
	}

	@Override
	public final void onError(Throwable e) {
		Logger.log(e);
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		if (activity.warnIfOffline()) {
			return;
		}
		InputUtils.showError(
				activity,
				activity.getString(R.string.social_checkin_failure)
						+ "\n\n(" + e.getLocalizedMessage() + ")");
	}

	@Override
	public void onComplete() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		InputUtils.showMessage(activity, R.string.social_checkin_success);
	}
}
