/*
 * Keeps one shared version object per dataset name, with its version number stored under that name
 * in the private "dataset" preferences. forName creates the object on first use and returns the
 * same one afterwards. resetAll clears every instance and cancels any reader task it holds. reset,
 * loadVersion and saveVersion lock on the class object.
 */
package belveza.OR2013.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import belveza.OR2013.sync.SyncCallbackTask;

/**
 * Utility used to keep in-sync the cursors with the database. The database
 * should be updated when a dataset has a different number of records than
 * its reported value.
 */
public class DatasetVersion{
	
	/**
	 * Maps each name to its one instance.
	 */
	protected static HashMap instances=new HashMap();
	private int version;
	private boolean hasVersion=false;
	private boolean dirty=false;
	private final ArrayList items=new ArrayList();
	private final String name;
	
	private DatasetVersion(final String name){
		this.name=name;
		reset();
	}
	
	public static DatasetVersion forName(final String name){
		if(!instances.containsKey(name)){
			instances.put(name, new DatasetVersion(name));
		}
		return (DatasetVersion)instances.get(name);
	}
	
	public static void resetAll(){
		for(Iterator i=instances.values().iterator();i.hasNext();){
			((DatasetVersion)i.next()).reset();
		}
	}
	
	private void reset(){
		synchronized(DatasetVersion.class){
			if(reader != null){
				reader.cancel();
				reader = null;
			}
			hasVersion=false;
			dirty=false;
			version=-1;
			items.clear();
		}
	}
	
	public final String getName(){
		return name;
	}
	
	public final int loadVersion(final Context context){
		synchronized(DatasetVersion.class){
			// -1 marks a version not read yet, so the preferences are read again on each call
			// until a value other than -1 is stored; a missing key gives -1.
			if(version == -1){
				version=context.getSharedPreferences("dataset",Context.MODE_PRIVATE).getInt(name,-1);
			}
			return version;
		}
	}
	
	public final void saveVersion(final Context context,final int version){
		synchronized(DatasetVersion.class){
			this.version=version;
			// Saving -1 clears hasVersion; saveVersion(ctx,42) sets it and writes 42 with a
			// blocking commit.
			hasVersion=(version != -1);
			dirty=false;
			context.getSharedPreferences("dataset",Context.MODE_PRIVATE).edit().putInt(name,version).commit();
		}
	}
	
	private SyncCallbackTask reader;
}
