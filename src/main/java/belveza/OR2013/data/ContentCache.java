/*
 * Keeps one entry's JSON response, keyed by cacheId, and reads fields from it, falling back to the
 * entry row in tableName through a CacheReader. register creates and loads the reader if needed
 * before the base registration. The NetworkLoader from createLoader fills json from the
 * cache_<cacheName> table or from a download. setEntryId moves both ids together and clears the
 * old state, and onResult invalidates the reader.
 */
package belveza.OR2013.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import ds.framework.v3.AppContext;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.database.Table;
import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.data.AbsLoader;
import ds.framework.v3.data.ComponentHost;
import ds.framework.v3.util.Logger;

/**
 * General cache for JSON responses.
 */
public class ContentCache extends AbsBaseFragment{

	/**
	 * Name of the entry table; buildEntryQuery reads from it and getIdColumn derives the cache key
	 * column from it.
	 */
	private final String tableName;
	protected String cacheName;
	protected int cacheId;
	private int entryId;
	JSONObject json;
	private CacheReader reader;
	private ArrayList listeners=new ArrayList();
	
	public ContentCache(final String cacheName,final String tableName){
		this.cacheName=cacheName;
		this.tableName=tableName;
	}
	
	/**
	 * Each call returns a new Table over the store named from cacheName, so cacheName "news" gives
	 * "cache_news".
	 */
	final Table createStore(){
		final Table result=new Table(AppContext.getDatabase());
		result.setSource("cache_"+cacheName);
		return result;
	}
	
	/**
	 * The parsed response is tried first; any exception there, including json still being null
	 * before a load, falls through to the reader's value for the same name.
	 */
	public final Integer getInteger(final String name){
		Integer result;
		try{
			result=Integer.valueOf(json.getInt(name));
		}catch(final Exception e){
			result=reader.getInteger(name);
		}
		return result;
	}
	
	/**
	 * The same id changes nothing, so cached state survives; a new id clears first and then moves
	 * both entryId and cacheId to it.
	 */
	public final void setEntryId(final int id){
		if(entryId != id){
			clear();
			entryId=id;
			cacheId=entryId;
		}
	}

	@Override
	protected final synchronized void handle(final Object loader,final ComponentHost from){
		super.handle(loader,from);
		// After the base handling, each listener is told the cache is ready, with -1 as the task.
		for(final Iterator i=listeners.iterator();i.hasNext();){
			((ComponentHost)i.next()).onComponentReady(this,-1);
		}
	}
	
	@Override
	public final void onResult(final boolean reset){
		super.onResult(reset);
		// The reader is invalidated on each new result, if one has been made yet.
		if(reader != null){
			reader.invalidate();
		}
	}
	
	@Override
	public final boolean register(final ComponentHost target,final int task){
		// The reader is made on first registration and loaded whenever it reports not loaded; a
		// NullPointerException from the load is only logged, so registration goes on.
		if(reader == null || !reader.isLoaded()){
			if(reader == null){
				reader=new CacheReader(this);
			}
			try{
				reader.load();
			}catch(final NullPointerException e1){
				Logger.log(e1);
			}
		}
		return super.register(target,task);
	}

	public final String getString(final String name){
		String result;
		try{
			result=json.getString(name);
		}catch(final Exception e){
			result=reader.getString(name);
		}
		return result;
	}
	
	@Override
	public final boolean isLoaded(){
		// True only once both the base data and the reader are loaded.
		return super.isLoaded() && reader != null && reader.isLoaded();
	}
	
	@Override
	protected final AbsLoader createLoader(){
		return new NetworkLoader(this);
	}
	
	/**
	 * Selects every column of the row whose id equals entryId, with the table aliased as entry.
	 */
	public JoinedTable buildEntryQuery(){
		final JoinedTable result=new JoinedTable(tableName,"entry",AppContext.getDatabase());
		result.setColumns(new String[]{"entry.*"});
		result.addWhere(new Condition("entry.id",entryId));
		return result;
	}
	
	protected final String getIdColumn(){
		// Key column in the cache store; tableName "events" gives "events_id".
		return tableName+"_id";
	}
	
	/**
	 * Collects the ids of rows marked protected=1, then deletes their rows from the cache store,
	 * so they are downloaded again with the current password.
	 */
	public final void persistIds(){
		final JoinedTable table=new JoinedTable(tableName,AppContext.getDatabase());
		table.addWhere(new Condition("protected",1));
		table.setColumns(new String[]{"id"});
		Cursor cursor=null;
		final ArrayList ids=new ArrayList();
		// An empty result leaves through the labelled break, and any throwable stops the scan
		// while keeping the ids read so far.
		read:try{
			cursor=table.query();
			if(!cursor.moveToFirst()){
				break read;
			}
			do{
				ids.add(Integer.valueOf(cursor.getInt(0)));
			}while(cursor.moveToNext());
		}catch(final Throwable tr){
			//ignore
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		// Deletes only when some id was found, matching the key column against the whole id list.
		if(!ids.isEmpty()){
			final Table cache=createStore();
			cache.addWhere(new Condition(getIdColumn(),ids));
			cache.deleteAll();
		}
	}

	public final int getEntryId(){
		return entryId;
	}
	
}
