/*
 * Plain serializable id and name pair; ActionFilter builds one for each lookup row.
 */
package ds.framework.v3.data;

import java.io.Serializable;

/**
 * One selectable filter option; id -1 means "all".
 */
public class FilterValue implements Serializable {
	public int id;
	public String name;

	public FilterValue(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
