/*
 * Defines the cache_training_entry table for TableInfo, pairing a training_id column with a json
 * column.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class CacheTrainingEntryTable extends TableInfo {
	
	public CacheTrainingEntryTable() {
		super("cache_training_entry", true,
				new ColumnSpec("training_id", 5121),
				new ColumnSpec("json", 2));
	}
	
}
