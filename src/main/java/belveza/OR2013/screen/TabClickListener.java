/*
 * One listener per tab button, each holding its own fragment id; clicks overwrite the shared
 * currentTab field, so the last tab clicked wins.
 */
package belveza.OR2013.screen;

import android.view.View;

/**
 * A tab button: makes its fragment the current tab and shows it.
 */
final class TabClickListener implements View.OnClickListener
{
	final SocialTwitterActivity activity;
	private final int fragmentId;

	TabClickListener(final SocialTwitterActivity activity, final int fragmentId) {
		this.activity = activity;
		this.fragmentId = fragmentId;
	}

	@Override public final void onClick(final View v)
	{
		activity.currentTab = fragmentId;
		activity.resumeFragments();
	}
}
