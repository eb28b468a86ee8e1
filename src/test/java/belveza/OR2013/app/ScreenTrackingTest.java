/*
 * Checks the analytics screen hits. The CMS's app information supplies a tracking id, which the
 * home stores under "ga-id". An entry screen opened afterwards then sends one appview hit named
 * with its id, and resuming the home sends a hit named "main". Tracker.HITS is static and is
 * cleared before the entry opens, so the indexes count from that point.
 */
package belveza.OR2013.app;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.google.analytics.tracking.android.Tracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import belveza.OR2013.AppHarness;
import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;
import ds.framework.v3.AppState;

/** Analytics: each screen shown sends a screen hit under its SCREEN_NAMES name (an entry's with its id). */
@RunWith(RobolectricTestRunner.class)
public class ScreenTrackingTest {

	private final Context context = AppHarness.context();
	private CmsStub cms;

	@After
	public void tearDown() {
		cms.stop();
	}

	@Test
	public void openingScreenSendsHitWithItsName() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		// The id must arrive through sync; the wait below passes only once the home has stored it.
		cms.touch("app_information", 1, "google_analytics_id", "UA-4242-1");
		ActivityController<MainContentActivity> home = AppHarness.startHome();
		AppHarness.waitFor(() -> "UA-4242-1".equals(AppState.getString(context, "ga-id", null)));
		// The home is paused so that resuming it later sends a fresh hit of its own.
		home.pause();

		Tracker.HITS.clear();
		Intent open = new Intent(context, MEEntryActivity.class).setAction("DS_Transport_Action")
				.putExtra("transport-data", new Object[] {5, 1});
		Robolectric.buildActivity(MEEntryActivity.class, open).setup();
		assertEquals(1, Tracker.HITS.size());
		Map<String, String> hit = Tracker.HITS.get(0);
		// These are Analytics parameters: &t is the hit type, &cd the screen name, and &tid the
		// tracking id.
		assertEquals("appview", hit.get("&t"));
		// Screen 5 with id 1 gives the lecture entry name followed by its id.
		assertEquals("lecture-entry/1", hit.get("&cd"));
		assertEquals("UA-4242-1", hit.get("&tid"));

		home.resume();
		assertEquals("main", Tracker.HITS.get(1).get("&cd"));
	}
}
