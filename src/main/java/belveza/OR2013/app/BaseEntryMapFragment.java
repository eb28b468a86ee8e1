/*
 * A map section that shows the items linked to an entry. Its single component, a MapEntryLoader,
 * asks loadItems for the ids that belong to entryId. markStarted reports to the
 * OnListItemsListener whether any ids were found, binds the header title, and makes container_map
 * open MEMapActivity with those ids. In offline mode the map is disabled, and without a map view
 * nothing happens. useMapLayout sets the default layout and title, and these survive in saved
 * state along with the entry id.
 */
package belveza.OR2013.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.map.MapRegion;
import ds.framework.v3.value.Pair;

import java.util.ArrayList;

import belveza.OR2013.R;
import belveza.OR2013.data.ContentCache;
import belveza.OR2013.data.PageState;
import belveza.OR2013.screen.browse.OfflineMapFragment;

public abstract class BaseEntryMapFragment extends OfflineMapFragment implements EntryFragmentListener {

	private OnListItemsListener listListener;
	private int layoutId;
	private Integer titleResId;
	/**
	 * Package-private so that MapEntryLoader can read it when loading.
	 */
	int entryId;

	@Override
	public final void restoreState(final Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		layoutId = savedInstanceState.getInt(fragmentId + "-entry-layout");
		entryId = savedInstanceState.getInt(fragmentId + "-reference-id");
		titleResId = (Integer) savedInstanceState.getSerializable(fragmentId + "-fragment-title");
	}

	@Override
	public final void setListListener(final OnListItemsListener listener) {
		this.listListener = listener;
	}

	@Override
	public final void setEntry(final ContentCache component) {
		entryId = component.getEntryId();
	}

	protected abstract ArrayList loadItems(int entryId);

	@Override
	public final void markStarted() {
		// When offline with no map view, nothing is reported or bound.
		if (offlineMode && mapView == null) {
			return;
		}
		if (getState() != 4) {
			// When the listener is BaseEntryDetailFragment, linked items expand its description.
			listListener.onHasItemsChanged(!((MapEntryLoader) components[0]).getItemIds().isEmpty());
		}
		super.markStarted();
		viewHelper.bind(R.id.tv_entry_fragment_header, titleResId, 2);
		viewHelper.bind(R.id.container_entry_fragment_header, titleResId != null, 32);
		boolean visible = !((MapEntryLoader) components[0]).getItemIds().isEmpty();
		viewHelper.bind(0, visible, 32);
		if (offlineMode) {
			mapView.setEnabled(false);
		} else if (mapController != null) {
			mapController.refresh();
		}
		// Only a non-empty result makes container_map open MEMapActivity with 10 and a PageState
		// of the ids.
		if (!((MapEntryLoader) components[0]).getItemIds().isEmpty()) {
			viewHelper.bind(R.id.container_map, new Pair(
				MEMapActivity.class, 10, createMapState()), 100);
		}
	}

	@Override
	protected final AbsBaseFragment[] createComponents() {
		return new AbsBaseFragment[] { new MapEntryLoader(this) };
	}

	public final BaseEntryMapFragment useMapLayout() {
		titleResId = R.string.menu_map;
		layoutId = R.layout.base_entry_map;
		return this;
	}

	@Override
	public final void initOnlineMap() {
		if (mapController != null) {
			final MapRegion mapState = mapController.getMapState();
			// With a controller but no stored map state, the method returns without initialising
			// the map.
			if (mapState == null) {
				return;
			}
			// Drops the stored centre before the map is initialised again.
			mapState.center = null;
		}
		super.initOnlineMap();
		mapController.refresh();
	}

	protected PageState createMapState() {
		return new PageState(((MapEntryLoader) components[0]).getItemIds());
	}

	@Override
	public final View createView(final LayoutInflater inflater, final ViewGroup container) {
		return inflater.inflate(layoutId, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(fragmentId + "-entry-layout", layoutId);
		outState.putInt(fragmentId + "-reference-id", entryId);
		outState.putSerializable(fragmentId + "-fragment-title", titleResId);
	}

}
