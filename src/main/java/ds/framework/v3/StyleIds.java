/*
 * Supplies the framework with this app's dialog theme resource.
 */
package ds.framework.v3;

import belveza.OR2013.R;

public final class StyleIds {
	/** Theme of the bar's item dialogs. */
	public static final int dialog = R.style.dialog;
}
