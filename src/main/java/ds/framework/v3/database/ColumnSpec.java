package ds.framework.v3.database;

/**
 * A column name with its type.
 */
public final class ColumnSpec {
	String name;
	int type;

	/**
	 * Both values are stored as given, unchecked.
	 */
	public ColumnSpec(String name, int type) {
		this.name = name;
		this.type = type;
	}
}
