/*
 * Connects a cursor-backed component to the list adapter, choosing by the adapter's class. A
 * CursorListAdapter is given the component as one query; any other adapter receives it as a
 * multi-cursor source. releaseData undoes this in the same two branches: it first detaches the
 * cursors from the adapter, then closes the component that updateView stored in args[0].
 */
package ds.framework.v3.app;

import ds.framework.v3.data.CursorAdapter;
import ds.framework.v3.data.CursorSource;
import ds.framework.v3.widget.CursorListAdapter;

public abstract class AbsCursorListFragment extends AbsListFragment
	{
	
	@Override
	public final void setData( AbsCursorComponent source )
		{
		// Any adapter that is not a CursorListAdapter is cast to the multi-cursor CursorAdapter,
		// and the source must match that adapter's type.
		if ( adapter instanceof CursorListAdapter )
			((CursorListAdapter) adapter).bindQuery( (CursorAdapter) source );
		else
			((ds.framework.v3.widget.CursorAdapter) adapter).setSource( (CursorSource) source );
		}
	
	@Override
	public final void releaseData()
		{
		// The adapter drops its cursors before the source is closed, so it no longer references
		// them once they are closed.
		if ( adapter instanceof CursorListAdapter )
			{
			if ( adapter != null )
				((CursorListAdapter) adapter).changeCursor( null );
			
			// Only the first argument is closed, and only if it has the source type matching the
			// adapter.
			if ( (args != null) && (args.length > 0) )
				if ( args[0] instanceof CursorAdapter )
					((CursorAdapter) args[0]).close();
			}
		else
			{
			// The else branch is also taken when adapter is null, because instanceof is false for
			// null. This check lets releaseData run before the adapter is built.
			if ( adapter != null )
				((ds.framework.v3.widget.CursorAdapter) adapter).swapCursors( null );
			
			if ( (args != null) && (args.length > 0) )
				if ( args[0] instanceof CursorSource )
					((CursorSource) args[0]).close();
			}
		}
	
	}
