/*
 * Defines favorite_lecture with lecture_date_id, app_id and calendar_id columns; unlike every
 * other table here it passes false as the second argument.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class FavoriteLectureTable extends TableInfo {

	public FavoriteLectureTable() {
		super("favorite_lecture", false,
				new ColumnSpec("lecture_date_id", 1025),
				new ColumnSpec("app_id", 1),
				new ColumnSpec("calendar_id", 513));
	}

}
