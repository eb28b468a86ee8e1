/*
 * Carries the registration arguments onto a new thread so the register call runs off its caller's
 * thread.
 */
package belveza.OR2013.app;

import belveza.OR2013.GCMIntentService;

/**
 * Runs GCMIntentService.register off the calling thread, passing the id and reset flag through.
 */
final class GcmRegisterThread extends Thread {

	private final String registrationId;
	private final boolean reset;
final AbsMEGeneralActivity activity;
	GcmRegisterThread(AbsMEGeneralActivity activity, String registrationId, boolean reset) {
		super();
		this.activity = activity;
		this.registrationId = registrationId;
		this.reset = reset;
	}

	@Override
	public final void run() {
		// Nothing happens until the caller invokes start().
		GCMIntentService.register(activity, registrationId, reset);
	}

}
