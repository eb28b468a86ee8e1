/*
 * When the Twitter login dialog is dismissed, clears the task slot and drops the pending callbacks
 * without telling them, then shuts down the manager's Twitter client.
 */
package social.share;

import android.content.DialogInterface;

final class TwitterDialogDismissListener implements DialogInterface.OnDismissListener {

	final TwitterAuthDialog dialog;

	TwitterDialogDismissListener(TwitterAuthDialog dialog) {

		this.dialog = dialog;

	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

		this.dialog.manager.task = null;

		this.dialog.manager.pendingCallbacks.clear();

		this.dialog.manager.twitter.shutdown();

	}

}
