/*
 * Walks the app's first start and the tabbed home. The splash either asks for a language or, when
 * one is set, starts MainContentActivity on a timer that runs only while it is shown. Home lists
 * five page fragments in a pager under a title bar. The helpers read the current page's texts from
 * the adapter and read the bar's titles from a recording canvas. They also feed swipes and taps as
 * raw touch events, then draw frames so the pager's scroll completes.
 */
package belveza.OR2013.screen;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.browse.NewsEntryDetail;
import belveza.OR2013.screen.browse.PromotionFragment;
import belveza.OR2013.screen.browse.TrainingEntryFragment;
import belveza.OR2013.screen.browse.TrainingProgramListFragment;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.widget.DSFragmentViewPager;
import ds.framework.v3.widget.DSViewPagerTitlebar;
import ds.framework.v3.widget.FragmentListAdapter;

/**
 * The first start: splash, language choice, the tabbed home and its entry screens. LEGACY graphics
 * keep the text the tab bar draws readable from the canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StartTest {

	/**
	 * Set only by tests that start a CMS, hence the null check in tearDown.
	 */
	private CmsStub cms;

	@Before
	public void setUp() {
		Updater.reset();
		AppHarness.installGoogleServices();
	}

	@After
	public void tearDown() {
		if (cms != null) {
			cms.stop();
		}
	}

	@Test
	public void firstStartAsksForLanguageThenOpensHomeInIt() throws Exception {
		cms = CmsStub.start(0);
		// Storing the stub's url under updater_url before the splash starts makes the app sync
		// from this CmsStub.
		AppState.putString(AppHarness.context(), "updater_url", cms.url(), true);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Idling the main looper lets the splash post its language dialog, since no language has
		// been chosen on a first start.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Item 1 of the language list is Magyar, and choosing it dismisses the dialog.
		assertEquals("Magyar", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);
		assertFalse(dialog.isShowing());

		// The hand-off to home falls between 1400 and 1500 ms after the choice. Nothing is started
		// at 1400 ms; after another 100 ms MainContentActivity is started and the splash finishes
		// itself.
		ShadowLooper.idleMainLooper(1400, MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainContentActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Robolectric only records started intents, so home is built from that intent by hand.
		MainContentActivity home = Robolectric.buildActivity(MainContentActivity.class, main).setup().get();
		AppHarness.waitFor(() -> pageTexts(home).contains("Üdv az OR2013-on"));
		// The Hungarian welcome text shows, and the whole first start cost exactly one CMS
		// request.
		assertEquals(1, cms.requests().size());
	}

	@Test
	public void firstStartWithCmsDownShowsOfflineRowThenFillsOnceUp() throws Exception {
		cms = AppHarness.startCms();
		// With the CMS down, the news page shows its offline row instead of entries.
		cms.setDown(true);
		ActivityController<MainContentActivity> home = Robolectric.buildActivity(MainContentActivity.class).setup();
		AppHarness.waitFor(() -> pageTexts(home.get()).contains("No internet connection"));

		cms.setDown(false);
		// The test relies on the pause and resume to retry the sync once the CMS is back.
		home.pause().resume();
		AppHarness.waitFor(() -> pageTexts(home.get()).contains("Welcome to OR2013"));
	}

	@Test
	public void splashWithLanguageOpensHomeOnlyWhileShown() {
		// With language index 1 already set, the splash shows no dialog and goes straight to its
		// timer.
		AppState.getInstance(AppHarness.context()).setLanguage(AppHarness.context(), 1);
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Paused, 1500 ms pass without home being started; resumed, another 1500 ms start it. So
		// the timer only fires while the splash is shown.
		splash.pause();
		ShadowLooper.idleMainLooper(1500, MILLISECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		splash.resume();
		ShadowLooper.idleMainLooper(1500, MILLISECONDS);
		assertEquals(MainContentActivity.class.getName(),
				shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShowsFiveTabsAndSwitchesPagesBySwipeAndTap() throws Exception {
		MainContentActivity home = startHome();
		DSFragmentViewPager pager = home.findViewById(R.id.view_pager);
		List<String> pages = new ArrayList<String>();
		// Reads the adapter to pin down the five page fragments and their order.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pages.add(((FragmentListAdapter) pager.getAdapter()).getItem(i).getClass().getSimpleName());
		}
		assertEquals(Arrays.asList("NewsListFragment", "TrainingListFragment", "ProgramListFragment", "VenueListFragment",
				"InfoPageListFragment"), pages);
		assertEquals("News", selectedTab(home));
		assertTrue(pageTexts(home).contains("Welcome to OR2013"));

		// One right-to-left swipe moves to page 1, and the bar re-centres on Trainings.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Trainings", selectedTab(home));
		assertTrue(pageTexts(home).contains("Mobile apps"));

		// Tapping the x at which Program is drawn selects page 2, and Venues then appears in the
		// bar.
		tap(home.findViewById(R.id.view_pager_title_bar), drawnTabs(home).get("Program"));
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Program", selectedTab(home));
		assertTrue(drawnTabs(home).containsKey("Venues"));
	}

	@Test
	public void newsRowOpensItsEntryBackReturnsHomeAndBackLeavesIt() throws Exception {
		MainContentActivity home = startHome();
		AppHarness.tap(AppHarness.withText(home.findViewById(R.id.view_pager), "Welcome to OR2013"));
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(MEEntryActivity.class.getName(), open.getComponent().getClassName());
		// transport-data carries {screen, id}: screen 2 with news 1 opens NewsEntryDetail.
		assertArrayEquals(new Object[] {2, 1}, (Object[]) open.getSerializableExtra("transport-data"));

		MEEntryActivity entry = Robolectric.buildActivity(MEEntryActivity.class, new Intent(open)).setup().get();
		AppHarness.waitFor(() -> AppHarness.texts(entry.getWindow().getDecorView()).toString().contains("Three days, three venues, twenty speakers."));
		assertTrue(entry.getSupportFragmentManager().findFragmentById(R.id.image_title_fragment) instanceof NewsEntryDetail);
		assertTrue(AppHarness.texts(entry.getWindow().getDecorView()).contains("Welcome to OR2013"));

		entry.onBackPressed();
		assertTrue(entry.isFinishing());
		// Robolectric does not hand the finished entry's result to home, so the test delivers it.
		// Home must then neither finish nor start anything, and must stay on News.
		shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(entry).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("News", selectedTab(home));

		// leaving home hands true back, as the app list of a group build expects
		home.onBackPressed();
		assertEquals(Boolean.TRUE, shadowOf(home).getResultIntent().getSerializableExtra("transport-data"));
	}

	@Test
	public void entryWithoutAnIdStaysEmptyWhenRecreated() throws Exception {
		startHome();
		ActivityController<MEEntryActivity> entry = Robolectric.buildActivity(MEEntryActivity.class,
				new Intent(AppHarness.context(), MEEntryActivity.class).putExtra("transport-data", new Object[] {2})).setup();
		entry.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(entry.get().getSupportFragmentManager().findFragmentById(R.id.image_title_fragment));
	}

	@Test
	public void trainingRowOpensEntryWithEachFragmentInItsContainer() throws Exception {
		MainContentActivity home = startHome();
		swipeLeft(home.findViewById(R.id.view_pager));
		AppHarness.tap(AppHarness.withText(home.findViewById(R.id.view_pager), "Mobile apps"));
		Intent open = shadowOf(home).getNextStartedActivity();
		// Training 1 opens screen 4 with id 1, which fills three containers: the training entry,
		// its program list and a promotion.
		assertArrayEquals(new Object[] {4, 1}, (Object[]) open.getSerializableExtra("transport-data"));

		MEEntryActivity entry = Robolectric.buildActivity(MEEntryActivity.class, open).setup().get();
		AppHarness.waitFor(() -> AppHarness.texts(entry.getWindow().getDecorView()).contains("Get the slides"));
		assertTrue(entry.getSupportFragmentManager().findFragmentById(R.id.image_title_fragment) instanceof TrainingEntryFragment);
		assertTrue(entry.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof TrainingProgramListFragment);
		assertTrue(entry.getSupportFragmentManager().findFragmentById(R.id.stuff_fragment) instanceof PromotionFragment);
		assertTrue(AppHarness.texts(entry.getWindow().getDecorView()).contains("Building and shipping apps that work offline."));
	}

	/**
	 * Starts the harness CMS and a fresh home, returning once synced news reaches the first page.
	 * It also sets cms, so tearDown stops it.
	 */
	private MainContentActivity startHome() throws Exception {
		cms = AppHarness.startCms();
		MainContentActivity home = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		AppHarness.waitFor(() -> pageTexts(home).contains("Welcome to OR2013"));
		return home;
	}

	/** The texts of the page the pager shows. */
	private static List<String> pageTexts(MainContentActivity home) {
		DSFragmentViewPager pager = home.findViewById(R.id.view_pager);
		// getItem gives the fragment of the current page. Before that fragment has a view the
		// result is empty, so waitFor keeps polling.
		Fragment page = ((FragmentListAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return page.getView() == null ? new ArrayList<String>() : AppHarness.texts(page.getView());
	}

	/** The tab titles the bar draws, with the x each is drawn at. */
	private static Map<String, Float> drawnTabs(MainContentActivity home) {
		DSViewPagerTitlebar bar = home.findViewById(R.id.view_pager_title_bar);
		// LEGACY graphics make the shadow canvas record each drawText call, so drawing the bar
		// into a scratch bitmap yields titles and x positions. The LinkedHashMap keeps draw order;
		// a title drawn twice keeps its first position but its last x.
		Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		Map<String, Float> tabs = new LinkedHashMap<String, Float>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			tabs.put(shadowOf(canvas).getDrawnTextEvent(i).text, shadowOf(canvas).getDrawnTextEvent(i).x);
		}
		return tabs;
	}

	/** The title drawn nearest the middle of the bar: the selected tab. */
	private static String selectedTab(MainContentActivity home) {
		// For example, a bar width of 480 gives a middle of 240. Titles at x 30, 200 and 400 lie
		// 210, 40 and 160 away, so the one at 200 wins. On a tie the earlier drawn title stays,
		// since only a strictly smaller distance replaces it.
		float middle = home.findViewById(R.id.view_pager_title_bar).getWidth() / 2f;
		Map<String, Float> tabs = drawnTabs(home);
		String selected = null;
		for (String tab : tabs.keySet()) {
			if (selected == null || Math.abs(tabs.get(tab) - middle) < Math.abs(tabs.get(selected) - middle)) {
				selected = tab;
			}
		}
		return selected;
	}

	private static void swipeLeft(View pager) {
		// The swipe goes down 10 px inside the right edge, moves left 20 px every 50 ms, and lifts
		// 10 px from the left edge. For width 480 the moves run at 450, 430 … 30, 21 in all.
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int x = w - 30; x > 10; x -= 20) {
			t += 50;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		drawFrames(pager);
	}

	private static void tap(View view, float x) {
		long t = SystemClock.uptimeMillis();
		// y 5 keeps the tap in the bar's top strip. The pager, not the bar, is drawn afterwards so
		// its scroll to the tapped page can finish.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
		drawFrames(view.getRootView().findViewById(R.id.view_pager));
	}

	/** Draws the pager's parent frame by frame for 0.8 s, as the display would; the pager scrolls while drawn. */
	private static void drawFrames(View pager) {
		View parent = (View) pager.getParent();
		Canvas canvas = new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888));
		// There are fifty steps of 16 ms, giving the 0.8 s. Each step advances the looper clock
		// before drawing, so the pager's scroll moves on by one frame per draw.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(16, MILLISECONDS);
			parent.draw(canvas);
		}
	}
}
