/*
 * Gathers the R.id values the framework uses to find views in the layouts it inflates: the content
 * and bar containers, the search bar controls, the item dialog parts, the list, the calendar
 * header views, and the map view with its bubble. Every layout the framework inflates must contain
 * the ids it is searched for, or findViewById returns null.
 */
package ds.framework.v3;

import belveza.OR2013.R;

/**
 * View ids the framework looks up in its own layouts.
 */
public final class ResourceIds {
	public static final int contentFrame = R.id.contentFrame;
	public static final int barContainer = R.id.barContainer;
	public static final int actionBar = R.id.actionBar;
	public static final int listBar = R.id.listBar;
	public static final int searchBar = R.id.searchBar;
	public static final int searchInput = R.id.searchInput;
	public static final int searchClose = R.id.searchClose;
	public static final int searchClear = R.id.searchClear;
	public static final int dialogItems = R.id.dialogItems;
	public static final int dialogScroll = R.id.dialogScroll;
	public static final int dialogHeader = R.id.dialogHeader;
	public static final int dialogTitle = R.id.dialogTitle;
	public static final int dialogIcon = R.id.dialogIcon;
	public static final int itemLabel = R.id.itemLabel;
	public static final int itemIcon = R.id.itemIcon;
	public static final int list = R.id.list;
	/**
	 * This is the view that AbsListFragment.getListView looks up and that updateView binds the
	 * adapter to.
	 */
	public static final int lv_list = R.id.lv_list;
	public static final int dayNames = R.id.dayNames;
	public static final int monthName = R.id.monthName;
	public static final int map_view = R.id.map_view;
	public static final int bubble_title = R.id.bubble_title;
	public static final int bubble_snippet = R.id.bubble_snippet;
	/** The spinner of a web view's container view. */
	public static final int LOADING_INDICATOR = R.id.x_loading_animation;
}
