/*
 * Imports JSON shaped as table name to array of row objects into SQLite. loadRows and loadIds fill
 * per-table arrays indexed like tableNames, which comes from the keys of the first JSON object
 * given to either. apply must follow: inside one transaction it can empty the tables, inserts or
 * replaces the loaded rows through insertRows, and deletes rows by loaded id along with their
 * child-table rows. insertRows recurses into child tables given as nested arrays inside each row.
 */
package ds.framework.v3.database;

import android.database.DatabaseUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ds.framework.v3.util.Logger;

public final class JsonImporter {
	private String [] tableNames;
	/**
	 * ids[t] holds the id values for tableNames[t]; while it stays null, apply skips deletions.
	 */
	int [][] ids;
	private JSONObject [][] rows;
	private RowListener listener;
	private ValueConverter converter;
	ActivityController database;

	public JsonImporter(ActivityController db) {
		this.database = db;
	}
	private void cacheTableNames(JSONObject jsonData) {
		// Only the first call fills the names, so later JSON must use the same keys; a cached name
		// missing from it makes getJSONArray throw JSONException.
		if(this.tableNames == null) {
			this.tableNames = new String [jsonData.length()];
			int index = 0;
			Iterator <String> iterator = jsonData.keys();
			while(iterator.hasNext()) {
				this.tableNames[index++] = iterator.next().toString();
			}
		}
	}

	public final void setConverter(ValueConverter converter) {
		this.converter = converter;
	}

	public final void loadRows(JSONObject jsonData) throws JSONException {
		cacheTableNames(jsonData);

		int tableCount = this.tableNames.length;
		this.rows = new JSONObject[tableCount][];
		for(int index = 0; index < tableCount; index++) {
			JSONArray jsonRows = jsonData.getJSONArray(this.tableNames[index]);
			int rowCount = jsonRows.length();
			this.rows[index] = new JSONObject[rowCount];
			for(int rowIndex = rowCount - 1; rowIndex >= 0; rowIndex--) {
				this.rows[index][rowIndex] = jsonRows.getJSONObject(rowIndex);
			}
		}
	}

	public final void loadIds(JSONObject jsonData) throws JSONException {
		cacheTableNames(jsonData);

		int tableCount = this.tableNames.length;
		this.ids = new int[tableCount][];
		for(int index = 0; index < tableCount; index++) {
			JSONArray jsonIds = jsonData.getJSONArray(this.tableNames[index]);
			int idCount = jsonIds.length();
			this.ids[index] = new int[idCount];
			for(int idIndex = idCount - 1; idIndex >= 0; idIndex--) {
				// Each entry must be an object with an integer id field, so [{"id":3},{"id":7}]
				// gives {3, 7}.
				this.ids[index][idIndex] = jsonIds.getJSONObject(idIndex).getInt("id");
			}
		}
	}

	public final void apply(boolean resetTables) throws InterruptedException, JSONException {
		// Needs loadRows or loadIds to have run first, since tableNames is read at once; with no
		// database nothing happens.
		int tableCount = this.tableNames.length;

		if(this.database != null) {
			this.database.beginTransaction();
			try {
				if (resetTables) {
					for(int index = 0; index < tableCount; index++) {
						ActivityController.deleteAll(this.tableNames[index]);
					}
				}

				if(this.rows != null) {
					for(int index = 0; index < tableCount; index++) {
						if(this.rows[index].length != 0) {
							insertRows(this.tableNames[index], this.rows[index]);
						}
					}
				}

				if(this.ids != null) {
					for(int index = 0; index < tableCount; index++) {
						if(this.ids[index].length != 0) {
							String tableName = this.tableNames[index];
							int [] ids = this.ids[index];
							if(this.converter != null) {
								ids = this.converter.convertIds(ids);
							}
							// Deletes rows whose id is in the list, e.g. id IN (3, 7). It then
							// clears every child table, named by a column flagged 0x10000, whose
							// <table>_id points at those ids.
							this.database.delete(tableName, new Condition("id", ids).toString());
							TableInfo tableInfo = ActivityController.getTableInfo(tableName);
							for(ColumnSpec column : tableInfo.getColumns()) {
								// coloane care refera tabele copil
								if((column.type & 0x10000) != 0) {
									this.database.delete(column.name, new Condition(tableName + "_id", ids).toString());
								}
							}
						}
					}
				}
				this.database.setTransactionSuccessful();
				// Ending after setTransactionSuccessful commits, and only then are the
				// controller's changes cleared.
				this.database.endTransaction();
				ActivityController.clearChanges();
			} catch(Throwable t) {
				// Ending without setTransactionSuccessful rolls the whole import back; the error
				// is logged and rethrown.
				this.database.endTransaction();
				Logger.log(t);
				throw t;
			}
		}
	}

	public final String [] getTableNames() {
		return this.tableNames;
	}

