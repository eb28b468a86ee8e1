/*
 * Defines location_type with id, title, icon and position; its location column names the location
 * table, which refers back through location_type_id.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class LocationTypeTable extends TableInfo {

	public LocationTypeTable() {
		super("location_type", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("title", 2),
				new ColumnSpec("icon", 2),
				new ColumnSpec("position", 1),
				new ColumnSpec("location", 65536));
	}
	
}
