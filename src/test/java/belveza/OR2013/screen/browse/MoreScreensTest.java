/*
 * Checks the More tab list, the info page entry on screen 9 and the intro on screen 20. Each test
 * may change one CMS field through ScreenDriver.startCms().touch before the home syncs, then
 * checks what the screen shows or which entry a row opens.
 */
package belveza.OR2013.screen.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import ds.framework.v3.widget.LaizyImageView;

/** The More tab, the info pages and the intro. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class MoreScreensTest {

	@After
	public void tearDown() {
		ScreenDriver.stop();
	}

	@Test
	public void listShowsHeaderLogoSocialRowsAndPagesByCategory() throws Exception {
		// Gives app_information record 1 a more_header_image at ScreenDriver.imageUrl(), so the
		// header logo has a picture to load.
		ScreenDriver.startCms().touch("app_information", 1, "more_header_image", ScreenDriver.imageUrl());
		MainContentActivity home = ScreenDriver.startHome();
		// Page 4 is the More tab: social rows first, then info pages under their categories.
		ScreenDriver.page(home, 4);
		AppHarness.waitFor(() -> AppHarness.texts(ScreenDriver.pageView(home)).contains("The organisers"));
		assertEquals(List.of("Social", "Facebook", "Twitter", "Foursquare", "YouTube",
				"Practical", "Getting there", "Wi-Fi", "About", "The organisers"), AppHarness.texts(ScreenDriver.pageView(home)));
		LaizyImageView logo = ScreenDriver.pageView(home).findViewById(R.id.big_logo);
		AppHarness.waitFor(() -> logo.state == 3);
		// The Wi-Fi row opens info page 2 on screen 9.
		assertArrayEquals(new Object[] {9, 2}, ScreenDriver.target(ScreenDriver.open(home, "Wi-Fi")));
	}

	@Test
	public void pageShowsItsTextAndImageOrLoadsItsUrl() throws Exception {
		ScreenDriver.startCms().touch("infopage", 1, "image", ScreenDriver.imageUrl());
		ScreenDriver.startHome();
		// Info page 1 has text, so the web view stays hidden and its image loads.
		MEEntryActivity text = ScreenDriver.entry(9, 1, "Tram 4 or 6 to the island, then walk north.");
		assertEquals("Getting there", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
		assertFalse(text.findViewById(R.id.webview).isShown());
		LaizyImageView image = text.findViewById(R.id.iv_image);
		AppHarness.waitFor(() -> image.state == 3);

		MEEntryActivity url = Robolectric.buildActivity(MEEntryActivity.class, new Intent(AppHarness.context(), MEEntryActivity.class)
				.putExtra("transport-data", new Object[] {9, 3})).setup().get();
		// Info page 3 has a url, so the web view loads it and the text container is hidden.
		WebView web = url.findViewById(R.id.webview);
		AppHarness.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://or2013.example/about", shadowOf(web).getLastLoadedUrl());
		assertFalse(url.findViewById(R.id.container_text).isShown());
		// Robolectric's WebView loads nothing, so the test fires onPageFinished itself, which
		// swaps the loading animation for the web view.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://or2013.example/about");
		assertTrue(web.isShown());
		assertFalse(url.findViewById(R.id.x_loading_animation).isShown());
	}

	@Test
	public void introShowsTheAppInformationText() throws Exception {
		ScreenDriver.startHome();
		MEEntryActivity intro = ScreenDriver.entry(20, 1, "Welcome to OR2013, three days of talks, workshops and panels by the Danube.");
		// The intro hides its title row and stays open.
		assertFalse(intro.findViewById(R.id.tv_title).isShown());
		assertFalse(intro.isFinishing());
	}

	@Test
	public void introWithoutUrlOrTextClosesItself() throws Exception {
		// With intro_description emptied the intro has neither url nor text, so it finishes
		// itself.
		ScreenDriver.startCms().touch("app_information", 1, "intro_description", "");
		ScreenDriver.startHome();
		MEEntryActivity intro = Robolectric.buildActivity(MEEntryActivity.class, new Intent(AppHarness.context(), MEEntryActivity.class)
				.putExtra("transport-data", new Object[] {20, 1})).setup().get();
		AppHarness.waitFor(intro::isFinishing);
	}
}
