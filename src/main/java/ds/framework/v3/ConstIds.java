/*
 * Maps the drawables the framework needs to this app's resources. HTML_PLACEHOLDER and NO_IMAGE
 * both point at the default image, so changing that drawable changes both.
 */
package ds.framework.v3;

import belveza.OR2013.R;

/**
 * Drawables the framework uses. searchIcon is also the id of the search bar item.
 */
public final class ConstIds {
	public static final int searchIcon = R.drawable.ic_search;
	public static final int itemBackground = R.drawable.item_background;
	public static final int homeIcon = R.drawable.ic_home;
	public static final int filterIcon = R.drawable.ic_action_filter;
	public static final int HTML_PLACEHOLDER = R.drawable.default_image;
	public static final int NO_IMAGE = R.drawable.default_image;
}
