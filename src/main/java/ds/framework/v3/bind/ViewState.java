package ds.framework.v3.bind;

import android.view.View;

import ds.framework.v3.value.ValueBase;

/**
 * Base class for all states: a value linked to a View, used with
 * {@link StateGroup} to save and restore data of UI elements.
 * 
 * See also {@link StateGroup}
 */
public abstract class ViewState extends ValueBase {
	/**
	 * The view in which state is to be saved.
	 */
	// default here is null
	protected View view;

	/**
	 * Returns null until a subclass assigns the view. StateGroup uses its id as the key.
	 */
	public final View getView() {
		return view;
	}
}
