/*
 * Abstract list fragment over an InfoDataset that subclasses create, with FilterAction filters, an
 * optional favorites toggle, an optional big logo and a floating section header while scrolling.
 * configure must set the layout and row transport before the view is created; createComponents
 * puts the dataset at component index 0, and onEnter gives it a fresh query and recomputes
 * hasActiveFilter. updateSearchBar mirrors filters and favorites items in the action bar, and
 * updateView binds the list, logo, selected-filter bar and scroll listener. Choosing, clearing or
 * toggling a filter moves the list to the first row and reloads it, and all of this state
 * round-trips through the bundle under fragmentId-prefixed keys.
 */
package belveza.OR2013.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ds.framework.v3.app.dsabar.ActionBar;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.app.dsabar.DSABarActivity;
import ds.framework.v3.app.dsabar.QueryListener;
import ds.framework.v3.app.dsabar.filter.FilterAction;
import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.data.Filter;
import ds.framework.v3.data.FilterValue;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.io.CacheKey;
import ds.framework.v3.util.Logger;
import ds.framework.v3.value.Pair;
import ds.framework.v3.widget.DataSource;
import ds.framework.v3.widget.ImageRequest;
import ds.framework.v3.widget.ImageSizer;

import java.util.ArrayList;

import belveza.OR2013.R;
import belveza.OR2013.app.widget.FavoriteListAdapter;
import belveza.OR2013.app.widget.LoadingListAdapter;
import belveza.OR2013.app.widget.RowTextProvider;
import belveza.OR2013.data.InfoDataset;

public abstract class FilterableListFragment extends BaseEntryListFragment implements QueryListener {
    /**
     * Holds FilterAction objects, unique by id through addFilter; updateView also reads them as
     * Filter, and the whole list is stored in the saved-state bundle.
     */
    protected ArrayList filters = new ArrayList();
    protected ImageSizer imageSizer;
    protected String bigLogoType;
    /**
     * Resource passed to the image sizer and the logo image request.
     */
    protected Integer bigLogoRes = R.drawable.x_big_logo;
    /**
     * Set by subclasses; updateView attaches the scroll header listener only when this is true and
     * the adapter has headers.
     */
    protected boolean showSectionHeaderTitles;
    public Class rowTransportClass;
    public int transportToId;

    protected boolean hasFavoritesFilter;
    protected boolean filterToFavorites;
    /**
     * True sends the row class to the adapter in initAdapter; false binds it to the list view in
     * updateView.
     */
    private boolean adapterTransport;
    /**
     * Recomputed on each onEnter; it controls the selected-filter bar and its cancel button.
     */
    protected boolean hasActiveFilter;

    private int layoutId;
    /**
     * Reused across showScrollHeader calls and dropped when the fragment is hidden.
     */
    private HideHeaderRunnable scrollHeaderHider;

    public static void noOp() {
    }

    //----------------------------------------------------------------------------------------------
    // Init
    //----------------------------------------------------------------------------------------------

    @Override
    protected void updateSearchBar() {

        // Without a host activity or action section it returns before super.updateSearchBar as
        // well.
        final DSABarActivity mainActivity = (DSABarActivity) getHostActivity();
        if (mainActivity == null) {
            return;
        }
        final ActionBar activeSection = mainActivity.getActionSection();
        if (activeSection == null) {
            return;
        }

        if (hasFavoritesFilter) {
            // aktivieren
            BarItem activateFavoritesItem = activeSection.findItem(R.string.filter_favorites_activate);
            if (activateFavoritesItem == null) {
                activateFavoritesItem = activeSection.addItem(R.string.filter_favorites_activate, getString(R.string.filter_favorites_activate), R.drawable.ic_action_favorite, 0);
            }
            activateFavoritesItem.setVisible(userVisible && !filterToFavorites);

            // zurück in den spielplan
            BarItem removeFavoritesItem = activeSection.findItem(R.string.filter_favorites_remove);
            if (removeFavoritesItem == null) {
                removeFavoritesItem = activeSection.addItem(R.string.filter_favorites_remove, getString(R.string.filter_favorites_remove), R.drawable.ic_action_favorite_active, 0);
            }
            removeFavoritesItem.setVisible(userVisible && filterToFavorites);
        }

        // Counts only filters newly added in this pass. Example: filters with 5, 2 and 4 options,
        // none added yet, give positions 0 and 1 to the first and third, while the second is
        // removed.
        int customFilterIndex = 0;
        for (FilterAction filter : (ArrayList<FilterAction>) filters) {
            if (userVisible && filter.getOptionCount() > 2) {
                if (!filter.isAddedTo(activeSection)) {
                    filter.addTo(activeSection, customFilterIndex);
                    customFilterIndex++;
                }
            } else {
                filter.removeFrom(activeSection);
            }
        }
        super.updateSearchBar();
    }

    /**
     * Must run before the view is created, since createView inflates layoutId; returns this for
     * chaining.
     */
    public FilterableListFragment configure(int layoutId, final int emptyMsg, final Class rowTransportClass, final int transportToId, final boolean adapterTransport) {
        setEmptyTextResId(emptyMsg);
        this.rowTransportClass = rowTransportClass;
        this.transportToId = transportToId;
        this.adapterTransport = adapterTransport;
        this.layoutId = layoutId;
        return this;

    }

