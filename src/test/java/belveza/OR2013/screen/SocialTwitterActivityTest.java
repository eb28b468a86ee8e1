/*
 * Drives the Twitter feed screen under Robolectric. setUp waits until the home sync has stored the
 * Twitter keys, and the test then fills TwitterStub with tweets, opens SocialTwitterActivity and
 * signs in through the harness. It then switches between the three tabs with their buttons. Every
 * assertion compares a tab's contents as the list of its rows' tv_text strings, which the tweets
 * helper reads.
 */
package belveza.OR2013.screen;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import belveza.OR2013.AppHarness;
import belveza.OR2013.R;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;
import twitter.TwitterStub;

/**
 * The Twitter feed: its three tabs search the event's account, hashtag and mentions (keys from
 * the synced app information) on the Twitter stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTwitterActivityTest {
	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own CmsStub.
	 */
	private CmsStub cms;
	private ActivityController<MainContentActivity> home;

	@Before
	public void setUp() throws Exception {
		// Called both here and in tearDown, so no Updater state carries from one test into the
		// next.
		Updater.reset();
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		home = Robolectric.buildActivity(MainContentActivity.class).setup();
		// The feed takes its search keys from synced app information, so the test waits until the
		// sync has stored twitter_hash.
		AppHarness.waitFor(() -> AppState.getString(AppHarness.context(), "twitter_hash", null) != null);
	}

	@After
	public void tearDown() {
		home.pause().stop().destroy();
		Updater.reset();
		cms.stop();
	}

	@Test
	public void theTabsListTheMatchingTweetsWithClickableLinks() throws Exception {
		TwitterStub twitter = AppHarness.startTwitter();
		// There is one tweet per tab and one that matches none. Only the account's own tweet,
		// which carries a link, should reach the first tab, and the #other tweet should reach no
		// tab.
		twitter.addTweet("OR2013", "or2013", "Doors open at 9, see http://or2013.example/day1 for the plan");
		twitter.addTweet("Bob", "bob", "Great keynote #or2013");
		twitter.addTweet("Eve", "eve", "@or2013 where is room A?");
		twitter.addTweet("Mallory", "mallory", "Nothing to do with it #other");

		ActivityController<SocialTwitterActivity> controller = Robolectric.buildActivity(SocialTwitterActivity.class).setup();
		SocialTwitterActivity feed = controller.get();
		// The searches show rows only after sign-in, so the test waits for the sign-in dialog and
		// completes it first.
		AppHarness.waitFor(() -> AppHarness.signInDialog() != null);
		AppHarness.signInOnPage();

		AppHarness.waitFor(() -> tweets(feed, R.id.official_fragment).size() == 1);
		assertTrue(feed.findViewById(R.id.official_fragment).isShown());
		assertEquals("[Doors open at 9, see http://or2013.example/day1 for the plan]", tweets(feed, R.id.official_fragment).toString());
		TextView text = (TextView) ((ListView) feed.findViewById(R.id.official_fragment).findViewById(R.id.lv_list)).getChildAt(0).findViewById(R.id.tv_text);
		// The link must be a URLSpan and the view must use LinkMovementMethod; without the
		// movement method the link would be drawn but would not respond to taps.
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertEquals("http://or2013.example/day1", links[0].getURL());
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

		// A tab button hides the previous fragment and shows the chosen one. Each tab fills on its
		// own, hence a fresh wait per tab.
		feed.findViewById(R.id.btn_hash).performClick();
		assertFalse(feed.findViewById(R.id.official_fragment).isShown());
		assertTrue(feed.findViewById(R.id.hash_fragment).isShown());
		AppHarness.waitFor(() -> tweets(feed, R.id.hash_fragment).size() == 1);
		assertEquals("[Great keynote #or2013]", tweets(feed, R.id.hash_fragment).toString());

		feed.findViewById(R.id.btn_search).performClick();
		assertTrue(feed.findViewById(R.id.search_fragment).isShown());
		AppHarness.waitFor(() -> tweets(feed, R.id.search_fragment).size() == 1);
		assertEquals("[@or2013 where is room A?]", tweets(feed, R.id.search_fragment).toString());
		controller.pause().stop().destroy();
	}

	/** The texts of the tweet rows in a tab. */
	private static List<String> tweets(SocialTwitterActivity feed, int tab) {
		List<String> texts = new ArrayList<>();
		ViewGroup list = feed.findViewById(tab).findViewById(R.id.lv_list);
		// If lv_list is not inflated yet the result is an empty list, so waitFor keeps polling
		// instead of failing; rows without tv_text are skipped.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(R.id.tv_text);
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}
}
