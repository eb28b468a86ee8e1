/*
 * Covers the group build, whose start screen is the event list. Config's GROUP_MODE and
 * FILTER_APPS_BY_END_DATE are switched on per test, and MAIN_ACTIVITY is written directly. The
 * list loads the events from the CMS groupinfo request, sorts them by date or by name, filters
 * them by search, opens the settings, and starts the home for the event that is tapped. That home
 * then checks the stored password and loads the event's data. tearDown restores every static it
 * changed so that later tests in the same JVM see a normal build.
 */
package belveza.OR2013.screen;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import belveza.OR2013.AppHarness;
import belveza.OR2013.Config;
import belveza.OR2013.R;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.ConstIds;
import ds.framework.v3.ResourceIds;
import sun.misc.Unsafe;

/**
 * The event list of a group build: the events of the CMS groupinfo, sorted, searched, and the
 * picked one opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
	private CmsStub cms;

	@After
	public void tearDown() throws Exception {
		Config.FILTER_APPS_BY_END_DATE = false;
		Config.GROUP_MODE = false;
		// MAIN_ACTIVITY goes back to MainContentActivity, its value when GROUP_MODE is off.
		setMainActivity(MainContentActivity.class);
		Updater.reset();
		cms.stop();
	}

	/**
	 * Config.MAIN_ACTIVITY is final and set once from GROUP_MODE, as a build fixes it; a test in
	 * this JVM can only write it as a group build's Config holds it.
	 */
	private static void setMainActivity(Class<?> main) throws Exception {
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		Field field = Config.class.getField("MAIN_ACTIVITY");
		unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), main);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a tv_text view are skipped, so only event rows are counted.
			TextView title = list.getChildAt(i).findViewById(R.id.tv_text);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private Map<String, String> request(String type) {
		// Gives the first request of that type; get() throws if the CMS got none.
		return cms.requests().stream().filter(r -> type.equals(r.get("type"))).findFirst().get();
	}

	@Test
	public void groupBuildStartsInTheEventListAndReturnsThereAfterALanguageChange() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		// a group build's Config, where MAIN_ACTIVITY follows GROUP_MODE
		Config.GROUP_MODE = true;
		setMainActivity(AppListActivity.class);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Idling the main looper for 1500 ms lets the splash's delayed start run.
		ShadowLooper.idleMainLooper(1500, MILLISECONDS);
		assertEquals(AppListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		ActivityController<MainContentActivity> home = AppHarness.startHome();
		AppState.putString(home.get(), "new-app-language", "1", true);
		// With a changed language, the pause and resume make the home restart the app from the
		// event list and finish itself.
		home.pause().resume();
		assertEquals(AppListActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.get().isFinishing());
	}

	@Test
	public void listsTheEventsSortedByDateOrNameAndOpensThePickedOne() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		// A group build lists the events not yet a week over, and can sort them by date.
		Config.FILTER_APPS_BY_END_DATE = true;
		long now = System.currentTimeMillis() / 1000;
		// Event 20096 starts in 30 days and event 20097 in 10. Date order therefore lists 20097
		// ("OR2013 in Hungarian") first, and both end less than a week from now, so the filter
		// keeps them.
		cms.touch("app", 20096, "start_timestamp", now + 30 * 86400);
		cms.touch("app", 20096, "end_timestamp", now + 32 * 86400);
		cms.touch("app", 20097, "start_timestamp", now + 10 * 86400);
		cms.touch("app", 20097, "end_timestamp", now + 12 * 86400);
		Updater.reset();
		ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class).setup();
		AppListActivity events = controller.get();
		ListView list = events.findViewById(R.id.lv_list);
		AppHarness.waitFor(() -> titles(list).equals(List.of("OR2013 in Hungarian", "OR2013")));
		assertEquals("groupinfo", cms.requests().get(0).get("type"));

		// Sorting by name puts "OR2013" before "OR2013 in Hungarian", its prefix. The name-sort
		// item then hides and the clock item sorts by date again.
		events.getActionSection().findItem(R.drawable.ic_abc).performClick();
		AppHarness.waitFor(() -> titles(list).equals(List.of("OR2013", "OR2013 in Hungarian")));
		assertFalse(events.getActionSection().findItem(R.drawable.ic_abc).isVisible());
		events.getActionSection().findItem(R.drawable.ic_clock).performClick();
		AppHarness.waitFor(() -> titles(list).equals(List.of("OR2013 in Hungarian", "OR2013")));

		events.getActionSection().findItem(ConstIds.searchIcon).performClick();
		((EditText) events.findViewById(ResourceIds.searchInput)).setText("OR2013 in");
		// Idling the looper for 500 ms lets the delayed search run before the wait.
		ShadowLooper.idleMainLooper(500, MILLISECONDS);
		AppHarness.waitFor(() -> titles(list).equals(List.of("OR2013 in Hungarian")));

		events.getActionSection().findItem(R.string.menu_settings).performClick();
		Intent settings = shadowOf(events).getNextStartedActivityForResult().intent;
		assertEquals(R.xml.app_list_preferences, settings.getIntExtra("preferences_xml", 0));

		// the password once entered for this event comes back with it
		AppState.putString(events, "password-for-20097", "press2013", true);
		// After the search, only "OR2013 in Hungarian" (event 20097) is left at position 0, so its
		// id becomes app_id.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent open = shadowOf(events).getNextStartedActivity();
		assertEquals(MainContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(20097, AppState.getInt(events, "app_id", 0));
		controller.pause().stop().destroy();

		ActivityController<MainContentActivity> home = Robolectric.buildActivity(MainContentActivity.class, open).setup();
		AppHarness.waitFor(() -> AppHarness.homeList(home.get(), 0) != null && AppHarness.homeList(home.get(), 0).getCount() > 0);
		// Three requests in all: groupinfo from the list, then password_check and initial from the
		// home, each sent with the event's id.
		AppHarness.waitFor(() -> cms.requests().size() == 3);
		assertEquals("press2013", request("password_check").get("pwd"));
		assertEquals("20097", request("password_check").get("appid"));
		assertEquals("20097", request("initial").get("appid"));
		home.pause().stop().destroy();
	}
}
