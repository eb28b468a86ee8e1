/*
 * Subscribes itself to every enabled location provider and relays each fix to the public listener
 * field; stop removes all the subscriptions at once.
 */
package ds.framework.v3.io;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Forwards the location updates of every enabled provider (GPS, network) to its listener.
 */
public class LocationTracker implements LocationListener {

	public LocationObserver listener;

	private final LocationManager manager;

	public LocationTracker(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Must be called on a thread with a Looper; updates arrive on it. */
	public final void start() {
		for (String provider : manager.getProviders(true)) {
			// Zero minimum time and zero minimum distance ask for every update a provider
			// produces.
			manager.requestLocationUpdates(provider, 0, 0, this);
		}
	}

	public final void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public final void onLocationChanged(Location location) {
		// listener must be set before start; it is not checked for null.
		listener.onLocationChanged(location);
	}
}
