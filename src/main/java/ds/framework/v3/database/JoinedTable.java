package ds.framework.v3.database;

import android.database.Cursor;

public final class JoinedTable extends Table {
	String joins;
	String alias;

	/**
	 * No alias is set, so getIdColumn returns the plain id column.
	 */
	public JoinedTable(String table, ActivityController controller) {
		super(controller);
		// overwrite the source
		joins = "";
		source = table;
		alias = null;
	}

	public JoinedTable(String table, String table_alias, ActivityController controller) {
		super(controller);
		joins = "";
		alias = table_alias;
		if (alias != null) {
			source = table + " AS " + alias;
		} else {
			source = table;
		}
	}

	/**
	 * Add a JOIN clause to the from statement.
	 * 
	 * @param table_alias
	 *            - if left null, no alias is used.
	 * @param join_type
	 *            - prefix of the JOIN keyword, for example "LEFT"; if null or
	 *            empty a plain JOIN is used.
	 * @param join
	 *            - the ON condition
	 */
	public final void addJoin(String table, String table_alias, String join_type, Condition join) {
		ConditionGroup joinGroup = new ConditionGroup(join);

		// Build the table alias into a string suitable for getTableName.
		String join_table;
		if (table_alias != null) {
			join_table = table + " AS " + table_alias;
		} else {
			join_table = table;
		}

		// Build the join type into a string suitable for getTableName.
		String join_type_modified;
		if ((join_type == null) || (join_type.length() <= 0)) {
			join_type_modified = "JOIN ";
		} else {
			join_type_modified = join_type + " JOIN ";
		}

		// Add the join.
		joins += " " + join_type_modified + join_table + " ON " + joinGroup.toString();

	}

	@Override
	public final String getTableName() {
		return source + joins;
	}

	@Override
	public final String[] getColumns() {
		// With no columns set, only the id column is selected.
		if (columns == null || columns.length == 0) {
			columns = new String[] { getIdColumn() };
		}
		return columns;
	}

	/**
	 * Prefixes the id column with the table alias, if one is set.
	 * 
	 * @see ds.framework.v3.database.Table#getIdColumn()
	 */
	@Override
	public final String getIdColumn() {
		if (alias != null) {
			return alias + "." + super.getIdColumn();
		} else {
			return super.getIdColumn();
		}
	}

	/**
	 * Run the query and read the first column of the first row as a long.
	 * 
	 * @return The long value, or null if there were no rows.
	 */
	public final Long fetchLong() {
		Long ret = null;
		// Forces a single row unless a limit is already set, and the limit stays set on this table
		// afterwards.
		if (getLimit() == null) {
			limitToOne();
		}
		Cursor cr = null;
		try {
			cr = query();
			if ((cr.moveToFirst() != false)) {
				ret = cr.getLong(0);
				cr.close();
			}
		} finally {
			// Also closes the cursor when query or reading throws. The isClosed check skips
			// cursors already closed above.
			if ((cr != null) && (cr.isClosed() == false)) {
				cr.close();
			}
		}

		return ret;
	}

}
