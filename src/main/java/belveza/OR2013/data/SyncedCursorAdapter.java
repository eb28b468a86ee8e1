/*
 * Attach records the host and, the first time only, the dataset versions known so far;
 * FreshnessCheck does the loading. Each outcome reaches the host once. onFailed reports the
 * adapter ready and then removed, and onReady calls the host's ActivityCallback.onReady. Both then
 * drop the host, and onCancelled attaches again to the host it holds.
 */
package belveza.OR2013.data;

import ds.framework.v3.data.AbsLoader;
import ds.framework.v3.data.ComponentHost;
import ds.framework.v3.data.CursorAdapter;
import belveza.OR2013.app.ActivityCallback;
import belveza.OR2013.sync.SyncListener;

/**
 * Base cursor adapter whose contents can be updated.
 */
public abstract class SyncedCursorAdapter extends CursorAdapter implements SyncListener {

	/**
	 * Snapshot of DatasetVersion.instances; datasets added to that map later are not seen by this
	 * adapter.
	 */
	DatasetVersion[] datasets;
	boolean updating=false;
	private ComponentHost listener;
	
	@Override
	public final void attach(final ComponentHost handler,final int task){
		// The first attach takes every dataset the sync has reported so far.
		if(datasets == null){
			datasets=(DatasetVersion[])DatasetVersion.instances.values().toArray(new DatasetVersion[0]);
		}
		listener=handler;
		super.attach(handler,task);
	}
	
	/**
	 * Clears updating so the next load starts without an earlier ready or failed state.
	 */
	@Override
	public final void release(){
		super.release();
		updating=false;
	}
	
	@Override
	public final void onStart(){
		//ignore
	}
	
	@Override
	protected AbsLoader createLoader(){
		return new FreshnessCheck(this);
	}
	
	@Override
	public final void onCancelled(){
		// re-attach the listener
		attach(listener,getIndex());
	}
	
	/**
	 * Tells the host to update and then removes this adapter; clearing the listener means this
	 * runs at most once per listener.
	 */
	@Override
	public final void onFailed(){
		// Set before the host is told, so anything the host runs in response already reads
		// updating as true.
		updating=true;
		if(listener != null){
			listener.onComponentReady(this,getIndex());
			listener.onComponentRemoved(this,getIndex());
			listener=null;
		}
	}
	
	@Override
	public final void onReady(){
		// The listener must be an ActivityCallback here or the cast fails.
		updating=true;
		if(listener != null){
			((ActivityCallback)listener).onReady();
			listener=null;
		}
	}
}
