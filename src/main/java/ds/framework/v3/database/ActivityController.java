/*
 * Keeps the SQLite handle, the table registry and the insert helpers in static fields shared by
 * all controllers, and counts open controllers in references. open takes a reference and on the
 * first one calls onCreate, which must call initDatabase. close drops a reference, and the last
 * one closes the helper. The static query and write methods use whatever handle is open, so they
 * need a prior open. Opening and closing synchronize on the class.
 */
package ds.framework.v3.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

/**
 * Owner of the application's single SQLite database. The database is shared by every instance:
 * each open (or attach) adds a reference and each close (or release) drops one; the last close
 * closes the database. The class itself is the global database lock.
 */
public abstract class ActivityController {
	private static SqliteHelper helper;
	private static SQLiteDatabase database;
	/**
	 * Number of controllers currently open for the current application; zero means the next open
	 * runs onCreate.
	 */
	private static int references;
	/** The application whose database is open. */
	private static Context application;
	private static TableInfo[] tables;
	private static final HashMap<String, TableInfo> tableInfos = new HashMap<String, TableInfo>();
	private static final HashMap<String, DatabaseUtils.InsertHelper> inserters = new HashMap<String, DatabaseUtils.InsertHelper>();

	/**
	 * Per-instance guard: a second open or close on the same controller does nothing, so each
	 * controller counts once.
	 */
	private boolean opened;
	/**
	 * Application this controller opened for; close drops a reference only while this still
	 * matches the current application.
	 */
	private Context openedFor;

	/**
	 * Called on the first open; implementations call initDatabase with their schema.
	 */
	public abstract void onCreate(Context context);

	/**
	 * Called when the stored database version is older than the one given to initDatabase.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Registers the tables and opens the database, creating or upgrading it as needed.
	 */
	protected void initDatabase(Context context, String name, int version, TableInfo[] tables) {
		ActivityController.tables = tables;
		// The registry is rebuilt on each init, so getTableInfo sees only the latest schema.
		tableInfos.clear();
		for (TableInfo table : tables) {
			tableInfos.put(table.getName(), table);
		}
		helper = new SqliteHelper(this, context, name, version);
		database = helper.getWritableDatabase();
	}

	final void create(SQLiteDatabase db) {
		// Covers every registered table with CREATE TABLE IF NOT EXISTS, so running it again does
		// no harm.
		for (TableInfo table : tables) {
			table.createTable(db);
		}
	}

	final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	public final void open(Context context) {
		synchronized (ActivityController.class) {
			if (opened) {
				return;
			}
			opened = true;
			// A new application object (a new process under a test host) gets its own database.
			if (application != context.getApplicationContext() && helper != null) {
				// Also discards the old count, so this open counts as the first and runs onCreate
				// for the new application.
				inserters.clear();
				helper.close();
				references = 0;
			}
			application = openedFor = context.getApplicationContext();
			// Example: with two controllers open, references goes from 0 to 2 and onCreate runs
			// once. Closing both brings it back to 0, and the second close closes the helper.
			if (references++ == 0) {
				onCreate(application);
			}
		}
	}

	public final void close() {
		synchronized (ActivityController.class) {
			if (!opened) {
				return;
			}
			opened = false;
			// A controller opened for an earlier application had its reference discarded already,
			// so it leaves the count alone.
			if (openedFor == application && --references == 0) {
				// The insert helpers were built on the handle being closed, so they are discarded
				// with it.
				inserters.clear();
				helper.close();
				helper = null;
				database = null;
			}
		}
	}

	/**
	 * Opens the database for the lifetime of an activity, until release.
	 */
	public final void attach(Activity activity) {
		open(activity);
	}

	public final void release() {
		close();
	}

	public static Cursor query(String sql) {
		// Uses the shared handle. Before any open, or after the last close, database is null and
		// this throws NullPointerException.
		return database.rawQuery(sql, null);
	}

	public static Cursor rawQuery(String sql) {
		return query(sql);
	}

	public static void execute(String sql) {
		database.execSQL(sql);
	}

	public static long insert(String table, ContentValues values) {
		return database.insert(table, null, values);
	}

	public static int deleteAll(String table) {
		return database.delete(table, null, null);
	}

	public final int delete(String table, String where) {
		return database.delete(table, where, null);
	}

	/**
	 * Deletes the rows the table selects, or with countOnly just counts the rows its query returns.
	 */
	public final int delete(Table table, boolean countOnly) {
		if (!countOnly) {
			return database.delete(table.getTableName(), table.getWhereClause(), null);
		}
		// Wraps the built SELECT as a subquery, so the count follows the table's distinct,
		// grouping and limit settings. COUNT(*) always returns exactly one row.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM (" + buildQuery(table) + ")", null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	public final Cursor query(Table table) {
		return database.rawQuery(buildQuery(table), null);
	}

	private static String buildQuery(Table table) {
		return SQLiteQueryBuilder.buildQueryString(table.isDistinct(), table.getTableName(), table.getColumns(),
				table.getWhereClause(), table.getGroupBy(), table.getHavingClause(), table.getOrderBy(), table.getLimit());
	}

	public final void beginTransaction() {
		database.beginTransaction();
	}

	public static void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	/**
	 * Does nothing when this thread has no transaction open.
	 */
	public final void endTransaction() {
		if (database.inTransaction()) {
			database.endTransaction();
		}
	}

	/**
	 * Drops the insert helpers prepared for an import once it is committed.
	 */
	public static void clearChanges() {
		inserters.clear();
	}

	public static TableInfo getTableInfo(String table) {
		return tableInfos.get(table);
	}

	public static DatabaseUtils.InsertHelper getInsertHelper(String table) {
		// One helper per table, reused across inserts until clearChanges or the last close.
		DatabaseUtils.InsertHelper inserter = inserters.get(table);
		if (inserter == null) {
			inserter = new DatabaseUtils.InsertHelper(database, table);
			inserters.put(table, inserter);
		}
		return inserter;
	}

	/**
	 * Empties every table the server fills; tables of user data (flag false) are kept.
	 */
	public final void clearAll() {
		for (TableInfo table : tables) {
			if (table.serverData) {
				deleteAll(table.getName());
			}
		}
	}
}
