/*
 * Moves SlideHolder's content offset from one value to another, easing out through a decelerating
 * interpolator. Each frame writes the interpolated offset into the holder and requests a redraw,
 * which dispatchDraw uses to place the content snapshot.
 */
package belveza.OR2013.app.widget;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

final class SlideAnimation extends Animation {
	
	final SlideHolder holder;
	
	private float fromOffset;
	private float toOffset;
	
	public SlideAnimation(SlideHolder holder, float fromOffset, float toOffset) {
		this.holder = holder;
		this.fromOffset = fromOffset;
		this.toOffset = toOffset;
		this.setInterpolator(new DecelerateInterpolator());
		// The duration is the distance divided by 1.6, in milliseconds: a 240 px slide lasts 150
		// ms and a zero-length one ends at once.
		this.setDuration((long)(Math.abs(this.toOffset - this.fromOffset) / 1.6f));
	}
	
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		float newValue = (this.toOffset - this.fromOffset) * interpolatedTime + fromOffset;
		// Truncated to int; for example, from 0 to 240 at an interpolated time of 0.5 gives 120.
		holder.offset = (int)newValue;
		holder.postInvalidate();
	}
}
