/*
 * Defines lecture_date, holding start and end timestamps for a lecture_id and stage_id, which
 * PayloadResolver shifts on import; favorite_lecture names the favorites table.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class LectureDateTable extends TableInfo {

	public LectureDateTable() {
		super("lecture_date", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("lecture_id", 1025),
				new ColumnSpec("start_timestamp", 1),
				new ColumnSpec("end_timestamp", 1),
				new ColumnSpec("favorite_lecture", 196608),
				new ColumnSpec("stage_id", 513));
	}

}
