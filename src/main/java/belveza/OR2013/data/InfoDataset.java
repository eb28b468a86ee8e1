/*
 * Cursor-backed dataset for information pages, whose query is set from outside and loaded through
 * an InfoLoader. Each load first resets the child filters. When an info column is set, it then
 * reads one value from app_information, and only after that does the base cursor load run. On
 * handling, the loader reads the column labels before the base class passes the result on.
 */
package belveza.OR2013.data;

import android.database.Cursor;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.dsabar.filter.ActionFilter;
import ds.framework.v3.database.ActivityController;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.data.AbsLoader;
import ds.framework.v3.data.ComponentHost;
import ds.framework.v3.util.Logger;

/**
 * Subscribable resultset for information based pages.
 */
public final class InfoDataset extends SyncedCursorAdapter{

	private JoinedTable query;
	ArrayList children;
	private String infoColumn;
	private String infoValue;
	/**
	 * Label for each column index; getLabel gives null for an index without one.
	 */
	SparseArray<String> labels=new SparseArray<>();
	int mode;
	
	public InfoDataset(){
		this(null,0);
	}
	
	public InfoDataset(final ArrayList children,final int mode){
		super();
		this.children=children;
		this.mode=mode;
	}
	
	@Override
	protected final Cursor loadCursor(final Thread thread){
		// Every child filter is reset before the cursor is loaded.
		if(children != null){
			for(final Iterator i=children.iterator();i.hasNext();){
				((ActionFilter)i.next()).reset();
			}
		}
		if(infoColumn != null){
			Cursor cursor=null;
			try{
				AppContext.getDatabase();
				cursor=ActivityController.rawQuery(
					"SELECT "+infoColumn+" FROM app_information"
				);
				// Only the first row is read; an empty table makes getString throw, which is
				// logged and leaves infoValue as it was.
				cursor.moveToFirst();
				infoValue=cursor.getString(0);
			}catch(final Throwable tr){
				Logger.log(tr);
			}finally{
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return super.loadCursor(thread);
	}

	public final String getLabel(final int column){
		return this.labels.get(column);
	}
	
	public final void setQuery(final JoinedTable query){
		this.query=query;
	}

	public final void setInfoColumn(final String column){
		this.infoColumn=column;
	}
	
	/**
	 * The labels are read from the new cursor before the host is told.
	 */
	@Override
	protected final void handle(final Object loader,final ComponentHost from){
		((InfoLoader)loader).readLabels();
		super.handle(loader,from);
	}

	@Override
	protected final AbsLoader createLoader(){
		return new InfoLoader(this);
	}

	@Override
	protected final JoinedTable createQuery(){
		// Null until setQuery is called.
		return query;
	}

	public final String getInfoValue(){
		return infoValue;
	}

}
