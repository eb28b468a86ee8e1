/*
 * Back presses and taps outside the dialog are disabled, so the only way forward is picking a
 * language. The click handler stores that choice and then ends the splash.
 */
package belveza.OR2013.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ds.framework.v3.AppState;

import belveza.OR2013.R;

/**
 * Language choice of the first start. The index of the picked R.array.valid_languages entry is
 * saved as the app language and as the "new-app-language" setting, so the main activity finds
 * no pending change; then the splash carries on.
 */
public class LanguageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
	@Override public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		setCancelable(false);
		return new AlertDialog.Builder(getActivity())
			.setItems(R.array.valid_languages, this)
			.create();
	}

	@Override public final void onClick(final DialogInterface dialog, final int which)
	{
		// The cast requires the dialog to be hosted by SplashScreenActivity.
		final SplashScreenActivity activity = (SplashScreenActivity) getActivity();
		// which is the index of the tapped item, so picking the third entry saves 2 both here and
		// in the setting.
		AppState.getInstance(activity).setLanguage(activity, which);
		AppState.putString(activity, "new-app-language", String.valueOf(which), true);
		dismiss();
		// The dialog is dismissed first, then the splash is asked to finish after a delay of 1500.
		activity.scheduleFinish(1500);
	}
}
