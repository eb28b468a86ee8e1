/*
 * Clips one child to either a collapsed height or its full content height, and animates between
 * the two. Each measure lets the child take its natural height, stores that plus padding in
 * contentHeight, then caps this view at currentHeight. A currentHeight of -1 means the next
 * measure works out the starting height and the expand button. toggle starts the ValueScroller and
 * posts run, which copies each value into currentHeight and lays out again until the scroller
 * reports it is done. The button is found by id in the parent view on the first such measure, so
 * it must already sit there.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ds.framework.v3.ResourceAttrs;

public class ExpandableView extends FrameLayout implements Runnable {

	private int buttonId;
	private View expandButton;
	private boolean collapsed;
	/**
	 * Read from index 20; -1 when absent.
	 */
	private int collapsedHeight;
	private int contentHeight;
	private int currentHeight;
	private int duration;
	private boolean enabled = true;
	private ValueScroller animator;

	/**
	 * Whether the content is taller than the collapsed height plus the button, that is, whether
	 * collapsing hides anything.
	 */
	private boolean hasOverflow;
	private boolean defaultCollapsed;

	public ExpandableView(Context context) {
		this(context, null);
	}

	public ExpandableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceAttrs.widgetAttrs, defStyle, 0);

		collapsedHeight = a.getDimensionPixelSize(20, -1);
		// The attribute is inverted here. When collapsed is true, the first measure uses the
		// collapsed height and toggle then animates to the full content height.
		collapsed = !a.getBoolean(21, false);
		defaultCollapsed = collapsed;
		currentHeight = -1;
		buttonId = a.getResourceId(22, -1);

		// Animation length from index 25; 500 when absent.
		duration = a.getInt(25, 500);

		a.recycle();

		animator = new ValueScroller();
	}

	private void updateButtonState() {

		// The button is selected while the view is expanded or expanding.
		expandButton.setSelected(!collapsed);
	}

	/**
	 * Animates toward the full content height when collapsed is true, otherwise toward the
	 * collapsed height, then flips collapsed. Does nothing while disabled.
	 */
	final void toggle() {

		if (enabled) {

			if (!animator.isFinished()) {
				// Send the animation in reverse.
				animator.abortAnimation();
				animator
						.startScroll(collapsed ? contentHeight : collapsedHeight);
				post(this);
			} else {

				// A fresh animation starts from the height shown right now.
				animator.startScroll(currentHeight, collapsed ? contentHeight
						: collapsedHeight, duration);
				post(this);
			}
			// The flag flips as the animation starts, so it names the state being reached.
			collapsed = !collapsed;
		}
	}

	/**
	 * Restores the configured start; the -1 makes the next measure recompute the height and the
	 * button.
	 */
	public final void reset() {

		collapsed = defaultCollapsed;
		currentHeight = -1;
		requestLayout();
	}

	@Override
	public void addView(View child) {

		// Every addView overload rejects a second child, because measuring reads only child 0.
		if (getChildCount() > 0) {
			throw new IllegalStateException(
					"ExpandableView can host only one direct child");
		}

		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {

		if (getChildCount() > 0) {
			throw new IllegalStateException(
					"ExpandableView can host only one direct child");
		}

		super.addView(child, index);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {

		if (getChildCount() > 0) {
			throw new IllegalStateException(
					"ExpandableView can host only one direct child");
		}

		super.addView(child, index, params);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {

		if (getChildCount() > 0) {
			throw new IllegalStateException(
					"ExpandableView can host only one direct child");
		}

		super.addView(child, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The child's height is unconstrained so contentHeight is its full height, not the clipped
		// one.
		measureChildren(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
		View child = getChildAt(0);

		// A gone child leaves contentHeight and currentHeight as they were.
		if (child.getVisibility() != GONE) {
			contentHeight = child.getMeasuredHeight() + getPaddingTop()
					+ getPaddingBottom();

			if (currentHeight == -1) {

				if (expandButton == null) {
					expandButton = ((View) getParent()).findViewById(buttonId);
					expandButton.setVisibility ( hasOverflow ? VISIBLE : GONE );
					expandButton.setOnClickListener(new ExpandClickListener(
							this));
					setOnClickListener(new ToggleClickListener(this));
					// The button is measured unconstrained so its height is known for the overflow
					// test before its own layout.
					expandButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				}

				// Example: collapsed height 200, content 500, button 40: minVal is 200 and 500 >
				// 240, so a collapsed, enabled view starts at 200. With content 220 there is no
				// overflow, the button hides and the full 220 is used.
				int minVal = Math.min(contentHeight, collapsedHeight);
				hasOverflow = contentHeight > minVal + expandButton.getMeasuredHeight();
				updateButtonState();
				expandButton.setVisibility(enabled && hasOverflow ? VISIBLE : GONE);

				if (collapsed && hasOverflow && enabled) {
					currentHeight = minVal;
				} else {
					currentHeight = contentHeight;
				}
			}
		}

		// AT_MOST caps this view at currentHeight, while the child keeps its full measured height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currentHeight,
				MeasureSpec.AT_MOST));
	}

	@Override
	public void run() {

		// When the scroller is done, only the button state is updated; otherwise the new height is
		// applied and run is posted again.
		if (!animator.computeScrollOffset()) {
			updateButtonState();
		} else {
			currentHeight = animator.getCurr();
			requestLayout();
			invalidate();
			post(this);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {

		// Before the first measure the button is still null, so only the flag is stored.
		if (expandButton != null) {
			expandButton.setVisibility( enabled && hasOverflow ? VISIBLE : GONE);

			// On re-enabling while collapsed is true, collapsed is cleared and toggle animates down
			// to the collapsed height.
			if (!this.enabled && enabled) {
				// initialize button's state.
				if (collapsed) {
					this.enabled = enabled;
					collapsed = false; // for toggling.
					updateButtonState();
					toggle();
					return;
				}
			} else {
				// Otherwise collapsed is derived from the current height: it is true when the view
				// is not at full content height.
				collapsed = currentHeight != contentHeight;
				updateButtonState();
			}
		}

		this.enabled = enabled;
		requestLayout();
	}
}
