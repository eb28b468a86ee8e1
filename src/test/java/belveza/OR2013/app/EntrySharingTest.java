/*
 * Drives the entry screens' share and check-in actions end to end. openEntry starts an entry
 * screen and waits until the CMS has served it. share taps a bar action and builds the
 * SocialShareOrCheckinActivity that the entry asked for, and send confirms the share. Results are
 * read from the message of the latest alert dialog and from what the Facebook feed, TwitterStub or
 * FoursquareStub recorded. Every controller started goes into open so that tearDown can destroy
 * it, and Updater is reset before and after each test.
 */
package belveza.OR2013.app;

import static belveza.OR2013.AppHarness.find;
import static belveza.OR2013.AppHarness.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.screen.SocialShareOrCheckinActivity;
import belveza.OR2013.screen.SocialTwitterActivity;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.app.dsabar.BarItem;
import foursquare.FoursquareStub;
import twitter.TwitterStub;

/**
 * Sharing from the entry screens of the synced sample: a Facebook post, an e-mail, a tweet and a
 * Foursquare check-in, each through the share screen to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrySharingTest {
	/** The sample's venue of stage 1 (Island Stage); stage 2 has another one. */
	private static final String ISLAND_VENUE = "4f2a0c3ee4b0a1c2d3e4f511";

	private CmsStub cms;
	private FoursquareStub foursquare;
	/**
	 * Holds every controller that start() built, entry and share screens alike, so tearDown can
	 * pause, stop and destroy all of them in the order they were opened.
	 */
	private final List<ActivityController<?>> open = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Updater.reset();
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		MainContentActivity home = start(MainContentActivity.class, null);
		// Seeing the home's welcome text means the first sync has shown the sample before any
		// entry screen is opened.
		AppHarness.waitFor(() -> find(home.getWindow().getDecorView(), v -> text(v).equals("Welcome to OR2013")) != null);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : open) {
			c.pause().stop().destroy();
		}
		Updater.reset();
		cms.stop();
		if (foursquare != null) {
			}
	}

	@Test
	public void newsIsPostedOnFacebookWithItsTextAndTheShareLink() {
		// FEED is static and keeps posts across tests, so its size before the share is the index
		// the new post will take.
		int posts = com.facebook.android.Facebook.FEED.size();
		SocialShareOrCheckinActivity share = share(openEntry(2, 1), R.drawable.x_ic_action_share, "Facebook");
		send(share);
		AppHarness.waitFor(() -> share.getString(R.string.social_share_success).equals(message()));

		Bundle post = com.facebook.android.Facebook.FEED.get(posts);
		// The posted message is the entry's title, a blank line, then its text.
		assertTrue(post.getString("message").startsWith("Welcome to OR2013\n\nThe programme is out."));
		assertTrue(post.getString("message").contains("Three days, three venues, twenty speakers."));
		assertEquals("http://or2013.example/", post.getString("link"));
	}

	@Test
	public void offlineTheShareIsNotSentAndTheConnectionMessageShows() {
		int posts = com.facebook.android.Facebook.FEED.size();
		SocialShareOrCheckinActivity share = share(openEntry(2, 1), R.drawable.x_ic_action_share, "Facebook");
		// The network is taken away only after the share screen has opened, so the entry still
		// loaded online. The send then finds no connection, and the unchanged feed size shows that
		// nothing was posted.
		shadowOf((ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(share);
		AppHarness.waitFor(() -> share.getString(R.string.error_social_no_connection).equals(message()));
		assertEquals(posts, com.facebook.android.Facebook.FEED.size());
	}

	@Test
	public void emailShareOpensTheChooserWithSubjectAndText() {
		MEEntryActivity entry = openEntry(2, 1);
		click(entry, R.drawable.x_ic_action_share);
		pick(entry.getString(R.string.social_share_email));

		// The e-mail item starts no share screen: the entry itself starts a chooser that wraps an
		// ACTION_SEND intent, read back here as the next activity the entry started.
		Intent chooser = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Welcome to OR2013", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("The programme is out.\n\nThree days, three venues, twenty speakers."));
	}

	@Test
	public void lectureIsTweetedWithinTheLimitAndShowsInTheFeed() throws Exception {
		TwitterStub twitter = AppHarness.startTwitter();
		SocialShareOrCheckinActivity share = share(openEntry(5, 1), R.drawable.x_ic_action_share, "Twitter");
		EditText text = share.findViewById(R.id.et_text);
		TextView left = share.findViewById(R.id.tv_counter);
		assertEquals("Opening keynote #or2013", text.getText().toString());
		// The counter shows what is left of 140 characters: the suggested text "Opening keynote
		// #or2013" has 23 characters, and 140 - 23 = 117.
		assertEquals("117", left.getText().toString());
		text.append(" - a talk worth hearing".repeat(6));
		// Six copies of a 23-character phrase add 138 characters, which would make 161, yet the
		// field holds 140, so input stops at the limit and the counter reads 0.
		assertEquals(140, text.length());
		assertEquals("0", left.getText().toString());

		send(share);
		// Sending a tweet first opens a sign-in dialog; the tweet reaches the service only after
		// signInOnPage completes it.
		AppHarness.waitFor(() -> AppHarness.signInDialog() != null);
		AppHarness.signInOnPage();
		AppHarness.waitFor(() -> share.getString(R.string.social_share_success).equals(message()));
		assertEquals(1, twitter.tweets().size());
		assertEquals(text.getText().toString(), twitter.tweets().get(0).text);
		assertNull(AppHarness.signInDialog());
		// The token is stored in AppState under "twitter-token", so a later tweet does not need
		// the sign-in again.
		assertFalse("kept for the next start", AppState.getString(share, "twitter-token", "").isEmpty());

		SocialTwitterActivity feed = start(SocialTwitterActivity.class, new Intent(share, SocialTwitterActivity.class));
		feed.findViewById(R.id.btn_hash).performClick();
		// The hash button shows the hash-tag tab, and the wait passes once one of its rows carries
		// the text just tweeted.
		View tab = feed.findViewById(R.id.hash_fragment);
		AppHarness.waitFor(() -> find(tab, v -> v.getId() == R.id.tv_text && text(v).startsWith("Opening keynote #or2013")) != null);
		assertTrue(tab.isShown());
	}

	@Test
	public void tweetWhoseSignInPageFailsToLoadShowsTheFailure() throws Exception {
		AppHarness.startTwitter();
		SocialShareOrCheckinActivity share = share(openEntry(5, 1), R.drawable.x_ic_action_share, "Twitter");
		send(share);
		AppHarness.waitFor(() -> AppHarness.signInDialog() != null);
		// The page load fails before any sign-in, so the share ends with the failure message and
		// the sign-in dialog is closed.
		failLoad(AppHarness.signInDialog().findViewById(ds.R.id.auth_web_view), "net::ERR_NAME_NOT_RESOLVED");
		AppHarness.waitFor(() -> true);
		assertTrue(String.valueOf(message()).startsWith(share.getString(R.string.social_share_failure)));
		assertNull(AppHarness.signInDialog());
	}

	@Test
	public void checkInAtTheVenueAfterSigningIn() throws Exception {
		useFoursquare(ISLAND_VENUE);
		// The check-in action opens no popup, so item is null and the share screen starts straight
		// from the tap.
		SocialShareOrCheckinActivity share = share(openEntry(7, 1), R.drawable.x_ic_action_checkin, null);
		((EditText) share.findViewById(R.id.et_text)).setText("At the keynote");
		send(share);
		AppHarness.waitFor(() -> AppHarness.signInDialog() != null);
		WebView page = AppHarness.signInDialog().findViewById(ds.R.id.auth_web_view);
		AppHarness.signInOnPage();
		// Nothing serves the redirect target, so the WebView then reports a load error.
		failLoad(page, "net::ERR_CONNECTION_REFUSED");
		// This error comes after the sign-in has completed, so it must not end in the check-in
		// failure message; the success message follows instead.
		assertFalse(String.valueOf(message()).startsWith(share.getString(R.string.social_checkin_failure)));
		AppHarness.waitFor(() -> share.getString(R.string.social_checkin_success).equals(message()));

		assertEquals(1, foursquare.checkins().size());
		assertEquals(ISLAND_VENUE, foursquare.checkins().get(0).get("venueId"));
		assertEquals("At the keynote", foursquare.checkins().get(0).get("shout"));
		assertNull(AppHarness.signInDialog());
	}

	@Test
	public void checkInAtAVenueTheServiceRefusesShowsTheError() throws Exception {
		useFoursquare(ISLAND_VENUE);
		// useFoursquare passes only ISLAND_VENUE, while entry 2 belongs to stage 2 with another
		// venue, so the service refuses the check-in and records none.
		SocialShareOrCheckinActivity share = share(openEntry(7, 2), R.drawable.x_ic_action_checkin, null);
		send(share);
		AppHarness.waitFor(() -> AppHarness.signInDialog() != null);
		AppHarness.signInOnPage();
		AppHarness.waitFor(() -> message() != null && message().startsWith(share.getString(R.string.social_checkin_failure)));
		assertTrue(foursquare.checkins().isEmpty());
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start and resume.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		open.add(c);
		return c.get();
	}

	/** Opens an entry screen as its list row does; returns once the entry has come in. */
	private MEEntryActivity openEntry(int screen, int id) {
		MEEntryActivity entry = start(MEEntryActivity.class, new Intent(AppHarness.context(), MEEntryActivity.class)
			.setAction("DS_Transport_Action").putExtra("transport-data", new Object[] {screen, id}));
		// The recorded requests are string maps, so the id is compared as text. The description
		// must also be filled, because a request alone does not mean the screen has shown the
		// reply.
		AppHarness.waitFor(() -> cms.requests().stream().anyMatch(p -> "entry".equals(p.get("type")) && String.valueOf(id).equals(p.get("id")))
			&& text(entry.findViewById(R.id.tv_description)).length() > 0);
		return entry;
	}

	/** Taps the bar action, then the item of the popup it opens (if any); the share screen opens. */
	private SocialShareOrCheckinActivity share(MEEntryActivity entry, int action, String item) {
		click(entry, action);
		if (item != null) {
			pick(item);
		}
		// Robolectric records a started activity without launching it, so the intent the entry
		// started is built into the share screen here.
		return start(SocialShareOrCheckinActivity.class, shadowOf(entry).getNextStartedActivity());
	}

	private static void click(Activity activity, int action) {
		// The click waits until the bar has put the action's view into the window, then looks the
		// view up again to tap it.
		AppHarness.waitFor(() -> AppHarness.barView(activity.getWindow().getDecorView(), action) != null);
		AppHarness.barView(activity.getWindow().getDecorView(), action).performClick();
	}

	/** Taps the row of the open popup that shows the label. */
	private static void pick(String label) {
		// The row is the clickable view that contains a view showing the label; if none matches,
		// find gives null and the click fails.
		View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.hasOnClickListeners() && find(v, l -> text(l).equals(label)) != null);
		row.performClick();
	}

	/** Taps the share screen's button and answers Yes. */
	private static void send(SocialShareOrCheckinActivity share) {
		share.findViewById(R.id.btn_share).performClick();
		// The share button first asks for confirmation; the latest alert is that question, and its
		// positive button sends.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The page of the WebView fails to load, as the WebView reports it to its client. */
	private static void failLoad(WebView page, String description) {
		// Calls the WebViewClient that the app set on the WebView, with the last URL it loaded, in
		// the same way a failed page load reports the error.
		shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, description, shadowOf(page).getLastLoadedUrl());
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null while no alert is showing or the alert has no message, so the waits keep failing
		// until a result dialog appears.
		return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null ? shadowOf(dialog).getMessage().toString() : null;
	}

	private void useFoursquare(String... venues) throws Exception {
		foursquare = FoursquareStub.start(0, venues);
		// Both URLs point the app at the FoursquareStub for this test; the final true argument is
		// passed as the home uses it elsewhere.
		AppState.putString(AppHarness.context(), "foursquare_auth_url", foursquare.authUrl(), true);
		AppState.putString(AppHarness.context(), "foursquare_checkin_url", foursquare.checkinUrl(), true);
	}
}
