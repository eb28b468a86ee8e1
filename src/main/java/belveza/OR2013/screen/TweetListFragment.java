/*
 * setKey must be called before use. onEnter creates the adapter once and starts a new fetch each
 * time, and its results reach onTweetsLoaded. markStarted connects that same adapter to the list
 * view. The key survives recreation through saved state, stored under a name built from
 * fragmentId.
 */
package belveza.OR2013.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import ds.framework.v3.app.BaseFragment;
import ds.framework.v3.util.Logger;
import social.share.TwitterManager;
import social.share.TweetsListener;

import belveza.OR2013.Config;
import belveza.OR2013.R;

/**
 * One tab of SocialTwitterActivity: the tweets found for its key ("from:x", "#x" or "@x"), loaded
 * each time the fragment is entered.
 */
public final class TweetListFragment extends BaseFragment implements TweetsListener
{
	private String key;
	private TweetListAdapter adapter;

	public final TweetListFragment setKey(final String key) {
		this.key = key;
		return this;
	}

	@Override protected final View createView(final LayoutInflater inflater, final ViewGroup container) {
		return inflater.inflate(R.layout.base_list, container, false);
	}

	@Override protected final void onEnter()
	{
		// Created only on the first entry and reused afterwards, so later fetches refill the same
		// adapter.
		if(adapter == null) {
			adapter = new TweetListAdapter(getHostActivity());
		}
		super.onEnter();
		TwitterManager.getInstance(getContext(), Config.TWITTER_CONSUMER_KEY, Config.TWITTER_CONSUMER_SECRET,
			Config.TWITTER_CALLBACK_URL).fetchTweets(key, this);
	}

	@Override public final void markStarted()
	{
		// fragmentView is used without a null check, so the view must already exist here.
		super.markStarted();
		((ListView) fragmentView.findViewById(R.id.lv_list)).setAdapter(adapter);
	}

	@Override public final void onTweetsLoaded(final ArrayList tweets) {
		adapter.setItems(tweets);
	}

	/** Both the fragment's start and TweetsListener's (a fetch began), which needs nothing more. */
	@Override public final void onStart() {
		super.onStart();
	}

	@Override public final void onComplete() {}

	/**
	 * Failures are only logged, and the list keeps whatever it showed before.
	 */
	@Override public final void onError(final Throwable error) {
		Logger.log(error);
	}

	@Override public final void restoreState(final Bundle savedInstanceState)
	{
		super.restoreState(savedInstanceState);
		// The name includes fragmentId, so fragment 3 reads 3-twitter-key and several tabs can
		// share one bundle without overwriting each other's keys.
		key = savedInstanceState.getString(fragmentId + "-twitter-key");
	}

	@Override public final void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(fragmentId + "-twitter-key", key);
	}
}
