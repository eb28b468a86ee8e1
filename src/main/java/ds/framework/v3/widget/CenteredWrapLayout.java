/*
 * Lays out WrapLayout children in rows and works out each child's horizontal offset into the
 * inherited offsets array. A row takes children greedily until measured width plus margins would
 * pass width; GONE children are skipped. The space left in a row is split evenly: the first child
 * gets half a share and each later child a full share. The last row, unless it is the first or the
 * gravity is centered, reuses the previous row's sizeDelta so its spacing matches.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class CenteredWrapLayout extends WrapLayout {

	//--------------------------------------------------------------------------------

	public CenteredWrapLayout(Context context, AttributeSet attrs, int defaultStyle) {
		
		super(context, attrs);
	}
	
	public CenteredWrapLayout(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}
	
	
	//--------------------------------------------------------------------------------
	
	@Override
	protected final void layoutChildren(final int width, int count) {

		offsets = new int[count];

		boolean firstRow = true;
		int sizeDelta = 0;

		// imax serves as both the loop counter and the row cursor. The body moves it forward and
		// can step it back one.
		for (int imax = 0; imax < count; imax++) {

			int widthChildren = getPaddingLeft();
			int rowStart;

			// A left-aligned row keeps its first child in place.
			if (gravity == Gravity.LEFT) {

				final View child = getChildAt(imax);
				final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

				if (child.getVisibility() == View.GONE) {

					continue;
				}

				widthChildren += child.getMeasuredWidth() + layoutParams.leftMargin;
				widthChildren += layoutParams.rightMargin;

				rowStart = imax + 1;
			} else {

				rowStart = imax;
			}

			imax = rowStart;

			// Collect the children that fit into this row.
			while (imax < count) {

				View child = getChildAt(imax);
				LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

				if (child.getVisibility() == View.GONE) {

					imax++;
					continue;
				}

				int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;

				if (widthChildren + childWidth > width) {

					break;
				}

				imax++;
				widthChildren += childWidth;
			}

			if (imax != rowStart) {

				if (imax == count && !firstRow
						&& gravity != Gravity.CENTER
						&& gravity != Gravity.CENTER_HORIZONTAL) {

					// The last row keeps the spacing of the rows above.
					if (gravity == Gravity.RIGHT) {

						offsets[rowStart] = width - getPaddingRight() - widthChildren - (imax - rowStart) * sizeDelta + sizeDelta / 2;
						rowStart++;

					} else if (gravity == Gravity.LEFT) {

						offsets[rowStart] = sizeDelta / 2;
						rowStart++;
					}
				} 
				else {

					// Example: width 300, widthChildren 240 (left padding included), right padding
					// 0 and 3 children give a sizeDelta of 20. The first child is offset 10 and
					// the other two 20. A row that overflows clamps to 0.
					sizeDelta = (width - widthChildren - getPaddingRight()) / (imax - rowStart);

					if (sizeDelta <= 0) {

						sizeDelta = 0;
					}

					offsets[rowStart] = sizeDelta / 2;

					rowStart++;
				}

				while (rowStart < imax) {
				
					offsets[rowStart] = sizeDelta;

					rowStart++;
				}

				// Stepping back makes up for the loop's imax++, so the child that didn't fit
				// becomes the first child of the next row.
				if (imax != count) {

					imax--;
				}
			} else if (gravity == Gravity.LEFT && imax != count) {

				// A left-aligned row holding only its first child: the child after it did not fit and
				// starts the next row.
				imax--;
			}

			firstRow = false;
		}
	}	
}
