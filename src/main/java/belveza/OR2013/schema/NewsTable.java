/*
 * Defines the news table with show_date and show_end_date, which PayloadResolver shifts on import,
 * title, lead, image, link and reply address, plus stuff_id and a cache_news_entry column naming
 * the cache table.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class NewsTable extends TableInfo {

	public NewsTable() {
		super("news", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("protected", 520),
				new ColumnSpec("show_date", 1),
				new ColumnSpec("show_end_date", 513),
				new ColumnSpec("title", 2),
				new ColumnSpec("lead", 2),
				new ColumnSpec("image", 514),
				new ColumnSpec("short_link", 514),
				new ColumnSpec("reply_email", 514),
				new ColumnSpec("stuff_id", 513),
				new ColumnSpec("cache_news_entry", 65536));
	}

}
