package belveza.OR2013.data;

import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.data.AbsQuery;

/**
 * Reader of the entry behind a JSON cache.
 */
final class CacheReader extends AbsQuery{
	
	/**
	 * The owner's entryId is read each time the query is built, so a changed id takes effect on
	 * the next load.
	 */
	final ContentCache owner;

	CacheReader(final ContentCache owner){
		super();
		this.owner=owner;
	}
	
	@Override
	protected final JoinedTable createQuery(){
		return owner.buildEntryQuery();
	}
}
