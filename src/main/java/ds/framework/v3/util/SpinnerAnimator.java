/*
 * Starts and stops the AnimationDrawable of an ImageView, or one given directly.
 */
package ds.framework.v3.util;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * Runs loading spinners: frame animations (animation-list drawables). A drawable not yet attached
 * to a view starts once it is.
 */
public final class SpinnerAnimator {

	public static void start(AnimationDrawable animation) {
		animation.start();
	}

	public static void start(ImageView view) {
		// The view's drawable must be an AnimationDrawable, or the cast fails.
		start((AnimationDrawable) view.getDrawable());
	}

	public static void stop(ImageView view) {
		((AnimationDrawable) view.getDrawable()).stop();
	}
}
