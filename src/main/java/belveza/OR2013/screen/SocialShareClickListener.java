/*
 * Forwards share-button clicks to the activity's confirmShare, which shows a yes/no dialog.
 */
package belveza.OR2013.screen;

import android.view.View;

final class SocialShareClickListener implements View.OnClickListener
{
	final SocialShareOrCheckinActivity activity;

	SocialShareClickListener(final SocialShareOrCheckinActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(final View v)
	{
		activity.confirmShare();
	}
}
