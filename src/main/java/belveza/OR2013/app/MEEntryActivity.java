/*
 * Shows one entry across several screen fragments. The entry id comes from saved state or from the
 * second element of the intent's transport-data array. The first fragment is added at once and the
 * rest are attached by a posted ActivityFragmentAttacher. Once an id is known, the first
 * fragment's content cache gets the id and is shared with the other fragments; without an id,
 * fragment setup is skipped.
 */
package belveza.OR2013.app;

import android.os.Bundle;
import android.os.Handler;

import java.util.Map;

import ds.framework.v3.app.EntryIdFragment;

import belveza.OR2013.Config;
import belveza.OR2013.data.ContentCache;

public class MEEntryActivity extends MEByDefinesActivity {

	private Integer entryId;

	@Override
	public final void onRestoreState(Bundle data) {
		super.onRestoreState(data);
		if (data.containsKey("entry_id")) {
			entryId = data.getInt("entry_id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (entryId != null) {
			outState.putInt("entry_id", entryId);
		}
	}

	@Override
	protected final void createFragments() {
		// Only fragment 0 is added now and made visible; attaching the rest is posted to the
		// handler to run later, with fragmentCount passed along.
		this.screenFragments = Config.getFragments(targetId);
		int fragmentCount = screenFragments.length;
		String[] tags = screenDefinition.tags;
		int[] ids = screenDefinition.containerIds;
		this.addFragment(screenFragments[0], tags[0], ids[0]);
		screenFragments[0].setUserVisible(true);
		new Handler().post(new ActivityFragmentAttacher(this, fragmentCount));
	}

	@Override
	protected final Map buildTrackingParams(String activityTag) {
		// The entry id is appended to the tag, for example tag/42, so each entry is tracked
		// separately.
		return super.buildTrackingParams(activityTag + "/" + entryId);
	}

	@Override
	protected final void initFragments() {
		try {
			if (entryId == null) {
				entryId = (Integer) ((Object[]) this.getIntent()
						.getSerializableExtra("transport-data"))[1];
			}
		} catch (Throwable e) {
			// missing or malformed transport data leaves entryId unset
		}
		if (entryId != null) {
			super.initFragments();
			updateSocialMenu();
		}
	}

	@Override
	public final void onTransport(Object transportData) {
		updateSocialMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("entry_id")) {
			entryId = savedInstanceState.getInt("entry_id");
		}
		super.onCreate(savedInstanceState);
	}

	private void updateSocialMenu() {
		if (entryId == null) {
			cancel(null);
			return;
		}
		// Fragments 1 onward must implement EntryFragmentListener and fragment 0 must implement
		// OnListItemsListener, or the casts throw.
		if (screenFragments[0] instanceof BaseEntryDetailFragment) {
			ContentCache holder = ((BaseEntryDetailFragment) screenFragments[0]).updateComponents();
			holder.setEntryId(entryId);
			int count = screenFragments.length;
			for (int i = 1; i < count; i++) {
				((EntryFragmentListener) screenFragments[i])
						.setEntry(holder);
				((EntryFragmentListener) screenFragments[i])
						.setListListener((OnListItemsListener) screenFragments[0]);
			}
		} else if (screenFragments[0] instanceof EntryIdFragment) {
			((EntryIdFragment) screenFragments[0]).setEntryId(entryId);
		}
	}
}
