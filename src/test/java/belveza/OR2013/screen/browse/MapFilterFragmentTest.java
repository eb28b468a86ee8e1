/*
 * Checks the map screen opened from the bar's menu after a sync. Setup opens home, waits for the
 * sync, clicks the bar title, picks Map, starts the recorded MEMapActivity and waits for pins. The
 * tests then tap pins, apply and clear the venue-type filter, check the location accuracy circle,
 * and open a venue entry. The static open and tapPin helpers and the venue tables are also used by
 * EntryMiniMapTest.
 */
package belveza.OR2013.screen.browse;

import static ds.offlinemap.OMapViewTest.onScreen;
import static ds.offlinemap.OMapViewTest.pins;
import static ds.offlinemap.OMapViewTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.app.MEMapActivity;
import belveza.OR2013.sync.Updater;
import belveza.OR2013.screen.MainContentActivity;
import ds.framework.v3.app.dsabar.BarItem;
import ds.offlinemap.OMapView;

/**
 * The map screen (10) opened from the bar's Map entry after a sync from the CMS stand-in: the
 * sample venues Island Stage and River Terrace (Open air) and Old Town Hall (Halls); the filter
 * offers these venue types.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapFilterFragmentTest {

	/**
	 * Latitude and longitude of each venue, in TITLES order; both arrays are indexed together.
	 */
	static final double[][] VENUES = { { 47.5360, 19.0500 }, { 47.5410, 19.0440 }, { 47.5480, 19.0520 } };
	static final String[] TITLES = { "Island Stage", "Old Town Hall", "River Terrace" };

	private MEMapActivity screen;
	private OMapView map;

	/** Syncs, then taps the bar title and the Map entry in its list. */
	@Before
	public void openMapScreen() throws Exception {
		AppHarness.installGoogleServices();
		AppHarness.startCms();
		MainContentActivity home = AppHarness.startHome().get();
		// The sync has ended, so its refresh of the open screen is over too.
		AppHarness.waitFor(() -> Updater.getInstance(AppHarness.context()).getState() == 2);
		// Clicking the TextView children of the action bar opens the bar's menu dialog, where the
		// Map entry is clicked.
		ViewGroup bar = home.findViewById(R.id.actionBar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof TextView) {
				bar.getChildAt(i).performClick();
			}
		}
		AppHarness.barView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.menu_map).performClick();
		screen = open(home, MEMapActivity.class);
		map = screen.findViewById(R.id.offline_map);
		// The map fills asynchronously, so pins > 0 marks it ready for every test.
		AppHarness.waitFor(() -> pins(map) > 0);
	}

	/** Starts the activity that from started last, which must be a T. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		// Fails when the last started intent is not for type; otherwise it builds and sets up that
		// activity from the intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the pin at the venue and returns the title of the bubble that opens, or null. */
	static String tapPin(OMapView map, double[] venue) {
		// Taps 2 px above the venue's screen point. A tap that opens no bubble returns null.
		Point p = onScreen(map, venue[0], venue[1]);
		tap(map, p.x, p.y - 2);
		TextView title = map.findViewById(R.id.bubble_title);
		return title == null ? null : title.getText().toString();
	}

	@Test
	public void showsAPinOnEachVenue() {
		assertEquals(3, pins(map));
		for (int i = 0; i < 3; i++) {
			assertEquals(TITLES[i], tapPin(map, VENUES[i]));
		}
	}

	@Test
	public void locationTypeFilterLeavesItsPinsAndClearingRestoresAll() {
		// The filter item shows once its options have loaded.
		AppHarness.waitFor(() -> AppHarness.barView(screen.findViewById(R.id.actionBar), R.string.map_locationtype_filter) != null);
		AppHarness.barView(screen.findViewById(R.id.actionBar), R.string.map_locationtype_filter).performClick();
		// Option 1 of the venue-type dialog is Halls, which leaves only Old Town Hall.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppHarness.waitFor(() -> pins(map) > 0);
		assertEquals("Halls", ((TextView) screen.findViewById(R.id.tv_selected_filter)).getText().toString());
		assertEquals(1, pins(map));
		assertEquals("Old Town Hall", tapPin(map, VENUES[1]));

		// The filter strip hides again; the map must stay centred on all three (River Terrace's pin
		// sits at the top edge) across that resize.
		screen.findViewById(R.id.btn_selected_filter_cancel).performClick();
		AppHarness.waitFor(() -> pins(map) > 0);
		assertEquals(View.GONE, screen.findViewById(R.id.container_selected_filter).getVisibility());
		assertEquals(3, pins(map));
	}

	@Test
	public void myLocationsAccuracyCircleSpansItsMetresOnTheMap() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(VENUES[1][0]);
		fix.setLongitude(VENUES[1][1]);
		fix.setAccuracy(100);
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppHarness.waitFor(() -> true);
		// LEGACY graphics record drawn circles, so drawing into a scratch bitmap exposes the
		// accuracy circle's radius.
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		// 100 m north of the fix; a degree of latitude there is about 111.2 km.
		int north = onScreen(map, VENUES[1][0], VENUES[1][1]).y - onScreen(map, VENUES[1][0] + 100 / 111200.0, VENUES[1][1]).y;
		// 100 / 111200 is about 0.000899 degrees, so north is the pixel height of 100 m there, and
		// the first circle must match it within 1 px.
		assertEquals(north, shadowOf(canvas).getDrawnCircle(0).radius, 1);
	}

	@Test
	public void tappingAPinTwiceOpensTheVenueEntry() {
		// The first tap only opens the bubble. The second tap on the same pin starts the venue
		// entry: screen 7, id 2.
		assertEquals("Old Town Hall", tapPin(map, VENUES[1]));
		assertNull(shadowOf(screen).getNextStartedActivity());
		tapPin(map, VENUES[1]);
		Intent entry = shadowOf(screen).getNextStartedActivity();
		assertEquals(MEEntryActivity.class.getName(), entry.getComponent().getClassName());
		assertArrayEquals(new Object[] { 7, 2 }, (Object[]) entry.getSerializableExtra("transport-data"));
	}
}
