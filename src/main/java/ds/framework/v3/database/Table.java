/*
 * Binds a QueryBuilder to an ActivityController so a built query can run itself. query, delete and
 * count hand this object to the controller, which reads the clause getters below. count is delete
 * with countOnly set, so one controller method serves both.
 */
package ds.framework.v3.database;

import android.content.ContentValues;
import android.database.Cursor;

public class Table extends QueryBuilder {
	// control de acces la baza de date
	private final ActivityController database;

	// numele coloanei id
	protected String idColumn = "id";

	public Table(ActivityController database) {
		this.database = database;
	}

	public String getTableName() {
		return source;
	}

	public String [] getColumns() {
		return columns;
	}

	// aducerea datelor

	public final Cursor query() {
		return this.database.query(this);
	}

	public final int delete(boolean countOnly) {
		return this.database.delete(this, countOnly);
	}

	public final int deleteAll() {
		return this.delete(false);
	}

	public final int count() {
		return this.delete(true);
	}

	public final void insert(ContentValues values) {
		this.database.insert(getTableName(), values);
	}

	public final void setIdColumn(String idColumn) {
		this.idColumn = idColumn;
	}

	// metode getter pentru generarea clauzelor de interogare a bazei de date

	public final String getWhereClause() {
		// Returns null, not an empty string, when no where group is set.
		return where == null ? null : where.toString();
	}

	public final String getOrderBy() {
		return this.orderBy;
	}

	public final String getHavingClause() {
		return having == null ? null : having.toString();
	}

	public final String getGroupBy() {
		return groupBy;
	}

	public final String getLimit() {
		// Formats the span as offset, count: a span from 10 to 30 gives "10, 20".
		return limit == null ? null : limit.start + ", " + limit.length();
	}

	public String getIdColumn() {
		return idColumn;
	}

	public final boolean isDistinct() {
		return distinct;
	}
}
