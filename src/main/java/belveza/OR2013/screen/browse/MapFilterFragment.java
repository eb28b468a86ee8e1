/*
 * A map screen that shows stages, either one point or a set filtered by stage type. dispatchData
 * decides between a PageState, a single point and neither. createComponents and onEnter hand that
 * choice to the single StageLoader component. The action-bar filter item opens a dialog whose
 * choice, like the cancel button, goes through the package-visible fields that
 * FilterChoiceListener and ClearFilterListener write. The transport and the selected filter
 * survive state saves under keys prefixed with fragmentId.
 */
package belveza.OR2013.screen.browse;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;

import ds.framework.v3.app.dsabar.ActionBar;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.app.dsabar.DSABarActivity;
import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.map.PoiItem;

import java.util.ArrayList;

import belveza.OR2013.R;
import belveza.OR2013.data.PageState;
import belveza.OR2013.screen.stages.map.StageLoader;
import belveza.OR2013.screen.stages.map.StageType;

public final class MapFilterFragment extends OfflineMapFragment {

	private PageState transport;
	/**
	 * Null means all stage types. It is written by FilterChoiceListener and ClearFilterListener.
	 */
	StageType selectedFilter;
	private PoiItem pointItem;
	/**
	 * Read as StageType entries by the filter dialog and passed to StageLoader.setFilter.
	 */
	final ArrayList filterOptions = new ArrayList();

	@Override
	protected void updateSearchBar() {
		DSABarActivity a = (DSABarActivity) getActivity();
		if (null != a) {
			ActionBar s = a.getActionSection();
			if (null != s) {
				BarItem i = s.findItem(R.string.map_locationtype_filter);
				if (null == i) {
					i = s.addItem(R.string.map_locationtype_filter,
							getString(R.string.map_locationtype_filter),
							R.drawable.ic_action_filter, 0);
				}
				// The filter item shows only when the fragment is visible to the user, no
				// PageState was passed in and there is more than one option to choose from. With 3
				// options it is shown; with 1 it is hidden.
				i.setVisible(!userVisible || transport != null ? false
						: (filterOptions.size() > 1));
				super.updateSearchBar();
			}
		}
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.map_filtered, container, /* attach */false);
	}

	@Override
	public void onEnter() {
		// components exists only after createComponents has run; a point item wins over the filter
		// there too.
		if (components != null) {
			if (pointItem != null) {
				((StageLoader) components[0]).setPoi(pointItem);
			} else {
				((StageLoader) components[0]).setFilter(transport,
						filterOptions, selectedFilter);
			}
		}
		super.onEnter();
	}

	@Override
	public void restoreState(Bundle savedState) {
		super.restoreState(savedState);
		// Same keys as onSaveInstanceState; the fragmentId prefix keeps several instances from
		// overwriting each other.
		transport = (PageState) savedState
				.getSerializable(fragmentId + "-transport-for-map");
		selectedFilter = (StageType) savedState
				.getSerializable(fragmentId + "-selected-filter");
	}

	@Override
	public boolean onItemClicked(BarItem item) {
		if (item.getId() == R.string.map_locationtype_filter) {
			// One extra slot for the leading "All" entry. Two options give a three-entry dialog.
			String[] choices = new String[1 + filterOptions.size()];
			choices[0] = getString(R.string.s_all);
			int index = 1;
			for (Object o : filterOptions) {
				choices[index++] = ((StageType) o).name;
			}
			// A checked index of -1 opens the dialog with nothing preselected.
			ds.framework.v3.AppContext.showDialog(new AlertDialog.Builder(ds.framework.v3.AppContext.getContext())
					.setSingleChoiceItems(choices, -1,
							new FilterChoiceListener(this)).show());
			// Returning true marks the filter item as handled here instead of in the base class.
			return true;
		}
		return super.onItemClicked(item);
	}

	@Override
	protected AbsBaseFragment[] createComponents() {
		StageLoader f = new StageLoader();

		// A point item takes precedence over the filter, as it also does in onEnter.
		if (pointItem != null) {
			f.setPoi(pointItem);
		} else {
			f.setFilter(transport, filterOptions, selectedFilter);
		}
		return new AbsBaseFragment[] { f };
	}

	@Override
	public void dispatchData(Object data) {
		// Both fields are reset first, so data that matches neither form leaves the map unfiltered
		// by transport and without a point.
		transport = null;
		pointItem = null;
		if (((Object[]) data).length > 1) {
			// A PageState in slot 1 wins over the point form.
			if (((Object[]) data)[1] instanceof PageState) {
				transport = (PageState) ((Object[]) data)[1];
			} else if (((Object[]) data).length == 4) {
				pointItem = new PoiItem(
						new GeoPoint(((Integer) ((Object[]) data)[1])
								.intValue(), ((Integer) ((Object[]) data)[2])
								.intValue()), (String) ((Object[]) data)[3]);
			}
		}
		super.dispatchData(data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with restoreState. These are the only two values this class adds to the bundle.
		outState.putSerializable(fragmentId + "-transport-for-map", transport);
		outState.putSerializable(fragmentId + "-selected-filter",
				selectedFilter);
	}

	@Override
	public void markStarted() {
		// In offline mode the binding waits until a map view exists.
		if (!offlineMode || mapView != null) {
			super.markStarted();
			// The selected-filter bar is bound with one state when a filter is set and the other
			// when it is not; its label is empty when no filter is set.
			viewHelper.bind(R.id.container_selected_filter,
					selectedFilter != null, 32);
			viewHelper.bind(R.id.tv_selected_filter, selectedFilter == null ? "" 
					: selectedFilter.name);
			viewHelper.bind(R.id.btn_selected_filter_cancel, new ClearFilterListener(this));
		}
	}

}
