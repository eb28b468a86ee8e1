/*
 * Checks the ad banner on detail screens. Zone and app id values touched in `CmsStub`'s
 * `app_information` must reach `AppState` through the sync. The detail activity must then show the
 * banner `AdStub` serves for that pair, at `AdStub.WIDTH`. A click must open the booked URL with a
 * VIEW intent and record a tracker hit whose `&ec` category is checked.
 */
package belveza.OR2013.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.analytics.tracking.android.Tracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import ads.AdStub;
import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;
import ds.framework.v3.AppState;

/** The ad banner of the detail screens, from the zone and app id that app_information gives. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	private final Context context = AppHarness.context();
	private CmsStub cms;
	private AdStub ads;

	@After
	public void tearDown() {
		cms.stop();
		ads.stop();
	}

	@Test
	public void detailScreenShowsBannerFromAdServiceAndTapOpensItsUrl() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		// Zone 77 and app id "or2013" are set on row 1 before the home syncs. The same pair is
		// booked on `AdStub`, so a banner exists for it.
		cms.touch("app_information", 1, "adverticum_zone_id", 77);
		cms.touch("app_information", 1, "adverticum_app_id", "or2013");
		ads = AdStub.start(0);
		ads.book("or2013", 77, "http://or2013.example/sponsor");
		AppState.putString(context, "adverticum_base_url", ads.url(), true);
		ActivityController<MainContentActivity> home = AppHarness.startHome();
		// Zone 77 appearing in `AppState` shows that the sync has applied `app_information`.
		AppHarness.waitFor(() -> AppState.getInt(context, "adverticum-zone-id", 0) == 77);
		home.pause();

		Intent open = new Intent(context, MEEntryActivity.class).setAction("DS_Transport_Action")
				.putExtra("transport-data", new Object[] {2, 1});
		MEEntryActivity entry = Robolectric.buildActivity(MEEntryActivity.class, open).setup().get();
		View holder = entry.findViewById(R.id.ad_holder);
		// The bitmap is read only after the holder has become visible.
		AppHarness.waitFor(() -> holder.getVisibility() == View.VISIBLE);
		Bitmap banner = ((BitmapDrawable) ((ImageView) entry.findViewById(R.id.ad_image)).getDrawable()).getBitmap();
		assertEquals(AdStub.WIDTH, banner.getWidth());

		// `HITS` is cleared so that index 0 is the hit from the click, not one recorded while the
		// screen opened.
		Tracker.HITS.clear();
		holder.performClick();
		Intent view = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://or2013.example/sponsor", view.getDataString());
		Map<String, String> hit = Tracker.HITS.get(0);
		assertEquals("adverticum", hit.get("&ec"));
	}
}
