/*
 * Drives OMapView with made-up touches and checks where a fixed lat/lng lands on screen after a
 * drag and after a pinch. It then checks that tiles asked for while the map is detached load once
 * it is attached again. onScreen projects the point at the map's current size and subtracts the
 * scroll. drawn renders the view into a bitmap of its size and returns the legacy canvas's text
 * listing. pins and tap build on drawn for the screen tests.
 */
package ds.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import belveza.OR2013.AppHarness;

/**
 * The offline map as OfflineMapFragment sets it up: the default Budapest box at zoom 15 over the
 * tiles copied from the asset. Also the map helpers the screen tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OMapViewTest {

	/** Where lat/lng shows in the map view, in view pixels. */
	public static Point onScreen(OMapView map, double lat, double lng) {
		GeoPoint2 p = new GeoPoint2(lng, lat);
		p.toPixels(map.state.mapWidth, map.state.mapHeight);
		return new Point(p.pixelX - map.state.scrollX, p.pixelY - map.state.scrollY);
	}

	/** Draws the view as the screen would and counts the pins drawn (the legacy canvas lists each bitmap). */
	public static int pins(View view) {
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches: a listing with two marker draws splits into three pieces.
		return drawn(view).split("drawable/marker", -1).length - 1;
	}

	/** A finger down and up at x,y on a drawn view. */
	public static void tap(View view, int x, int y) {
		// The count is discarded; the call only makes the view draw once before the touch.
		pins(view);
		view.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(touch(50, MotionEvent.ACTION_UP, x, y));
		AppHarness.waitFor(() -> true);
	}

	/** An event at time t ms with one pointer per x,y pair. */
	static MotionEvent touch(long t, int action, float... xy) {
		// Values come in x,y pairs, and an odd trailing value is dropped. Pointer ids run from 0
		// to n-1 in pair order.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// All events share down time 1000 and use event time 1000+t. Meta, button, device, edge,
		// source and flags are 0, and both precisions are 1.
		return MotionEvent.obtain(1000, 1000 + t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void dragPansPinchZoomsInAndTilesAskedForWhilePausedLoadOnResume() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OMapView map = new OMapView(activity);
		activity.setContentView(map);
		map.setupDefaultView();
		map.setZoom(15);
		boolean[] ready = new boolean[1];
		MapListener listener = new MapListener() {
			public void onTilesReady() {
				ready[0] = true;
			}

			public void onTilesLoading() {
			}

			public void onTilesFailed() {
			}
		};
		String tiles = new File(activity.getFilesDir(), "tiles.db").getPath();
		map.attach(listener, tiles);
		// Also waits for a non-zero width, because creating the bitmap in drawn fails for a 0
		// size.
		AppHarness.waitFor(() -> ready[0] && map.getWidth() > 0);
		double lat = 47.5410, lng = 19.0440;
		Point before = onScreen(map, lat, lng);

		// One finger drags 80 px left and 50 px up, then rests before lifting (no fling).
		map.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 200, 200));
		map.dispatchTouchEvent(touch(100, MotionEvent.ACTION_MOVE, 160, 175));
		map.dispatchTouchEvent(touch(200, MotionEvent.ACTION_MOVE, 120, 150));
		map.dispatchTouchEvent(touch(600, MotionEvent.ACTION_MOVE, 120, 150));
		map.dispatchTouchEvent(touch(700, MotionEvent.ACTION_UP, 120, 150));
		AppHarness.waitFor(() -> true);
		Point panned = onScreen(map, lat, lng);
		assertEquals(before.x - 80, panned.x);
		assertEquals(before.y - 50, panned.y);

		// Two fingers about (160,200) spread from 50 to 110 px apart: one level in around them.
		map.dispatchTouchEvent(touch(1000, MotionEvent.ACTION_DOWN, 135, 200));
		// Pointer index 1 goes in the action's index bits. Both frames are centred on x 160, so
		// the focus stays fixed while the gap grows 2.2 times, from 50 to 110.
		map.dispatchTouchEvent(touch(1010, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 135, 200, 185, 200));
		map.dispatchTouchEvent(touch(1100, MotionEvent.ACTION_MOVE, 105, 200, 215, 200));
		map.dispatchTouchEvent(touch(1200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 105, 200, 215, 200));
		map.dispatchTouchEvent(touch(1210, MotionEvent.ACTION_UP, 105, 200));
		AppHarness.waitFor(() -> true);
		Point zoomed = onScreen(map, lat, lng);
		// One zoom level doubles distances from the focus: a point at x 100 moves to 160 +
		// 2*(100-160) = 40. The check allows 2 px for rounding.
		assertEquals(160 + 2 * (panned.x - 160), zoomed.x, 2);
		assertEquals(200 + 2 * (panned.y - 200), zoomed.y, 2);

		// Tiles asked for while the screen is paused (database closed) load once it resumes.
		map.detach();
		map.dispatchTouchEvent(touch(2000, MotionEvent.ACTION_DOWN, 200, 300));
		map.dispatchTouchEvent(touch(2100, MotionEvent.ACTION_MOVE, 200, 100));
		map.dispatchTouchEvent(touch(2500, MotionEvent.ACTION_MOVE, 200, 100));
		map.dispatchTouchEvent(touch(2600, MotionEvent.ACTION_UP, 200, 100));
		// This draw, made while the map is detached after a 200 px upward drag, is where the newly
		// shown tiles are asked for.
		drawn(map);
		SystemClock.sleep(500);
		map.attach(listener, tiles);
		// Reattaching must load those tiles. The wait ends when no nocache drawable is listed, and
		// the placeholder must not be listed either.
		AppHarness.waitFor(() -> !drawn(map).contains("drawable/nocache"));
		assertFalse(drawn(map).contains("drawable/placeholder"));
	}

	/** What a draw of the view puts on the canvas, as the legacy canvas lists it. */
	public static String drawn(View view) {
		// The bitmap matches the view's size, so the view must be laid out first.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas).getDescription();
	}
}
