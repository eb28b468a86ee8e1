package belveza.OR2013.app;

import belveza.OR2013.GCMIntentService;

/**
 * Runs GCMIntentService.unregister off the calling thread.
 */
final class GcmMessageThread extends Thread {

	private final String message;
final AbsMEGeneralActivity activity;
	GcmMessageThread(AbsMEGeneralActivity activity, String message) {
		super();
		this.activity = (activity);
		this.message = message;
	}

	@Override
	public final void run() {
		GCMIntentService.unregister(activity, message);
	}

}
