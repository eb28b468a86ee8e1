package ds.framework.v3.widget;

import android.view.View;
import android.view.animation.Animation;

final class FlipFrontListener implements Animation.AnimationListener {

	final FlipAnimationLayout layout;
	
	FlipFrontListener(FlipAnimationLayout layout) {
		this.layout=layout;
	}
	
    @Override
    public final void onAnimationEnd(Animation p_Animation) {
        // The first half has ended: hide the outgoing child, switch to pendingIndex, and run the
        // second half on the incoming child.
        View l_View = layout.getCurrentChild();
        l_View.setAnimation(null);
        l_View.setVisibility(View.INVISIBLE);
        
        layout.currentAnimation = layout.secondHalf;
        layout.currentAnimation.reset();
        layout.currentIndex = layout.pendingIndex;
        layout.getCurrentChild().startAnimation(layout.currentAnimation);
    }
    @Override
    public final void onAnimationRepeat(Animation p_Animation) {
    }

    @Override
    public final void onAnimationStart(Animation p_Animation) {
    }
}
