/*
 * Listens to the first half of a flip on a FlipAnimationLayout. When it ends, the outgoing child
 * is unhooked and hidden. The layout then moves currentIndex to pendingIndex and starts secondHalf
 * on the incoming child.
 */
package ds.framework.v3.widget;

import android.view.View;
import android.view.animation.Animation;

final class FlipFrontListener implements Animation.AnimationListener {

	final FlipAnimationLayout layout;
	
	FlipFrontListener(FlipAnimationLayout layout) {
		this.layout=layout;
	}
	
    @Override
    public final void onAnimationEnd(Animation animation) {
        View view = layout.getCurrentChild();
        view.setAnimation(null);
        view.setVisibility(View.INVISIBLE);
        
        layout.currentAnimation = layout.secondHalf;
        // secondHalf is reset first so that it runs again from its start on every later flip.
        layout.currentAnimation.reset();
        // currentIndex must change before getCurrentChild is called, or the second half would run
        // on the outgoing, now hidden child.
        layout.currentIndex = layout.pendingIndex;
        layout.getCurrentChild().startAnimation(layout.currentAnimation);
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
