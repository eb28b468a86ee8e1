/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), which no registry serves:
 * reports the device's last known location while enabled. It draws nothing and has no compass.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {

	private final LocationManager locationManager;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		// True whenever a LocationManager exists; the real one requests location updates and
		// returns false if no provider could be enabled.
		enabled = locationManager != null;
		return enabled;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	/**
	 * The newest fix any provider has, or null while disabled, without a fix or without the
	 * location permission.
	 */
	public GeoPoint getMyLocation() {
		if (!enabled)
			return null;
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			try {
				Location fix = locationManager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime()))
					best = fix;
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		return best == null ? null : new GeoPoint((int) (best.getLatitude() * 1E6), (int) (best.getLongitude() * 1E6));
	}
}
