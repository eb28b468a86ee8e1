/*
 * Defines the training table; title carries code 786434, unlike the code 2 of other title columns,
 * and training_vs_training_type and cache_training_entry name the link and cache tables.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class TrainingTable extends TableInfo {

	public TrainingTable() {
		super("training", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("title", 786434),
				new ColumnSpec("image", 2),
				new ColumnSpec("tag_1", 514),
				new ColumnSpec("training_vs_training_type", 65536),
				new ColumnSpec("short_link", 514),
				new ColumnSpec("stuff_id", 513),
				new ColumnSpec("cache_training_entry", 65536),
				new ColumnSpec("training_type", 514));
	}
	
}
