/*
 * Defines training_vs_training_type, linking trainings to training types by pairs of training_id
 * and training_type_id.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class TrainingVsTrainingTypeTable extends TableInfo {

	public TrainingVsTrainingTypeTable() {
		super("training_vs_training_type", true,
				new ColumnSpec("training_id", 1025),
				new ColumnSpec("training_type_id", 1025));
	}
	
}
