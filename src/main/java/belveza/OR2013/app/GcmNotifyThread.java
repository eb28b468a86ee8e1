package belveza.OR2013.app;

import belveza.OR2013.GCMIntentService;

/**
 * Runs GCMIntentService.register off the calling thread, passing message and flag through.
 */
final class GcmNotifyThread extends Thread {

	private final String message;
	private final boolean flag;
final AbsMEGeneralActivity activity;
	GcmNotifyThread(AbsMEGeneralActivity activity, String message, boolean flag) {
		super();
		this.activity= (activity);
		this.message = message;
		this.flag = flag;
	}

	@Override
	public final void run() {
		GCMIntentService.register(activity, message, flag);
	}

}
