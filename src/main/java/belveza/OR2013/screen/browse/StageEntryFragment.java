/*
 * Detail page of one stage entry, whose data comes from a single StageQuery over the stage_entry
 * and stage tables.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.data.AbsBaseFragment;

import belveza.OR2013.app.BaseEntryDetailFragment;

public final class StageEntryFragment extends BaseEntryDetailFragment {

	@Override
	protected AbsBaseFragment[] createComponents() {
		// The only component loads stage entries together with their stage type title.
		return new AbsBaseFragment[] { new StageQuery(this,"stage_entry", "stage") };

	}
}
