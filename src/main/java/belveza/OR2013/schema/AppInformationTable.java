/*
 * Schema of the app_information table: its name, a flag and fifteen columns, each given as a name
 * paired with the type code that TableInfo interprets.
 */
package belveza.OR2013.schema;

import ds.framework.v3.database.ColumnSpec;
import ds.framework.v3.database.TableInfo;

/**
 * Has no state of its own; everything is handed to the TableInfo constructor, once per instance.
 */
public final class AppInformationTable extends TableInfo {

	public AppInformationTable() {
		// One row of app-wide settings: AppSetup.onDataUpdated copies the ad, analytics and social
		// columns into the settings, the intro screen reads the row by id and list pages read
		// more_header_image.
		super("app_information", true,
				new ColumnSpec("id", 5121),
				new ColumnSpec("adverticum_zone_id", 513),
				new ColumnSpec("adverticum_app_id", 514),
				new ColumnSpec("google_analytics_id", 514),
				new ColumnSpec("facebook_page", 514),
				new ColumnSpec("facebook_share_url", 514),
				new ColumnSpec("twitter_official", 514),
				new ColumnSpec("twitter_hash", 514),
				new ColumnSpec("twitter_at", 514),
				new ColumnSpec("foursquare_place_id", 514),
				new ColumnSpec("youtube", 514),
				new ColumnSpec("intro_url", 514),
				new ColumnSpec("intro_description", 514),
				new ColumnSpec("intro_header_image", 514),
				new ColumnSpec("more_header_image", 514));
	}

}
