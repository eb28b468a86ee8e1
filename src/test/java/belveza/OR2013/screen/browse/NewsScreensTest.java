/*
 * Syncs home from the CMS with one news record given an image. It then checks the news tab's order
 * and the news entry that a row opens.
 */
package belveza.OR2013.screen.browse;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import ds.framework.v3.widget.LaizyImageView;

/** The news tab and the news entry. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

	@After
	public void tearDown() {
		ScreenDriver.stop();
	}

	@Test
	public void newestNewsFirstAndItsEntryShowsTitleDateTextAndImage() throws Exception {
		// News record 2 gets an image url, so its entry has a picture to load.
		ScreenDriver.startCms().touch("news", 2, "image", ScreenDriver.imageUrl());
		MainContentActivity home = ScreenDriver.startHome();
		// Each row gives a title and then its summary, newest first, so Welcome to OR2013, news 1,
		// comes last.
		assertEquals(List.of("Speakers' briefing", "For speakers only.", "Free boat to the island", "Boats leave every 20 minutes.",
				"Welcome to OR2013", "The programme is out."), AppHarness.texts(ScreenDriver.pageView(home)));

		Intent open = ScreenDriver.open(home, "Free boat to the island");
		// Free boat to the island is news 2 on screen 2. Its entry shows title, date, description
		// starting with the summary, and the image.
		assertArrayEquals(new Object[] {2, 2}, ScreenDriver.target(open));
		MEEntryActivity entry = ScreenDriver.entry(open, "Show your badge at the pier.");
		assertEquals("Free boat to the island", ((TextView) entry.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Jun 15, 2013", ((TextView) entry.findViewById(R.id.tv_subtitle)).getText().toString());
		assertTrue(((TextView) entry.findViewById(R.id.tv_description)).getText().toString().startsWith("Boats leave every 20 minutes."));
		LaizyImageView picture = entry.findViewById(R.id.iv_image);
		AppHarness.waitFor(() -> picture.state == 3);
	}
}
