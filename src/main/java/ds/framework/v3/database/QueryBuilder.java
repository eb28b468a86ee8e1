package ds.framework.v3.database;

import android.database.DatabaseUtils;

import ds.framework.v3.value.IntSpan;

/**
 * Base class for building SQL queries.
 */
public class QueryBuilder {
	protected String source;
	protected String[] columns;
	protected ConditionGroup where;
	protected ConditionGroup having;
	protected String groupBy;
	protected boolean distinct;
	protected String orderBy;
	protected IntSpan limit;

	/**
	 * Format an array of integers as a comma-separated list, enclosed in
	 * parentheses.
	 */
	public static String formatIntList(int[] values) {
		String values_list = "";
		// Iterating as Object boxes each int. An empty array gives "()", and {3, 7} gives "(3,
		// 7)".
		for (Object val : values) {
			if (values_list.length() != 0) {
				values_list += ", ";
			}
			values_list += val;
		}
		values_list = "(" + values_list + ")";
		return values_list;
	}

	/**
	 * Format an array of values as a comma-separated list, enclosed in
	 * parentheses, with strings appropriately quoted.
	 */
	public static String formatValueList(Object[] values) {
		String values_list = "";
		for (Object val : values) {
			if (values_list.length() != 0) {
				values_list += ", ";
			}
			// Each value is trimmed and quoted with sqlEscapeString, so "a'b" becomes 'a''b'. A
			// null element throws NullPointerException.
			values_list += DatabaseUtils.sqlEscapeString(val.toString().trim());
		}
		values_list = "(" + values_list + ")";
		return values_list;
	}

	/**
	 * Surround column names (and an optional table prefix and alias) in
	 * backticks.
	 */
	public static String quoteColumn(String col_str) {
		String ret;
		// Only the exact upper-case " AS " separates an alias. For example, "t.name AS n" becomes
		// "`t`.`name` AS `n`".
		String[] parts = col_str.split(" AS ");
		parts[0] = parts[0].trim();
		// A name that already starts with a backtick is kept as given. An empty string throws
		// here.
		if (parts[0].charAt(0) != '`') {
			String[] nameParts = parts[0].split("\\.");
			parts[0] = "`" + nameParts[0] + "`";
			if (nameParts.length == 2) {
				parts[0] = parts[0] + ".`" + nameParts[1] + "`";
			}
		}
		if (parts.length == 2) {
			parts[1] = "`" + parts[1].trim() + "`";
			ret = parts[0] + " AS " + parts[1];
		} else {
			ret = parts[0];
		}

		return ret;
	}

	/******************************************************************
	 * 
	 * Instance methods
	 * 
	 ******************************************************************/

	/**
	 * Add a condition to the where connected by AND. When combining multiple
	 * conditions, the ConditionGroup class may be more convenient.
	 */
	public final void addWhere(Condition condition) {
		andWhere(new ConditionGroup(new Condition[] { condition }));
	}

	/**
	 * Add a ConditionGroup in an AND fashion.
	 */
	public final void andWhere(ConditionGroup condition) {
		// While no where is set, the given group is stored as is, even when it is empty.
		if (where != null) {

			// An empty group never replaces an existing where.
			if (condition.isEmpty()) {
				return;
			}
			if (!where.isEmpty()) {
				// both groups use join type 1: merge the children into the existing group
				if ((1 == condition.joinType) && (1 == where.joinType)) {
					where.children.addAll(condition.children);
					return;
				} else {
					// Otherwise both groups become children of a new group with join type 0, so
					// each keeps its own joining.
					ConditionGroup newGroup = new ConditionGroup((byte) 0);
					newGroup.children.add(where);
					newGroup.children.add(condition);
					condition = newGroup;
				}
			}
		}
		where = condition;

	}

	/**
	 * Adds a parameter to the "order by" clause.
	 * 
	 * If order_by is not yet defined, it is set to "field COLLATE UNICODE
	 * ASC|DESC", otherwise the field is appended to the current clause:
	 * "current_value, field COLLATE UNICODE ASC|DESC".
	 * 
	 * @param ascending
	 *            : TRUE = ascending, FALSE = descending
	 */
	public final void addOrderBy(String db_field, boolean ascending) {
		if (orderBy == null) {
			orderBy = db_field + " COLLATE UNICODE " + (ascending ? "ASC" : "DESC");
		} else {
			orderBy += ", " + db_field + " COLLATE UNICODE " + (ascending ? "ASC" : "DESC");
		}
	}

	/**
	 * Completely reset the list of columns. The new array is used as is.
	 * 
	 * @param cols
	 *            - an array of strings.
	 */
	public final void setColumns(String... cols) {
		columns = cols;
	}

	public final void setSource(String _source) {
		source = _source;
	}

	/**
	 * Add one or more columns to the query.
	 * 
	 * @param _columns
	 *            : strings to add
	 */
	public final void addColumns(String... _columns) {
		if (columns == null) {
			// The caller's array is stored without copying, so later changes to it reach the
			// query.
			columns = _columns;
		} else {
			String[] newColumns = new String[columns.length + _columns.length];
			System.arraycopy(columns, 0, newColumns, 0, columns.length);
			System.arraycopy(_columns, 0, newColumns, columns.length, _columns.length);
			columns = newColumns;
		}
	}

	/**
	 * Add a parameter to the "group by" clause, appending it with a comma if
	 * the clause is already set.
	 */
	public final void addGroupBy(String _groupby) {
		if (groupBy == null) {
			groupBy = _groupby;
		} else {
			groupBy += ", " + _groupby;
		}
	}

	/**
	 * Adds a parameter to the "order by" clause.
	 * 
	 * If order_by is not yet defined, it is set to "field COLLATE UNICODE
	 * ASC", otherwise the field is appended to the current clause:
	 * "current_value, field COLLATE UNICODE ASC".
	 */
	public final void addOrderByAsc(String db_field) {
		addOrderBy(db_field, true);
	}

	public final void limitToOne() {
		// Replaces any limit set earlier.
		limit = new IntSpan(0, 1);
	}

	public final void setDistinct() {
		distinct = true;
	}
}
