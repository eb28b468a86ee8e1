/*
 * Drives the progress dialog and result messages for a share request. The dialog is kept on the
 * owning MESocialActivity so the activity's onPause can dismiss it too.
 */
package belveza.OR2013.app;

import android.app.ProgressDialog;

import ds.framework.v3.util.InputUtils;
import ds.framework.v3.util.Logger;
import social.share.RequestCallback;
import social.share.GraphRequestListener;

import belveza.OR2013.R;

public class ShareCallback extends GraphRequestListener implements RequestCallback {

	final MESocialActivity activity;

	public ShareCallback(MESocialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		// An indeterminate dialog with an empty title and the posting text.
		activity.progressDialog = ProgressDialog
				.show(activity, "",
						activity.getString(R.string.social_dialog_posting),
						true);
	}

	@Override
	public final void onError(Throwable e) {
		Logger.log(e);
		if (activity.progressDialog != null) {
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
		}

		// When offline, only the connection notice is shown; otherwise a failure dialog appears
		// only for a non-null error, with its localized message in brackets.
		if (activity.warnIfOffline()) {
			return;
		}
		if (e != null)
			InputUtils.showError(
					activity,
					activity.getString(R.string.social_share_failure)
							+ "\n\n(" + e.getLocalizedMessage() + ")");
	}

	@Override
	public void onComplete() {
		if (activity.progressDialog != null) {
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
		}
		InputUtils.showMessage(activity, R.string.social_share_success);
	}
}
