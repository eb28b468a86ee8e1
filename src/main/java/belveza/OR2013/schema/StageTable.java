/*
 * Defines the stage table with title, image, description, coordinates, position and the stuff_id,
 * stage_type_id and area_id columns, plus a cache_stage_entry column naming its json cache table.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

public final class StageTable extends TableInfo {

	public StageTable() {
		super("stage", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("title", 2),
				new ColumnSpec("image", 514),
				new ColumnSpec("description", 514),
				new ColumnSpec("coordinates", 2),
				new ColumnSpec("stuff_id", 513),
				new ColumnSpec("spot_id_foursquare", 514),
				new ColumnSpec("position", 1537),
				new ColumnSpec("stage_type_id", 513),
				new ColumnSpec("cache_stage_entry", 65536),
				new ColumnSpec("area_id", 513));
	}
	
}
