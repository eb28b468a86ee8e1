/*
 * Click listener that toggles its ExpandableView, with the same behaviour as ExpandClickListener.
 */
package ds.framework.v3.widget;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

	final ExpandableView view;
	
	ToggleClickListener(ExpandableView view) {
		this.view=view;
	}
	
	@Override
	public final void onClick(View v) {
		view.toggle();		
	}

}
