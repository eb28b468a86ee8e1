/*
 * Ends a close slide by pinning the content offset to 0, requesting layout and then posting
 * OnClosedRunnable, so the closed state and hidden menu take effect after that relayout request.
 * The start and repeat callbacks do nothing.
 */
package belveza.OR2013.app.widget;

import android.view.animation.Animation;

final class SlideCloseListener implements Animation.AnimationListener {

	final SlideHolder holder;
	
	SlideCloseListener(SlideHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		this.holder.offset = (0);
		// State is still 1 here, and onLayout keeps the offset it finds in that state, so the
		// content is placed at 0.
		this.holder.requestLayout();
		this.holder.post(new OnClosedRunnable(holder));
		if (this.holder.callback != null) {
			
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}

}
