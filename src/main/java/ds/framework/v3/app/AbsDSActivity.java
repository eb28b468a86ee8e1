package ds.framework.v3.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;
import ds.framework.v3.database.ActivityController;
import ds.framework.v3.util.InputUtils;
import ds.framework.v3.util.Logger;

import java.io.Serializable;
import java.util.Map;

import belveza.OR2013.R;

public abstract class AbsDSActivity extends FragmentActivity implements ItemHolder {
	
	private boolean resumed;
	private boolean contentSet;
	protected ViewGroup contentView;
	/**
	 * Matched against the back-target extra of a go-back-to intent; while null, no target ever
	 * matches.
	 */
	protected Integer targetId;
	
	private int instanceId=-1;
	protected int requestCode;
	protected ActivityController controller;
	
	/**
	 * Blocks a second transport until handleIntent runs again, so repeated taps start only one
	 * activity.
	 */
	private boolean transporting;

	/**
	 * Flags are written without committing and saved by one commit at the end; an empty array
	 * commits nothing.
	 */
	public static void refreshActivities(Context c, int[] ids, Integer excludeId) {
		if(ids.length==0) {
			return;
		}
		for (int id : ids) {
			if (excludeId!=null && id==excludeId.intValue()) {
				continue;
			}
			AppState.putBoolean(c, "refreshActivity_" + id, true, false);
		}
		AppState.commit(c);
	}
	
