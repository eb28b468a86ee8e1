/*
 * A filterable list shown as a section of an entry, with a header titled by an optional string
 * resource. Each time rows are reported, it tells its OnListItemsListener whether the adapter has
 * any rows. findHeaderView moves the lv_list view out of the header container into the activity's
 * container_content. The entry id comes from setEntry, and it survives in saved state together
 * with the title.
 */
package belveza.OR2013.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import belveza.OR2013.R;
import belveza.OR2013.data.ContentCache;

public abstract class BaseEntryHeaderListFragment extends FilterableListFragment implements EntryFragmentListener {

	private OnListItemsListener listener;
	private Integer titleResId;
	protected int entryId;

	@Override
	public final void notifyHasItems() {
		super.notifyHasItems();
		// setListListener must have run before rows are reported, because listener is used here
		// without a check.
		listener.onHasItemsChanged(adapter.getCount() > 0);
	}

	public final BaseEntryHeaderListFragment configure(final int layoutId, final Integer titleResId, final Class rowTransportClass,
		final int transportToId, final boolean adapterTransport) {
		super.configure(layoutId, 0, rowTransportClass, transportToId, adapterTransport);
		this.titleResId = titleResId;

		return this;
	}

	@Override
	protected final View findHeaderView() {
		// Falls back to the activity's content container when the fragment's own layout has no
		// list header.
		View containerView = fragmentView.findViewById(R.id.container_list_header);
		if (containerView == null) {
			containerView = getHostActivity().findViewById(R.id.container_content).findViewById(R.id.container_list_header);
		}
		if (containerView != null) {
			// The list view is moved from the header into container_content, keeping the width and
			// height from its layout params.
			final View listHolder = containerView.findViewById(R.id.lv_list);
			if (listHolder != null) {
                final ViewGroup.LayoutParams params = listHolder.getLayoutParams();
                final int width = params.width;
                final int height = params.height;
                ((ViewGroup) listHolder.getParent()).removeViewInLayout(listHolder);
				((ViewGroup) getHostActivity().findViewById(R.id.container_content)).addView(listHolder, width, height);
			}

		}
		return containerView;
	}

	@Override
	public final void restoreState(final Bundle state) {
		super.restoreState(state);
		entryId = state.getInt(fragmentId + "-reference-id");
		titleResId = (Integer) state.getSerializable(fragmentId + "-fragment-title");
	}

	@Override
	public final void setListListener(final OnListItemsListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setEntry(final ContentCache component) {
		entryId = component.getEntryId();
	}

	@Override
	public final void markStarted() {
		super.markStarted();
		viewHelper.bind(R.id.tv_entry_fragment_header, titleResId, 2);
		// The header container and title are bound with mode 30 when there is no title or no row.
		viewHelper.bind(R.id.container_entry_fragment_header, titleResId == null || adapter.getCount() == 0, 30);
		viewHelper.bind(R.id.tv_entry_fragment_header, titleResId == null || adapter.getCount() == 0, 30);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(fragmentId + "-reference-id", entryId);
		outState.putSerializable(fragmentId + "-fragment-title", titleResId);
	}
}
