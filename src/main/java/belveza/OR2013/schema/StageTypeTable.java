/*
 * Defines stage_type with id, title, position and icon; position uses the same code 1537 as in
 * stage and training_type.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class StageTypeTable extends TableInfo {

	public StageTypeTable() {
		super("stage_type", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("title", 2),
				new ColumnSpec("position", 1537),
				new ColumnSpec("icon", 514));
	}
	
}
