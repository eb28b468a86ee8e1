/*
 * Stand-in for Google's GCM client library (gcm.jar, com.google.android.gcm), which no registry
 * serves. There is no Google service here: register and unregister complete at once by handing
 * GCM's REGISTRATION reply (the registration id, or "unregistered") to the app's
 * GCMBroadcastReceiver, which passes it to the app's GCMIntentService as the library does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";

	/** The app must declare a receiver that only GCM may send to. */
	public static void checkManifest(Context context) {
		try {
			ActivityInfo[] receivers = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
			if (receivers != null) {
				for (ActivityInfo receiver : receivers) {
					if (GCMBaseIntentService.PERMISSION_SEND.equals(receiver.permission)) {
						return;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Only the receiver's permission is checked; the library also requires the app's
		// C2D_MESSAGE permission and the receiver's intent filters.
		throw new IllegalStateException("No receiver allowed to receive " + GCMBaseIntentService.PERMISSION_SEND);
	}

	/** GCM answers with a REGISTRATION intent that carries "unregistered". */
	public static void unregister(Context context) {
		Intent reply = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		reply.putExtra("unregistered", context.getPackageName());
		deliver(context, reply);
	}

	/**
	 * GCM answers with a REGISTRATION intent that carries the registration id, which stays the
	 * same for the same app and senders (as GCM's does), so repeated calls agree.
	 */
	public static void register(Context context, String... senderIds) {
		Intent reply = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		String key = context.getPackageName() + "/" + String.join(",", senderIds);
		reply.putExtra("registration_id", "APA91b" + UUID.nameUUIDFromBytes(key.getBytes()).toString().replace("-", ""));
		deliver(context, reply);
	}

	/** @return the stored registration id, or "" when the app is not registered */
	public static String getRegistrationId(Context context) {
		// The library also clears the id when the app's version changes; this stub never does.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("regId", registrationId).commit();
	}

	private static void deliver(Context context, Intent reply) {
		reply.setPackage(context.getPackageName());
		reply.addCategory(context.getPackageName());
		new GCMBroadcastReceiver().onReceive(context, reply);
	}

}
