/*
 * Drags the home pager's title strip left and right and checks the current page, the title drawn
 * nearest the strip's centre, and whether the bar's search item is visible, which it is only on
 * Trainings. drag sends a touch gesture in ten steps, advancing the main looper 16 ms before each
 * move. It then draws the strip's parent for 50 frames so the pager can settle. centredTitle draws
 * the strip onto a bitmap canvas and picks the nearest title from Robolectric's record of drawn
 * text.
 */
package ds.framework.v3.widget;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;
import ds.framework.v3.ConstIds;
import ds.framework.v3.app.dsabar.BarItem;

/** The home pager driven from its title strip, and the pages told when they are shown. */
@RunWith(RobolectricTestRunner.class)
public class DSFragmentViewPagerTest {
	private CmsStub cms;

	@After
	public void tearDown() {
		cms.stop();
	}

	@Test
	public void draggingTheTitleStripTurnsThePageAndTheShownPageTakesTheBar() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		MainContentActivity home = AppHarness.startHome().get();
		DSFragmentViewPager pager = home.findViewById(R.id.view_pager);
		View strip = home.findViewById(R.id.view_pager_title_bar);
		assertEquals("News", centredTitle(strip));
		assertFalse(searchShown(home));

		// Dragging from right to left, 300 to 100, turns to page 1; the drag back from 100 to 300
		// returns to page 0.
		drag(strip, 300, 100);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Trainings", centredTitle(strip));
		assertTrue(searchShown(home));

		drag(strip, 100, 300);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("News", centredTitle(strip));
		assertFalse(searchShown(home));
	}

	private static boolean searchShown(MainContentActivity home) {
		BarItem search = home.getActionSection().findItem(ConstIds.searchIcon);
		// Checks the item's own visibility flag, unlike the shown state of its view in
		// ActionBarTest.
		return search != null && search.isVisible();
	}

	/** A finger drag across the view, then the frames the display draws while the pager settles. */
	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		for (int i = 1; i <= 10; i++) {
			// Each step advances the clock 16 ms, so the move events carry advancing times as well
			// as positions.
			ShadowLooper.idleMainLooper(16, MILLISECONDS);
			// Linear steps: from 300 to 100, step 3 is at 300 − 200 × 3/10 = 240.
			view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 5, 0));
		View frame = (View) view.getParent();
		Canvas canvas = new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
		// Fifty frames of 16 ms, 800 ms in all, give the pager's scroll time to finish, since a
		// view advances its scroll while it is drawn.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(16, MILLISECONDS);
			frame.draw(canvas);
		}
	}

	/** The title the strip draws nearest its middle. */
	private static String centredTitle(View strip) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888));
		strip.draw(canvas);
		String centred = null;
		float best = Float.MAX_VALUE;
		// Keeps the text whose draw x lies nearest half the strip's width.
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			float distance = Math.abs(shadowOf(canvas).getDrawnTextEvent(i).x - strip.getWidth() / 2f);
			if (distance < best) {
				best = distance;
				centred = shadowOf(canvas).getDrawnTextEvent(i).text;
			}
		}
		return centred;
	}
}
