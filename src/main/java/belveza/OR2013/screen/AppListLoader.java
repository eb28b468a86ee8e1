/*
 * Builds the app list query for id, title, logo and language from the app table. The query is
 * narrowed by language and end date when Config enables those filters, and by the fragment's
 * search text, then ordered by start time or by title.
 */
package belveza.OR2013.screen;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;
import ds.framework.v3.data.CursorAdapter;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.util.DateHelper;

import belveza.OR2013.Config;

final class AppListLoader extends CursorAdapter
{
	final AppListFragment fragment;

	AppListLoader(final AppListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override protected final JoinedTable createQuery()
	{
		final JoinedTable table = new JoinedTable("app", AppContext.getDatabase());
		
		table.addColumns(
			"id", 
			"title", 
			"logo",
			"language"
		);
		
		if (Config.FILTER_APPS_BY_LANGUAGE) {
			// Filter by language
			table.addWhere(new Condition
				("language", "'" + AppState.getInstance(fragment.getContext()).getLanguageCode() + "'"));
		}
		
		if (fragment.getQuery() != null) {
			// Quotes are doubled so the search text stays inside the SQL literal
			table.addWhere(new Condition("app.title", "LIKE", "'%" + fragment.getQuery().replace("'", "''") + "%'"));
		}
		
		if (Config.FILTER_APPS_BY_END_DATE) {
			final DateHelper ts = new DateHelper();
			ts.setTimeZone(Config.TIME_ZONE);
			
			// 7 * 86400: one week in seconds
			table.addWhere(new Condition
				("app.end_timestamp", 2,
				 ts.getUnixSeconds() - 7 * 86400));
			// The sort choice applies only when the end-date filter is on; otherwise title order
			// is always used.
			table.addOrderByAsc(fragment.sortByDate ? "app.start_timestamp" : "app.title");
		} else {
			table.addOrderByAsc("app.title");
		}
		
		return table;
	}
}
