/*
 * Holds the resource id used as a view tag key.
 */
package ds.framework.v3;

import belveza.OR2013.R;

/**
 * Keys for View.setTag(int, Object); Android accepts only resource ids there.
 */
public final class Tags {
	public static final int INSTANCE_ID = R.id.tag_layout_id;
}
