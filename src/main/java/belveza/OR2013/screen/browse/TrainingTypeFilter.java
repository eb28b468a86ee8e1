/*
 * Builds the choice list for the training-type action filter, registered under the same string
 * resource that ProgramListFragment uses to read its value.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.app.dsabar.filter.ActionFilter;
import ds.framework.v3.data.FilterValue;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;

import belveza.OR2013.R;

final class TrainingTypeFilter extends ActionFilter {
    public TrainingTypeFilter(String aglobalTitle, String acolumnID, String acolumnTitle, String acolumnOrderBy, FilterValue[] afilters) {
        super(R.string.program_type_filter, aglobalTitle, acolumnID, acolumnTitle, acolumnOrderBy, afilters);
    }
    
    @Override
	protected JoinedTable buildQuery() {
        JoinedTable query = super.buildQuery();
        // Both inner joins keep only training types whose trainings are linked to at least one
        // lecture. A type with no lectures therefore never appears as a choice.
        query.addJoin("training_vs_training_type", "vstype", "", new Condition("filter.id", "vstype.training_type_id"));
        query.addJoin("lecture_vs_training", "vslt", "", new Condition("vstype.training_id", "vslt.training_id"));
        // Choices follow the type's position column rather than its title.
        query.addOrderByAsc("filter.position");
        return query;
    }
}
