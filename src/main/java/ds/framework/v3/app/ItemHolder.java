package ds.framework.v3.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Extends EventHandler, so an item holder must also handle and notify events.
 */
public interface ItemHolder extends EventHandler
	{
	
	public abstract void setCheckedItemsWithId( int[] items, Integer id );
	
	Integer getLayoutId();
	
	Context getContext();
	
	View createItemView( int layoutId, ViewGroup parent );

	void setCheckedItems(int[] nums);
	}
