/*
 * Receives each location that LocationTracker relays.
 */
package ds.framework.v3.io;

import android.location.Location;

public interface LocationObserver {

	void onLocationChanged(Location location);
}
