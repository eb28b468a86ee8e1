package ds.framework.v3.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Extends Navigator, so an item holder also starts and goes back to activities.
 */
public interface ItemHolder extends Navigator
	{
	
	public abstract void refreshActivities( int[] ids, Integer excludeId );
	
	Integer getInstanceId();
	
	Context getContext();
	
	View createItemView( int layoutId, ViewGroup parent );

	void refreshActivities(int[] ids);
	}
