/*
 * Shows the app list fragment, creating it with the coming-soon empty text only when the fragment
 * manager does not already hold one.
 */
package belveza.OR2013.screen;

import android.os.Bundle;

import ds.framework.v3.AppState;
import ds.framework.v3.util.Logger;

import belveza.OR2013.R;
import belveza.OR2013.app.MEGroupActivity;
import belveza.OR2013.app.SyncManager;

public class AppListActivity extends MEGroupActivity
{
	private AppListFragment listFragment;
	
	@Override protected final void initFragments()
	{
		listFragment = (AppListFragment)
			findFragment(R.id.list_fragment);
		
		if(listFragment == null) {
			listFragment = new AppListFragment().
				showComingSoon();
			
			addFragment(listFragment, "app-list", 
				R.id.list_fragment);
		}
	}
	
	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list_activity);
	}

	@Override public void onResume() {
		// A language stored in preferences is applied and a sync started before the list
		// refreshes. An IllegalThreadStateException from starting the sync is only logged.
		String newLang = AppState.getPreferences(this).getString("new-app-language", AppState.NO_LANGUAGE);
		
		if(newLang != null) {
			AppState.getInstance(this)
				.setLanguage(this, Integer.parseInt(newLang));

			try {
				SyncManager.getInstance().startSync();
			} catch (IllegalThreadStateException e) {
				Logger.log(e);
			}
		}
		
		refreshFragments();
		super.onResume();
	}
}
