package belveza.OR2013.sync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.app.BaseFragment;

/**
 * The CMS sync as the user meets it: the home screen against the CMS stand-in, the app's own update
 * runs (due after update-interval, started when a screen resumes), and the news entry screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
	private CmsStub cms;
	private ActivityController<MainContentActivity> home;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Reset before as well as after, so an Updater left by another test class does not carry
		// over.
		Updater.reset();
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		Updater.reset();
		cms.stop();
	}

	private List<String> list(int page) {
		ListView list = AppHarness.homeList(home.get(), page);
		// Null while the page's list is not built, which reads as an empty page.
		return list == null ? List.of() : AppHarness.texts(list);
	}

	private static String screen(ActivityController<?> activity) {
		return AppHarness.texts(activity.get().getWindow().getDecorView()).toString();
	}

	private void startHome() {
		home = Robolectric.buildActivity(MainContentActivity.class).setup();
		screens.add(home);
		// Waits for both the news rows from the first sync and the Updater at state 2, the value
		// the later no-new-run check expects.
		AppHarness.waitFor(() -> list(0).contains("Welcome to OR2013") && Updater.getInstance(AppHarness.context()).getState() == 2);
	}

	/** A later sync is due at once; resuming the screen starts it. */
	private void resumeWhenDue(ActivityController<?> screen) {
		// With the interval at 1 the next run is already due, and the pause and resume start it.
		AppState.putInt(AppHarness.context(), "update-interval", 1, true);
		AppHarness.waitFor(() -> true);
		screen.pause().resume();
	}

	/** Clicks the news row with this title on the home screen and opens the entry screen it asks for. */
	private ActivityController<MEEntryActivity> openNews(String title) {
		ListView list = AppHarness.homeList(home.get(), 0);
		int row = 0;
		// Walks the laid-out rows until one holds the title; a title not among them runs past the
		// last child.
		while (!AppHarness.texts(list.getChildAt(row)).contains(title)) {
			row++;
		}
		list.getChildAt(row).findViewById(R.id.container_row).performClick();
		// The news row starts its entry for a result. The intent is taken from the shadow and the
		// entry is built by hand, with the home paused first.
		Intent intent = shadowOf(home.get()).getNextStartedActivityForResult().intent;
		home.pause();
		ActivityController<MEEntryActivity> entry = Robolectric.buildActivity(MEEntryActivity.class, intent).setup();
		screens.add(entry);
		return entry;
	}

	private long requests(String type) {
		// Counts received requests whose type parameter equals type; a request without one never
		// matches.
		return cms.requests().stream().filter(p -> type.equals(p.get("type"))).count();
	}

	private Map<String, String> lastRequest() {
		List<Map<String, String>> all = cms.requests();
		return all.get(all.size() - 1);
	}

	private static int count(String table) {
		// count(*) always yields exactly one row, so moveToFirst needs no check.
		Cursor cursor = ds.framework.v3.database.ActivityController.rawQuery("SELECT count(*) FROM " + table);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void firstStartFillsTheDatabaseAndTheOpenHomeListsShowIt() throws Exception {
		// Holding the stand-in delays its reply until the home lists have loaded empty; they must
		// reload when the data lands.
		synchronized (cms) {
			home = Robolectric.buildActivity(MainContentActivity.class).setup();
			screens.add(home);
			ViewPager pager = (ViewPager) home.get().findViewById(R.id.view_pager);
			BaseFragment news = (BaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
			// Inside the block the first reply waits until the initial request is counted and the
			// news fragment reaches state 4; only then is the empty list checked.
			AppHarness.waitFor(() -> requests("initial") == 1 && news.getState() == 4);
			assertFalse(list(0).contains("Welcome to OR2013"));
		}
		AppHarness.waitFor(() -> list(0).contains("Welcome to OR2013"));
		// The user turns to the trainings page.
		((ViewPager) home.get().findViewById(R.id.view_pager)).setCurrentItem(1, false);
		AppHarness.waitFor(() -> list(1).contains("Mobile apps"));
		// The full news page: each row's title, then its lead.
		assertEquals(List.of("Speakers' briefing", "For speakers only.", "Free boat to the island", "Boats leave every 20 minutes.",
				"Welcome to OR2013", "The programme is out."), list(0));
		// Only the first request carries firststart.
		assertEquals("1", cms.requests().get(0).get("firststart"));
		// Eight lecture dates, the same total the programme shows for all days.
		assertEquals(8, count("lecture_date"));
		// The sync also stores AppState values, such as the twitter hash.
		assertEquals("#or2013", AppState.getString(AppHarness.context(), "twitter_hash", null));
	}

	@Test
	public void laterUpdateBringsAChangedRowAndRemovesADeletedOne() throws Exception {
		startHome();
		cms.touch("news", 1, "title", "Welcome back");
		cms.delete("news", 2);
		// A resume right after the first sync finds no run due, so the state stays 2 and the
		// changes are not fetched yet.
		home.pause().resume();
		assertEquals("not due within the hour: no new run", 2, Updater.getInstance(AppHarness.context()).getState());

		resumeWhenDue(home);
		AppHarness.waitFor(() -> list(0).contains("Welcome back"));
		assertFalse(list(0).contains("Free boat to the island"));
		// The sample's three news rows, less the deleted one.
		assertEquals(2, count("news"));
		// The later run used a non-initial request.
		assertEquals(1, requests("initial"));
	}

	@Test
	public void entryDetailsAreDownloadedOnceAndThenReadFromTheCache() throws Exception {
		startHome();
		ActivityController<MEEntryActivity> first = openNews("Free boat to the island");
		AppHarness.waitFor(() -> screen(first).contains("Show your badge at the pier."));
		// The first entry is destroyed and dropped from screens, so tearDown does not destroy it
		// twice.
		first.pause().stop().destroy();
		screens.remove(first);
		home.resume();

		ActivityController<MEEntryActivity> again = openNews("Free boat to the island");
		AppHarness.waitFor(() -> screen(again).contains("Show your badge at the pier."));
		// Only one entry download across two openings, so the second opening read the cache.
		assertEquals(1, requests("entry"));
		// The entry request carried the news row's id.
		assertEquals("2", lastRequest().get("id"));
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneUnlocksProtectedNews() throws Exception {
		startHome();
		// Set before opening, so the entry's check sends this password.
		AppState.putString(AppHarness.context(), "new_password", "secret", true);
		ActivityController<MEEntryActivity> entry = openNews("Speakers' briefing");
		// The check shows a progress dialog first, then the refusal.
		AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && requests("entry") == 1
				&& "Wrong password".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		// The refused entry keeps showing the lead but not the protected body.
		assertTrue(screen(entry).contains("For speakers only."));
		assertFalse(screen(entry).contains("Briefing at 8:00"));
		refused.dismiss();

		AppState.putString(AppHarness.context(), "new_password", "press2013", true);
		// Resuming the entry retries with the new password.
		entry.pause().resume();
		AppHarness.waitFor(() -> screen(entry).contains("Briefing at 8:00 in Room A"));
		assertEquals("Password accepted", ShadowToast.getTextOfLatestToast());
		assertEquals("press2013", lastRequest().get("pwd"));
	}

	@Test
	public void switchingTheLanguageDownloadsTheDataAgainInThatLanguage() throws Exception {
		startHome();
		// The language switch is picked up on resume, which starts a new download.
		AppState.putString(AppHarness.context(), "new-app-language", "1", true);
		home.pause().resume();
		AppHarness.waitFor(() -> list(0).contains("Üdv az OR2013-on"));
		assertFalse(list(0).contains("Welcome to OR2013"));
		// A language change brings a full initial download rather than an update.
		assertEquals("initial", lastRequest().get("type"));
		assertEquals("2", lastRequest().get("lang"));
		assertNull("firststart is for the first start only", lastRequest().get("firststart"));
	}

	@Test
	public void withTheServerDownTheAppKeepsItsDataAndShowsItIsOffline() throws Exception {
		startHome();
		// Stored after each successful sync; -1 is returned when it is missing.
		int synced = AppState.getInt(AppHarness.context(), "last-update-from-server", -1);
		cms.setDown(true);
		resumeWhenDue(home);
		// The failed run still ends at state 2.
		AppHarness.waitFor(() -> Updater.getInstance(AppHarness.context()).getState() == 2);
		assertTrue(list(0).contains("Welcome to OR2013"));
		// An unreachable server leaves both the stored sync time and the data untouched.
		assertEquals(synced, AppState.getInt(AppHarness.context(), "last-update-from-server", -1));

		ActivityController<MEEntryActivity> entry = openNews("Welcome to OR2013");
		// The entry cannot fetch its details and says so, yet still shows the lead it already has.
		AppHarness.waitFor(() -> screen(entry).contains("No internet connection"));
		assertTrue(screen(entry).contains("The programme is out."));
	}

	@Test
	public void newDatasetWipesTheContentKeepsFavoritesAndDownloadsEverythingAgain() throws Exception {
		startHome();
		int synced = AppState.getInt(AppHarness.context(), "last-update-from-server", -1);
		ds.framework.v3.database.ActivityController.execute("INSERT INTO news (id, title, lead, show_date) VALUES (99, 'Stale', '', 0)");
		// A favourite, which the test checks is still there after the wipe.
		ds.framework.v3.database.ActivityController.execute("INSERT INTO favorite_lecture (lecture_date_id, app_id) VALUES (101, 20096)");
		cms.newDataset();
		cms.touch("news", 1, "title", "Welcome to the new OR2013");
		resumeWhenDue(home);
		AppHarness.waitFor(() -> list(0).contains("Welcome to the new OR2013"));
		// The second request is still an update; the new dataset then leads the app to wipe its
		// content and ask for everything again, which is why the initial requests reach 2.
		assertEquals("update", cms.requests().get(1).get("type"));
		// Three news rows again: the sample's, without the stale one.
		assertEquals("the stale row is gone", 3, count("news"));
		assertEquals(1, count("favorite_lecture"));
		// The stored sync time moves forward.
		assertTrue(AppState.getInt(AppHarness.context(), "last-update-from-server", -1) > synced);
		assertEquals(2, requests("initial"));
	}
}
