/*
 * Defines the cache_stage_entry table for TableInfo, pairing a stage_id column with a json column.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class CacheStageEntryTable extends TableInfo {
	
	public CacheStageEntryTable() {
		super("cache_stage_entry", true,
				new ColumnSpec("stage_id", 5121),
				new ColumnSpec("json", 2));
	}
	
}
