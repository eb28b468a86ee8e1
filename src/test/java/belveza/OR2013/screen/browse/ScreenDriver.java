package belveza.OR2013.screen.browse;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.app.dsabar.BarItem;

/** The user's side of the browse screens: start the app on the CMS stand-in, read, tap. */
final class ScreenDriver {

	static CmsStub cms;
	/** The screens started, to pause and resume them as the user leaves and comes back. */
	private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	private ScreenDriver() {
	}

	/** Starts the CMS stand-in; past programmes are shown, as the sample's are from 2013. */
	static CmsStub startCms() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		AppState.putBoolean(AppHarness.context(), "show-past-programs", true, true);
		return cms;
	}

	/** A 10x10 PNG (the blurred backdrop of entries needs 3 px a side) in a file: an image address for the CMS rows. */
	static String imageUrl() throws IOException {
		// A new temp file on every call; nothing here deletes it.
		File image = File.createTempFile("image", ".png");
		Files.write(image.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAIAAAACUFjqAAAAEklEQVR4nGM44KCABzGMSmNDAGEycIHw3nnOAAAAAElFTkSuQmCC"));
		// A file URI, so loading the image needs no server.
		return image.toURI().toString();
	}

	/** Starts the home screen (and the CMS stand-in unless started) after its first sync. */
	static MainContentActivity startHome() throws Exception {
		if (cms == null) {
			startCms();
		}
		ActivityController<MainContentActivity> home = AppHarness.startHome();
		// Registered so open can pause and resume this screen later.
		screens.put(home.get(), home);
		return home.get();
	}

	/** The view of the page the home pager shows. */
	static View pageView(MainContentActivity home) {
		ViewPager pager = home.findViewById(R.id.view_pager);
		// Asks the adapter for the current item's fragment and returns its view, which is null
		// until that fragment has created one.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/** Turns the home pager to the page, drawing frames until it has settled. */
	static void page(MainContentActivity home, int page) {
		home.selectPage(page);
		View parent = (View) home.findViewById(R.id.view_pager).getParent();
		// The bitmap is sized to the pager's parent, so the parent must already be laid out with a
		// nonzero size; Bitmap.createBitmap rejects a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888));
		// 50 steps of 16 ms advance the clock by 800 ms, drawing after each step so the pager's
		// scroll and the page's views settle.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(16, MILLISECONDS);
			parent.draw(canvas);
		}
	}

	static void stop() {
		// Drops the controllers without pausing or destroying them.
		screens.clear();
		Updater.reset();
		if (cms != null) {
			cms.stop();
			cms = null;
		}
	}

	/** Opens the entry screen an intent asks for and waits until it shows the text. */
	static MEEntryActivity entry(Intent intent, String text) {
		// The intent is copied, so the started entry does not share the caller's instance.
		ActivityController<MEEntryActivity> entry = Robolectric.buildActivity(MEEntryActivity.class, new Intent(intent)).setup();
		screens.put(entry.get(), entry);
		waitForText(entry.get(), text);
		return entry.get();
	}

	static MEEntryActivity entry(int screen, int id, String text) {
		// The screen and id pair goes in transport-data, the same extra that target reads back.
		return entry(new Intent(AppHarness.context(), MEEntryActivity.class).putExtra("transport-data", new Object[] {screen, id}), text);
	}

	static void waitForText(Activity activity, String text) {
		// Matches against all of the window's texts joined into one string, so the text may be
		// part of a longer one.
		AppHarness.waitFor(() -> AppHarness.texts(activity.getWindow().getDecorView()).toString().contains(text));
	}

	static List<String> texts(Activity activity, int id) {
		return AppHarness.texts(activity.findViewById(id));
	}

	/** A finger's tap on the middle of the shown view with the text. */
	static void tap(Activity activity, String text) {
		View view = AppHarness.withText(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		AppHarness.tap(view);
	}

	/** Taps the row with the text, then comes back; returns the intent of the screen it opened. */
	static Intent open(Activity activity, String text) {
		tap(activity, text);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(text, intent);
		// The activity must have been started through startHome or entry; otherwise screens has no
		// controller for it and this fails. Pausing and resuming stands for leaving the new screen
		// and coming back.
		screens.get(activity).pause().resume();
		return intent;
	}

	static Object[] target(Intent intent) {
		return (Object[]) intent.getSerializableExtra("transport-data");
	}

	/** Taps the action bar icon of the item with the id. */
	static void tapBarItem(Activity activity, int id) {
		// Only a shown view whose BarItem tag has that id counts, so a hidden item with the same
		// id is passed over.
		View item = AppHarness.find(activity.findViewById(R.id.actionBar), v -> v.getTag() instanceof BarItem && ((BarItem) v.getTag()).getId() == id && v.isShown());
		assertNotNull(item);
		AppHarness.tap(item);
	}
}
