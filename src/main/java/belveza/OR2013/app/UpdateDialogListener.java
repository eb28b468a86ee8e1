/*
 * One listener serves both buttons of the update prompt, and the which argument tells them apart.
 */
package belveza.OR2013.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Answers the "new app version" dialog: Yes opens the app's store page, No only closes the dialog.
 */
final class UpdateDialogListener implements DialogInterface.OnClickListener {
	final AbsMEGeneralActivity activity;

	UpdateDialogListener(AbsMEGeneralActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The store link is built from the activity's own package name, so it opens this app's
			// listing.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		}
		// Runs for every button, so the dialog also closes after Yes has launched the store page.
		dialog.dismiss();
	}
}
