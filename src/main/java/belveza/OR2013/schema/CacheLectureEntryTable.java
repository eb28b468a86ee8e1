/*
 * Defines the cache_lecture_entry table for TableInfo, pairing a lecture_id column with a json
 * column.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class CacheLectureEntryTable extends TableInfo {
	
	public CacheLectureEntryTable() {
		super("cache_lecture_entry", true,
				new ColumnSpec("lecture_id", 5121),
				new ColumnSpec("json", 2));
	}
	
}
