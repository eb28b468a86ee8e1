/*
 * Defines training_type with id, title and position, matched to trainings through
 * training_vs_training_type.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class TrainingTypeTable extends TableInfo {

	public TrainingTypeTable() {
		super("training_type", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("title", 2),
				new ColumnSpec("position", 1537));
	}
	
}
