/*
 * Static helpers shared by the Robolectric tests. They prepare the device and the app's backend
 * URL, reset the Twitter sign-in state between tests, drive the sign-in dialog, start the home
 * screen, and find, read and tap views. Most asynchronous checks go through `waitFor`, which
 * alternates main-looper idling with short sleeps so that the app's own threads can make progress
 * and post results. `signInOnPage` needs `signInDialog` to find a showing dialog first, and
 * `startTwitter` has to run before a test touches Twitter.
 */
package belveza.OR2013;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import belveza.OR2013.screen.MainContentActivity;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.app.dsabar.BarItem;
import social.share.TwitterManager;
import twitter.TwitterStub;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * What the tests share: the device as the app expects it (the Google services package that
 * AbsMEGeneralActivity checks for), the CMS stand-in behind "updater_url", and waiting for work
 * that the app runs on its own threads.
 */
public final class AppHarness {

	private AppHarness() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs com.google.android.gsf on the Robolectric device. */
	public static void installGoogleServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gsf";
		shadowOf(context().getPackageManager()).installPackage(info);
	}

	/** Starts the CMS stand-in and points the app at it; language 0 (English) is chosen. */
	public static CmsStub startCms() throws Exception {
		CmsStub cms = CmsStub.start(0);
		AppState.putString(context(), "updater_url", cms.url(), true);
		AppState.getInstance(context()).setLanguage(context(), 0);
		return cms;
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is sixty seconds of wall-clock time. The condition is checked before each
		// round, so a condition that already holds costs only the final idle.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling runs whatever the background threads have posted to the main thread so far.
			// The 20 ms sleep then gives those threads time to move on before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle after success, so that messages queued after the last check also run
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TwitterStub twitter;

	/**
	 * The Twitter stand-in, one per test JVM since twitter4j reads its URLs once. Each test starts
	 * signed out with no tweets: the process-wide Twitter clients (TwitterManager's, twitter4j's
	 * shared one) forget their sign-in, and stdin, where TwitterAuthTask looks for a PIN, is empty.
	 */
	public static TwitterStub startTwitter() throws Exception {
		if (twitter == null) {
			twitter = TwitterStub.start(0);
			twitter.setSystemProperties();
		}
		// Runs on every call. The port and the system properties from the first start are kept for
		// the rest of the JVM.
		twitter.reset();
		// A zero-byte stream makes any read from stdin hit end of stream at once instead of
		// blocking the test.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		// Reflection clears `TwitterManager`'s static `instance` field, so the manager from an
		// earlier test is not reused.
		Field instance = TwitterManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Twitter shared = TwitterFactory.getSingleton();
		if (shared.getAuthorization().isEnabled()) {
			shared.setOAuthAccessToken(null);
		}
		return twitter;
	}

	/** The sign-in dialog (a web page in a dialog, social.share.AuthDialog) showing, or null. */
	public static Dialog signInDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Both checks are needed: `getShownDialogs` also lists dialogs that were dismissed,
			// and only the sign-in dialog holds a view with the id `auth_web_view`.
			if (dialog.isShowing() && dialog.findViewById(ds.R.id.auth_web_view) != null) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * Signs in on the page of the sign-in dialog as a browser would: loads the page its WebView was
	 * given from the stand-in and hands the redirect to the dialog's WebViewClient.
	 */
	public static void signInOnPage() throws IOException {
		WebView web = (WebView) signInDialog().findViewById(ds.R.id.auth_web_view);
		// The request has redirects turned off so the `Location` header can be read rather than
		// followed. Reading the header sends the request.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		String target = page.getHeaderField("Location");
		// A missing `Location` means the server answered without a redirect. The message carries
		// the URL and the status code to show what came back instead.
		if (target == null) {
			throw new AssertionError("no redirect from " + page.getURL() + ": " + page.getResponseCode());
		}
		// The client sees the redirect target as the start of a new page load, as it would when a
		// real WebView navigated there. The target is never fetched.
		shadowOf(web).getWebViewClient().onPageStarted(web, target, null);
	}

	/** Starts the home screen and waits until the first sync has ended and filled its first page. */
	public static ActivityController<MainContentActivity> startHome() {
		// `Updater` is reset first, so the state checked below comes from this start and not from
		// an earlier test.
		belveza.OR2013.sync.Updater.reset();
		ActivityController<MainContentActivity> home = Robolectric.buildActivity(MainContentActivity.class).setup();
		// `homeList` is null while the fragment has no view. `&&` short-circuits, so `getCount` is
		// never called on null. State 2 is also required, so rows alone do not end the wait.
		waitFor(() -> homeList(home.get(), 0) != null && homeList(home.get(), 0).getCount() > 0
				&& belveza.OR2013.sync.Updater.getInstance(context()).getState() == 2);
		return home;
	}

	/** The list of a home pager page; null while the page has no view. */
	public static ListView homeList(MainContentActivity home, int page) {
		// Takes the page's fragment from the pager adapter's `getItem`. A fragment whose view does
		// not exist yet gives null instead of an exception.
		View view = ((FragmentPagerAdapter) ((android.support.v4.view.ViewPager) home.findViewById(R.id.view_pager))
				.getAdapter()).getItem(page).getView();
		return view == null ? null : (ListView) view.findViewById(R.id.lv_list);
	}

	/** The text of a text view; "" for any other view. */
	public static String text(View view) {
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	/** The non-empty texts shown under root, top to bottom. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// `isShown` is false when the view or any ancestor is hidden. Children are still visited,
		// but their text is dropped for the same reason. Texts come out in depth-first pre-order:
		// for example, a layout holding a title and then a subtitle gives `[title, subtitle]`.
		if (root.isShown() && text(root).length() > 0) {
			out.add(text(root));
		}
		// The loop condition doubles as the `ViewGroup` check, so a leaf view runs zero iterations
		// and ends the recursion.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return out;
	}

	/** The first view under root that matches. */
	public static View find(View root, Predicate<View> match) {
		// Depth-first pre-order: the root is tested before its children, and the first match in
		// child order wins.
		if (match.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view with the text that is on screen. */
	public static View withText(View root, String text) {
		// `getGlobalVisibleRect` is false for a view with no visible area, so off-screen or hidden
		// `TextView`s with the same text are skipped.
		return find(root, v -> v instanceof TextView && v.getGlobalVisibleRect(new Rect()) && text.equals(text(v)));
	}

	/** The view under root whose tag is the bar item with this id. */
	public static View barView(View root, int id) {
		// The `instanceof` check skips views whose tag is missing or is not a `BarItem`, so the
		// cast never fails.
		return find(root, v -> v.getTag() instanceof BarItem && ((BarItem) v.getTag()).getId() == id);
	}

	/** A finger's tap on the middle of the view, through the window. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates of the centre. For example, a 100×40 view at (20, 300) in the window
		// is tapped at (70, 320).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The main looper is advanced 50 ms between down and up, matching the event times t and t
		// + 50, so the press is not read as a long press or a move.
		ShadowLooper.idleMainLooper(50, MILLISECONDS);
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 500 ms of looper time after the up lets click handlers and their delayed callbacks run
		// before the caller checks the result.
		ShadowLooper.idleMainLooper(500, MILLISECONDS);
	}
}
