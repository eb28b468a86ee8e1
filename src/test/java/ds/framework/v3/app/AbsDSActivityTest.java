/*
 * Drives the app from its home screen, MainContentActivity, into entry screens, MEEntryActivity,
 * against a stub CMS, and checks the entry bar's share popup, its home button and the results sent
 * back. Each test starts with Google services installed, the CMS stub running and the home set up;
 * tearDown stops the stub. openEntry taps a home row, keeps the started intent in `open`, stops
 * the home and builds the entry from a copy of that intent. returnTo then restarts the home and
 * delivers the entry's result against that same intent, so the home takes it as the reply to its
 * request.
 */
package ds.framework.v3.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.app.TransportData;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.screen.SocialShareOrCheckinActivity;
import cms.CmsStub;
import ds.framework.v3.ResourceIds;
import ds.framework.v3.app.dsabar.BarItem;

/** Screens opened with data from the home lists, their bar actions, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class AbsDSActivityTest {
	private CmsStub cms;
	private ActivityController<MainContentActivity> home;
	/**
	 * The intent the home started last; returnTo needs it to deliver the entry's result as the
	 * reply to that request.
	 */
	private Intent open;

	@Before
	public void setUp() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		home = AppHarness.startHome();
	}

	@After
	public void tearDown() {
		cms.stop();
	}

	@Test
	public void sharePopupPassesThePickedNetworkToTheScreen() {
		MEEntryActivity entry = openEntry(0, 2);
		// Child 1 of the bar is the title, here the name of the page the entry came from: "News"
		// for page 0.
		assertEquals("News", ((TextView) ((ViewGroup) entry.findViewById(ResourceIds.actionBar)).getChildAt(1)).getText().toString());
		// The share item may not be shown at once, so the test waits until it is before clicking
		// it.
		AppHarness.waitFor(() -> barItem(entry, R.drawable.x_ic_action_share).isShown());

		barItem(entry, R.drawable.x_ic_action_share).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		ViewGroup rows = popup.findViewById(ResourceIds.dialogItems);
		assertEquals(3, rows.getChildCount());
		assertEquals("Twitter", ((TextView) rows.getChildAt(1).findViewById(ResourceIds.itemLabel)).getText().toString());
		// Picking row 1 ("Twitter") closes the popup and starts the share screen with variant 2 in
		// its transport data.
		rows.getChildAt(1).performClick();

		assertFalse(popup.isShowing());
		Intent share = shadowOf(entry).getNextStartedActivity();
		assertEquals(SocialShareOrCheckinActivity.class.getName(), share.getComponent().getClassName());
		TransportData data = (TransportData) share.getSerializableExtra("transport-data");
		assertEquals(2, data.variant);
		assertTrue(data.subtitle.startsWith("Welcome to OR2013"));
	}

	@Test
	public void homeButtonReturnsToTheTabOfTheScreen() {
		MEEntryActivity entry = openEntry(1, 0);
		((ViewGroup) entry.findViewById(ResourceIds.actionBar)).getChildAt(0).performClick();
		assertTrue(entry.isFinishing());
		Intent back = shadowOf(entry).getNextStartedActivity();
		assertEquals(MainContentActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// A home built from that intent opens on page 1, the tab the entry was opened from.
		MainContentActivity again = Robolectric.buildActivity(MainContentActivity.class, back).setup().get();
		AppHarness.waitFor(() -> AppHarness.homeList(again, 1) != null);
		assertEquals(1, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void goBackResultsReachTheirTargetWithTheirData() {
		MEEntryActivity entry = openEntry(0, 2);
		// finishWithData with the Integer 2 turns the home's pager to page 2 once the result
		// arrives.
		entry.finishWithData(Integer.valueOf(2));
		returnTo(entry);
		assertEquals(2, ((ViewPager) home.get().findViewById(R.id.view_pager)).getCurrentItem());

		entry = openEntry(0, 2);
		// A plain RESULT_OK with no data leaves the home open.
		entry.setResult(Activity.RESULT_OK);
		entry.finish();
		returnTo(entry);
		assertFalse(home.get().isFinishing());

		entry = openEntry(0, 2);
		// goBack to target 7 makes the home finish too and pass "back-target" 7 and the data on in
		// its own result intent.
		entry.goBack(Integer.valueOf(7), "for screen 7");
		returnTo(entry);
		assertTrue(home.get().isFinishing());
		Intent passedOn = shadowOf(home.get()).getResultIntent();
		assertEquals(7, passedOn.getIntExtra("back-target", -1));
		assertEquals("for screen 7", passedOn.getSerializableExtra("transport-data"));
	}

	/** Taps a row of a home page; the home then waits behind the entry screen it opened. */
	private MEEntryActivity openEntry(int page, int row) {
		((ViewPager) home.get().findViewById(R.id.view_pager)).setCurrentItem(page, false);
		// Waits until the page's list exists and holds more rows than the index, so
		// getChildAt(row) is not null.
		AppHarness.waitFor(() -> AppHarness.homeList(home.get(), page) != null && AppHarness.homeList(home.get(), page).getCount() > row);
		ListView list = AppHarness.homeList(home.get(), page);
		View container = list.getChildAt(row).findViewById(R.id.container_row);
		// Rows may take clicks on their container view; otherwise the click goes through the
		// list's item click.
		if (container.hasOnClickListeners()) {
			container.performClick();
		} else {
			list.performItemClick(list.getChildAt(row), row, row);
		}
		open = shadowOf(home.get()).getNextStartedActivity();
		// The home is paused and stopped as if the entry covered it; returnTo restarts and resumes
		// it.
		home.pause().stop();
		return Robolectric.buildActivity(MEEntryActivity.class, new Intent(open)).setup().get();
	}

	private void returnTo(Activity entry) {
		assertTrue(entry.isFinishing());
		home.restart();
		// Delivers the entry's result code and intent as the reply to the request in `open`.
		shadowOf(home.get()).receiveResult(open, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		home.resume();
	}

	private static View barItem(Activity a, int id) {
		ViewGroup bar = a.findViewById(ResourceIds.actionBar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i).getTag() instanceof BarItem && ((BarItem) bar.getChildAt(i).getTag()).getId() == id) {
				return bar.getChildAt(i);
			}
		}
		// When no bar item carries the id, a new unattached View is returned, which is never
		// shown, so a waitFor on it keeps polling instead of failing on null.
		return new View(a);
	}
}
