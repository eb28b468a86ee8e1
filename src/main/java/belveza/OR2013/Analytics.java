/*
 * Returns the tracking id that AppSetup.onDataUpdated stores under "ga-id", or a fixed default
 * when none is stored.
 */
package belveza.OR2013;

import android.content.Context;

import ds.framework.v3.AppState;

public final class Analytics {
	public static String getTrackingId(Context context) {
		return AppState.getString(context, "ga-id", "UA-00000000-0");
	}
}
