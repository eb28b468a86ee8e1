/*
 * Defines lecture_vs_training, pairing lecture_id with training_id to link lectures and trainings.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class LectureVsTrainingTable extends TableInfo {

	public LectureVsTrainingTable() {
		super("lecture_vs_training", true,
				new ColumnSpec("lecture_id", 1025),
				new ColumnSpec("training_id", 1025));
	}

}
