/*
 * Loads a ContentCache entry's JSON in doWork. The stored copy in the cache table is used when
 * present; otherwise the entry is downloaded with a SyncRequest and stored. The owner receives the
 * response in onSuccess, and success, failure and unregistering all clear request, status and
 * response.
 */
package belveza.OR2013.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONObject;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;
import ds.framework.v3.database.ActivityController;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.Table;
import ds.framework.v3.data.AbsLoader;
import ds.framework.v3.util.Logger;
import belveza.OR2013.Config;
import belveza.OR2013.app.ActivityCallback;
import belveza.OR2013.sync.SyncRequest;

/**
 * Loader reading the cached content, or downloading and storing it when missing.
 */
final class NetworkLoader extends AbsLoader{

	final ContentCache owner;
	SyncRequest request;
	/**
	 * Download status kept for onFail; null when no download ran.
	 */
	Integer status;
	JSONObject response;

	NetworkLoader(final ContentCache owner){
		super();
		this.owner=owner;
	}
	
	@Override
	protected final void onSuccess(){
		owner.json=response;
		request=null;
		status=null;
		response=null;
		super.onSuccess();
	}
	 
	@Override
	protected final boolean doWork(final Thread thread){
		boolean result=false;
		Cursor cursor=null;
		try{
			final Table cache=owner.createStore();
			cache.setColumns(new String[]{"json"});
			cache.addWhere(new Condition(owner.getIdColumn(),owner.cacheId));
			cursor=cache.query();
			// A stored row is parsed as JSON; a query or parse error is logged and leads on to a
			// download.
			if(cursor.moveToFirst()){
				final String data=cursor.getString(0);
				response=new JSONObject(data);
				cursor.close();
				result=true;
			}
		}catch(final Exception e){
			Logger.log(e);
		}
		// Closes the cursor when a failure left it open; the success path has already closed it.
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		if(!result){
			final Context context=AppContext.get();
			if(context == null){
				result=false;
			}else{
				request=new SyncRequest(
						AppState.getString(context,"updater_url","http://cms.example/sync.php"),
						AppState.getInt(context,"app_id", Config.APP_ID),
						SyncRequest.ENTRY,
						owner.cacheName,
						Integer.valueOf(owner.cacheId)
				);
				status=request.download(context,0);
				// Statuses 0 and -6 both count as a usable payload; any other status fails the
				// load.
				if(status.intValue() == 0 || status.intValue() == -6){
					try{
						response=request.takePayload();
						final ContentValues values=new ContentValues();
						values.put(owner.getIdColumn(),Integer.valueOf(owner.cacheId));
						values.put("json",response.toString());
						// The insert runs under the ActivityController class lock.
						synchronized(ActivityController.class){
							owner.createStore().insert(values);
						}
					}catch(final Exception e){
						Logger.log(e);
					}
					// A failed insert is only logged; the load still succeeds when a payload was
					// taken.
					result=(response != null);
				}else{
					result=false;
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected final void onFail(){
		// Only a -3 status with a listener set calls onReady, and the listener must be an
		// ActivityCallback.
		if(status != null && status.intValue() == -3 && listener != null){
			((ActivityCallback)listener).onReady();
		}
		request=null;
		response=null;
		status=null;
		super.onFail();
	}
	
	@Override
	protected final void unregister(){
		request=null;
		response=null;
		status=null;
		super.unregister();
	}
	
}
