/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), which no registry serves:
 * something drawn over a MapView that may take taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Drawing has no shadow flag and taps arrive as view pixels, whereas the real Overlay gets
 * draw(Canvas, MapView, boolean) and onTap(GeoPoint, MapView).
 */
public abstract class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}

	/**
	 * x and y are in view pixels; returns true when the tap was taken.
	 */
	boolean onTap(int x, int y, MapView mapView) {
		return false;
	}
}
