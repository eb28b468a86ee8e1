/*
 * Defines the lecture table with title, image, link, tag and id columns; lecture_vs_training,
 * lecture_date and cache_lecture_entry name other tables and share code 65536 with similar columns
 * elsewhere.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class LectureTable extends TableInfo {

	public LectureTable() {
		super("lecture", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("title", 2),
				new ColumnSpec("image", 514),
				new ColumnSpec("short_link", 514),
				new ColumnSpec("tag_1", 514),
				new ColumnSpec("tag_2", 514),
				new ColumnSpec("stuff_id", 513),
				new ColumnSpec("room_id", 513),
				new ColumnSpec("lecture_vs_training", 65536),
				new ColumnSpec("lecture_date", 65536),
				new ColumnSpec("cache_lecture_entry", 65536));
	}

}
