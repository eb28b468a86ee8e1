/*
 * Carries the activity and the registration id onto a new thread, so unregistering runs off its
 * caller's thread.
 */
package belveza.OR2013.app;

import belveza.OR2013.GCMIntentService;

/**
 * Runs GCMIntentService.unregister off the calling thread.
 */
final class GcmUnregisterThread extends Thread {

	private final String registrationId;
final AbsMEGeneralActivity activity;
	GcmUnregisterThread(AbsMEGeneralActivity activity, String registrationId) {
		super();
		this.activity = activity;
		this.registrationId = registrationId;
	}

	@Override
	public final void run() {
		// Runs only once start() has been called.
		GCMIntentService.unregister(activity, registrationId);
	}

}
