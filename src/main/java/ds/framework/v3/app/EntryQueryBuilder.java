package ds.framework.v3.app;

import ds.framework.v3.AppContext;
import ds.framework.v3.data.AbsQuery;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;

public final class EntryQueryBuilder extends AbsQuery
	{
	final EntryIdFragment fragment;
	
	protected EntryQueryBuilder( EntryIdFragment fragment )
		{
		this.fragment = fragment;
		}
	
	@Override
	protected final JoinedTable createQuery()
		{
		// Selects all columns of the entry row whose id equals fragment.id, returning at most one
		// row.
		JoinedTable join = new JoinedTable( fragment.table, "entry", AppContext.getDatabase() );
		join.addWhere( new Condition( "entry.id", fragment.id ) );

		join.setColumns( new String[]{ "*" } );
		join.limitToOne();
		
		return join;
		}
	}
