/*
 * Defines the infopage_category table for TableInfo with id, title and position columns.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class InfopageCategoryTable extends TableInfo {

	public InfopageCategoryTable() {
		super("infopage_category", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("title", 2),
				new ColumnSpec("position", 1));
	}
	
}
