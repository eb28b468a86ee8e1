/*
 * Opens a lecture entry and a venue entry after a full sync and checks the mini map each one
 * shows. The single pin must sit at the map's centre, and the Map caption must be visible. Tapping
 * the map must start MEMapActivity, which again shows that one venue. The shared helper borrows
 * the venue coordinates, titles, pin tapping and activity opening from MapFilterFragmentTest and
 * OMapViewTest.
 */
package belveza.OR2013.screen.browse;

import static belveza.OR2013.screen.browse.MapFilterFragmentTest.TITLES;
import static belveza.OR2013.screen.browse.MapFilterFragmentTest.VENUES;
import static belveza.OR2013.screen.browse.MapFilterFragmentTest.open;
import static belveza.OR2013.screen.browse.MapFilterFragmentTest.tapPin;
import static ds.offlinemap.OMapViewTest.onScreen;
import static ds.offlinemap.OMapViewTest.pins;
import static ds.offlinemap.OMapViewTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.app.MEMapActivity;
import belveza.OR2013.sync.Updater;
import ds.offlinemap.OMapView;

/**
 * The mini maps of the lecture entry (screen 5, LectureMiniMapFragment) and the venue entry (screen 7,
 * VenueMiniMapFragment), after a sync from the CMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EntryMiniMapTest {

	/** Opens the entry as startTransportForResult(MEEntryActivity.class, screen, id) does, checks its map and taps it. */
	private static void miniMapShowsVenueAndOpensMap(int screen, int id, int venue) {
		// Builds the intent that a started entry would receive: the transport action plus {screen,
		// id}.
		Intent intent = new Intent(AppHarness.context(), MEEntryActivity.class).setAction("DS_Transport_Action")
				.putExtra("transport-data", new Object[] { screen, id });
		MEEntryActivity entry = Robolectric.buildActivity(MEEntryActivity.class, intent).setup().get();
		OMapView mini = entry.findViewById(R.id.offline_map);
		// Pins appear only after the entry loads, so the test waits before counting exactly one.
		AppHarness.waitFor(() -> pins(mini) > 0);
		assertEquals(1, pins(mini));
		// The mini map is centred on its only venue, so the venue's screen point lies within 1 px
		// of the map's middle.
		Point p = onScreen(mini, VENUES[venue][0], VENUES[venue][1]);
		assertEquals(mini.getWidth() / 2, p.x, 1);
		assertEquals(mini.getHeight() / 2, p.y, 1);
		// The Map header sits beside the map container in its parent, not inside it.
		TextView caption = ((View) entry.findViewById(R.id.container_map).getParent()).findViewById(R.id.tv_entry_fragment_header);
		assertTrue(caption.isShown());
		assertEquals("Map", caption.getText().toString());

		// Tapping just above the pin on the mini map starts screen 10, which again shows only this
		// venue.
		tap(entry.findViewById(R.id.container_map), p.x, p.y - 2);
		MEMapActivity screen10 = open(entry, MEMapActivity.class);
		OMapView map = screen10.findViewById(R.id.offline_map);
		AppHarness.waitFor(() -> pins(map) > 0);
		assertEquals(1, pins(map));
		assertEquals(TITLES[venue], tapPin(map, VENUES[venue]));
	}

	@Test
	public void lectureAndVenueEntriesShowTheirVenueAndOpenTheMap() throws Exception {
		AppHarness.installGoogleServices();
		AppHarness.startCms();
		AppHarness.startHome();
		// The sync has ended, so its refresh of the open screen is over too.
		AppHarness.waitFor(() -> Updater.getInstance(AppHarness.context()).getState() == 2);
		// Lecture 5, "Design panel", is in room 4 of River Terrace.
		miniMapShowsVenueAndOpensMap(5, 5, 2);
		// Venue entry 2 is Old Town Hall, index 1 of VENUES.
		miniMapShowsVenueAndOpensMap(7, 2, 1);
	}
}
