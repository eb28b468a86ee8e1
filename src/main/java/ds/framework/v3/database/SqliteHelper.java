/*
 * Hooks SQLiteOpenHelper into ActivityController. Android calls onCreate when the database file is
 * new and onUpgrade when the stored version is below the one given here. Both pass the open
 * database on to the owner.
 */
package ds.framework.v3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// deleaga crearea si actualizarea bazei de date catre controller
final class SqliteHelper extends SQLiteOpenHelper {
	final ActivityController owner;

	public SqliteHelper(ActivityController owner, Context context, String name, int version) {
		super(context, name, null, version);
		this.owner = owner;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		owner.create(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		owner.upgrade(db, oldVersion, newVersion);
	}
}