    //----------------------------------------------------------------------------------------------
    // Filter
    //----------------------------------------------------------------------------------------------

    public final ArrayList getFilters() {
        return filters;
    }

    public final void addFilter(FilterAction filter) {
        // A filter whose id is already present is ignored, so the first one added wins.
        for (FilterAction f : (ArrayList<FilterAction>) filters) {
            if (f.getId() == filter.getId()) {
                return;
            }
        }
        filters.add(filter);
    }

    protected abstract InfoDataset createDataset();

    protected abstract JoinedTable createDataSource();

    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------

    public final FilterValue getFilterValue(int filterId) {
        // Returns the value of the first filter with that id, or null when none matches.
        for (FilterAction filter : (ArrayList<FilterAction>) filters) {
            if (filterId == filter.getId()) {
                return filter.getValue();
            }
        }
        return null;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(layoutId, container, false);
    }

    @Override
    public final void onEnter() {
        // The dataset gets a new query from createDataSource on each enter, before super.onEnter
        // runs.
        if (components != null && components[0] != null && components[0] instanceof InfoDataset) {
            ((InfoDataset) components[0]).setQuery(createDataSource());
        }

        // A filter counts as active only with a non-null value whose id is not -1; id -1 is
        // treated as no selection.
        hasActiveFilter = false;
        for (FilterAction filter : (ArrayList<FilterAction>) filters) {
            FilterValue v = filter.getValue();
            if (v != null && v.id != -1) {
                hasActiveFilter = true;
                break;
            }
        }

        super.onEnter();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        filters = (ArrayList) savedInstanceState.getSerializable(fragmentId + "-list-filters");
        rowTransportClass = (Class) savedInstanceState.getSerializable(fragmentId + "-list-row-transport-class");
        transportToId = savedInstanceState.getInt(fragmentId + "-list-transport-to-id");
        adapterTransport = savedInstanceState.getBoolean(fragmentId + "-list-adapter-transport");
        layoutId = savedInstanceState.getInt(fragmentId + "-list-layout");
        hasFavoritesFilter = savedInstanceState.getBoolean(fragmentId + "-list-has-favorites-filter");
        filterToFavorites = savedInstanceState.getBoolean(fragmentId + "-list-filter-to-favorites");
        showSectionHeaderTitles = savedInstanceState.getBoolean(fragmentId + "-show-section-header-titles");
        bigLogoType = savedInstanceState.getString(fragmentId + "-big-logo-type");

    }

    //----------------------------------------------------------------------------------------------
    // Scroll Header
    //----------------------------------------------------------------------------------------------

    public final void showScrollHeader(String text) {
        // Each call moves hideAt to 450 ms from now and posts a check 500 ms out, so the header
        // stays while calls keep coming. Example: calls at 0 and 200 ms; the run at 500 sees
        // hideAt 650 and keeps it, the run at 700 hides it.
        final TextView scrollTitle = (TextView) fragmentView.findViewById(R.id.tv_scroll_header_title);
        scrollTitle.setText(text);
        scrollTitle.setVisibility(View.VISIBLE);
        if (scrollHeaderHider == null) {
            scrollHeaderHider = new HideHeaderRunnable(this, scrollTitle);
        }
        scrollHeaderHider.hideAt = System.currentTimeMillis() + 450;
        scrollTitle.postDelayed(scrollHeaderHider, 500);
    }

    @Override
    public final void setUserVisible(boolean visible) {
        // Ausblenden: Anzeige verhindern
        if (!visible && scrollHeaderHider != null) {
            scrollHeaderHider.hide();
            scrollHeaderHider = null;
        }

        // Super verständigen
        super.setUserVisible(visible);
    }

    //----------------------------------------------------------------------------------------------
    // Actions
    //----------------------------------------------------------------------------------------------

    @Override
    public final void reset() {
        super.reset();

    }

    @Override
    public boolean onItemClicked(BarItem menuItem) {
        // Items the superclass consumes are not handled here.
        if (super.onItemClicked(menuItem)) {
            return true;
        }
        final int menuItemId = menuItem.getId();
        switch (menuItemId) {
            case R.string.filter_favorites_activate:
                try {
                    // Swaps which favorites item shows, flips filterToFavorites and reloads from
                    // row 0; any failure, such as a missing action section or item, is logged.
                    menuItem.setVisible(false);
                    ((DSABarActivity) getHostActivity()).getActionSection().findItem(R.string.filter_favorites_remove).setVisible(true);
                    filterToFavorites = true;
                    selectPosition(0, false);
                    reinitialize();
                } catch (Throwable e) {
                    Logger.log(e);
                }
                break;
            case R.string.filter_favorites_remove:
                try {
                    menuItem.setVisible(false);
                    ((DSABarActivity) getHostActivity()).getActionSection().findItem(R.string.filter_favorites_activate).setVisible(true);
                    filterToFavorites = false;
                    selectPosition(0, false);
                    reinitialize();
                } catch (Throwable e) {
                    Logger.log(e);
                }
                break;

            default:
                break;
        }

        // Any filter whose id matches opens its options with a listener named by its title; the
        // method still returns false here.
        for (FilterAction filter : (ArrayList<FilterAction>) filters) {
            if (menuItemId == filter.getId()) {
                final String title = filter.getTitle();
                filter.showOptions(new FilterSelectListener(this, title));
            }
        }
        return false;
    }

