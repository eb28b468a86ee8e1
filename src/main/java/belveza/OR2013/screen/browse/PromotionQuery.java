package belveza.OR2013.screen.browse;

import ds.framework.v3.AppContext;
import ds.framework.v3.base.AbsCursorLoader;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.db.Where;

final class PromotionQuery extends AbsCursorLoader {

	final PromotionFragment parent;

	PromotionQuery(PromotionFragment parent) {
		this.parent = parent;
	}

	@Override
	protected JoinedTable createQuery() {
		JoinedTable query = new JoinedTable("stuff", "stuff",
				AppContext.getDatabase());
		// The reference table is chosen at runtime; its stuff_id column links a reference row to
		// its promotion.
		query.addJoin(parent.referenceTable, "ref", "LEFT", new Where(
				"stuff.id", "ref.stuff_id"));
		// Only promotions tied to this reference row are returned.
		query.addWhere(new Where("ref.id", parent.referenceId));
		query.setColumns("stuff.*");
		return query;
	}

}
