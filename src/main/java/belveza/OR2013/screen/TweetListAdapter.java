/*
 * Binds each item to four row views through the inherited viewBinder; every item must be a Tweet
 * or the cast fails.
 */
package belveza.OR2013.screen;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.widget.CollectionAdapter;
import social.share.Tweet;

import belveza.OR2013.R;

/**
 * Rows of TweetListFragment: user name, @screen name, the tweet as HTML and its time.
 */
final class TweetListAdapter extends CollectionAdapter
{
	TweetListAdapter(final ItemHolder holder) {
		super(holder);
	}

	@Override public final Object getItemArgs(final int position) {
		// Rows take no arguments, so every position gives null.
		return null;
	}

	@Override protected final void bindView(final Object item, final int position)
	{
		final Tweet tweet = (Tweet) item;
		viewBinder.bind(R.id.tv_title, tweet.userName);
		// Prefixes the at sign, so screen name x shows as @x.
		viewBinder.bind(R.id.tv_subtitle, "@" + tweet.screenName);
		viewBinder.bind(R.id.tv_text, tweet.htmlText, 4);
		viewBinder.bind(R.id.tv_subtext, tweet.timeAgo);
	}
}
