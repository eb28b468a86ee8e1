/*
 * Finishes an open by setting state 2, which SlideHolder treats as open, and showing the menu;
 * SlideOpenListener posts it.
 */
package belveza.OR2013.app.widget;

import android.view.View;

final class OnOpenedRunnable implements Runnable {

	final SlideHolder holder;
	
	OnOpenedRunnable(SlideHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		this.holder.state = 2;
		this.holder.menuView.setVisibility(View.VISIBLE);
	}
	
}
