/*
 * Measures children at their own size and flows them into rows. onMeasure walks the rows without
 * placing anything to get the height. onLayout first has layoutChildren fill offsets, then walks
 * the rows again and places each child. Subclasses change the horizontal positions by overriding
 * layoutChildren.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children are placed left to right and wrap into a new row when the next one does
 * not fit the width. layoutChildren may give each child an extra gap before it (offsets).
 */
public class WrapLayout extends ViewGroup {

	/**
	 * Extra x gap before each child, filled by layoutChildren.
	 */
	protected int[] offsets;

	/**
	 * android:gravity, Gravity.LEFT when not set.
	 */
	protected int gravity;

	public WrapLayout(Context context, AttributeSet attrs) {

		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.gravity });
		gravity = a.getInt(0, Gravity.LEFT);
		a.recycle();
	}

	/**
	 * Left-aligned rows: no child gets a gap.
	 */
	protected void layoutChildren(int width, int count) {

		// The array must cover every child index, GONE ones included, because placeChildren
		// indexes it by child position.
		offsets = new int[count];
	}

	/**
	 * Walks the rows and returns the height they take; with layout set, also places the children
	 * using the offsets.
	 */
	private int placeChildren(int width, boolean layout) {

		final int count = getChildCount();
		int used = getPaddingLeft();
		// x also takes the offsets while used does not, so the wrap decision ignores the gaps.
		int x = used;
		int y = getPaddingTop();
		int rowHeight = 0;

		for (int i = 0; i < count; i++) {

			final View child = getChildAt(i);

			if (child.getVisibility() == GONE) {
				continue;
			}

			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

			// A child that does not fit starts a new row, unless the row is still empty.
			if (used + childWidth > width && used > getPaddingLeft()) {
				// For example, with width 300, no padding and a row already at 200, a 120 px child
				// makes 320 and wraps; a first child wider than 300 keeps its row.
				used = x = getPaddingLeft();
				// The next row starts below the tallest child of the previous one, margins
				// included.
				y += rowHeight;
				rowHeight = 0;
			}

			if (layout) {
				x += offsets[i];
				child.layout(x + lp.leftMargin, y + lp.topMargin,
						x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
			}

			x += childWidth;
			used += childWidth;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}

		// With no visible children, this is just the top and bottom padding.
		return y + rowHeight + getPaddingBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int width = MeasureSpec.getSize(widthMeasureSpec);

		// Children get the layout's width spec and an unbounded height; the measureChild override
		// makes padding and margins count against the width.
		measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		// The height is the rows' height limited by the height spec.
		setMeasuredDimension(width, resolveSize(placeChildren(width, false), heightMeasureSpec));
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {

		measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		layoutChildren(r - l, getChildCount());
		placeChildren(r - l, true);
	}

	//--------------------------------------------------------------------------------

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {

		// Other params fail this check and are converted through
		// generateLayoutParams(ViewGroup.LayoutParams).
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {

		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {

		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {

		// Copies width and height only; margins of the source are not carried over.
		return new LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		public LayoutParams(Context context, AttributeSet attrs) {

			super(context, attrs);
		}

		public LayoutParams(int width, int height) {

			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {

			super(source);
		}
	}
}
