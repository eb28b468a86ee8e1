/*
 * Reads and writes app settings in the default SharedPreferences. Static methods that take a
 * Context look the preferences up on every call. The key-only static methods and the instance
 * methods go through the prefs field of the current instance, so getInstance or init must run
 * before them. Language index, language tag and mode are kept under app-language, app-tag and
 * app-mode. applyLocale turns the stored tag into the locale of an activity's resources.
 */
package ds.framework.v3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Settings store over the app's default SharedPreferences, the file that the preference screens
 * write. A commit flag of true writes to disk at once (commit), false writes in the background
 * (apply); both are visible to readers at once. getInstance and init also set the instance that
 * the key-only forms use.
 */
public final class AppState {

	/** No language is saved (also the "no pending language" default of new-app-language). */
	public static final String NO_LANGUAGE = null;
	/**
	 * All three language constants are null, so a missing language reads as null in every getter.
	 */
	public static final String UNSET_LANGUAGE = NO_LANGUAGE;
	public static final String DEFAULT_LANGUAGE = NO_LANGUAGE;
	/**
	 * getMode returns -1 while app-mode has never been written.
	 */
	public static final int DEFAULT_MODE = -1;

	private static AppState current;

	final Context context;
	SharedPreferences prefs;

	private AppState(Context context) {
		this.context = context;
		this.prefs = getPreferences(context);
	}

	public static AppState getInstance(Context context) {
		// A new instance replaces the held one whenever the default preferences object for this
		// context is not the one it holds.
		if (current == null || current.prefs != getPreferences(context)) {
			// The application context is kept, not the one passed in.
			current = new AppState(context.getApplicationContext());
		}
		return current;
	}

	public static void init(Context context) {
		getInstance(context);
	}

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences.Editor edit(Context context) {
		return getPreferences(context).edit();
	}

	/** Writes pending (applied) changes to disk now. */
	public static void commit(Context context) {
		edit(context).commit();
	}

	/**
	 * commit blocks until the file is written and returns a success flag, which is dropped here;
	 * apply returns at once.
	 */
	private static void save(SharedPreferences.Editor editor, boolean commit) {
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	/** Re-reads the current preferences from disk, for changes made outside this store. */
	public static void notifyChanged() {
		if (current != null) {
			// MODE_MULTI_PROCESS makes Android reload the file from disk, so values written by
			// another process become visible.
			current.prefs = current.context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(current.context), Context.MODE_MULTI_PROCESS);
		}
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static boolean getBoolean(String key) {
		// The default is false. Like the other key-only forms, this needs an instance set by
		// getInstance or init.
		return current.prefs.getBoolean(key, false);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return current.prefs.getInt(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return current.prefs.getString(key, defValue);
	}

	/** @return the saved language index, or UNSET_LANGUAGE itself */
	public static String getLanguage(Context context) {
		return getString(context, "app-language", UNSET_LANGUAGE);
	}

	public static void putBoolean(Context context, String key, boolean value, boolean commit) {
		save(edit(context).putBoolean(key, value), commit);
	}

	public static void putInt(Context context, String key, int value, boolean commit) {
		save(edit(context).putInt(key, value), commit);
	}

	public static void putInt(String key, int value) {
		// This form always applies in the background and never commits.
		save(current.prefs.edit().putInt(key, value), false);
	}

	public static void putString(Context context, String key, String value, boolean commit) {
		save(edit(context).putString(key, value), commit);
	}

	public static void putString(String key, String value, boolean commit) {
		save(current.prefs.edit().putString(key, value), commit);
	}

	/** Writes the value only when the key has none yet. */
	public static void setDefaultBoolean(Context context, String key, boolean value, boolean commit) {
		// Because contains is checked, an existing value is never overwritten, even false.
		if (!getPreferences(context).contains(key)) {
			putBoolean(context, key, value, commit);
		}
	}

	public static void setDefaultString(Context context, String key, String value, boolean commit) {
		if (!getPreferences(context).contains(key)) {
			putString(context, key, value, commit);
		}
	}

	public static void remove(Context context, String key) {
		// Removal always commits synchronously, whatever the callers use for puts.
		edit(context).remove(key).commit();
	}

	public static void remove(String key) {
		current.prefs.edit().remove(key).commit();
	}

	/** Applies the language tag stored by applyTag to the resources of each new activity. */
	public final void applyLocale(Activity activity) {
		String tag = prefs.getString("app-tag", null);
		if (tag != null) {
			Resources resources = activity.getResources();
			Configuration config = resources.getConfiguration();
			// The tag is used as a language code. updateConfiguration changes the activity's
			// resources in place, so views inflated before this call keep the old strings.
			config.locale = new Locale(tag);
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}

	/** @return the saved language index, or DEFAULT_LANGUAGE itself */
	public final String getLanguage() {
		return prefs.getString("app-language", DEFAULT_LANGUAGE);
	}

	/** @return the saved language index, or NO_LANGUAGE */
	public final String getSavedLanguage() {
		return prefs.getString("app-language", NO_LANGUAGE);
	}

	public final void setLanguage(Context context, int language) {
		// The index is stored as its decimal string (2 becomes "2") and committed at once.
		putString(context, "app-language", String.valueOf(language), true);
	}

	/** @return the language code of the applied tag, else of the default locale */
	public final String getLanguageCode() {
		// Without a stored tag this falls back to the device locale's language, such as "en".
		return prefs.getString("app-tag", Locale.getDefault().getLanguage());
	}

	public final void applyTag(Context context, String tag) {
		// The tag is committed at once, but only activities passed to applyLocale afterwards use
		// it.
		putString(context, "app-tag", tag, true);
	}

	public final int getMode() {
		return prefs.getInt("app-mode", DEFAULT_MODE);
	}

	public final void setMode(Context context, int mode) {
		putInt(context, "app-mode", mode, true);
	}

	public final void storeString(String key, String value, boolean commit) {
		save(prefs.edit().putString(key, value), commit);
	}
}
