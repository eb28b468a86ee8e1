/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), which no registry serves:
 * a plain map view with no tiles. It keeps a center and a zoom level (Web Mercator, 256 px tiles),
 * draws its overlays, places child views at geographic points, pans by drag and hands taps to the
 * overlays. Only the members the app calls are public.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, String apiKey) {
		// apiKey is ignored in this stub, while the real MapView needs a valid key before it loads
		// any map tiles.
		super(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		// The attribute set is passed on, but its apiKey attribute is never read here, unlike the
		// real MapView, which takes its key from the layout.
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Latitude span of the view in microdegrees.
	 */
	public int getLatitudeSpan() {
		double top = latitudeAt(worldY(center.getLatitudeE6()) - getHeight() / 2.0);
		double bottom = latitudeAt(worldY(center.getLatitudeE6()) + getHeight() / 2.0);
		return (int) ((top - bottom) * 1E6);
	}

	/**
	 * Longitude span of the view in microdegrees.
	 */
	public int getLongitudeSpan() {
		return (int) (getWidth() * 360E6 / mapSize());
	}

	void setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		requestLayout();
		invalidate();
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	private double mapSize() {
		return 256.0 * (1 << zoom);
	}

	private double worldX(int longitudeE6) {
		return (longitudeE6 / 1E6 + 180) / 360 * mapSize();
	}

	private double worldY(int latitudeE6) {
		double sin = Math.sin(latitudeE6 / 1E6 * Math.PI / 180);
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mapSize();
	}

	private double latitudeAt(double worldY) {
		double y = 0.5 - worldY / mapSize();
		return 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
	}

	/**
	 * View pixel of a point; the center sits in the middle of the view.
	 */
	void toPixels(GeoPoint point, Point out) {
		out.x = (int) Math.round(worldX(point.getLongitudeE6()) - worldX(center.getLongitudeE6()) + getWidth() / 2.0);
		out.y = (int) Math.round(worldY(point.getLatitudeE6()) - worldY(center.getLatitudeE6()) + getHeight() / 2.0);
	}

	private void panBy(float dx, float dy) {
		double x = worldX(center.getLongitudeE6()) + dx;
		double y = worldY(center.getLatitudeE6()) + dy;
		double lon = x / mapSize() * 360 - 180;
		double lat = Math.max(-85, Math.min(85, latitudeAt(y)));
		setCenter(new GeoPoint((int) (lat * 1E6), (int) (((lon + 540) % 360 - 180) * 1E6)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			p.set(0, 0);
			if (lp.point != null)
				toPixels(lp.point, p);
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int x = horizontal == Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : horizontal == Gravity.RIGHT ? p.x - w : p.x;
			int y = vertical == Gravity.CENTER_VERTICAL ? p.y - h / 2 : vertical == Gravity.BOTTOM ? p.y - h : p.y;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this);
		super.dispatchDraw(canvas);
	}

	/**
	 * A drag pans the map; a touch released within the touch slop is a tap, offered to the overlays
	 * from the top one down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Overlays see only the final tap here, while the real MapView first offers every
		// MotionEvent to each overlay's onTouchEvent.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
					dragging = true;
				if (dragging)
					panBy(lastX - event.getX(), lastY - event.getY());
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (!dragging)
					for (int i = overlays.size() - 1; i >= 0; i--)
						if (overlays.get(i).onTap((int) event.getX(), (int) event.getY(), this))
							break;
				break;
		}
		return isEnabled();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Places a child at a geographic point; alignment takes Gravity flags and tells which part of
	 * the child sits on the point.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		GeoPoint point;
		int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
