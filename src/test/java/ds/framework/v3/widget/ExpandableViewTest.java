/*
 * Gives training 1 a 30-line description in the stub CMS and opens that training from the
 * Trainings page into an entry screen. The expandable description starts at 120 px. The expand
 * button opens it to the full height of the text view and closes it again, each time after 600 ms
 * of looper time. A tap while it is opening sends it back down.
 */
package ds.framework.v3.widget;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;
import ds.framework.v3.AppState;

/** The description of a training entry that also lists its programme. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableViewTest {
	private CmsStub cms;

	@After
	public void tearDown() {
		cms.stop();
	}

	@Test
	public void longDescriptionOpensAndClosesOnItsButton() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			text.append("Line ").append(i).append("<br/>");
		}
		// Thirty lines split by <br/> make the description taller than the collapsed height, so
		// the expand button appears.
		cms.touch("training", 1, "description", text.toString());
		AppState.putBoolean(AppHarness.context(), "show-past-programs", true, true);
		MainContentActivity home = AppHarness.startHome().get();
		((DSFragmentViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1, false);
		AppHarness.waitFor(() -> AppHarness.homeList(home, 1) != null && AppHarness.homeList(home, 1).getCount() == 3);
		ListView trainings = AppHarness.homeList(home, 1);
		trainings.performItemClick(trainings.getChildAt(1), 1, 1);
		// The entry is built from the intent the row click started.
		MEEntryActivity entry = Robolectric.buildActivity(MEEntryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		View more = entry.findViewById(R.id.expand_button);
		View description = entry.findViewById(R.id.expandable_description);
		AppHarness.waitFor(() -> more.isShown());
		assertEquals(120, description.getHeight());

		more.performClick();
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		int full = entry.findViewById(R.id.tv_description).getHeight();
		assertTrue(full > 300);
		// Fully open, the container matches the text view's own height, which is over 300.
		assertEquals(full, description.getHeight());

		more.performClick();
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		assertEquals(120, description.getHeight());

		// a tap while it opens sends it back down
		more.performClick();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs single tasks until the height passes 300, leaving the view part way through
		// opening.
		while (description.getHeight() < 300) {
			looper.runOneTask();
		}
		int opening = description.getHeight();
		more.performClick();
		// After the second tap no further step may grow the height: the opening is reversed rather
		// than finished.
		for (int i = 0; i < 10; i++) {
			looper.runOneTask();
			assertTrue(description.getHeight() <= opening);
		}
		ShadowLooper.idleMainLooper(600, MILLISECONDS);
		// Once the animation ends, the description is back at its collapsed 120.
		assertEquals(120, description.getHeight());
	}
}