	private synchronized void insertRows(String tableName, JSONObject [] rows) throws InterruptedException, JSONException {
		if(rows.length == 0 || rows[0] == null) {
			return;
		}
		TableInfo tableInfo = ActivityController.getTableInfo(tableName);
		if(tableInfo == null) {
			return;
		}
		DatabaseUtils.InsertHelper inserter = ActivityController.getInsertHelper(tableName);
		// Columns come from the keys of the first row only. Keys that are not table columns, and
		// child-table columns, are dropped, so columnIndex ends as the count of bound columns.
		int columnCount = rows[0].length();
		int [] columnPositions = new int [columnCount];
		ColumnSpec [] columns = new ColumnSpec [columnCount];
		String [] childTables = new String [tableInfo.getColumns().length];
		Iterator <String> iterator = rows[0].keys();
		int childTableCount = 0;
		for(ColumnSpec column : tableInfo.getColumns()) {
			// coloane care refera tabele copil
			if((column.type & 0x10000) > 0 && (column.type & 0x20000) == 0) {
				childTables[childTableCount++] = column.name;
			}
		}
		int columnIndex = 0;
		while(iterator.hasNext()) {
			ColumnSpec column = tableInfo.findColumn(iterator.next().toString());
			if(column == null || (column.type & 0x10000) > 0) {
				continue;
			}
			columns[columnIndex] = column;
			columnPositions[columnIndex] = inserter.getColumnIndex(columns[columnIndex].name);
			columnIndex++;
		}

		try {
		for(JSONObject row : rows) {
			// Checked once per row so a long import can be cancelled; apply then rolls the partial
			// work back.
			if(Thread.interrupted()) {
				throw new InterruptedException();
			}
			if(this.listener != null) {
			}

			// Replace mode lets a row whose key already exists overwrite the stored one.
			inserter.prepareForReplace();
			int id = -1;
			Object result = null;
			for(int col = 0; col < columnIndex; col++) {
				// 1 intreg, 8 boolean, 16 zecimal, 2 text
				int valueType;
				try {
					// A missing key in a nullable column (0x200) binds NULL instead of failing.
					if(!row.has(columns[col].name) && (columns[col].type & 0x200) > 0) {
						inserter.bindNull(columnPositions[col]);
						continue;
					}
					if ((columns[col].type & 1) > 0) {
						int iResult;
						// Integer columns also accept strings: "" gives 0, "42" gives 42, and
						// "abc" throws NumberFormatException into the outer catch.
						try {
							iResult = row.getInt(columns[col].name);
							result = iResult;
						} catch (JSONException e) {
							result = row.getString(columns[col].name);
							if (((String) result).length() == 0) {
								iResult = 0;
								result = 0;
							} else {
								iResult = Integer.parseInt((String) result);
							}
						}
						// The id is kept to link child rows after the insert.
						if (columns[col].name.equals("id")) {
							id = iResult;
						}
						valueType = 1;
					} else if ((columns[col].type & 8) > 0) {
						result = row.getInt(columns[col].name);
						valueType = 8;
					} else if ((columns[col].type & 0x10) <= 0) {
						result = row.getString(columns[col].name);
						valueType = 2;
					} else {
						try {
							result = row.getDouble(columns[col].name);
						} catch (JSONException e) {
							// An empty string in a decimal column becomes 0.0; any other
							// non-number is rethrown.
							if (row.getString(columns[col].name).length() != 0) {
								throw e;
							}
							result = 0.0;
							inserter.bind(columnPositions[col], 0);
						}
						valueType = 16;
					}
					// A converter error on a text column falls back to an empty string; for other
					// types it reaches the outer catch.
					if (this.converter != null) {
						try {
							result = this.converter.convertValue(columns[col].name, result);
						} catch (Exception e) {
							Log.e("OnValueInsertListener", "Bad value! (" + e.getMessage() + ")");
							if (valueType != 2) {
								throw e;
							}
							result = "";
						}
					}
					switch (valueType) {
						case 1:
							inserter.bind(columnPositions[col], ((Integer) result).intValue());
							break;
						case 8:
							inserter.bind(columnPositions[col], ((Integer) result).intValue() != 0);
							break;
						case 16:
							inserter.bind(columnPositions[col], ((Double) result).doubleValue());
							break;
						default:
							inserter.bind(columnPositions[col], (String) result);
							break;
					}
				} catch(Exception e) {
					// coloana poate permite NULL => se scrie NULL in coloana
					if((columns[col].type & 0x200) > 0) {
						inserter.bindNull(columnPositions[col]);
						continue;
					}
					// For a non-nullable column the bad value is only logged, and the row is still
					// executed.
					String value = "unknown";
					try {
						value = String.valueOf(result);
					} catch(Exception ignored) {
					}
					Log.e("Bad data format", "table: " + tableName + " / column: " + columns[col].name + " / value: " + value);
					Log.e("Bad data format - row verson", row.toString());
				}
				// Reset so the next column's error log does not show this column's value.
				result = null;
			}

			// A failed insert is logged, not thrown, so the import goes on.
			if(inserter.execute() == -1L) {
				Logger.log("Execute error", "table: " + tableName);
			}
			// Only a row with an id gets child handling. Its existing children are deleted even
			// when the row holds no array for that table. Each nested child then gets <table>_id
			// set to the parent id and is inserted by this same method.
			if(id != -1) {
				for(int child = 0; child < childTableCount; child++) {
					this.database.delete(childTables[child], "`" + tableName + "_id`=" + id);
					JSONArray rowArray;
					try {
						rowArray = row.getJSONArray(childTables[child]);
					} catch(JSONException ignored) {
						continue;
					}
					int childCount = rowArray.length();
					JSONObject [] childRows = new JSONObject[childCount];
					for(int childIndex = childCount - 1; childIndex >= 0; childIndex--) {
						childRows[childIndex] = rowArray.getJSONObject(childIndex);
						childRows[childIndex].put(tableName + "_id", id);
					}
					insertRows(childTables[child], childRows);
				}
			}
		}
		} finally {
			// Closes the InsertHelper even when an exception or interruption ends the loop.
			inserter.close();
		}
	}
}
