/*
 * Defines the stuff table, whose rows hold a buttonTitle, description and url, matched by the
 * stuff_id columns of other tables.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class StuffTable extends TableInfo {
	
	public StuffTable() {
		super("stuff", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("buttonTitle", 2),
				new ColumnSpec("description", 2),
				new ColumnSpec("url", 2));
	}
	
}
