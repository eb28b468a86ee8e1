/*
 * Holds static references the framework reads. setCurrentActivity records the foreground activity,
 * and when the application context changes it also closes the database and drops the bitmap cache.
 * getDatabase asks the foreground AbsDSActivity for a controller and opens it with the application
 * context. showDialog and unregister pair each dialog with its activity so both go away together.
 * Screen metrics come from the foreground activity when there is one. The mutating methods are
 * synchronized on the class; the plain getters are not.
 */
package ds.framework.v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

import ds.framework.v3.app.AbsDSActivity;
import ds.framework.v3.database.ActivityController;
import ds.framework.v3.io.BitmapCache;
import ds.framework.v3.value.Pair;

import java.util.ArrayList;

/**
 * Process-wide context: the application context, the activity in the foreground, the shared
 * database controller, the bitmap cache, display metrics and the dialogs shown over activities.
 */
public final class AppContext {

	private static Context context;
	private static Activity currentActivity;
	private static ActivityController database;
	private static BitmapCache bitmapCache;
	/** Pairs of a shown dialog and the activity it was shown over. */
	private static final ArrayList<Pair> dialogs = new ArrayList<Pair>();

	/** @return the application context */
	public static Context get() {
		return context;
	}

	/** @return the foreground activity, or the application context while none is shown */
	public static Context getContext() {
		return currentActivity != null ? currentActivity : context;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * An activity of another application object closes the database and drops the cache of the
	 * old one.
	 */
	public static synchronized void setCurrentActivity(Activity activity) {
		currentActivity = activity;
		// The contexts are compared by reference, and the first activity always passes because
		// context starts as null.
		if (activity != null && context != activity.getApplicationContext()) {
			context = activity.getApplicationContext();
			if (database != null) {
				database.close();
				database = null;
			}
			// The next getBitmapCache call builds a cache for the new context.
			bitmapCache = null;
		}
	}

	/**
	 * The controller is created once by the first activity that has one and stays open for the
	 * process.
	 * 
	 * @return the shared controller, or null before any such activity was shown
	 */
	public static synchronized ActivityController getDatabase() {
		// Nothing is created while the foreground activity is not an AbsDSActivity, and a null
		// controller leaves database null, so a later call tries again.
		if (database == null && currentActivity instanceof AbsDSActivity) {
			database = ((AbsDSActivity) currentActivity).createController();
			if (database != null) {
				database.open(context);
			}
		}
		return database;
	}

	private static DisplayMetrics getMetrics() {
		return getContext().getResources().getDisplayMetrics();
	}

	public static float getDensity() {
		return getMetrics().density;
	}

	public static float getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public static float getScreenHeight() {
		return getMetrics().heightPixels;
	}

	/** Dialogs are square: the shorter screen side less 48 dp. */
	public static float getDialogWidth() {
		// For example, 1080x1920 pixels at density 3 gives 1080 - 144 = 936 pixels.
		return Math.min(getScreenWidth(), getScreenHeight()) - 48 * getDensity();
	}

	public static float getDialogHeight() {
		return getDialogWidth();
	}

	public static synchronized BitmapCache getBitmapCache(Context context) {
		if (bitmapCache == null) {
			// The cache is built from the caller's application context and kept until
			// setCurrentActivity drops it; contexts passed later are ignored.
			bitmapCache = new BitmapCache(context.getApplicationContext());
		}
		return bitmapCache;
	}

	/**
	 * Called when an activity is recreated from saved state: the activity and dialogs held
	 * before belong to the old instance.
	 */
	public static synchronized void restore() {
		currentActivity = null;
		dialogs.clear();
	}

	/** Forgets the activity and dismisses the dialogs shown over it. */
	public static synchronized void unregister(Activity activity) {
		if (currentActivity == activity) {
			currentActivity = null;
		}
		// The loop runs backwards so that removing an entry does not shift the entries still to be
		// visited.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Pair pair = dialogs.get(i);
			if (pair.second == activity) {
				((Dialog) pair.first).dismiss();
				dialogs.remove(i);
			}
		}
	}

	/** Keeps a shown dialog, so it is dismissed when its activity goes away. */
	public static synchronized void showDialog(Dialog dialog) {
		// The dialog is recorded against whichever activity is current now, so that activity must
		// be registered before the dialog is shown.
		dialogs.add(new Pair(dialog, currentActivity));
	}
}
