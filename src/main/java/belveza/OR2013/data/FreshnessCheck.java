package belveza.OR2013.data;

import android.content.Context;

import ds.framework.v3.AppContext;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.data.AbsCheck;

/**
 * Check to validate freshness of the cached information. Each dataset has a stored
 * row count, once this changes our cache is considered invalid.
 */
public class FreshnessCheck extends AbsCheck {

	final SyncedCursorAdapter owner;
	
	protected FreshnessCheck(final SyncedCursorAdapter owner){
		super(owner);
		this.owner=owner;
	}
	
	/**
	 * Compares each dataset's current row count with its stored count.
	 */
	@Override
	protected final boolean isStale(){
		super.isStale();

		boolean result;
		
		final Context context=AppContext.get();
		if(context != null){
			// Set before the loop; only a count mismatch clears it.
			owner.updating=true;
			// loop and compare stored version with the amount of rows in each dataset
			compare:try{
				for(final DatasetVersion dataset : owner.datasets){
					final JoinedTable table=new JoinedTable(dataset.getName(),AppContext.getDatabase());
					if(table.count() != dataset.loadVersion(context)){
						// A differing row count clears updating so the owner knows a refresh is
						// due.
						owner.updating=false;
						result=true;
						break compare;
					}
				}
				result=true;
			}catch(final NullPointerException e){
				// no datasets to check, so stale content
				result=true;
			}
		}else{
			// Without an application context no count can be read, so the content is not marked
			// stale.
			result=false;
		}
		return result;
	}
	
}
