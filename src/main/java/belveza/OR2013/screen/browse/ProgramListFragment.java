/*
 * Lists the program's lecture dates, with filters for training type and venue type, free-text
 * search, a selected day and favourites. createDataset registers both filters. createDataSource
 * then reads their current values and adds joins and conditions to the base program query from
 * AppSetup. The selected columns are renamed to the aliases that ProgramRowAdapter and its base
 * class read.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.data.FilterValue;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.ConditionGroup;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import belveza.OR2013.AppSetup;
import belveza.OR2013.R;
import belveza.OR2013.app.CalendarFilterListFragment;
import belveza.OR2013.data.InfoDataset;

public final class ProgramListFragment extends CalendarFilterListFragment {

	@Override
	protected ViewRecyclingAdapter createAdapter() {
		return new ProgramRowAdapter(this, (ItemHolder) getActivity(), this);
	}

	@Override
	protected InfoDataset createDataset() {
		// Each filter starts with a single "all" value whose id is -1. createDataSource treats -1
		// as "no restriction".
		TrainingTypeFilter trainingFilter = new TrainingTypeFilter(this.getString(R.string.program_type_filter), "training_type", "title", "position", 
				new FilterValue[] { 
					new FilterValue(-1, this.getContext().getString(R.string.s_all))
				});
		
		VenueTypeFilter venueFilter = new VenueTypeFilter(this.getString(R.string.program_venue_filter), "stage_type", "title", "position", 
				new FilterValue[] { 
					new FilterValue(-1, this.getContext().getString(R.string.s_all))
				});
		
		addFilter(trainingFilter);
		addFilter(venueFilter);
		return new InfoDataset(this.getFilters(), 4);
	}

	@Override
	protected JoinedTable createDataSource() {
        JoinedTable builder = AppSetup.createProgramQuery(getContext());

		// The filter value is looked up by the same string resource that TrainingTypeFilter passes
		// to ActionFilter.
		FilterValue trainingType = getFilterValue(R.string.program_type_filter);
		if(trainingType != null && trainingType.id != -1) {
			// l_vs_t must be an alias defined by AppSetup.createProgramQuery. The inner join keeps
			// only lectures whose training has the chosen type.
			builder.addJoin("training_vs_training_type", "vstype", "", new Condition("l_vs_t.training_id", "vstype.training_id"));
			builder.addWhere(new Condition("vstype.training_type_id", trainingType.id));
		}

		FilterValue venueType = getFilterValue(R.string.program_venue_filter);
		if(venueType != null && venueType.id != -1) {
			builder.addWhere(new Condition("venue_type.id", venueType.id));
		}

		if(query != null && query.length() > 0) {
			// Condition escapes the quoted text itself, so the search text stays inside the SQL literal
			builder.addWhere(new Condition("event.title", "LIKE", "'%".concat(query).concat("%'")));
		}
		// selectedDayStart is -1 when no day is chosen. Otherwise an event is kept if it overlaps
		// the 86400-second day. For example, with a day starting at 100000, an event running from
		// 99000 to 100500 passes, because its end is at least 100000 and its start is below
		// 186400.
		if(selectedDayStart != -1) {
			builder.andWhere(new ConditionGroup(
                    new Condition("date.end_timestamp", ">=", selectedDayStart),
					new Condition("date.start_timestamp", "<", (selectedDayStart + 86400))));
		}
		// Keeps only rows whose favourite join matched, that is, dates the user marked.
		if(filterToFavorites) {
			builder.addWhere(new Condition("favorite.lecture_date_id", "IS NOT", null));
		}
		// Replaces the column list of the program query. The aliases text, subtext, subtext_2,
		// image and training_image are the names the row adapter reads.
		builder.setColumns("event.id AS transport_id",
				"event.title AS text",
                "venue.title AS subtext",
                "room.title AS subtext_2",
                "date.start_timestamp",
                "date.end_timestamp",
				"date.id AS date_id",
				"event.id AS event_id",
                "event.image AS image",
                "training.image AS training_image",
				"favorite.lecture_date_id AS is_favorite");
		return builder;
	}

    /**
     * Sets up the list with the schedule layout and empty-list text, and turns on the active
     * filter, search and favourites. Call it before the fragment builds its dataset and data
     * source.
     */
    public ProgramListFragment configureFilter(Class transportClass) {
        super.configure(R.layout.schedule_list, R.string.s_list_is_empty, transportClass, 5, true);
        super.hasActiveFilter = true;
        searchable = true;
        super.hasFavoritesFilter = true;
        return this;
    }
}
