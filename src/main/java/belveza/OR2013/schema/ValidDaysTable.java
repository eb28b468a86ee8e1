/*
 * Defines valid_days, a single-column table of day values.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class ValidDaysTable extends TableInfo {

	public ValidDaysTable() {
		super("valid_days", true,
				new ColumnSpec("day", 4097));
	}
	
}
