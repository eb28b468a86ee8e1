/*
 * Shows one promotion linked to an entry, or hides the panel when none is found. setReferenceTable
 * and setEntry supply the table name and row id that PromotionQuery reads when it builds its
 * query. onEnter loads through that query and markStarted binds the result. Both reference values
 * are saved and restored under fragmentId-prefixed keys.
 */
package belveza.OR2013.screen.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v3.app.BaseFragment;

import belveza.OR2013.R;
import belveza.OR2013.app.EntryFragmentListener;
import belveza.OR2013.app.OnListItemsListener;
import belveza.OR2013.data.ContentCache;

public final class PromotionFragment extends BaseFragment implements
		EntryFragmentListener {

	/**
	 * Set from the entry in setEntry and matched against ref.id in PromotionQuery.
	 */
	int referenceId;
	String referenceTable;

	/**
	 * Created lazily on the first onEnter and released in clearState.
	 */
	PromotionQuery loader;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.get_stuff, container, /* attach */
				false);
	}

	public PromotionFragment setReferenceTable(String table) {
		referenceTable = table;
		return this;
	}

	@Override
	public void onEnter() {
		// The loader is reused across entries, but load runs on every enter so the data follows
		// the current reference.
		if (loader == null) {
			loader = new PromotionQuery(this);
		}
		loader.load();
		super.onEnter();
	}

	@Override
	public void restoreState(Bundle savedState) {
		super.restoreState(savedState);
		referenceId = savedState.getInt(fragmentId + "-reference-id");
		referenceTable = savedState.getString(fragmentId + "-reference-table");
	}

	/**
	 * List events are not used by this fragment.
	 */
	@Override
	public void setListListener(OnListItemsListener listener) {

	}

	@Override
	public void setEntry(ContentCache item) {
		referenceId = item.getEntryId();
	}

	@Override
	public void clearState() {
		super.clearState();
		loader.release();
	}

	@Override
	public void markStarted() {
		super.markStarted();
		// With no promotion row, the container gets the other visibility state and no contents are
		// bound.
		if (loader.isEmpty()) {
			viewHelper.bind(R.id.container_get_stuff, true, 30);
		} else {
			viewHelper.bind(R.id.container_get_stuff, true, 32);
			viewHelper.bind(R.id.btn_stuff, loader.getString("buttonTitle"));
			viewHelper.bind(R.id.tv_stuff_description,
					loader.getString("description"));
			// The URL is trimmed so that a value of only whitespace counts as empty in
			// PromotionClickListener.
			String url = loader.getString("url").trim();
			viewHelper.bind(R.id.container_get_stuff, new PromotionClickListener(this,
					url));

			// Focus moves to the description text after binding.
			fragmentView.findViewById(R.id.tv_stuff_description).requestFocus();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(fragmentId + "-reference-table", referenceTable);
		outState.putInt(fragmentId + "-reference-id", referenceId);
	}

}
