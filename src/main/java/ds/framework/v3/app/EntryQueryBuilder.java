package ds.framework.v3.app;

import ds.framework.v3.AppContext;
import ds.framework.v3.data.AbsQuery;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;

public final class EntryQueryBuilder extends AbsQuery
	{
	final EntryIdFragment state;
	
	protected EntryQueryBuilder( EntryIdFragment origin )
		{
		state = origin;
		}
	
	@Override
	protected final JoinedTable createQuery()
		{
		// Selects all columns of the entry row whose id equals state.id, returning at most one
		// row.
		JoinedTable join = new JoinedTable( state.database, "entry", AppContext.getDatabase() );
		join.addWhere( new Condition( "entry.id", state.id ) );

		join.setColumns( new String[]{ "*" } );
		join.limitToOne();
		
		return join;
		}
	}
