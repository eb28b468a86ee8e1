/*
 * Defines the cache_news_entry table for TableInfo, pairing a news_id column with a json column.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class CacheNewsEntryTable extends TableInfo {
	
	public CacheNewsEntryTable() {
		super("cache_news_entry", true,
				new ColumnSpec("news_id", 5121),
				new ColumnSpec("json", 2));
	}
	
}
