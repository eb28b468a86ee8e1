package ds.framework.v3.app;

import ds.framework.v3.data.AbsBaseFragment;

/**
 * Adds nothing to AbsBaseFragment; AbsCursorListFragment.setData accepts sources of this type.
 */
public abstract class AbsCursorComponent extends AbsBaseFragment
	{
	}
