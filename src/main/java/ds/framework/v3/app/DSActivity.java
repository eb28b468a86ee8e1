package ds.framework.v3.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import ds.framework.v3.AppState;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Activity that manages a set of registered fragments.
 */
public abstract class DSActivity extends AbsDSActivity implements ItemHolder {

	/**
	 * Insertion order is kept, so data and results reach fragments in registration order;
	 * registering an existing id replaces its entry.
	 */
	protected final HashMap fragments = new LinkedHashMap(1);
	
	private void startFragments() {
		for(FragmentContract f: (Collection<FragmentContract>) fragments.values()) {
			// Only fragments that have a context and are in state 0 get dispatchStart.
			if(f.getFragmentContext()!=null && f.getState()==0) {
				f.dispatchStart();
			}
		}
	}
	
	
	/**
	 * Return a fragment managed by this activity by its resource Id. If the
	 * fragment is found its id will be saved to fragments model to dispatch
	 * data to it later.
	 * 
	 * @param id the Id of the fragment
	 * @return the wanted fragment if exists
	 */

	public final FragmentContract findFragment(int id) {
		FragmentContract f = (FragmentContract) getSupportFragmentManager().findFragmentById(id);
		if (f!=null) {
			String mainId = f.getFragmentId();
			// The first fragment seen for an id stays registered; later lookups do not replace it.
			if (mainId!=null && !fragments.containsKey(mainId)) {
				fragments.put(mainId, f);
			}
		}
		return f;
	}
	
	/**
	 * Handles the intent and refreshes the fragments if needed.
	 */
	@Override
	protected final void handleIntent(Intent intent, boolean fromResume) {
		super.handleIntent(intent, fromResume);
		refreshIfNeeded();
	}
	
	@Override
	public void onRestoreState(Bundle inState) {
		
	}
	
	/**
	 * Set fragment id to identify fragment later and add this fragment 
	 * to fragment model.
	 * @param f the fragment holder
	 * @param fragmentId the ID of the required fragment
	 */
	protected final void registerFragment(FragmentContract f,String fragmentId) {
		f.setFragmentId(fragmentId);
		fragments.put(fragmentId, f);
	}
	
	/**
	 * Add a fragment to layout and mark it by unique id.
	 * 
	 * @param f the fragment to be added into the activity
	 * @param fragmentId ID to be set to the fragment for future use
	 * @param layoutId the ID of the frame layout container
	 */
	public final void addFragment(FragmentContract f, String fragmentId, int layoutId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The commit is scheduled asynchronously, so the fragment is registered before it is
		// attached.
		ft.add(layoutId, (Fragment) f).commit();
		registerFragment(f, fragmentId);
		f.verifyChildren();
	}
	
	@Override
	public final void startTransport(Object target, Object... data) {
		// Fragments are reset before this activity leaves, so returning to it loads fresh data.
		refreshFragments();
		super.startTransport(target, data);
	}
	
	/**
	 * Forwards transported data to all fragments.
	 * @param data the data to transport to
	 */
	@Override
	protected final void dispatchTransport(Object data){
		for(FragmentContract f: (Collection<FragmentContract>) fragments.values()) {
			f.dispatchData(data);
		}
	}
	
	@Override
	protected final  void dispatchResult(Object result) {
		for(FragmentContract f: (Collection<FragmentContract>) fragments.values()) {
			f.dispatchEvent(result);
		}
	}
		
	/**
	 * Initializes the fragments when none are registered and makes them
	 * visible while the activity is resumed.
	 */
	@Override	
	protected final void onPrepare() {
		// onPrepare runs on every handled intent, but fragments are created only while none are
		// registered.
		if(this.fragments.isEmpty()) {
	    	initFragments();
			for(FragmentContract f:(Collection<FragmentContract>) fragments.values()) {
				f.verifyChildren();
			}
    	}
		if(isActivityResumed()) {
			for(FragmentContract f:(Collection<FragmentContract>) fragments.values()) {
				f.setUserVisible(true);
			}
    	}
	}
	
	/**
	 * Initializes the fragments if none are registered yet.
	 */
	@Override
    public final void onRestoreFragments() {
    	if(fragments.isEmpty()) {
    		initFragments();
    	}
    }
	
	/**
	 * Init any needed fragment you want to show in the current activity if there is any.
	 */
	protected abstract void initFragments();
	
	
	/**
     * Refreshes the fragments when a refresh was requested for this activity and
     * dispatches the start and resume events while the activity is resumed.
     */
	protected void refreshIfNeeded() {
		if(isFinishing()) {
            return;
        }
    	AppState.getInstance(this);
        // The key matches the one written by refreshActivities; it is removed after use so each
        // request refreshes only once.
        if(AppState.getBoolean("refreshActivity_" + targetId)) {
            refreshFragments();
            AppState.getInstance(this);
            AppState.remove("refreshActivity_" + targetId);
        }
        // Start and resume are dispatched only once content exists and the activity is in the
        // foreground.
        if(isContentSet() == false || !isActivityResumed()) {
            return;
        }
        startFragments();
        resumeFragments();
    }
	
	protected void resumeFragments() {
		for(FragmentContract f: (Collection<FragmentContract>) fragments.values()) {
			if(f.getFragmentView()!=null && f.getState()!=4) {
				f.dispatchResume();
			}
		}
	}
	
	
	public void refreshFragments() {
		
		for(FragmentContract f : (Collection<FragmentContract>) fragments.values()) {
			if(f.getState()!=0) {
				f.resetAll();
			}
		}
	}

	/**
	 * Update all UI parts with new data
	 */
	public final void refreshAll() {
		refreshFragments();
		if (isActivityResumed()) {
			refreshIfNeeded();
		}
	}
    
	@Override
    public void onBackPressed() {
    	for(FragmentContract f: (Collection<FragmentContract>) fragments.values()) {
    		// Any fragment with unsaved changes, or one that consumes back itself, swallows the
    		// back press.
    		if(f.hasChanges()
    				|| (f instanceof EntryIdFragment && ((EntryIdFragment) f).onBackPressed())) {
    			return;
    		}
    	}
    	super.onBackPressed();
	}
	
	 @Override
    public void onPause() {
    	for(FragmentContract f: (Collection<FragmentContract>) fragments.values()) {
    		// Fragments are hidden before super.onPause clears the current activity.
    		f.setUserVisible(false);
    	}
        super.onPause();
    }
	
	/**
	 * Resets the fragments and refreshes them.
	 */
	public void showFragments() {
		for(FragmentContract f: (Collection<FragmentContract>) fragments.values()) {
			f.reset();
		}
		refreshIfNeeded();
	}
	
	@Override
	public void setContentView(int viewId) {
		super.setContentView(viewId);
		for(FragmentContract f: (Collection<FragmentContract>) fragments.values()) {
			f.markHalted();
		}
		refreshIfNeeded();
	}
    
}