    //----------------------------------------------------------------------------------------------
    // UI Update
    //----------------------------------------------------------------------------------------------

    @Override
    public void updateView() {
        super.updateView();

        // RowClass
        if (rowTransportClass != null && !adapterTransport) {
            // The row class is bound to the list view only when it is not given to the adapter;
            // otherwise the list gets the other binding with null.
            viewHelper.bind(R.id.lv_list, new Pair(rowTransportClass, adapter), 101, null);
        } else {
            viewHelper.bind(R.id.lv_list, null, 204);
        }

        // Besitzt die Page ein BigLogo?
        final ImageView bigLogoView = (ImageView) viewHelper.findView(R.id.big_logo);
        // The logo is handled only when the layout has it and it is visible; the sizer is created
        // once and reused.
        if (bigLogoView != null && bigLogoView.getVisibility() == View.VISIBLE) {

            if (imageSizer == null) {
                imageSizer = new ImageSizer();
            }
            imageSizer.applySize(getContext(), bigLogoView, bigLogoRes);
            final String data = ((InfoDataset) components[0]).getInfoValue();
            // The key starts with the measured size, such as "320x120", paired with the dataset's
            // info value, so each logo size has its own cache entry.
            final CacheKey key = new CacheKey(imageSizer.getWidth() + "x" + imageSizer.getHeight(), data);
            viewHelper.bind(R.id.big_logo, new ImageRequest(key, bigLogoRes));
        }

        // zuletzt gewählten Filter anzeigen
        if (!filters.isEmpty()) {
            viewHelper.bind(R.id.container_selected_filter, hasActiveFilter, 32);

            // Filter-Namen generieren
            if (hasActiveFilter) {
                String filterNames = null;
                for (Filter filterItemGeneric : (ArrayList<Filter>) filters) {
                    FilterValue v = filterItemGeneric.getValue();
                    if (v != null && v.id != -1) {
                        // Names are joined with ", " in filter order, skipping filters with no
                        // value or id -1; values named A and B give "A, B".
                        filterNames = filterNames == null ? v.name : filterNames + ", " + v.name;
                    }
                }
                viewHelper.bind(R.id.tv_selected_filter, filterNames);

                viewHelper.bind(R.id.btn_selected_filter_cancel, new ClearFilterClickListener(this));
            }
        }

        // If the adapter is not a RowTextProvider or the list is absent, the throw is swallowed
        // and the previous scroll listener is kept.
        try {
            final ListView list = (ListView) fragmentView.findViewById(R.id.lv_list);
            if (((RowTextProvider) adapter).hasHeaders() && showSectionHeaderTitles) {
                list.setOnScrollListener(new ScrollHeaderListener(this, list));
            } else {
                list.setOnScrollListener(null);
            }
        } catch (Throwable e) {
            // ignored
        }

    }

    @Override
    protected AbsBaseFragment[] createComponents() {
        final InfoDataset dataset = createDataset();
        dataset.setQuery(createDataSource());
        // The info column named by bigLogoType supplies the value that updateView puts in the logo
        // cache key.
        dataset.setInfoColumn(bigLogoType);
        return new AbsBaseFragment[]{dataset};
    }

    @Override
    protected final DataSource initAdapter() {
        final LoadingListAdapter adapter = (LoadingListAdapter) super.initAdapter();
        // Row class goes to the adapter only in adapter-transport mode; transportToId is always set
        // on a FavoriteListAdapter.
        if (adapter instanceof FavoriteListAdapter) {
            if (adapterTransport) {
                ((FavoriteListAdapter) adapter).setRowClass(rowTransportClass);
            }
            ((FavoriteListAdapter) adapter).setTransportToId(transportToId);
        }
        return adapter;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Each key must match the one read in restoreState.
        bundle.putSerializable(fragmentId + "-list-filters", filters);
        bundle.putSerializable(fragmentId + "-list-row-transport-class", rowTransportClass);
        bundle.putInt(fragmentId + "-list-transport-to-id", transportToId);
        bundle.putBoolean(fragmentId + "-list-adapter-transport", adapterTransport);
        bundle.putInt(fragmentId + "-list-layout", layoutId);
        bundle.putBoolean(fragmentId + "-list-has-favorites-filter", hasFavoritesFilter);
        bundle.putBoolean(fragmentId + "-list-filter-to-favorites", filterToFavorites);
        bundle.putBoolean(fragmentId + "-show-section-header-titles", showSectionHeaderTitles);
        bundle.putString(fragmentId + "-big-logo-type", bigLogoType);
    }
}
