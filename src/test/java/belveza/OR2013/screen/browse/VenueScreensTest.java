package belveza.OR2013.screen.browse;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import ds.framework.v3.ConstIds;

/** The venues tab (grouped by type, search) and the venue entry with its programme. */
@RunWith(RobolectricTestRunner.class)
public class VenueScreensTest {

	@After
	public void tearDown() {
		ScreenDriver.stop();
	}

	@Test
	public void venuesAreGroupedByTypeAndSearchable() throws Exception {
		MainContentActivity home = ScreenDriver.startHome();
		ScreenDriver.page(home, 3);
		AppHarness.waitFor(() -> AppHarness.texts(ScreenDriver.pageView(home)).contains("River Terrace"));
		// Type headings are rows of their own, each followed by its stages.
		assertEquals(List.of("Halls", "Old Town Hall", "Open air", "Island Stage", "River Terrace"), AppHarness.texts(ScreenDriver.pageView(home)));

		ScreenDriver.tapBarItem(home, ConstIds.searchIcon);
		((TextView) home.findViewById(R.id.searchInput)).setText("river");
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		AppHarness.waitFor(() -> !AppHarness.texts(ScreenDriver.pageView(home)).contains("Island Stage"));
		assertEquals(List.of("Open air", "River Terrace"), AppHarness.texts(ScreenDriver.pageView(home)));
		assertArrayEquals(new Object[] {7, 3}, ScreenDriver.target(ScreenDriver.open(home, "River Terrace")));
	}

	@Test
	public void entryListsItsProgrammeWithAFavouritesOnlyFilterAndItsStuff() throws Exception {
		ScreenDriver.startHome();
		// Opens stage 1 directly by its pair, waiting until its title shows.
		MEEntryActivity entry = ScreenDriver.entry(7, 1, "Island Stage");
		assertEquals("Open air", ((TextView) entry.findViewById(R.id.tv_subtitle)).getText().toString());
		assertTrue(ScreenDriver.texts(entry, R.id.stuff_fragment).contains("Buy tickets"));
		AppHarness.waitFor(() -> programme(entry).contains("Open data in the city"));
		assertEquals(List.of("Thursday, Jun 20, 2013", "09:00", "10:00", "Opening keynote",
				"Friday, Jun 21, 2013", "09:30", "10:30", "Open data in the city"), programme(entry));
		assertArrayEquals(new Object[] {5, 1}, ScreenDriver.target(ScreenDriver.open(entry, "Opening keynote")));

		// The checkbox sits two levels above the title's view, in the same row.
		AppHarness.tap(((View) AppHarness.withText(entry.getWindow().getDecorView(), "Opening keynote").getParent().getParent())
				.findViewById(R.id.chk_favorite));
		ScreenDriver.tapBarItem(entry, R.string.filter_favorites_activate);
		// Only the ticked keynote and its day heading remain.
		AppHarness.waitFor(() -> programme(entry).equals(List.of("Thursday, Jun 20, 2013", "09:00", "10:00", "Opening keynote")));

		ScreenDriver.tapBarItem(entry, R.string.filter_favorites_remove);
		AppHarness.waitFor(() -> programme(entry).contains("Open data in the city"));
	}

	/** Scrolls the venue entry down to its programme and reads the rows shown. */
	private static List<String> programme(MEEntryActivity entry) {
		ListView list = entry.findViewById(R.id.fragment_2).findViewById(R.id.lv_list);
		// Scrolls to the first row after the headers, so the programme is among the laid-out
		// children.
		list.setSelection(list.getHeaderViewsCount());
		ShadowLooper.idleMainLooper();
		List<String> rows = new ArrayList<>();
		// Starts at the child that holds the first non-header row. If the list has scrolled past
		// the headers, the start is negative and nothing is read.
		for (int i = list.getHeaderViewsCount() - list.getFirstVisiblePosition(); i >= 0 && i < list.getChildCount(); i++) {
			rows.addAll(AppHarness.texts(list.getChildAt(i)));
		}
		return rows;
	}
}
