/*
 * Opens the given transport class with its single argument when a menu row is tapped.
 */
package belveza.OR2013.screen.browse;

import android.view.View;
import android.view.View.OnClickListener;

final class ItemClickListener implements OnClickListener {

	private final InfoPageListFragment parent;
	private final Object arg;
	private final Class transport;

	ItemClickListener(InfoPageListFragment parent, Class transport, Object arg) {
		this.parent = parent;
		this.transport = transport;
		this.arg = arg;
	}

	@Override
	public void onClick(View v) {
		// The argument is wrapped in a one-element array, so a null arg is still passed as {null}.
		parent.getHostActivity().startTransport(transport, new Object[] { arg });
	}

}
