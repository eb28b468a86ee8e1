/*
 * Builds the choice list for the venue-type action filter, keyed by the string resource that
 * ProgramListFragment reads when it restricts venue_type.id.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.app.dsabar.filter.ActionFilter;
import ds.framework.v3.data.FilterValue;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;

import belveza.OR2013.R;

final class VenueTypeFilter extends ActionFilter {
    public VenueTypeFilter(String aglobalTitle, String acolumnID, String acolumnTitle, String acolumnOrderBy, FilterValue[] afilters) {
        super(R.string.program_venue_filter, aglobalTitle, acolumnID, acolumnTitle, acolumnOrderBy, afilters);
    }
    
    @Override
	protected JoinedTable buildQuery() {
        JoinedTable query = super.buildQuery();
        // The chain of inner joins, stage type → venue → room → lecture, offers only the venue
        // types that have at least one lecture in one of their rooms.
        query.addJoin("stage", "venue", "", new Condition("filter.id", "venue.stage_type_id"));
        query.addJoin("room", "room", "", new Condition("venue.id", "room.stage_id"));
        query.addJoin("lecture", "lecture", "", new Condition("lecture.room_id", "room.id"));
        // Choices follow the stage type's position column.
        query.addOrderByAsc("filter.position");
        return query;
    }
}
