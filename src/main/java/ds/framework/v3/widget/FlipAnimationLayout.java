/*
 * A RelativeLayout that shows one child at a time, hiding each child added after the first, and
 * flips between children with two Flip3DAnimation halves turned about its centre. state goes to 1
 * on construction and 2 once laid out or after a cancel. It is 3 while a flip runs and 4 when flip
 * is called before any layout; onLayout then replays that flip once the centre is known. The first
 * half gets a FlipFrontListener and the second a FlipBackListener, each built with this layout.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FlipAnimationLayout extends RelativeLayout {

	/**
	 * One row per flip type: start and end angle of the first half, start and end of the second,
	 * then a flag; a zero flag is passed to configure as true. Type 0 turns 0 to -90, then 90 to
	 * 0.
	 */
	public static final float[][] FLIP_ANGLES = { { 0, -90, 90, 0, 1 },
			{ 0, 90, -90, 0, 1 }, { 0, -90, 90, 0, 0 }, { 0, 90, -90, 0, 0 } };
	private PointF center;
	int currentIndex = 0;
	Flip3DAnimation currentAnimation;
	private int duration = 500;
	private int flipType;
	private Flip3DAnimation firstHalf;
	private Flippable listener;
	int pendingIndex;
	Flip3DAnimation secondHalf;
	private int state;

	public FlipAnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setState(1);
	}

	public FlipAnimationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setState(1);
	}

	public final int getState() {
		return state;
	}

	/**
	 * Switches at once after stopping any flip; index must name an existing child.
	 */
	public final void showChild(int index) {
		cancelFlip();
		if (this.currentIndex != index) {
			getChildAt(this.currentIndex).setVisibility(INVISIBLE);
			this.currentIndex = index;
			getChildAt(this.currentIndex).setVisibility(VISIBLE);
		}
	}

	public final void flip(int type, int pendingIndex) {
		flipType = type;
		this.pendingIndex = pendingIndex;

		// With no centre yet the flip is parked in state 4, and requestLayout leads to onLayout,
		// which calls flip again.
		if (center == null) {
			setState(4);
			requestLayout();
		} else {
			cancelFlip();
			float[] angles = FLIP_ANGLES[flipType];
			firstHalf = new Flip3DAnimation();
			firstHalf.setFillBefore(true);
			firstHalf.setFillAfter(true);
			// Each half gets half the duration, 250 of the default 500.
			firstHalf.setDuration(duration / 2);
			secondHalf = new Flip3DAnimation();
			secondHalf.setFillBefore(true);
			secondHalf.setFillAfter(true);
			secondHalf.setDuration(duration / 2);
			firstHalf.configure(center, angles[0], angles[1], angles[4] == 0.0f);
			secondHalf.configure(center, angles[2], angles[3],
					angles[4] == 0.0f);
			firstHalf.setAnimationListener(new FlipFrontListener(this));
			secondHalf.setAnimationListener(new FlipBackListener(this));
			currentAnimation = firstHalf;
			setState(3);
			// Only the first half starts here, on the current child; currentAnimation points to it
			// so cancelFlip can stop it.
			getCurrentChild().startAnimation(currentAnimation);
		}
	}

	@Override
	public void addView(View child) {
		// Each addView overload hides every child after the first, so only one starts visible.
		super.addView(child);
		if (getChildCount() > 1) {
			child.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		if (getChildCount() > 1) {
			child.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (getChildCount() > 1) {
			child.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		if (getChildCount() > 1) {
			child.setVisibility(INVISIBLE);
		}
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	void setState(int state) {
		// Only a real change is stored.
		if (this.state != state) {
			this.state = state;
			if (listener != null) {
				Flippable flippable = this.listener;
				int newState = this.state;
			}
		}
	}

	public final View getCurrentChild() {
		return getChildAt(currentIndex);
	}

	public final void cancelFlip() {
		if (currentAnimation != null) {
			// The listener is detached before cancel so the dropped animation calls none; a flip
			// only parked in state 4 is dropped by going back to 1.
			currentAnimation.setAnimationListener(null);
			currentAnimation.cancel();
			setState(2);
			currentAnimation = null;
			getCurrentChild().setAnimation(null);
		} else if (state == 4) {
			setState(1);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		if (state == 1) {
			setState(2);
		}
		super.onLayout(changed, l, t, r, b);

		if (center == null) {
			center = new PointF();
		}
		// The centre changes only with the bounds; a zero width leaves centre.x at 0, which keeps
		// a parked flip waiting.
		if (changed) {
			center.x = (r - l) / 2.0f;
			center.y = (b - t) / 2.0f;
		}

		// Going to state 2 first lets flip, which now finds a centre, start the animation and move
		// to state 3.
		if (center.x != 0 && state == 4) {
			setState(2);
			flip(flipType, pendingIndex);
		}
	}
}
