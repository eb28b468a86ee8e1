/*
 * Ends an open slide by setting the offset to the menu width on the menu's side, requesting layout
 * and posting OnOpenedRunnable to set state 2. It also shows the shadow view that prepareSnapshot
 * hid.
 */
package belveza.OR2013.app.widget;

import android.view.View;
import android.view.animation.Animation;

final class SlideOpenListener implements Animation.AnimationListener {

	final SlideHolder holder;
	
	SlideOpenListener(SlideHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// Example: a 240 px menu gives 240 with direction 1 and -240 with direction -1, the same
		// value onLayout uses for state 2.
		this.holder.offset = (holder.direction * holder.menuView.getWidth());
		this.holder.requestLayout();
		this.holder.post(new OnOpenedRunnable(holder));
		if (this.holder.callback != null) {
			
		}
		this.holder.shadowView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}

}
