/*
 * Runs the stored action when an extra menu row is tapped.
 */
package belveza.OR2013.screen.browse;

import android.view.View;
import android.view.View.OnClickListener;

final class RunnableClickListener implements OnClickListener {

	private final InfoPageListFragment parent;
	private final Runnable action;

	RunnableClickListener(InfoPageListFragment parent, Runnable action) {
		this.parent = parent;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		action.run();
	}

}
