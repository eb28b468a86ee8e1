/*
 * Exposes the app's styleable arrays to the framework. Readers index by position, so reordering
 * attributes in a declare-styleable changes the indexes they must use.
 */
package ds.framework.v3;

import belveza.OR2013.R;

/**
 * Styled attribute arrays of the framework's views. Readers index them by position (see
 * res/values/attrs.xml).
 */
public final class ResourceAttrs {
	public static final int[] map_view = R.styleable.map_view;
	public static final int[] widgetAttrs = R.styleable.widgetAttrs;
	public static final int[] dsEditText = R.styleable.dsEditText;
	public static final int[] viewAttrs = R.styleable.viewAttrs;
	public static final int[] calendarView = R.styleable.calendarView;
}
