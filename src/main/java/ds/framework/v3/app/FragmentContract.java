/*
 * Operations a fragment in the tree exposes: stepping its lifecycle state, its id and visibility,
 * recursive reset and change checks, and passing data and events down to its children.
 */
package ds.framework.v3.app;

import android.content.Context;
import android.view.View;

public interface FragmentContract
	{
	
	void markHalted();
	
	void verifyChildren();

	void setUserVisible(boolean visible);

	void setFragmentId(String id);
	
	void reset();
	
	void dispatchData( Object source );
	
	void dispatchEvent( Object event );
	
	String getFragmentId();
	
	int getState();
	
	void dispatchResume();
	
	void dispatchStart();

	boolean hasChanges();

	Context getFragmentContext();

	void resetAll();

	View getFragmentView();
	}
