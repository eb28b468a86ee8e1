/*
 * Measures its child without bounds, then pans it by touch. Interception decides when a gesture
 * becomes a drag, each move becomes a scrollBy, scrollTo clamps the offset, and every change is
 * reported to the callback.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Scrolls its one child on both axes by dragging, and tells the callback each new position.
 */
public class BothScrollView extends FrameLayout {

	private Callback scrollCallback;
	/**
	 * Pixels a finger may travel before a gesture counts as a scroll.
	 */
	private final int touchSlop;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public BothScrollView(Context context, AttributeSet attrs) {

		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollCallback(Callback callback) {

		scrollCallback = callback;
	}

	/**
	 * Margins and padding play no part in the child's measure.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {

		// The child takes its full size on both axes; what does not fit is scrolled to.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Taps stay with the children; a move past the touch slop becomes a scroll.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, since lastX and lastY stay put here; with a slop of
			// 16, a 20 px move starts the drag.
			dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Content follows the finger: a 10 px move to the right scrolls by -10, clamped in
			// scrollTo.
			scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		}
		// Claims every event, so the rest of the gesture comes here.
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {

		// Kept within the child: 0 up to the part of it that does not fit.
		final View child = getChildAt(0);

		if (child != null) {
			// For example, a 1000 px child in a 400 px view without padding allows x from 0 to
			// 600; a child narrower than the view gives a negative bound, so x stays 0.
			x = Math.max(0, Math.min(x, child.getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()));
			y = Math.max(0, Math.min(y, child.getHeight() - getHeight() + getPaddingTop() + getPaddingBottom()));
		}
		super.scrollTo(x, y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollCallback != null) {
			scrollCallback.onScrollChanged(l, t);
		}
	}
}
