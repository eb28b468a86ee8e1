package belveza.OR2013.screen.browse;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import ds.framework.v3.ConstIds;

/** The trainings tab (type filter, search) and the training entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class TrainingScreensTest {

	private MainContentActivity home;

	@Before
	public void setUp() throws Exception {
		home = ScreenDriver.startHome();
		ScreenDriver.page(home, 1);
		AppHarness.waitFor(() -> trainings().contains("Open data"));
	}

	@After
	public void tearDown() {
		ScreenDriver.stop();
	}

	private List<String> trainings() {
		return AppHarness.texts(ScreenDriver.pageView(home));
	}

	private View strip() {
		// The strip that shows the active filter, found inside the current page.
		return ScreenDriver.pageView(home).findViewById(R.id.container_selected_filter);
	}

	@Test
	public void typeFilterShowsItsChoiceInTheStripUntilCleared() {
		// With no filter set, the strip is hidden.
		assertFalse(strip().isShown());
		ScreenDriver.tapBarItem(home, R.string.training_type_filter);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is "All", so the types start at item 1.
		assertEquals("Workshop", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);

		// Waiting for "Open data" to leave shows that the filter has been applied.
		AppHarness.waitFor(() -> !trainings().contains("Open data"));
		assertTrue(strip().isShown());
		assertEquals("Workshop", ((TextView) strip().findViewById(R.id.tv_selected_filter)).getText().toString());
		assertTrue(trainings().containsAll(List.of("Design", "Mobile apps")));

		// The strip's cancel button clears the filter and hides the strip again.
		AppHarness.tap(strip().findViewById(R.id.btn_selected_filter_cancel));
		AppHarness.waitFor(() -> trainings().contains("Open data"));
		assertFalse(strip().isShown());
	}

	@Test
	public void searchNarrowsTheListAndNoMatchShowsTheEmptyState() {
		search("data");
		AppHarness.waitFor(() -> !trainings().contains("Design"));
		assertTrue(trainings().contains("Open data"));
		assertFalse(trainings().contains("Mobile apps"));

		// No training matches this text, so the empty-state text shows instead of rows.
		search("Bob's");
		AppHarness.waitFor(() -> trainings().contains("Coming soon"));
		assertFalse(trainings().contains("Open data"));
	}

	private void search(String text) {
		// The search icon is tapped only while the input is hidden, so a second search types into
		// the field already open.
		if (!home.findViewById(R.id.searchInput).isShown()) {
			ScreenDriver.tapBarItem(home, ConstIds.searchIcon);
		}
		((TextView) home.findViewById(R.id.searchInput)).setText(text);
		// Moves the main looper on by 600 ms so work posted with a delay after the text change
		// runs before the list is read.
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
	}

	@Test
	public void entryListsItsLecturesByDayAndOffersItsStuff() {
		Intent open = ScreenDriver.open(home, "Mobile apps");
		MEEntryActivity entry = ScreenDriver.entry(open, "Hackathon results");
		List<String> lectures = ScreenDriver.texts(entry, R.id.fragment);
		// The entry lists its lectures under day headings, each with start, end, title and venue,
		// in date order; the lecture with two dates appears under both days.
		assertEquals(List.of("Program", "Thursday, Jun 20, 2013", "10:30", "12:00", "Building offline maps", "Old Town Hall",
				"13:00", "14:00", "Syncing data with a CMS", "Old Town Hall", "Friday, Jun 21, 2013", "13:00", "14:00",
				"Syncing data with a CMS", "Old Town Hall", "Saturday, Jun 22, 2013", "10:00", "12:00", "Hackathon results", "Old Town Hall"),
				lectures);
		// The subtitle joins the training's types with ", ".
		assertEquals("Workshop, Talk", ((TextView) entry.findViewById(R.id.tv_subtitle)).getText().toString());

		Intent lecture = ScreenDriver.open(entry, "Building offline maps");
		// Opening a lecture from the entry gives the same target pair as from the programme tab.
		assertArrayEquals(new Object[] {5, 2}, ScreenDriver.target(lecture));

		ScreenDriver.tap(entry, "Get the slides");
		Intent stuff = shadowOf(entry).getNextStartedActivity();
		// The stuff link opens as an ACTION_VIEW of its address.
		assertEquals(Intent.ACTION_VIEW, stuff.getAction());
		assertEquals("http://or2013.example/slides", stuff.getDataString());
	}
}
