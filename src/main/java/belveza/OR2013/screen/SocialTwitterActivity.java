/*
 * Shows up to three TweetListFragment lists, each created only when its SocialLinks key is
 * non-empty, with a button per list. currentTab holds the container id of the list shown and is
 * saved and restored with the bundle. resumeFragments moves it off lists that were not created,
 * then uses it to choose which button is selected and which container is visible.
 */
package belveza.OR2013.screen;

import android.os.Bundle;
import android.view.View;

import ds.framework.v3.bind.ViewBinder;

import belveza.OR2013.R;
import belveza.OR2013.app.MEActivity;
import belveza.OR2013.data.SocialLinks;

public class SocialTwitterActivity extends MEActivity
{
	/**
	 * fragmentIds is static, so it is already set when this instance field is initialized.
	 */
	int currentTab = fragmentIds[0];
	
	private TweetListFragment officialFragment, hashFragment, searchFragment;
	
	/**
	 * Parallel to fragmentIds: index i pairs a button with its list container.
	 */
	final static int[] buttonIds = {
		R.id.btn_official, R.id.btn_hash, R.id.btn_search
	};
	
	final static int[] fragmentIds = {
		R.id.official_fragment, R.id.hash_fragment, R.id.search_fragment
	};

	@Override public final void onRestoreState(Bundle b) {
		super.onRestoreState(b);
		currentTab = b.getInt("social-twitter-at-list", fragmentIds[0]);
	}
	
	@Override protected final void initFragments()
	{
		// A fragment already created is reused, and only a non-empty key creates one.
		if(officialFragment == null) {
			String key = SocialLinks.getTwitterOfficial(this);
			
			if(key != null && key.length() > 0) {
				officialFragment = new TweetListFragment().
					setKey(key);
			}
		}
		
		if (officialFragment != null) {
			addFragment(officialFragment, "social_twitter_official", R.id.official_fragment);
		}
				
		if(hashFragment == null) {
			String key = SocialLinks.getTwitterHash(this);
			
			if(key != null && key.length() > 0) {
				hashFragment = new TweetListFragment().
					setKey(key);
			}
		}
		
		if (hashFragment != null) {
			addFragment(hashFragment, "social_twitter_hash", R.id.hash_fragment);
		}
		
		if(searchFragment == null) {
			String key = SocialLinks.getTwitterAt(this);
			
			if(key != null && key.length() > 0) {
				searchFragment = new TweetListFragment().
					setKey(key);
			}
		}
		
		if (searchFragment != null) {
			addFragment(searchFragment, "social_twitter_search", R.id.search_fragment);
		}
	}
	
	@Override public final void resumeFragments() {
		super.resumeFragments();

		// Moves currentTab off missing lists. For example, with only the third list present and
		// the first tab current, the first check moves it to the second, and the second check,
		// finding no first list, moves it to the third.
		if(officialFragment == null && currentTab == fragmentIds[0]) {
			currentTab = fragmentIds[1];
		}
		
		if(hashFragment == null && currentTab == fragmentIds[1]) {
			currentTab = officialFragment != null ? 
				fragmentIds[0] : fragmentIds[2];
		}
		
		if(searchFragment == null && currentTab == fragmentIds[2]) {
			currentTab = officialFragment != null ? 
				fragmentIds[0] : fragmentIds[1];
		}
		
		final ViewBinder binder = new ViewBinder(this, contentView);
		
		// Each button is bound to whether its list exists and to a click listener carrying its
		// container id.
		binder.bind(buttonIds[0], 
			officialFragment != null, 32);
		binder.bind(buttonIds[0], 
			new TabClickListener(this, fragmentIds[0]),
			200);

		binder.bind(buttonIds[1], 
			hashFragment != null, 32);
		binder.bind(buttonIds[1], 
			new TabClickListener(this, fragmentIds[1]),
			200);
		
		binder.bind(buttonIds[2], 
			searchFragment != null, 32);
		binder.bind(buttonIds[2], 
			new TabClickListener(this, fragmentIds[2]),
			200);
		
		// Only the current tab's button is selected and only its container is visible; the rest
		// are GONE.
		for(int i = 0; i < buttonIds.length; ++i) {
			findViewById(buttonIds[i]).setSelected(fragmentIds[i] == currentTab);
			findViewById(fragmentIds[i]).setVisibility(fragmentIds[i] == currentTab ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_twitter_wall_activity);
	}
	
	@Override public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putInt("social-twitter-at-list", currentTab);
	}
}
