/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), which no registry serves:
 * one marker of an ItemizedOverlay.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/**
	 * The drawable's bounds are taken relative to the point, e.g. (-20,-60,20,0) puts its bottom
	 * centre on it.
	 */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
