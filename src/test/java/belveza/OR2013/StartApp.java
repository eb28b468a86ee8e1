/*
 * Runs one whole app launch on the Robolectric host and reports what it shows instead of
 * asserting. The splash's first language is chosen, the activity the splash starts is rebuilt as
 * the home, and the run waits for the first sync and for list rows. It prints the action bar
 * title, the tabs with the current one in brackets, and each visible row's two texts. Native
 * graphics mode lets drawing the decor view produce real pixels for the PNG.
 */
package belveza.OR2013;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;

import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.screen.SplashScreenActivity;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.widget.DSFragmentViewPager;
import ds.framework.v3.widget.FragmentListAdapter;

/**
 * Starts the app on the Robolectric host: `mvn -B test -Dtest=StartApp` (the name is outside
 * surefire's test patterns, so `mvn test` leaves it out). The CMS stand-in serves its sample data
 * on 127.0.0.1; the launcher's language dialog gets the first language; once the first sync is in,
 * what the home shows is printed and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		CmsStub cms = CmsStub.start(0);
		// The backend URL is stored before the splash runs, so the first sync goes to `CmsStub`.
		AppState.putString(AppHarness.context(), "updater_url", cms.url(), true);
		AppHarness.installGoogleServices();

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Idling lets the splash show its language dialog before item 0 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// 1.5 s of looper time lets the splash finish and record the activity it starts.
		ShadowLooper.idleMainLooper(1500, MILLISECONDS);
		// The recorded intent is replayed into a built `MainContentActivity`, because Robolectric
		// only records started activities.
		MainContentActivity home = Robolectric.buildActivity(MainContentActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();

		DSFragmentViewPager pager = home.findViewById(R.id.view_pager);
		// `last-update-from-server` reads as -1, the default given here, until a sync has stored a
		// value.
		AppHarness.waitFor(() -> AppState.getInt(home, "last-update-from-server", -1) != -1
				&& currentList(pager) != null && currentList(pager).getChildCount() > 0);

		System.out.println("Bar title: " + ((TextView) ((ViewGroup) home.findViewById(R.id.actionBar)).getChildAt(0)).getText());
		StringBuilder tabs = new StringBuilder("Tabs:");
		for (int i = 0; i < Config.TAB_TITLES.length; i++) {
			String title = home.getString(Config.TAB_TITLES[i]);
			// For example, with three tabs and item 1 current the line reads "Tabs: A [B] C".
			tabs.append(' ').append(i == pager.getCurrentItem() ? "[" + title + "]" : title);
		}
		System.out.println(tabs);
		ListView list = currentList(pager);
		// Only the rows laid out as children of the list are printed, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println("Row: " + ((TextView) row.findViewById(R.id.tv_text)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.tv_subtext)).getText());
		}

		View screen = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the image matches the emulated
		// screen.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
		cms.stop();
	}

	private static ListView currentList(DSFragmentViewPager pager) {
		Fragment page = ((FragmentListAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		// Null while the current page's fragment has no view.
		return page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.lv_list);
	}
}
