/*
 * Pulls data updates from a sync server into the local database as one shared instance.
 * needsRefresh downloads changes newer than lastServerUpdate, has SyncRequest parse them, stores
 * the new timestamp in preferences and returns true on success. status keeps the download result
 * for onSuccess and onFail to act on, and status 1 wipes all local data and loops to download
 * again. invalidateAll clears the database under the ActivityController lock and resets both
 * timestamps.
 */
package belveza.OR2013.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;
import ds.framework.v3.database.ActivityController;

import belveza.OR2013.Config;
import belveza.OR2013.AppSetup;
import belveza.OR2013.app.MEActivity;
import belveza.OR2013.schema.DatabaseHelper;

/**
 * Singleton sync task. lastServerUpdate holds the newest server timestamp applied locally, and -1
 * means none is stored.
 */
public final class Updater extends UpdateCheckTask
{
	private static Updater instance;
	private String updaterUrl;
	private int appId;
	private int status;

	private Updater(final Context context) {
		AppState.getInstance(context);
		// Loads the stored timestamp, giving -1 when the preference is absent.
		if(lastServerUpdate == -1) {
			lastServerUpdate = AppState.getInt("last-update-from-server", -1);
		}

		// Preferences can override the server URL and the app id; otherwise a default URL and
		// Config.APP_ID apply.
		updaterUrl = AppState.getString("updater_url", "http://cms.example/sync.php");
		appId = AppState.getInt("app_id", Config.APP_ID.intValue());
	}

	/**
	 * Built on the first call and reused until reset cancels and drops it.
	 */
	public static Updater getInstance(final Context context) {
		if(instance == null) {
			instance = new Updater(context);
		}

		return instance;
	}

	public static void reset() {
		if(instance != null) {
			instance.cancel();
			instance = null;
		}
	}

	protected int lastServerUpdate = -1;

	@Override protected final boolean needsRefresh() {
		// Loops only after status 1; every other path returns.
		for (;;) {
			final SyncRequest dump = new SyncRequest(updaterUrl, appId);
			final Context context = AppContext.getContext();

			if (context == null) {
				return false;
			}

			// Download updates
			status = dump.download(context, lastServerUpdate);

			switch (status) {
			case -6:
			case 0: {
				final int maxLastUpdate = dump.parsePayload(context);
				
				// A parse result of -2 ends the run as failed, and -2 becomes the status that
				// onFail sees.
				if (maxLastUpdate == -2) {
					status = -2;
					return false;
				}
				// -6 becomes 0 unless the request was INITIAL, so the -6 branch in onSuccess only
				// runs after an initial download.
				if (status == -6 && dump.getType() != SyncRequest.INITIAL) {
					status = 0;
				}
				
				lastServerUpdate = maxLastUpdate;
				break;
			}
			case 1:
				// Drop the local data and download everything again, without cancelling this run
				invalidateAll(context, false);
				continue;
			case 2: {
				// Status 2 keeps the stored timestamp and skips the data-updated call.
				break;
			}
			default:
				return false;
			}

			final SharedPreferences.Editor editPrefs = AppState.edit(context);

			if (status != 2) {
				editPrefs.putInt(
						"last-update-from-server",
						lastServerUpdate);
				editPrefs.commit();
			}

			if (status != 2) {
				AppSetup.onDataUpdated(context);
			}

			return true;
		}
	}

	@Override public final void onSuccess() {
		try {
			if (status == -6) {
				MEActivity.noop();
			}
			
			// Status 2 leaves the screens alone. Any other success calls AppSetup.openScreen, then
			// refreshes and tracks the current MEActivity.
			if (status != 2) {
				if (AppContext.getContext() != null) {
					AppSetup.openScreen(null);
				}
				
				Activity currentActivity = AppContext.getCurrentActivity();

				if (currentActivity != null && currentActivity instanceof MEActivity) {
					// The open screen reloads the new data at once.
					((MEActivity) currentActivity).refreshScreen();
					((MEActivity) currentActivity).trackScreen();
				}
			}
		} catch (Throwable e) {
		}
	}

	@Override public final void onFail() {
		final Activity current = AppContext.getCurrentActivity();
		final MEActivity activity = current instanceof MEActivity ? (MEActivity) current : null;

		if (activity != null) {
			// Only statuses -5 and -3 get a reaction.
			switch (status) {
			case -5:
				try {
					activity.showUpdateDialog();
				} catch (Throwable e) {
				}
				
				break;
			case -3:
				activity.pauseFragments();
				break;
			}
		}
	}

	public final boolean invalidateAll(Context context) {
		return invalidateAll(context, true);
	}

	/**
	 * The public overload passes stop as true, which cancels the task after the wipe.
	 */
	private boolean invalidateAll(Context context, boolean stop) {
		Log.w("updater", "invalidate all");
		synchronized (ActivityController.class) {
			final DatabaseHelper db = new DatabaseHelper();

			try {
				db.open(context);
				db.clearAll();
				AppState.remove(context, "last-update-from-server");

				// Both timestamps return to -1, so isNeverUpdated reports true afterwards.
				lastServerUpdate = -1;
				lastUpdate = -1;
				if (stop) {
					cancel();
				}

				return true;
			} catch (Throwable e) {
			} finally {
				db.close();
			}

			// Reached only if the wipe throws; finally has still closed the database.
			return false;
		}
	}

	public final long getLastUpdate() {
		return lastServerUpdate;
	}

	public final boolean isNeverUpdated() {
		return lastServerUpdate == -1;
	}
}
