/*
 * Defines the room table with id and title, linked to a stage through stage_id.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class RoomTable extends TableInfo {

	public RoomTable() {
		super("room", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("title", 2),
				new ColumnSpec("stage_id", 513));
	}

}
