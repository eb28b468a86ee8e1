/*
 * Checks the home screen's action bar against a stub CMS. The title opens a dialog listing the
 * pager's screens, and picking one turns the pager to it. The search item shows only on the
 * Trainings page, where typed text filters the list after a delay, Enter filters it at once, and
 * clear or back restores it. openTrainings turns the pager to page 1 and waits for its three rows;
 * searchShown and labels read the bar and the dialog rows.
 */
package ds.framework.v3.app.dsabar;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;
import ds.framework.v3.ConstIds;
import ds.framework.v3.ResourceIds;

/** The home screen's bar: its title, the screen list behind it, and the search field. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {
	private CmsStub cms;
	private MainContentActivity home;

	@Before
	public void setUp() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		home = AppHarness.startHome().get();
	}

	@After
	public void tearDown() {
		cms.stop();
	}

	@Test
	public void titleListsTheScreensAndThePickedOneOpens() {
		// Child 0 of the home bar is the title.
		TextView title = (TextView) ((ViewGroup) home.findViewById(ResourceIds.actionBar)).getChildAt(0);
		assertEquals("OR2013", title.getText().toString());

		title.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup rows = dialog.findViewById(ResourceIds.dialogItems);
		// The dialog rows follow the page order, so picking row 2 closes it and turns the pager to
		// page 2, "Program".
		assertEquals(Arrays.asList("News", "Trainings", "Program", "Venues", "More", "Map"), labels(rows));
		rows.getChildAt(2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void typedTextNarrowsTheListAndClearRestoresIt() {
		// There is no search item on the first page; it appears once Trainings is the current
		// page.
		assertFalse(searchShown());
		ListView trainings = openTrainings();
		assertTrue(searchShown());
		home.getActionSection().findItem(ConstIds.searchIcon).view.performClick();
		EditText input = home.findViewById(ResourceIds.searchInput);
		assertTrue(input.isShown());
		assertEquals("Search trainings", input.getHint().toString());

		input.setText("mob");
		// The filter has not run 400 ms after typing, so all 3 rows remain; after another 100 ms
		// the list narrows to the single "Mobile apps" row.
		ShadowLooper.idleMainLooper(400, MILLISECONDS);
		assertEquals(3, trainings.getCount());
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		AppHarness.waitFor(() -> trainings.getCount() == 1);
		assertEquals("Mobile apps", ((TextView) trainings.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());

		// Clear brings back all three rows but leaves the search field open.
		home.findViewById(ResourceIds.searchClear).performClick();
		AppHarness.waitFor(() -> trainings.getCount() == 3);
		assertTrue(input.isShown());
	}

	@Test
	public void enterSearchesAtOnceAndBackClosesTheSearchFirst() {
		ListView trainings = openTrainings();
		home.getActionSection().findItem(ConstIds.searchIcon).view.performClick();
		EditText input = home.findViewById(ResourceIds.searchInput);
		input.setText("open");
		// Enter runs the search without waiting for the typing delay.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHarness.waitFor(() -> trainings.getCount() == 1);
		assertEquals("Open data", ((TextView) trainings.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());

		// The first back press only closes the search and restores the list; the activity does not
		// finish.
		home.onBackPressed();
		assertFalse(input.isShown());
		AppHarness.waitFor(() -> trainings.getCount() == 3);
		assertFalse(home.isFinishing());
	}

	private ListView openTrainings() {
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1, false);
		AppHarness.waitFor(() -> AppHarness.homeList(home, 1) != null && AppHarness.homeList(home, 1).getCount() == 3);
		return AppHarness.homeList(home, 1);
	}

	private boolean searchShown() {
		BarItem search = home.getActionSection().findItem(ConstIds.searchIcon);
		// The item or its view may be absent, and either counts as not shown.
		return search != null && search.view != null && search.view.isShown();
	}

	private static List<String> labels(ViewGroup rows) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(((TextView) rows.getChildAt(i).findViewById(ResourceIds.itemLabel)).getText().toString());
		}
		return out;
	}
}
