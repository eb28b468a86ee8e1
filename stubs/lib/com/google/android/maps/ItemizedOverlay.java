/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), which no registry serves:
 * an overlay that draws a list of markers and reports a tapped one by index.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads every item through createItem once; later changes need a new populate.
	 */
	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++)
			items.add(createItem(i));
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Drawable getMarker(Item item) {
		return item.marker != null ? item.marker : defaultMarker;
	}

	@Override
	final void draw(Canvas canvas, MapView mapView) {
		Point p = new Point();
		// Items are drawn in list order with no shadow pass; the library draws a shadow pass and
		// orders items by latitude so lower ones overlap.
		for (Item item : items) {
			Drawable marker = getMarker(item);
			if (marker == null)
				continue;
			mapView.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	final boolean onTap(int x, int y, MapView mapView) {
		Point p = new Point();
		// The last drawn item is on top, so it is tried first.
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = getMarker(items.get(i));
			if (marker == null)
				continue;
			mapView.toPixels(items.get(i).getPoint(), p);
			Rect bounds = new Rect(marker.getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains(x, y) && onTap(i))
				return true;
		}
		return false;
	}
}
