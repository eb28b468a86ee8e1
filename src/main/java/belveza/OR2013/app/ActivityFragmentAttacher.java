package belveza.OR2013.app;

import ds.framework.v3.AppContext;

/**
 * This runs after fragment 0 is set up. It attaches the remaining fragments 1 to fragmentCount-1
 * with their matching tags and container ids.
 */
final class ActivityFragmentAttacher implements Runnable {

	final MEEntryActivity activity;
	private final int fragmentCount;

	ActivityFragmentAttacher(final MEEntryActivity activity, final int fragmentCount) {
		this.activity = activity;
    	this.fragmentCount = fragmentCount;
	}

	@Override
	public final void run() {
		// If another activity has become current before this runs, nothing is attached.
		if (AppContext.getCurrentActivity() == activity) {
			for (int i = 1; i < fragmentCount; ++i) {
				activity.addFragment(activity.screenFragments[i], activity.screenDefinition.tags[i], activity.screenDefinition.containerIds[i]);
				activity.screenFragments[i].setUserVisible(true);
			}
		}
	}
}
