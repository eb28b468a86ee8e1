/*
 * Checks that each social page opens the same way from the bar menu's Social submenu and from the
 * More tab's rows: Facebook, Foursquare and YouTube start an ACTION_VIEW intent for the URL the
 * synced app information names, and Twitter starts SocialTwitterActivity. Each started intent is
 * taken in turn from Robolectric's record of started activities.
 */
package belveza.OR2013.app;

import static belveza.OR2013.AppHarness.find;
import static belveza.OR2013.AppHarness.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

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
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.screen.SocialTwitterActivity;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;

/**
 * The event's social pages, reached from the bar menu's Social submenu and from the More tab:
 * each opens the page the synced app information names, Twitter opens the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialMenuTest {
	/**
	 * Each row pairs the label shown in the app with the URL its tap must view, in the order the
	 * loops check them.
	 */
	private static final String[][] PAGES = {
		{"Facebook", "https://www.facebook.com/or2013"},
		{"Foursquare", "http://m.foursquare.com/venue/4f2a0c3ee4b0a1c2d3e4f501"},
		{"YouTube", "http://www.youtube.com/user/or2013"},
	};

	private CmsStub cms;
	private ActivityController<MainContentActivity> controller;
	private MainContentActivity home;

	@Before
	public void setUp() throws Exception {
		Updater.reset();
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		controller = Robolectric.buildActivity(MainContentActivity.class).setup();
		home = controller.get();
		// The wait covers both the synced "youtube" setting and the home's welcome text, so the
		// page URLs are known before any tap.
		AppHarness.waitFor(() -> AppState.getString(home, "youtube", null) != null && find(home.getWindow().getDecorView(), v -> text(v).equals("Welcome to OR2013")) != null);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		Updater.reset();
		cms.stop();
	}

	@Test
	public void socialSubmenuItemsOpenThePagesAndTheFeed() {
		for (String[] page : PAGES) {
			// The Social submenu is opened again for each page, from the bar's menu each time.
			openSocialMenu();
			pick(page[0]);
			assertViewed(page[1]);
		}
		openSocialMenu();
		pick("Twitter");
		assertEquals(SocialTwitterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreTabSocialRowsOpenThePagesAndTheFeed() {
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(4, false);
		AppHarness.waitFor(() -> row(home.getString(R.string.menu_social)) != null);
		for (String[] page : PAGES) {
			row(page[0]).performClick();
			assertViewed(page[1]);
		}
		row("Twitter").performClick();
		assertEquals(SocialTwitterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The menu key shows the bar's menu; its Social entry shows the submenu. */
	private void openSocialMenu() {
		home.onPrepareOptionsMenu(null);
		pick(home.getString(R.string.menu_social));
	}

	private void assertViewed(String url) {
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}

	/** The clickable row of the More tab's list that shows the label. */
	private View row(String label) {
		// The ViewPager also holds pages that are not on screen, so only shown, clickable views
		// that contain the label count as rows.
		return find(home.findViewById(R.id.view_pager), v -> v.isShown() && v.hasOnClickListeners() && find(v, t -> text(t).equals(label)) != null);
	}

	/** Taps the row of the open popup that shows the label. */
	private static void pick(String label) {
		// If no clickable view in the latest dialog shows the label, find gives null and the click
		// fails.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.hasOnClickListeners() && find(v, t -> text(t).equals(label)) != null).performClick();
	}
}
