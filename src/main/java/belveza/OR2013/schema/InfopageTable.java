/*
 * Defines the infopage table with id, protected, title, content, position, image, icon and url
 * columns, plus infopage_category_id tying rows to infopage_category.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class InfopageTable extends TableInfo {

	public InfopageTable() {
		super("infopage", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("protected", 520),
				new ColumnSpec("title", 2),
				new ColumnSpec("content", 2),
				new ColumnSpec("position", 1),
				new ColumnSpec("image", 514),
				new ColumnSpec("icon", 514),
				new ColumnSpec("url", 514),
				new ColumnSpec("infopage_category_id", 513));
	}
	
}
