/*
 * Asks the home to open MEVideoPlayActivity with a stream URL through startTransportForResult. It
 * then builds the player from the intent the home started and checks that the VideoView was given
 * that URL and told to start, and that the player shows no bar menu.
 */
package belveza.OR2013.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;

/** The video screen plays the stream URL it is sent and has no bar menu. */
@RunWith(RobolectricTestRunner.class)
public class MEVideoPlayActivityTest {

	private CmsStub cms;

	@After
	public void tearDown() {
		cms.stop();
	}

	@Test
	public void videoViewPlaysTheGivenUrl() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		MainContentActivity home = AppHarness.startHome().get();
		home.startTransportForResult(MEVideoPlayActivity.class, "http://127.0.0.1/keynote.mp4");
		// Robolectric records the started activity without launching it, so the recorded intent is
		// built into the player by hand.
		Intent open = shadowOf(home).getNextStartedActivity();

		MEVideoPlayActivity player = Robolectric.buildActivity(MEVideoPlayActivity.class, open).setup().get();
		VideoView video = player.findViewById(R.id.vv_main);
		assertEquals("http://127.0.0.1/keynote.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// the player keeps its layout without bars, so the menu key finds none to show
		assertFalse(player.onPrepareOptionsMenu(null));
	}
}
