/*
 * Static wrappers over android.util.Log: caught throwables use one fixed tag, and leveled messages
 * use the tag the caller gives.
 */
package ds.framework.v3.util;

import android.util.Log;

/**
 * Logging over android.util.Log.
 */
public final class Logger {

	private static final String TAG = "DS";

	/** Logs a caught error with its stack trace. */
	public static void log(Throwable t) {
		// String.valueOf gives the throwable's class name and message as the log line.
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void log(String tag, String message) {
		Log.i(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void logError(String tag, String message) {
		Log.e(tag, message);
	}
}
