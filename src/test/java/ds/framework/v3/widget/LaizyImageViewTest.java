/*
 * Checks LaizyImageView three ways: a pending load replaced by a request without a URL, a circular
 * fade-in given its bitmap by hand, and the home screen's news rows loading pictures over HTTP.
 * For the last check, the CMS points two news items at a local HttpServer. Its /boat.png handler
 * blocks on the served latch, so a row can be checked while its download is still open. Every
 * other path gets a 404.
 */
package ds.framework.v3.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;
import ds.framework.v3.io.CacheKey;

/** News row images loaded from their URLs, here served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LaizyImageViewTest {
	private CmsStub cms;
	private HttpServer images;
	private final CountDownLatch served = new CountDownLatch(1);

	@After
	public void tearDown() {
		// The latch is opened before stop so that a /boat.png handler still blocked in await can
		// finish. countDown on an already open latch does nothing, so calling it again here
		// changes nothing.
		served.countDown();
		if (images != null) {
			images.stop(0);
			cms.stop();
		}
	}

	@Test
	public void rowReboundWithoutUrlBeforeItsDownloadStartsStartsNone() throws InterruptedException {
		LaizyImageView view = new LaizyImageView(AppHarness.context());
		List<String> calls = new ArrayList<>();
		view.setImageLoadListener(new ImageLoadListener() {
			public void onLoadStarted(LaizyImageView v) { calls.add("started"); }
			public void onLoadComplete(LaizyImageView v) { calls.add("complete"); }
			public void onLoadFailed(LaizyImageView v) { calls.add("failed"); }
			public void onLoadCleared(LaizyImageView v) { calls.add("cleared"); }
		});
		view.setImage(new ImageRequest("http://127.0.0.1:9/row.png"));
		// the cache lookup misses and posts the download's start to the UI thread
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			// Spins at most 1000 times 5 ms, about five seconds, and stops as soon as the main
			// looper is no longer idle, which is once the posted start is queued.
			Thread.sleep(5);
		}

		// Replaces the request while that start is still queued. idle then runs the queued start,
		// and the listener must have seen only the clearing and the failure, never a start.
		view.setImage(new ImageRequest((String) null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("cleared", "failed"), calls);
		assertEquals(R.drawable.default_image, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void roundPictureFadesInFromAShapeWithoutSizeAndKeepsItsLook() {
		LaizyImageView view = new LaizyImageView(AppHarness.context());
		ImageRequest request = new ImageRequest(new CacheKey("150x150", null), R.drawable.button_background);
		request.fadeIn = request.circular = true;
		view.setImage(request);
		view.setBitmap(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), false);
		// dimming copies each layer from its constant state
		view.setImageAlpha(128);
		// Layer 1 of the transition holds the bitmap, so after the layers are copied it must still
		// report the bitmap's 8 px width.
		assertEquals(8, ((TransitionDrawable) view.getDrawable()).getDrawable(1).getIntrinsicWidth());
	}

	@Test
	public void rowImageShowsTheDefaultUntilItsPictureArrivesAndWhenItFails() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/boat.png")) {
				try {
					served.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				exchange.sendResponseHeaders(200, png.size());
				exchange.getResponseBody().write(png.toByteArray());
			} else {
				// A length of -1 tells HttpServer that no response body follows.
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		// The default executor runs every handler on the one dispatcher thread, so the blocked
		// /boat.png would also hold up /gone.png. A pool lets each request run on its own thread.
		images.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		images.start();
		String base = "http://127.0.0.1:" + images.getAddress().getPort();
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		cms.touch("news", 2, "image", base + "/boat.png");
		cms.touch("news", 1, "image", base + "/gone.png");

		MainContentActivity home = AppHarness.startHome().get();
		ListView news = AppHarness.homeList(home, 0);
		LaizyImageView boat = news.getChildAt(1).findViewById(R.id.iv_image);
		LaizyImageView gone = news.getChildAt(2).findViewById(R.id.iv_image);
		// The boat response is still held by the latch, so the row must show the default image.
		assertEquals(R.drawable.default_image, shadowOf(boat.getDrawable()).getCreatedFromResId());

		AppHarness.waitFor(() -> gone.state == 4);
		assertEquals(R.drawable.default_image, shadowOf(gone.getDrawable()).getCreatedFromResId());

		// Releases the boat response. The row must then show a bitmap 7 px wide, and the height of
		// 5 confirms it is the served PNG.
		served.countDown();
		AppHarness.waitFor(() -> boat.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) boat.getDrawable()).getBitmap().getWidth() == 7);
		Drawable shown = boat.getDrawable();
		assertEquals(5, ((BitmapDrawable) shown).getBitmap().getHeight());
	}
}
