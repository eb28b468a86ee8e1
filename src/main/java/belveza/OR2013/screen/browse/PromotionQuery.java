/*
 * Loads the promotion linked to a single row of a chosen reference table.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.AppContext;
import ds.framework.v3.data.AbsQuery;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.database.Condition;

final class PromotionQuery extends AbsQuery {

	final PromotionFragment parent;

	PromotionQuery(PromotionFragment parent) {
		this.parent = parent;
	}

	@Override
	protected JoinedTable createQuery() {
		JoinedTable query = new JoinedTable("stuff", "stuff",
				AppContext.getDatabase());
		// Joins the reference table under the alias "ref" by its stuff_id. The table name is used
		// as given.
		query.addJoin(parent.referenceTable, "ref", "LEFT", new Condition(
				"stuff.id", "ref.stuff_id"));
		// Filtering on ref.id keeps only promotions linked to that one reference row. For example,
		// referenceId 12 returns the stuff row whose id equals row 12's stuff_id.
		query.addWhere(new Condition("ref.id", parent.referenceId));
		query.setColumns("stuff.*");
		return query;
	}

}
