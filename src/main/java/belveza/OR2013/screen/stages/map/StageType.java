/*
 * A stage type used as a filter value; a loadState of 2 makes StageLoader skip its query.
 */
package belveza.OR2013.screen.stages.map;

import ds.framework.v3.data.FilterValue;

import java.io.Serializable;

public final class StageType extends FilterValue implements Serializable {

	int loadState = 1;
	
	public StageType(int id, String title) {
		super(id, title);
	}

}
