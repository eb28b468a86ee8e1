/*
 * Opens the programme's calendar dialog from the home screen's third page against a stub CMS and
 * taps day cells. setUp turns on Config.CALENDAR_SYNC_ENABLED and stores "show-past-programs" as
 * true before the home starts. It then turns to page 2, waits for its list, clicks the bar item
 * whose id is menu_calendar and waits for the calendar's week rows. tearDown turns the flag off
 * again, since the static field outlives the test. tapDay finds the day among the shown weeks and
 * sends a tap to its column.
 */
package ds.framework.v3.widget;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import belveza.OR2013.AppHarness;
import belveza.OR2013.Config;
import belveza.OR2013.R;
import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.ResourceIds;
import ds.framework.v3.app.dsabar.BarItem;

/** The programme's calendar dialog: a tap on a day with events shows that day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
	private CmsStub cms;
	private MainContentActivity home;
	private CalendarView calendar;

	@Before
	public void setUp() throws Exception {
		Config.CALENDAR_SYNC_ENABLED = true;
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		// Stored before the home starts, so it is in place when the programme list first loads.
		AppState.putBoolean(AppHarness.context(), "show-past-programs", true, true);
		home = AppHarness.startHome().get();
		((DSFragmentViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		AppHarness.waitFor(() -> AppHarness.homeList(home, 2) != null && AppHarness.homeList(home, 2).getCount() > 0);
		ViewGroup bar = home.findViewById(ResourceIds.actionBar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// The calendar item is found by the id on its BarItem tag, not by its place in the
			// bar.
			if (bar.getChildAt(i).getTag() instanceof BarItem && ((BarItem) bar.getChildAt(i).getTag()).getId() == R.string.menu_calendar) {
				bar.getChildAt(i).performClick();
			}
		}
		calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calendar);
		// The calendar may have no week rows yet, so the test waits for at least one.
		AppHarness.waitFor(() -> calendar.listView.getChildCount() > 0);
	}

	@After
	public void tearDown() {
		Config.CALENDAR_SYNC_ENABLED = false;
		cms.stop();
	}

	@Test
	public void tappedDayWithEventsFiltersTheProgrammeToIt() {
		tapDay(21);
		// A day with events closes the dialog and shows its date on the selected-day button of the
		// programme page.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View page = AppHarness.homeList(home, 2).getRootView();
		assertEquals("Friday, Jun 21, 2013", ((TextView) page.findViewById(R.id.btn_selected_day)).getText().toString());
		ListView programme = AppHarness.homeList(home, 2);
		// The list may not have changed yet, so the test waits until its first row is that day's
		// event.
		AppHarness.waitFor(() -> "Open data in the city".equals(((TextView) programme.getChildAt(0).findViewById(R.id.tv_text)).getText().toString()));
	}

	@Test
	public void dayWithoutEventsCannotBePicked() {
		// June 18 has no events: the dialog stays open and the selection stays "All".
		tapDay(18);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("All", ((TextView) AppHarness.homeList(home, 2).getRootView().findViewById(R.id.btn_selected_day)).getText().toString());
	}

	/** A tap on the given June 2013 day in the month view. */
	private void tapDay(int day) {
		for (int i = 0; i < calendar.listView.getChildCount(); i++) {
			CalendarWeekView week = (CalendarWeekView) calendar.listView.getChildAt(i);
			// The clone is stepped through the week, because add changes the Calendar it is called
			// on.
			Calendar date = (Calendar) week.getWeekStart().clone();
			for (int column = 0; column < 7; column++, date.add(Calendar.DAY_OF_MONTH, 1)) {
				if (date.get(Calendar.MONTH) == Calendar.JUNE && date.get(Calendar.DAY_OF_MONTH) == day) {
					// Centre of the column: with a width of 700, column 2 gives 2.5 × 100 = 250.
					float x = (column + 0.5f) * week.getWidth() / 7;
					long t = SystemClock.uptimeMillis();
					// A down and an up 50 ms apart at the same point form one tap; y 5 lies inside
					// the row's top.
					week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
					week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
					AppHarness.waitFor(() -> true);
					return;
				}
			}
		}
		// Reached only when no shown week holds that June day.
		fail("June " + day + " is not shown");
	}
}
