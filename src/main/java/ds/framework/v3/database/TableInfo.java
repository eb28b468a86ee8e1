/*
 * Describes a table as a name plus ColumnSpec entries, whose type bits createTable turns into SQL.
 */
package ds.framework.v3.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Declares one table. Column type bits: 0x1 integer, 0x2 text, 0x8 boolean, 0x10 real, 0x200 null
 * allowed, 0x400 indexed, 0x1000 primary key, 0x10000 names a child table linked by
 * "<table>_id" (not a real column), 0x20000 child only deleted with the parent, never imported.
 */
public class TableInfo {
	private final String name;
	/**
	 * False for tables of user data, which clearAll keeps.
	 */
	final boolean serverData;
	private final ColumnSpec[] columns;

	public TableInfo(String name, boolean serverData, ColumnSpec... columns) {
		this.name = name;
		this.serverData = serverData;
		this.columns = columns;
	}

	public final String getName() {
		return name;
	}

	public final ColumnSpec[] getColumns() {
		return columns;
	}

	public final ColumnSpec findColumn(String column) {
		for (ColumnSpec spec : columns) {
			if (spec.name.equals(column)) {
				return spec;
			}
		}
		return null;
	}

	public void createTable(SQLiteDatabase db) {
		String sql = "";
		for (ColumnSpec column : columns) {
			// Child-table links are skipped and create no column.
			if ((column.type & 0x10000) != 0) {
				continue;
			}
			if (sql.length() > 0) {
				sql += ", ";
			}
			sql += "`" + column.name + "` ";
			// REAL is tested first. Otherwise the integer or boolean bit (mask 0x9) gives INTEGER,
			// and anything else gives TEXT.
			if ((column.type & 0x10) != 0) {
				sql += "REAL";
			} else if ((column.type & 0x9) != 0) {
				sql += "INTEGER";
			} else {
				sql += "TEXT";
			}
			if ((column.type & 0x1000) != 0) {
				sql += " PRIMARY KEY";
			}
		}
		// Example: columns id (0x1|0x1000) and name (0x2) give CREATE TABLE IF NOT EXISTS `t`
		// (`id` INTEGER PRIMARY KEY, `name` TEXT).
		db.execSQL("CREATE TABLE IF NOT EXISTS `" + name + "` (" + sql + ")");
		for (ColumnSpec column : columns) {
			// An index is created only when 0x400 is set and neither 0x1000 nor 0x10000 is set: a
			// column typed 0x402 gets an index, 0x1401 does not.
			if ((column.type & 0x11400) == 0x400) {
				db.execSQL("CREATE INDEX IF NOT EXISTS `" + name + "_" + column.name + "` ON `" + name + "` (`" + column.name + "`)");
			}
		}
	}

	public void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS `" + name + "`");
	}
}
