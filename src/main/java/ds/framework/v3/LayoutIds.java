/*
 * Binds the framework's layout names to this app's R.layout ids. Renaming a layout file means
 * changing the matching constant here as well.
 */
package ds.framework.v3;

import belveza.OR2013.R;

/**
 * Layouts the framework inflates itself.
 */
public final class LayoutIds {
	public static final int barActivity = R.layout.bar_activity;
	public static final int searchBar = R.layout.search_bar;
	public static final int itemDialog = R.layout.item_dialog;
	public static final int dropdownDialog = R.layout.dropdown_dialog;
	public static final int dialogItem = R.layout.dialog_item;
	public static final int calendarView = R.layout.calendar_view;
	public static final int map_activity = R.layout.map_activity;
	public static final int map_bubble = R.layout.map_bubble;
}
