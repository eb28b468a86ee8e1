/*
 * Defines the location table with location_type_id, coordinates and description, and no id column
 * of its own.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class LocationTable extends TableInfo {
	
	public LocationTable() {
		super("location", true,
				new ColumnSpec("location_type_id", 1025),
				new ColumnSpec("coordinates", 2),
				new ColumnSpec("description", 514));
	}
	
}
