/*
 * Opens lecture 1 on screen 5 through ScreenDriver after a home sync. It checks what each of its
 * three fragments shows, then where the room row, training row and promotion lead.
 */
package belveza.OR2013.screen.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import ds.offlinemap.OMapView;

/** The lecture entry: its dates and rooms, its trainings, its mini map and its promotion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class LectureScreensTest {

	@After
	public void tearDown() {
		// Stops what ScreenDriver started, after every test.
		ScreenDriver.stop();
	}

	@Test
	public void entryLinksItsRoomsAndTrainingsAndShowsMapAndStuff() throws Exception {
		ScreenDriver.startHome();
		MEEntryActivity entry = ScreenDriver.entry(5, 1, "Buy tickets");
		// fragment lists dates and rooms, fragment_2 the trainings, and fragment_3 holds the mini
		// map.
		assertEquals(List.of("Dates", "09:00", "10:00", "Main tent", "Jun 20, 2013"), ScreenDriver.texts(entry, R.id.fragment));
		assertEquals(List.of("Trainings", "Open data", "Talk, Panel"), ScreenDriver.texts(entry, R.id.fragment_2));
		assertTrue(entry.findViewById(R.id.fragment_3).findViewById(R.id.offline_map) instanceof OMapView);
		assertTrue(entry.findViewById(R.id.fragment_3).findViewById(R.id.container_map).isShown());

		// The room row opens venue 1 on screen 7, and the training row opens training 2 on screen
		// 4. The promotion opens its url through ACTION_VIEW.
		assertArrayEquals(new Object[] {7, 1}, ScreenDriver.target(ScreenDriver.open(entry, "Main tent")));
		assertArrayEquals(new Object[] {4, 2}, ScreenDriver.target(ScreenDriver.open(entry, "Open data")));
		ScreenDriver.tap(entry, "Buy tickets");
		Intent stuff = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, stuff.getAction());
		assertEquals("http://or2013.example/tickets", stuff.getDataString());
	}
}
