/*
 * Hosts a single VideoFragment in R.id.fragment inside the base_entry_activity bar layout. A
 * fragment already found there is reused instead of adding a second.
 */
package belveza.OR2013.app;

import android.os.Bundle;

import belveza.OR2013.R;

public class MEVideoPlayActivity extends AbsMEActivity {
	VideoFragment fragment;

	@Override
	protected final void initFragments() {
		fragment = (VideoFragment) this.findFragment(R.id.fragment);
		if (fragment == null) {
			fragment = new VideoFragment();
			this.addFragment(fragment, "video-play", R.id.fragment);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBarContent(R.layout.base_entry_activity, false);
	}
}