	private static void clearTransportExtras(Intent intent) {
		if(intent==null) {
			return;
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Emptying the action stops onResume, which re-reads the same launch intent, from
		// replaying the transport or go-back.
		intent.setAction("");
		intent.removeExtra("transport-data");
		intent.removeExtra("back-target");
	}
	/**
	 * Static, so it is shared by every activity; the same screen is sent only once until a
	 * different screen is tracked.
	 */
	private static Map lastTrackedParams;
	
	@Override
	public final View createItemView(int layoutId, ViewGroup parent) {
		return getLayoutInflater().inflate(layoutId, parent, false);
	}
	
	public final Integer getTargetId()	{
		return targetId;
	}
	
	protected Map buildTrackingParams(String screenName) {
		return MapBuilder.createAppView().set("&cd", screenName).build();
	}
	
	/**
	 * Handles the transport, go back and activity result actions of the given intent.
	 * @param intent the intent that invoked this activity 
	 * @param fromResume true when called from onResume
	 */
	protected void handleIntent(Intent intent, boolean fromResume) {
    	// Cleared on every handled intent, so transport works again once this activity is shown
    	// again.
    	transporting = false;
    	AppContext.setCurrentActivity(this);
    	onPrepare();
    	if(intent==null) {
			return;
		}
    	String action = intent.getAction();
    	if("DS_OnActivityResult_Action".equals(action)) {
    		// For results, the whole Intent is passed on, not its transport-data extra.
    		onResultReceived(intent);
    		dispatchResult(intent);
    	}else {
	    	Serializable data = intent.getSerializableExtra("transport-data");
	    	if("DS_Transport_Action".equals(action)) {
	    		onTransport(data);
				dispatchTransport(data);
				clearTransportExtras(intent);
	    	}else if("DS_Goback_Action".equals(action)|| "DS_Gobackto_Action".equals(action)) {
	    		if("DS_Gobackto_Action".equals(action)) {
	    			// -1 when the extra is absent. If this is not the wanted target, the request
	    			// is passed on to the previous activity, moving up the stack until an activity
	    			// with that targetId takes it.
	    			Integer target = intent.getIntExtra("back-target", -1);
	    			if(!target.equals(this.targetId)) {
						goBack(target, data);
						return;
	    			}
	    		}
				onResultReceived(data);
				dispatchResult(data);
				clearTransportExtras(intent);
	    	}
    	}
	}
	
		
	/**
     * Invoked from onCreate when the activity is recreated from a saved state.
     *<br>
     * @param inState the saved state.
     */
	public void onRestoreState(Bundle inState) {
	}
	
    /**
     * Called with the data returned to this activity.
     * @param result the returned data
     */
    public void onResultReceived(Object result) {
    }
    
    /**
     * Go back to the specified target.
     * @param target the activity class or the id of the target to go back to.
     * @param extra optional extra object to be passed as data.
     */
    @Override
	public final void goBack(Object target, Object extra) {
		// A Class target reuses an existing instance through CLEAR_TOP; any other target must be
		// an Integer id, returned as a result.
		if(target instanceof Class<?>) {
			Intent i = new Intent(this,(Class<?>)target);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			i.putExtra("transport-data", (Serializable)extra);
			i.setAction("DS_Goback_Action");
			startActivity(i);
			finish();
		}else{
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			i.putExtra("transport-data", (Serializable)extra);
			i.putExtra("back-target", (Integer)target);
			i.setAction("DS_Gobackto_Action");
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
    
    @Override
    public final void startTransportForResult(Object target, Object... data) {
		if(transporting) {
			return;
		}
		transporting = true;
		Intent i = new Intent(this,(Class<?>)target);
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// A single datum is sent unwrapped; zero or several values are sent as the array.
		if(data!=null && data.length==1) {
			i.putExtra("transport-data", (Serializable)data[0]);
		}else{
			i.putExtra("transport-data", (Serializable)data);
		}
		i.setAction("DS_Transport_Action");
		// This request code makes the result come back through onActivityResult, unlike
		// startTransport, which finishes this activity.
		startActivityForResult(i, 50345);
	}
    
    
    public final void trackScreen(String googleApiKey, String screen) {
    	if(googleApiKey==null || googleApiKey.length()==0) {
    		return;
    	}
    	try{
    		Tracker tracker = GoogleAnalytics.getInstance(this).getTracker(googleApiKey);
    		Map params = buildTrackingParams(screen);
    		// Map equality compares contents, so rebuilding identical params does not resend.
    		if(!params.equals(lastTrackedParams)) {
	    		tracker.send(params);
				Logger.log("AbsDSActivity", "tracking GA App View: " + screen);
				lastTrackedParams = params;
    		}
    	}catch(Throwable t) {
    		
    	}
    }
    
    
    public final void trackEvent(String googleApiKey, String category, String action, String label, Long value) {
    	if(googleApiKey==null || googleApiKey.length()==0) {
    		return;
    	}
    	try{
    		Tracker tracker = GoogleAnalytics.getInstance(this).getTracker(googleApiKey);
    		Map params = MapBuilder.createEvent(category, action, label, value).build();
			tracker.send(params);
			Logger.log("AbsDSActivity", "tracking GA event: " + category + " - " + action + " - " + label + " / " + value);
    	}catch(Throwable t) {
    		
    	}
    }
    
    @Override
	public final void refreshActivities(int[] ids) {
		AbsDSActivity.refreshActivities(this, ids, null);
	}
	
    @Override
	public final void refreshActivities(int[] ids, Integer excludeId) {
		AbsDSActivity.refreshActivities(this, ids, excludeId);
	}
	
	/**
	 * Callback invoked with the data transported to this activity.
	 * @param data the data that was transported to this activity if any or null.
	 */
	public void onTransport(Object data) {
	}
	
	/**
	 * Start the activity for specified target and finish this one.
	 * @param target the next target to jump to.
	 * @param data optional data to be passed.
	 */
	public void startTransport(Object target, Object... data) {
		if(transporting) {
			return;
		}
		transporting = true;
		Intent i = new Intent(this,(Class<?>)target);
		i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP|Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		if(data!=null && data.length==1) {
			i.putExtra("transport-data", (Serializable)data[0]);
		}else{
			i.putExtra("transport-data", (Serializable)data);
		}
		i.setAction("DS_Transport_Action");
		startActivity(i);
		finish();
	}
	
	/**
	 * Return true if {@link #setContentView(int)} has been called before. 
	 * @return true if content view is set.
	 */
	public final boolean isContentSet() {
		return contentSet;
	}
	
	/**
	 * Go back to the given target without data.
	 */
	@Override
	public final void goBack(Object target) {
		goBack(target, null);
	}
	
	/**
	 * Return true while the activity is resumed.
	 * @return true if activity is on resume, otherwise return false.
	 */
	public final boolean isActivityResumed() {
		return resumed;
	}
	
	@Override
	public final Integer getInstanceId() {
		return instanceId;
	}
	
	/**
	 * This method will send data to previous activity and move one step back.
	 * @param data the optional data to return
	 */
	public void finishWithData( Object data) {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		i.putExtra("transport-data", (Serializable)data);
		i.setAction("DS_Goback_Action");
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	/**
	 * Ends this activity as cancelled; the previous activity receives no data.
	 * @param data the optional data passed with the cancelled result
	 */
	public void cancel(Object data) {
		Intent i = new Intent();
		i.putExtra("transport-data", (Serializable)data);
		setResult(Activity.RESULT_CANCELED, i);
		finish();
	}
	
	@Override
	public final Context getContext() {
		return this;
	}
	
	protected void dispatchTransport(Object data) { }
	
	public final ActivityController getController() {
		// The lock is on the class, so controller creation is serialized across all activities.
		synchronized(ActivityController.class) {
			if(controller==null) {
				
				controller=createController();
				if(controller!=null) {
					controller.attach(this);
				}
			}
		}
		return controller;
	}
	
	
	/**
	 * Dispatch received results to subclasses.
	 * @param data the result 
	 */
	protected void dispatchResult( Object data) { }
	
	@Override
	public void finish() {
		AppContext.unregister(this);
		super.finish();
	}
	
		
	/**
	 * Create a controller for this activity.
	 * @return the controller if activity has one
	 */
    public ActivityController createController() {
		return null;
	}
    
	/**
	 * Return a loading view 
	 * @return the loading view
	 */
	public final View createLoadingRow() {
		return getLayoutInflater().inflate(R.layout.social_twitter_loading_row, null);
	}
    
    /**
     * Callback invoked at the start of each intent handling.
     */
    protected void onPrepare() {
        
    }

	/**
     * Invoked from onCreate when the activity is recreated from a saved state.
     */
    protected void onRestoreFragments() {
    }
		
	/**
     * Passes successful results on as an intent with the result action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			this.requestCode = requestCode;
			// Only results without a go-back action are relabelled, so handleIntent passes on the
			// transport-data of go-back results and walks go-back-to requests up to their target.
			String action = data == null ? null : data.getAction();
			if (data != null && !"DS_Goback_Action".equals(action)
					&& !"DS_Gobackto_Action".equals(action)) {
				data.setAction("DS_OnActivityResult_Action");
			}
			handleIntent(data, false);
		} else {
			clearTransportExtras(data);
		}
	}

	@Override
    public void onBackPressed() {
    	finishWithData(null);
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.getInstance(this).applyLocale(this);
        // Assigned once per instance; getInstanceId returns this value.
        if(instanceId==-1) {
        	instanceId = (int)(Math.random()*Integer.MAX_VALUE);
        }
        // State is restored before the launch intent is handled, so callbacks see the restored
        // context.
        if(savedInstanceState!=null) {
        	AppContext.restore();
        	AppContext.setCurrentActivity(this);
        	onRestoreState(savedInstanceState);
        	onRestoreFragments();
        }
    	handleIntent(getIntent(), false);
	}

    /**
     * Releases the content views and unregisters this activity.
     */
    @Override
	public void onDestroy() {
        super.onDestroy();
        try {
        	InputUtils.releaseViews((ViewGroup)findViewById(android.R.id.content));
        } catch(Throwable t) {
        	
        }
        AppContext.unregister(this);
    }

    /**
     * Handles the new intent.
     * @param intent the intent that invoked this activity
     */
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	handleIntent(intent, false);
    }
    
    /**
     * Clears the current activity if it is this one.
     * <br><b>Note:</b> you must call this method during onPause if you had subclassed it
     * from this activity. 
     */
    @Override
	public void onPause() {
    	resumed = false;
        super.onPause();
        // Only cleared if still this activity, so an activity that has already set itself as
        // current is not cleared.
        if(AppContext.getCurrentActivity()==this) {
        	AppContext.setCurrentActivity(null);
        }
    }
    
    /**
     * Default implementation for the resume.
     * <br><b>Note:</b> you must call this method during onResume if you had subclassed it
     * from this activity. 
     */
	@Override
	public void onResume() {
        super.onResume();
        resumed = true;
        handleIntent(getIntent(), true);
	}
	
	@Override
	public void onStop() {
        super.onStop();
        if(controller!=null ) {
        	// Released on every stop; getController creates a new one lazily on the next call.
        	controller.release();
        	controller = null;
        }
	}
	
	/**
	 * Set content view and keep the content group. When subclassed you should
	 * call super.
	 */
	@Override
	public void setContentView(int viewId) {
		super.setContentView(viewId);
		// Captured only on the first call; later calls keep the first content group.
		if(contentView==null) {
			contentView = (ViewGroup) findViewById(android.R.id.content);
		}
		contentSet = true;
	}
}
