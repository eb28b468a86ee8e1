/*
 * Stand-in for the service base class of Google's GCM client library (gcm.jar), which no registry
 * serves: dispatches GCM's intents to the app's callbacks as the library does (REGISTRATION to
 * onRegistered, onUnregistered or onError; RECEIVE to onMessage). onError takes the single
 * argument the app's service declares.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";

	/**
	 * senderIds are ignored; the library keeps them for getSenderIds.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldId);
			} else {
				// Errors go straight to onError; the library may instead retry
				// SERVICE_NOT_AVAILABLE with backoff.
				onError(intent.getStringExtra("error"));
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction()) && !"deleted_messages".equals(intent.getStringExtra("message_type"))) {
			onMessage(context, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(String errorId);

}
