/*
 * Stand-in for the receiver of Google's GCM client library (gcm.jar), which no registry serves:
 * hands every GCM intent (REGISTRATION, RECEIVE) to the app's <package>.GCMIntentService, as the
 * library does.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// No wake lock is held, unlike the library's receiver.
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

}
