/*
 * Listens to the second half of a flip on a FlipAnimationLayout. When it starts, the current child
 * is made visible. When it ends, the layout's current animation and the child's animation are
 * cleared, and the layout state is set to 2.
 */
package ds.framework.v3.widget;

import android.view.View;
import android.view.animation.Animation;

final class FlipBackListener implements Animation.AnimationListener {

	final FlipAnimationLayout layout;
	
	FlipBackListener(FlipAnimationLayout layout) {
		this.layout=layout;
	}
	
    @Override
    public final void onAnimationEnd(Animation animation) {
        layout.currentAnimation = null;
        layout.getCurrentChild().setAnimation(null);
        layout.setState(2);
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        layout.getCurrentChild().setVisibility(View.VISIBLE);
    }
}
