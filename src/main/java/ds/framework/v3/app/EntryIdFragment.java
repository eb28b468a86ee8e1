/*
 * Loads one row by table name and id. setSourceTable and setEntryId must be called before the
 * fragment is entered. onEnter releases any earlier EntryQueryBuilder and starts a new load.
 * markStarted draws the loading view, then the row once the builder reports it is loaded. The
 * table and id survive recreation under fragmentId plus "-entry-table" and "-entry-id".
 */
package ds.framework.v3.app;

import android.os.Bundle;

/**
 * Fragment showing one row, loaded by its id from the source table each time the fragment is
 * entered. The row is read through queryBuilder.
 */
public abstract class EntryIdFragment extends BaseFragment {

	protected String table;
	protected int id;
	protected EntryQueryBuilder queryBuilder;

	public final EntryIdFragment setSourceTable(String table) {
		this.table = table;
		return this;
	}

	public final EntryIdFragment setEntryId(int entryId) {
		id = entryId;
		return this;
	}

	/**
	 * Called by the host activity on back; returns true when the fragment consumed it.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Render hook for the loading state, called on every start before updateView.
	 */
	public void updateLoadingView() {
	}

	@Override
	protected void onEnter() {
		if (queryBuilder != null) {
			queryBuilder.release();
		}
		queryBuilder = new EntryQueryBuilder(this);
		queryBuilder.load();
		super.onEnter();
	}

	/**
	 * Draws once started; the row itself only once it is loaded.
	 */
	@Override
	public void markStarted() {
		super.markStarted();
		if (state != 4) {
			return;
		}
		updateLoadingView();
		// queryBuilder is created in onEnter, so onEnter must run before markStarted reaches this
		// line.
		if (queryBuilder.isLoaded()) {
			updateView();
		}
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		table = savedInstanceState.getString(fragmentId + "-entry-table");
		// getInt returns 0 when the key is absent from the saved state.
		id = savedInstanceState.getInt(fragmentId + "-entry-id");
	}

	@Override
	public void onDestroy() {
		// Nothing is released when the fragment was never entered, since queryBuilder is still
		// null.
		if (queryBuilder != null) {
			queryBuilder.release();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(fragmentId + "-entry-table", table);
		outState.putInt(fragmentId + "-entry-id", id);
	}
}
