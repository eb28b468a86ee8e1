/*
 * Adds each stage's type title to the entry query as its subtitle.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.database.Condition;

import belveza.OR2013.data.ContentCache;

final class StageQuery extends ContentCache {

	StageQuery(StageEntryFragment parent, String table, String foreignContentTable) {
		super(table, foreignContentTable);
	}

	@Override
	public JoinedTable buildEntryQuery() {
		JoinedTable query = super.buildEntryQuery();
		// Joins the stage's type by entry.stage_type_id.
		query.addJoin("stage_type", "type", "",
				new Condition("entry.stage_type_id", "type.id"));
		query.addColumns("type.title AS subtitle");
		return query;
	}

}
