/*
 * Gives the framework this app's title and search label strings.
 */
package ds.framework.v3;

import belveza.OR2013.R;

public final class StringIds {
	/** Title of the action bar. */
	public static final int title = R.string.app_name;
	public static final int search = R.string.search;
}
