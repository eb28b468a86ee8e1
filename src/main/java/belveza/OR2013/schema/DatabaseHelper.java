/*
 * Opens the app's SQLite database, named me_db, over the table list from AppSetup.getTables(), and
 * rebuilds that whole schema when upgrading from a version below 12.
 */
package belveza.OR2013.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;
import ds.framework.v3.database.ActivityController;
import ds.framework.v3.database.TableInfo;

import belveza.OR2013.AppSetup;
import belveza.OR2013.sync.Updater;

public final class DatabaseHelper extends ActivityController {
	
	/**
	 * Passed to initDatabase; the upgrade check below compares against the literal 12, not this
	 * field.
	 */
	private static int version = 12;
	
	@Override
	public final void onCreate(Context context) {
		// Every table returned by AppSetup.getTables() belongs to this database.
		initDatabase(context, "me_db", version, AppSetup.getTables());
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		
		// Databases already at 12 or later keep their rows; older ones lose all data, because each
		// table is dropped and recreated empty.
		if (oldVersion >= 12) {
			return;
		}
		
		// recreate tables
		for (TableInfo type : AppSetup.getTables()) {
			type.dropTable(db);
			type.createTable(db);
		}
		
		// reset all internal data
		Context context = AppContext.getContext();
		AppState.remove(context, "last-update-from-server");
		Updater.reset();
	}

}
