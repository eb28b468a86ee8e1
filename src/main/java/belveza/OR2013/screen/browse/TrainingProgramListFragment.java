/*
 * Lists the lectures of one training. createDataSource starts from the shared program query of
 * AppSetup and keeps only rows whose l_vs_t.training_id equals entryId. It selects event, venue,
 * date and favorite columns for a TimedRowAdapter with a separator layout. Both configure
 * overloads go through configurePrograms, which also turns on section header titles.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import belveza.OR2013.AppSetup;
import belveza.OR2013.R;
import belveza.OR2013.app.BaseEntryHeaderListFragment;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.app.widget.TimedRowAdapter;
import belveza.OR2013.data.InfoDataset;

/**
 * Lectures of the training given by entryId under their days, with their favorite check boxes.
 */
public final class TrainingProgramListFragment extends BaseEntryHeaderListFragment {

	@Override
	protected ViewRecyclingAdapter createAdapter() {
		return new TimedRowAdapter((ItemHolder) getActivity(), this, R.layout.schedule_row_separator, true, 1);
	}

	@Override
	protected InfoDataset createDataset() {
		return new InfoDataset(null, 4);
	}

	@Override
	public JoinedTable createDataSource() {
		JoinedTable builder = AppSetup.createProgramQuery(getContext());
		// entryId is read here, so it must be set before the data source is built.
		builder.addWhere(new Condition("l_vs_t.training_id", entryId));

		// is_favorite carries favorite.lecture_date_id from the program query rather than a
		// boolean.
		builder.setColumns("event.id AS transport_id", "event.title AS text", "venue.title AS subtext", "date.start_timestamp", "date.end_timestamp", "date.id AS date_id", "event.id AS event_id", "event.image AS image", "favorite.lecture_date_id AS is_favorite");
		return builder;
	}

	/**
	 * Overridden so the generic configure also turns on section header titles. It returns the base
	 * type, while configurePrograms returns this subclass for chaining.
	 */
	@Override
	public FilterableListFragment configure(int contentView, int emptyTextResource, Class transportClass, int mode, boolean swipeEnabled) {
		return configurePrograms(contentView, emptyTextResource, transportClass, mode, swipeEnabled);
	}

	public TrainingProgramListFragment configurePrograms(int contentView, int emptyTextResource, Class transportClass, int mode, boolean swipeEnabled) {
		// This uses super, so the call does not loop back through the override above.
		super.configure(contentView, Integer.valueOf(emptyTextResource), transportClass, mode, swipeEnabled);
		showSectionHeaderTitles = true;
		return this;
	}
}
