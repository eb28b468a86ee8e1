package belveza.OR2013.screen.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import belveza.OR2013.AppHarness;
import belveza.OR2013.AppSetup;
import belveza.OR2013.Config;
import belveza.OR2013.R;
import belveza.OR2013.TimeFormat;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.widget.DSFragmentViewPager;

/**
 * The programme tab (screen 11): days, filters, favourites and past lectures, on the sample
 * conference moved in time by the CMS stand-in. (The calendar dialog: CalendarViewTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

	/**
	 * The expected day labels are built from instants taken in this zone.
	 */
	static final ZoneId LONDON = ZoneId.of("Europe/London");
	/**
	 * Expected row titles of each day in list order; "Syncing data with a CMS" has a date on both
	 * day 1 and day 2, so it is in both lists.
	 */
	static final List<String> DAY_1 = List.of("Opening keynote", "Building offline maps", "Syncing data with a CMS");
	static final List<String> DAY_2 = List.of("Open data in the city", "Syncing data with a CMS", "Design panel");
	static final List<String> DAY_3 = List.of("Hackathon results", "Closing party");

	private CmsStub cms;
	private ActivityController<MainContentActivity> home;

	@Before
	public void setUp() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
	}

	@After
	public void tearDown() {
		// Reset first because the flag is a static shared by every test in the JVM; a test that
		// turned it on would otherwise leave calendar sync on for the next.
		Config.CALENDAR_SYNC_ENABLED = false;
		home.pause().stop().destroy();
		Updater.reset();
		cms.stop();
	}

	/** Moves every lecture date of the sample by seconds, before the sync. */
	private static void shift(CmsStub cms, long seconds) throws Exception {
		JSONArray lectures = new JSONObject(Files.readString(Path.of("stubs/server/cms/sample.json")))
				.getJSONObject("tables").getJSONArray("lecture");
		for (int i = 0; i < lectures.length(); i++) {
			JSONArray dates = lectures.getJSONObject(i).getJSONArray("lecture_date");
			List<Object> moved = new ArrayList<>();
			for (int j = 0; j < dates.length(); j++) {
				Map<String, Object> date = new LinkedHashMap<>();
				for (String key : new String[] { "id", "start_timestamp", "end_timestamp", "stage_id" }) {
					// Timestamp fields get the offset, while id and stage_id are copied unchanged:
					// with seconds 86400 a start_timestamp of 1000 becomes 87400 and the id stays
					// as it was.
					date.put(key, dates.getJSONObject(j).getLong(key) + (key.endsWith("timestamp") ? seconds : 0));
				}
				moved.add(date);
			}
			cms.touch("lecture", lectures.getJSONObject(i).getInt("id"), "lecture_date", moved);
		}
	}

	/** The conference moved to open on the 14th of next month (London); then the home on the programme tab. */
	private LocalDate openProgram() throws Exception {
		LocalDate first = LocalDate.now(LONDON).plusMonths(1).withDayOfMonth(14);
		// Whole days between the sample's first day and the target, times 86400 seconds a day. If
		// that gap is 400 days the shift is 34,560,000 seconds, so every lecture moves by whole
		// UTC days.
		openProgram(ChronoUnit.DAYS.between(LocalDate.of(2013, 6, 20), first) * 86400);
		return first;
	}

	/** The lecture dates moved by seconds, then the home on the programme tab. */
	private void openProgram(long seconds) throws Exception {
		shift(cms, seconds);
		home = AppHarness.startHome();
		((DSFragmentViewPager) home.get().findViewById(R.id.view_pager)).setCurrentItem(2, false);
		// homeList gives null until the tab's list exists, so waiting for a non-null value means
		// the fragment's view is in place.
		AppHarness.waitFor(() -> AppHarness.homeList(home.get(), 2) != null);
	}

	private View view(int id) {
		// The list sits two levels below the view that holds the day buttons, filter strip and
		// scroll header, so lookups climb two parents first.
		return ((View) AppHarness.homeList(home.get(), 2).getParent().getParent()).findViewById(id);
	}

	private String dayLabel() {
		return ((TextView) view(R.id.btn_selected_day)).getText().toString();
	}

	private List<String> rows() {
		ListView list = AppHarness.homeList(home.get(), 2);
		List<String> out = new ArrayList<>();
		// Only laid-out children are read, so rows scrolled out of view are missed. A null list
		// yields an empty result, and children without tv_text are skipped.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.tv_text);
			if (text != null) {
				out.add(text.getText().toString());
			}
		}
		return out;
	}

	private void showsDay(List<String> titles) {
		// Polls until the titles match exactly and in order, so an extra or missing row keeps the
		// wait going.
		AppHarness.waitFor(() -> rows().equals(titles));
	}

	private View bar(int id) {
		return AppHarness.barView(home.get().findViewById(R.id.actionBar), id);
	}

	/** The programme's row whose title is text. */
	private View row(String text) {
		ListView list = AppHarness.homeList(home.get(), 2);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.tv_text);
			if (title != null && title.getText().toString().equals(text)) {
				return list.getChildAt(i);
			}
		}
		// A missing title fails the test here instead of returning null to a later findViewById.
		throw new AssertionError("no row " + text);
	}

	private static List<Integer> favorites() {
		List<Integer> ids = new ArrayList<>();
		// Reads the table straight from the app's database, so it shows what a tick stored rather
		// than what a row displays.
		try (Cursor c = ds.framework.v3.database.ActivityController.rawQuery("SELECT lecture_date_id FROM favorite_lecture")) {
			while (c.moveToNext()) {
				ids.add(c.getInt(0));
			}
		}
		return ids;
	}

	/** Picks "all" in the day picker of the select-day button. */
	private void showAllDays() {
		view(R.id.btn_selected_day).performClick();
		// Item 0 of the day picker is "All".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHarness.waitFor(() -> dayLabel().equals("All"));
	}

	@Test
	public void opensOnTheFirstDayAndMovesBetweenDays() throws Exception {
		LocalDate first = openProgram();
		showsDay(DAY_1);
		// Noon of the first day stands for that day; the label must name it, which shows the tab
		// opened on the earliest date.
		assertEquals(TimeFormat.formatDay(first.atTime(12, 0).atZone(LONDON).toEpochSecond()), dayLabel());

		view(R.id.btn_next_day).performClick();
		showsDay(DAY_2);
		view(R.id.btn_next_day).performClick();
		showsDay(DAY_3);
		// On the last day the next button is disabled, whereas going back from day one leads on to
		// "All" below.
		assertFalse(view(R.id.btn_next_day).isEnabled());
		view(R.id.btn_previous_day).performClick();
		showsDay(DAY_2);
		view(R.id.btn_previous_day).performClick();
		showsDay(DAY_1);

		// before the first day come all days, whose scroll header names the day at the top
		view(R.id.btn_previous_day).performClick();
		ListView list = AppHarness.homeList(home.get(), 2);
		// All three days together give 8 rows, one per lecture date: 3 + 3 + 2.
		AppHarness.waitFor(() -> list.getCount() == 8);
		assertEquals("All", dayLabel());
		// Position 4 is the second row of day 2, since rows 0 to 2 are day 1, so the scroll header
		// must name day 2.
		list.setSelection(4);
		// Advances the main looper so the header can catch up with the new position before it is
		// read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		TextView header = (TextView) view(R.id.tv_scroll_header_title);
		assertTrue(header.isShown());
		assertEquals(TimeFormat.formatDay(first.plusDays(1).atTime(12, 0).atZone(LONDON).toEpochSecond()), header.getText().toString());
	}

	@Test
	public void typeAndVenueFiltersNarrowTheDayAndClearingRestoresIt() throws Exception {
		openProgram();
		showsDay(DAY_1);
		bar(R.string.program_type_filter).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < options.getListView().getAdapter().getCount(); i++) {
			names.add(options.getListView().getAdapter().getItem(i).toString());
		}
		// The list starts with "All", so item 3 is Panel.
		assertEquals(List.of("All", "Workshop", "Talk", "Panel"), names);
		shadowOf(options).clickOnItem(3);
		// Only the keynote on day 1 is a panel, so the day narrows to one row.
		showsDay(List.of("Opening keynote"));
		assertEquals("Panel", ((TextView) view(R.id.tv_selected_filter)).getText().toString());
		assertTrue(view(R.id.container_selected_filter).isShown());

		view(R.id.btn_selected_filter_cancel).performClick();
		showsDay(DAY_1);
		assertFalse(view(R.id.container_selected_filter).isShown());

		bar(R.string.program_venue_filter).performClick();
		// Item 1 of the venue choices is "Halls"; only the two day-1 lectures held there remain.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		showsDay(List.of("Building offline maps", "Syncing data with a CMS"));
		assertEquals("Halls", ((TextView) view(R.id.tv_selected_filter)).getText().toString());
	}

	@Test
	public void aTickedFavouriteIsStoredShownUnderFavouritesAndOnItsEntryUntilUnticked() throws Exception {
		openProgram();
		showsDay(DAY_1);
		CheckBox tick = row("Building offline maps").findViewById(R.id.chk_favorite);
		tick.performClick();
		// 102 is the lecture_date id stored for this row, and it is stored on the click itself,
		// with no wait.
		assertEquals(List.of(102), favorites());
		assertTrue(tick.isChecked());

		bar(R.string.filter_favorites_activate).performClick();
		showsDay(List.of("Building offline maps"));
		assertTrue(bar(R.string.filter_favorites_remove).isShown());

		// Clicking the row's container asks for the entry screen. Robolectric only records the
		// intent, so the entry is built by hand below.
		row("Building offline maps").findViewById(R.id.container_row).performClick();
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		assertArrayEquals(new Object[] { 5, 2 }, (Object[]) open.getSerializableExtra("transport-data"));
		// The home is paused and stopped first, as it would be when the entry covers it.
		home.pause().stop();
		MEEntryActivity entry = Robolectric.buildActivity(MEEntryActivity.class, open).setup().get();
		ViewGroup dates = entry.findViewById(R.id.fragment).findViewById(R.id.lv_list);
		AppHarness.waitFor(() -> dates.getChildCount() > 0);
		CheckBox entryTick = dates.getChildAt(0).findViewById(R.id.chk_favorite);
		// The entry reads the same favourite, so its first date row is already ticked.
		assertTrue(entryTick.isChecked());
		entryTick.performClick();
		// Unticking on the entry removes the row from the table too.
		assertEquals(List.of(), favorites());

		entry.finish();
		home.restart().resume();
		// On return the favourites filter is still on, and with no favourites left the list is
		// empty.
		AppHarness.waitFor(() -> rows().isEmpty());
		bar(R.string.filter_favorites_remove).performClick();
		showsDay(DAY_1);
		// Clearing the filter brings back day 1 with the tick off, so the home re-read the table
		// on resume.
		assertFalse(((CheckBox) row("Building offline maps").findViewById(R.id.chk_favorite)).isChecked());
	}

	@Test
	public void withCalendarSyncAFavouriteIsAlsoADeviceCalendarEventUntilUnticked() throws Exception {
		Config.CALENDAR_SYNC_ENABLED = true;
		ContentResolver resolver = AppHarness.context().getContentResolver();
		// one visible calendar on the device, id 3
		shadowOf(resolver).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public long getLong(int column) {
				return 3;
			}

			@Override
			public void close() {
			}
		});
		LocalDate first = openProgram();
		showsDay(DAY_1);
		// The user's own switch for copying favourites to the calendar, written before the tick.
		AppState.putBoolean(AppHarness.context(), "favorite_to_calendar", true, true);

		CheckBox tick = row("Building offline maps").findViewById(R.id.chk_favorite);
		tick.performClick();
		// The first insert recorded by the shadow resolver is the event; no real calendar provider
		// is involved.
		ContentValues event = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
		assertEquals("Building offline maps", event.getAsString(CalendarContract.Events.TITLE));
		assertEquals(3L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
		// This lecture's sample start, moved by the same whole days as openProgram, then times
		// 1000 because DTSTART is in milliseconds.
		assertEquals((1371720600L + ChronoUnit.DAYS.between(LocalDate.of(2013, 6, 20), first) * 86400) * 1000,
				(long) event.getAsLong(CalendarContract.Events.DTSTART));
		long eventId;
		// The favourite row keeps an event id in calendar_id; unticking must delete the event with
		// that id.
		try (Cursor c = ds.framework.v3.database.ActivityController.rawQuery("SELECT calendar_id FROM favorite_lecture")) {
			c.moveToFirst();
			eventId = c.getLong(0);
		}

		tick.performClick();
		assertEquals(List.of(), favorites());
		assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
				shadowOf(resolver).getDeleteStatements().get(0).getUri());
	}

	@Test
	public void endedLecturesAreHiddenUnlessPastProgrammesAreShown() throws Exception {
		// the keynote ended an hour ago, the next lecture is under way
		openProgram(System.currentTimeMillis() / 1000 - 3600 - 1371718800L);
		showAllDays();
		AppHarness.waitFor(() -> !rows().isEmpty());
		// With past programmes hidden, the ended keynote is gone and the running lecture heads the
		// list.
		assertEquals("Building offline maps", rows().get(0));
		assertFalse(rows().contains("Opening keynote"));

		// as the settings screen does on leaving
		AppState.putBoolean(AppHarness.context(), "show-past-programs", true, true);
		AppSetup.openScreen(null);
		// Pausing and resuming makes the home read the setting again and reload.
		home.pause().resume();
		showAllDays();
		AppHarness.waitFor(() -> rows().contains("Opening keynote"));
		// With past ones shown, the keynote comes back first, ahead of the running lecture.
		assertEquals(List.of("Opening keynote", "Building offline maps"), rows().subList(0, 2));
	}
}
