/*
 * Base for screens that post to social services. It holds the progress dialog that ShareCallback
 * uses, closes it on pause, and gives the session the first chance to handle activity results
 * before the superclass. warnIfOffline lets callbacks show a no-connection message and stop.
 */
package belveza.OR2013.app;

import android.app.ProgressDialog;
import android.content.Intent;

import ds.framework.v3.io.ConnectionChecker;
import ds.framework.v3.util.InputUtils;
import social.share.FacebookPoster;

import belveza.OR2013.R;

public class MESocialActivity extends MEByDefinesActivity {
	ProgressDialog progressDialog;

	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public FacebookPoster session;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (session == null
				|| !session.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Shows an error and returns true when there is no connection. */
	public boolean warnIfOffline() {
		if (!ConnectionChecker.isConnected(this)) {
			InputUtils.showMessage(this, R.string.error_social_no_connection);
			return true;
		} else {
			return false;
		}
	}
}
