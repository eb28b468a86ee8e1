/*
 * Base cursor list for entries. It stores the connected state in listEnabled, so an adapter
 * created later by initAdapter starts in the current state. When an InfoDataset first component
 * becomes ready, and on each listener notification, the adapter is told whether the Updater has
 * never updated. markStarted binds an empty view with optional custom text, and addHeaderToList
 * places a header view into the ListView once.
 */
package belveza.OR2013.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.widget.ViewRecyclingAdapter;
import ds.framework.v3.widget.DataSource;

import belveza.OR2013.Config;
import belveza.OR2013.R;
import belveza.OR2013.app.widget.LoadingListAdapter;
import belveza.OR2013.app.widget.ConnectionAwareAdapter;
import belveza.OR2013.data.InfoDataset;
import belveza.OR2013.sync.Updater;

/**
 * List fragment whose adapter is switched between an enabled and a disabled state by refresh and
 * onReady. The adapter must be a LoadingListAdapter or else a ConnectionAwareAdapter, and it must also
 * implement OnConnectionStateListener.
 */
public abstract class BaseEntryListFragment extends ds.framework.v3.app.AbsCursorListFragment implements ActivityCallback {

	/**
	 * 0 means no custom empty text; the value is restored and saved under the fragment id.
	 */
	private int emptyTextResId;
	/**
	 * Set by addHeaderToList; markStarted looks in it for the empty view when the fragment layout
	 * has none.
	 */
	protected View headerView;

	@Override
	public void restoreState(final Bundle state) {
		super.restoreState(state);
		emptyTextResId = state.getInt(fragmentId + "-list-empty-text-res-id");
	}

	@Override
	public void onComponentReady(final AbsBaseFragment child, final int type) {
		// Only the first component, and only when it is an InfoDataset, updates the adapter; other
		// children go straight to the superclass.
		if (components != null && components.length > 0 && components[0] == child && components[0] instanceof InfoDataset) {
			((OnConnectionStateListener) adapter).onEnabledChanged(Updater.getInstance(getContext()).isNeverUpdated());
		}
		super.onComponentReady(child, type);
	}

	public final BaseEntryListFragment setEmptyTextResId(final int emptyTextResId) {
		this.emptyTextResId = emptyTextResId;
		return this;
	}

	@Override
	public void markStarted() {
		super.markStarted();
		View emptyView = fragmentView.findViewById(R.id.container_list_empty);
		if (emptyView == null && headerView != null) {
			emptyView = headerView.findViewById(R.id.container_list_empty);
		}
		if (emptyView != null) {
			// A missing adapter counts as not empty.
			boolean empty = adapter != null && adapter.getCount() == 0;
			viewHelper.applyValue(emptyView, empty, 32);
			// With custom text, tv_empty shows that text; otherwise it is bound with the empty
			// flag in mode 30.
			if (emptyTextResId != 0 && empty) {
				viewHelper.bind(R.id.tv_empty, emptyTextResId, 2);
			} else {
				viewHelper.bind(R.id.tv_empty, empty, 30);
			}
		}
	}

	@Override
	public final void refresh() {
		listEnabled = true;
		if (adapter != null) {
			if (adapter instanceof LoadingListAdapter) {
				((LoadingListAdapter) adapter).setConnected(true);
				((LoadingListAdapter) adapter).notifyDataSetChanged();
			} else {
				((ConnectionAwareAdapter) adapter).setConnected(true);
				((ConnectionAwareAdapter) adapter).notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void notifyListener() {
		super.notifyListener();
		// The loading footer stays only while no data has arrived yet, so a list without rows
		// shows its empty state.
		((OnConnectionStateListener) adapter).onEnabledChanged(Updater.getInstance(getContext()).isNeverUpdated());
	}

	/**
	 * Kept apart from the adapter so initAdapter can apply it to a new adapter.
	 */
	private boolean listEnabled = true;

	@Override
	protected void addHeaderToList() {
		final View listView = getListView();
		if (listView instanceof ListView) {
			headerView = findHeaderView();
			// The header is added only when it has content (a ViewGroup needs children) and the
			// list has no header yet, so repeated calls do not add it twice.
			if (headerView != null && (!(headerView instanceof ViewGroup) || ((ViewGroup) headerView).getChildCount() > 0) &&
				((ListView) listView).getHeaderViewsCount() == 0) {
				ViewGroup parent = (ViewGroup) headerView.getParent();
				if (parent != null) {
					// A view can have only one parent, so it is detached from its current layout
					// before addHeaderView.
					parent.removeView(headerView);
				}
				// ListView headers need AbsListView.LayoutParams; here that means full width with
				// the height taken from the content.
				headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				((ListView) listView).addHeaderView(headerView);
			}
		}
	}

	@Override
	protected View findHeaderView() {
		return fragmentView.findViewById(R.id.container_list_header);
	}

	@Override
	protected DataSource initAdapter() {
		adapter = createAdapter();
		if (adapter instanceof LoadingListAdapter) {
			((LoadingListAdapter) adapter).setConnected(listEnabled);
		} else {
			((ConnectionAwareAdapter) adapter).setConnected(listEnabled);
		}
		return adapter;
	}

	@Override
	public final void onReady() {
		listEnabled = false;
		if (adapter != null) {
			if (adapter instanceof LoadingListAdapter) {
				((LoadingListAdapter) adapter).setConnected(false);
				((LoadingListAdapter) adapter).notifyDataSetChanged();
			} else {
				((ConnectionAwareAdapter) adapter).setConnected(false);
				((ConnectionAwareAdapter) adapter).notifyDataSetChanged();
			}
		}
		// A failure in refreshState is ignored; the adapter has already been updated by this
		// point.
		try {
			refreshState();
		} catch (Throwable t) {
			// can't do anything about it.
		}
	}

	protected abstract ViewRecyclingAdapter createAdapter();

	@Override
	public String getSearchHint() {
		// Config.SEARCH_HINTS must map this fragment id to a string resource.
		return getContext().getString(Config.SEARCH_HINTS.get(getFragmentId()));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(fragmentId + "-list-empty-text-res-id", emptyTextResId);
	}
}
