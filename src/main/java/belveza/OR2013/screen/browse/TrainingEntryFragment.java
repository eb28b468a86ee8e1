/*
 * Detail page of one training: a ContentCache over the training_entry and training tables supplies
 * the data, and the subtitle comes from its training_type column.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.data.AbsBaseFragment;

import belveza.OR2013.app.BaseEntryDetailFragment;
import belveza.OR2013.data.ContentCache;

public final class TrainingEntryFragment extends BaseEntryDetailFragment {

	@Override
	protected String getSubtitle(ContentCache holder) {
		// The comma separated type titles that AppSetup stores in each training row.
		return holder.getString("training_type");
	}

	@Override
	protected AbsBaseFragment[] createComponents() {
		return new AbsBaseFragment[] {
			new ContentCache("training_entry", "training")
		};
	}
}
