/*
 * Reads visible when it runs rather than when it was posted, so the splash's state at the end of
 * the delay decides.
 */
package belveza.OR2013.screen;

import belveza.OR2013.Config;

/**
 * Ends the splash: opens the main activity and finishes the splash, unless the splash has been
 * left (paused) in the meantime.
 */
final class SplashDelayedRunnable implements Runnable
{
	final SplashScreenActivity activity;

	SplashDelayedRunnable(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override public final void run()
	{
		if(activity.visible) {
			activity.startTransport(Config.MAIN_ACTIVITY);
		}
	}
}
