/*
 * Base activity that keeps the current app id in AppState and can switch to another app id.
 * Whenever the stored id is not Config.APP_ID, it routes to Config.HOME_ACTIVITY. It starts a sync
 * through SyncManager when one is due and refreshes its fragments whenever the sync state is not
 * 1.
 */
package belveza.OR2013.app;

import android.content.Context;
import android.os.Bundle;

import ds.framework.v3.AppState;
import ds.framework.v3.database.ActivityController;
import ds.framework.v3.util.Logger;

import belveza.OR2013.Config;
import belveza.OR2013.AppSetup;
import belveza.OR2013.schema.DatabaseHelper;
import belveza.OR2013.sync.PasswordCheckTask;
import belveza.OR2013.sync.Updater;

public abstract class MEGroupActivity extends AbsMEGeneralActivity {

	/**
	 * Writes default settings for Config.APP_ID. The old notification delay moves to
	 * new-notification-delay, and notification-delay becomes -1. The stored password is kept under
	 * password-for-<previous app id>, and the social settings come from Config. Only the last
	 * write passes true as its final argument, and AppSetup.onAppStop runs afterwards.
	 */
	public static void applyDefaultPrefs(Context context) {
		int preAppId = AppState.getInt(context, "app_id", Config.APP_ID.intValue());
		// notifications
		String oldValue = AppState.getString(context, "notification-delay", null);
		AppState.putString(context, "new-notification-delay", oldValue, false);
		AppState.putString(context, "notification-delay", "-1", false);
		// password
		String oldPassword = PasswordCheckTask.getStoredPassword(context);
		AppState.putString(context, "password-for-" + preAppId, oldPassword,
				false);
		// app-id
		AppState.putInt(context, "app_id", Config.APP_ID.intValue(), false);
		// GA
		AppState.putString(context, "ga-id", "UA-00000000-0",
				false);
		// facebook
		AppState.putString(context, "facebook_wall", Config.FACEBOOK_WALL,
				false);
		AppState.putString(context, "facebook_share_url",
				Config.FACEBOOK_SHARE_URL, false);
		// twitter
		AppState.putString(context, "twitter_official",
				Config.TWITTER_OFFICIAL, false);
		AppState.putString(context, "twitter_hash", Config.TWITTER_HASH,
				false);
		AppState.putString(context, "twitter_at", Config.TWITTER_AT, false);
		// foursquare
		AppState.putString(context, "foursquare_main_venue_id",
				Config.FOURSQUARE_VENUE_ID, true);
		AppSetup.onAppStop();
	}

	/**
	 * Called when the group sync starts or stops; once it has stopped the app list is reloaded.
	 */
	public final void updateSyncState() {
		if (SyncManager.getInstance().getState() != 1) {
			refreshFragments();
		}
	}

	@Override
	public final ActivityController createController() {
		return new DatabaseHelper();
	}

	/**
	 * Cancels, invalidates and resets the Updater only when the target differs from last_app_id,
	 * so re-selecting the same app skips that step. The password state is then reset, and the
	 * password saved for the target app becomes new_password before the home screen is opened for
	 * a result.
	 */
	public final void switchApp(int newAppId, String newAppName, String tag) {
		AppState appState = AppState.getInstance(this);
		if (AppState.getInt("last_app_id",
				-1) != newAppId) {
			Updater updater = Updater.getInstance(this);
			updater.cancel();
			updater.invalidateAll(this);
			Updater.reset();
		}
		AppState.putInt("app_id", newAppId);
		AppState.putString("key-app-name", newAppName, false);
		AppState.putInt("last_app_id", newAppId); // app was actually switched
		// reset password state
		AppState.putInt("password-state", 2);
		AppState.putString("password", "", false);
		String newPass = AppState.getString("password-for-" + newAppId, "");
		AppState.putString("new_password", newPass, true);
		appState.applyTag(this, tag);
		startTransportForResult(Config.HOME_ACTIVITY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// make sure we're running the right app
		int currentAppId = AppState.getInt(this, "app_id",
				Config.APP_ID.intValue());
		// A stored id other than Config.APP_ID sends the user to the home activity, though
		// creation continues below.
		if (currentAppId != Config.APP_ID.intValue()) {
			startTransportForResult(Config.HOME_ACTIVITY);
		}
		// A default mode is replaced with mode 0 on each create.
		if (AppState.getInstance(this).getMode() == AppState.DEFAULT_MODE) {
			AppState.getInstance(this).setMode(this, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		int currentAppId = AppState.getInt(this, "app_id",
				Config.APP_ID.intValue());
		if (currentAppId == Config.APP_ID.intValue()) {
			unregisterPush();
		}
	}

	@Override
	public final void onResultReceived(Object obj) {
		if (obj instanceof Boolean) {
			boolean result = (Boolean) obj;
			// A true result with a different stored app id means an app switch happened, so this
			// activity cancels; with the same id, sync restarts.
			if (result!=false) {
				int currentAppId = AppState.getInt(this, "app_id",
						Config.APP_ID.intValue());
				if (currentAppId != Config.APP_ID.intValue()) {// app-switch
					cancel(null);
				} else {
					SyncManager.getInstance().restart();
				}
			}
		}
	}

	@Override
	protected final void refreshSync() {
		SyncManager syncComponent = SyncManager.getInstance();
		if (syncComponent.isUpdateDue(this)) {
			try {
				syncComponent.startSync();
			} catch (IllegalThreadStateException e) {
				Logger.log(e);
			}
		}
	}
}
