/*
 * Finishes a close on the SlideHolder by setting state 0 and hiding the menu; SlideCloseListener
 * posts it after requesting layout.
 */
package belveza.OR2013.app.widget;

import android.view.View;

final class OnClosedRunnable implements Runnable {

	final SlideHolder holder;
	
	OnClosedRunnable(SlideHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		this.holder.state = 0;
		this.holder.menuView.setVisibility(View.GONE);
	}
	
}
