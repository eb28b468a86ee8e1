/*
 * Closes the bad-password alert shown by PasswordCheckTask when its single button is pressed.
 */
package belveza.OR2013.sync;

import android.content.DialogInterface;

final class PasswordDialogListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
