/*
 * Lists the trainings linked to one lecture, ordered by title. The training table, aliased as
 * lecture, is joined to the link table and filtered by the entry id. Its columns are renamed to
 * the names FavoriteListAdapter rows read.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import belveza.OR2013.R;
import belveza.OR2013.app.BaseEntryHeaderListFragment;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.app.widget.FavoriteListAdapter;
import belveza.OR2013.data.InfoDataset;

public final class LectureTrainingListFragment extends BaseEntryHeaderListFragment {

	@Override
	protected ViewRecyclingAdapter createAdapter() {
		return new FavoriteListAdapter((ItemHolder) getActivity(),
						this,
						R.layout.row_two_lines_image_separator,
						R.layout.row_two_lines_loading,
						false,
						1,
						R.drawable.default_image,
                        false);
	}

	@Override
	protected InfoDataset createDataset() {
		return new InfoDataset();
	}

	@Override
	protected JoinedTable createDataSource() {

		JoinedTable builder = new JoinedTable("training", "lecture",
				AppContext.getDatabase());
        // Because the where condition is on vs.lecture_id, trainings without a link row are
        // dropped, so this LEFT join keeps only linked rows.
        builder.addJoin("lecture_vs_training", "vs", "LEFT", new Condition("vs.training_id", "lecture.id"));
		builder.addOrderBy("lecture.title", true);
		builder.addWhere(new Condition("vs.lecture_id", this.entryId));

		// training_type, the comma-separated type titles, becomes the row subtext.
		builder.setColumns("lecture.id AS transport_id",
				"lecture.title AS text", "lecture.training_type AS subtext",
				"lecture.image AS image");
		return builder;
	}

	/**
	 * Every configure call is routed to configureTraining, so callers get the concrete type back.
	 */
	@Override
	public FilterableListFragment configure(int contentView, int emptyTextResource, Class transportClass, int mode, boolean swipeEnabled) {
		return configureTraining(contentView, emptyTextResource, transportClass, mode, swipeEnabled);
	}

	public LectureTrainingListFragment configureTraining(int contentView, int emptyTextResource, Class transportClass, int mode, boolean swipeEnabled) {
		super.configure(contentView, Integer.valueOf(emptyTextResource), transportClass, mode, swipeEnabled);
		return this;
	}

}
