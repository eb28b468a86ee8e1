/*
 * Builds the trainings list. createDataset registers a training-type filter whose only first value
 * is "all", then builds the dataset over the filter list. createDataSource turns the current
 * search query and the chosen filter value into a query on the training table, sorted by title.
 * Its columns are aliased to transport_id, text, subtext and image. configure sets the layout,
 * empty text and transport class, then turns on search and section header titles.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.app.dsabar.filter.ActionFilter;
import ds.framework.v3.data.FilterValue;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import belveza.OR2013.R;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.app.widget.FavoriteListAdapter;
import belveza.OR2013.data.InfoDataset;

/**
 * Trainings list, searchable by title and filterable by training type.
 */
public final class TrainingListFragment extends FilterableListFragment {

	@Override
	protected ViewRecyclingAdapter createAdapter() {
		// The hosting activity must implement ItemHolder, or this cast throws ClassCastException.
		return new FavoriteListAdapter((ItemHolder) getActivity(), this,
				R.layout.row_two_lines_image, R.layout.row_two_lines_loading,
				true, 1, R.drawable.default_image,false);
	}

	@Override
	protected InfoDataset createDataset() {
		// The filter starts with one "all" value whose id is -1; createDataSource treats that id
		// as no type filter.
		addFilter(new ActionFilter(R.string.training_type_filter,
				"training_type", "training_vs_training_type",
				new FilterValue[] { new FilterValue(-1, getContext().getString(
						R.string.s_all)) }));
		// The dataset receives getFilters() right after addFilter, so the filter has to be
		// registered before this line.
		return new InfoDataset(getFilters(), 1);
	}
	
	@Override
	protected JoinedTable createDataSource() {
		JoinedTable table = new JoinedTable("training", "training",
				AppContext.getDatabase());
		if (query != null) {
			// Condition escapes the quoted text itself, so the search text stays inside the SQL literal
			table.addWhere(new Condition("training.title","LIKE","'%"+query+"%'"));
		}
		FilterValue typeFilter = getFilterValue(R.string.training_type_filter);
		// The join and type condition are added only for a real type; with no filter value or id
		// -1 every training is listed.
		if (typeFilter!=null&&typeFilter.id!=-1){
			// Although the join is LEFT, the where on vs.training_type_id drops trainings that
			// have no link row of that type. For example, type 3 keeps only trainings linked to
			// type 3.
			table.addJoin("training_vs_training_type", "vs", "LEFT", new Condition("training.id", "vs.training_id"));
			table.addWhere(new Condition("vs.training_type_id", typeFilter.id));
		}
		// UPPER makes the title order case-insensitive.
		table.addOrderBy("UPPER(training.title)", true);
		// Columns are renamed to the generic names transport_id, text, subtext and image, so the
		// query is not read by table column names.
		table.setColumns("training.id AS transport_id",
				"training.title AS text", "training.training_type AS subtext",
				"training.image AS image");
		return table;
	}

	public TrainingListFragment configure(Class transport) {
		super.configure(R.layout.base_list, R.string.s_coming_soon, transport,
				4, false);
		// Both flags are set after super.configure returns.
		searchable = true;
		showSectionHeaderTitles = true;
		return this;
	}
}
