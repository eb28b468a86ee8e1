/*
 * Schema of the app table: six columns with TableInfo type codes; id uses the same code as the id
 * of app_information.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class AppTable extends TableInfo {

	public AppTable() {
		// The apps of the group, filled by the groupinfo sync and listed by AppListLoader.
		super("app", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("title", 2),
				new ColumnSpec("logo", 514),
				new ColumnSpec("language", 514),
				new ColumnSpec("start_timestamp", 1),
				new ColumnSpec("end_timestamp", 1));
	}

}
