/*
 * Draws a strip of page titles that slide sideways with a ViewPagerModByDS, and lets the user
 * drive that pager by touch. The pager callbacks onPageScrolled and onPageSelected store the
 * current page and its fractional offset. onDraw turns those into one Rect per title in
 * titleBounds, and touch handling later hit-tests against those rects. A horizontal move past 20
 * pixels becomes a fake drag of the pager, and a tap that starts and ends on the same title
 * selects that page. Every page callback is also passed on to an optional second listener.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPagerModByDS;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import ds.framework.v3.ResourceAttrs;

public class DSViewPagerTitlebar extends View implements ViewPagerModByDS.OnPageChangeListener {

	/**
	 * Titles in page order; the title at index i is placed relative to page i and selects page i
	 * when tapped.
	 */
	private final ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Parallel to titles and rebuilt by each onDraw; it is empty before the first draw, so a tap
	 * then hits nothing.
	 */
	private final ArrayList<Rect> titleBounds = new ArrayList<Rect>();
	private final Paint textPaint = new Paint();

	private ViewPagerModByDS.OnPageChangeListener pageChangeListener;
	private ViewPagerModByDS viewPager;
	/**
	 * Set once a move passes the threshold; cleared on up or cancel.
	 */
	private boolean dragging;

	private int activePointerId = -1;

	/**
	 * Holds the x of the down point until a drag starts, then the x of the last applied drag step.
	 */
	private float lastMotionX = -1;

	private int currentPage;
	/**
	 * The pager's fraction toward the next page; it shifts every title by that share of a step.
	 */
	private float positionOffset;
	private int scrollState;
	private int textColor;
	private int textSize;

	public DSViewPagerTitlebar(Context context) {
		this(context, null);
	}

	public DSViewPagerTitlebar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.style.TextAppearance);
	}

	/**
	 * Reads the text color (index 2, opaque black when absent) and size (index 1, 28 px when
	 * absent); the shorter constructors reach here with android.R.style.TextAppearance.
	 */
	public DSViewPagerTitlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceAttrs.widgetAttrs, defStyle, 0);

		textColor = a.getColor(2, 0xFF000000);

		textSize = a.getDimensionPixelSize(1, 28);
		textPaint.setTextSize(textSize);
		
		a.recycle();
	}

	/**
	 * Scans the bounds from the last draw and returns the first whose horizontal span holds x,
	 * edges included.
	 */
	private int titleIndexAt(float x) {
		int size = titleBounds.size();

		for (int i = 0; i < size; i++) {
			final Rect rect = titleBounds.get(i);

			if (rect.left <= x && rect.right >= x) {
				return i;
			}
		}

		return -1; // Not on any title.
	}

	public final void setOnPageChangeListener(
			ViewPagerModByDS.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public final void setViewPager(ViewPagerModByDS pager) {
		viewPager = pager;
	}
	
	/**
	 * Each argument is a string resource id; the whole list is replaced and the new layout is
	 * built on the next draw.
	 */
	public final void setTitles(final int ... ress) {
		
		titles.clear();

		for (final int res : ress) {
			titles.add(getResources().getString(res));
		}
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (viewPager == null || titles.isEmpty()) {
			return;
		}

		final int count = titles.size();
		final int width = getWidth();
		
		titleBounds.clear();

		final int titleWidth = getWidth();
		final int center = titleWidth / 2;
		final int top = getPaddingTop();
		
		for (int i = 0; i < titles.size(); i++) {
			final String title = titles.get(i);
			
			final Rect titleBound = new Rect();
			titleBound.right = (int) textPaint.measureText(title, 0, title.length());
			// bottom holds the text baseline, which is the top padding plus the font ascent
			// (ascent is negative, hence the minus).
			titleBound.bottom = (int) (-this.textPaint.ascent()) + top;
			
			final int titleWidthI = titleBound.right - titleBound.left;
			final int diff = titleWidth - titleWidthI;
			
			// Shifts each title by its distance in pages from the scrolled position, scaled by the
			// free space diff. Example: view width 400, title 100 wide, diff 300; the current page
			// at offset 0 gets left 150 and is centred in 150..250, and the next page gets 450.
			titleBound.left = (int) ((i - currentPage - positionOffset + 0.5f) * diff);
			
			// Off-centre titles are pulled back toward the view, but not past the nearer edge.
			// Continuing with text size 28: differ is 100 - 42 = 58 and the pull is 200 - 58 =
			// 142, so the previous page moves from -150 to -8 and the next from 450 to 308.
			final int differ = (int) (titleWidthI-1.5f*textSize);
			if (titleBound.left < 0) {
				titleBound.left += center-differ;
				if (titleBound.left > 0) {
					titleBound.left = 0;
				}
			}

			if (titleBound.left > diff) {
				titleBound.left -= center-differ;
				if (titleBound.left < diff) {
					titleBound.left = diff;
				}
			}
			
			titleBound.right = titleBound.left + titleWidthI;
			
			titleBounds.add(titleBound);
		}

		// The color's own alpha byte is kept so it can be scaled below; 0xFF000000 gives 255.
		final int alpha = (textColor & 0xff000000) >>> 24;

		for (int i = 0; i < count; i++) {
			// Draw the title
			final Rect bounds = titleBounds.get(i);
			if (bounds.right < 0 || bounds.left > width) {
				continue;
			}
			
			// setColor comes first because it also replaces the paint's alpha.
			textPaint.setColor(textColor);
			// Fully visible titles use the full alpha and clipped ones two thirds of it, so 255
			// becomes 170.
			if (bounds.left > 0 && bounds.right < width) {
				textPaint.setAlpha(alpha);
			} else {
				textPaint.setAlpha(alpha*2/3);
			}
			final String title = titles.get(i);
			canvas.drawText(title, 0, title.length(), bounds.left, bounds.bottom,
					textPaint);

		}
	}

	/**
	 * The width always comes from the spec; the height is exact when given, otherwise one line of
	 * text plus vertical padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight;

		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// Use the current text height
			float textHeight = (int) (textPaint.descent() - textPaint.ascent());
			float padding = getPaddingTop()
					+ getPaddingBottom();

			measuredHeight = (int) (textHeight + padding);
		}

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				measuredHeight);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Kept so onPageSelected can tell whether the pager is idle.
		scrollState = state;

		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// While scrolling, the position comes from here, and invalidate redraws the titles at the
		// new offset.
		currentPage = position;
		this.positionOffset = positionOffset;
		invalidate();

		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only jump directly while the pager is idle.
		if (scrollState == ViewPagerModByDS.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;

			invalidate();
		}

		// The listener gets every selection, even when the redraw above was skipped.
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Superclass handling, such as a click listener, comes first; only events it leaves
		// unhandled reach the drag and tap logic.
		boolean handled = super.onTouchEvent(ev);

		if (handled)
			return handled;

		if (viewPager == null || viewPager.getAdapter().getCount() == 0
				|| !isEnabled()) {
			return false;
		}

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			activePointerId = ev.getPointerId(0);
			lastMotionX = ev.getX();

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// The threshold is measured from the down point, because lastMotionX does not move
			// before a drag starts.
			if (!dragging && Math.abs(ev.getX() - lastMotionX) > 20) {
				viewPager.beginFakeDrag();
				dragging = true;
			}
			if (dragging) {
				// Each step passes the pager only the change since the last step, then moves
				// lastMotionX so the steps don't add up twice.
				viewPager.fakeDragBy(ev.getX() - lastMotionX);

				lastMotionX = ev.getX();
			}

			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN: {
			final int index = ev.getActionIndex();
			lastMotionX = ev.getX(index);
			activePointerId = ev.getPointerId(index);
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerIndex = ev.getActionIndex();
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// When the active pointer lifts, the other of the first two pointers takes over,
				// and lastMotionX takes its x so the next step doesn't jump.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = ev.getPointerId(newPointerIndex);
			}
			lastMotionX = ev.getX(ev.findPointerIndex(activePointerId));
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A tap, or a cancel without a drag, selects a page only when the end point and the
			// down point fall on the same drawn title.
			if (!dragging) {
				int index = titleIndexAt(ev.getX());
				if (index != -1) {
					if (index == titleIndexAt(lastMotionX)) {
						viewPager.setCurrentItem(index, true);
					}
				}
			}
			dragging = false;
			activePointerId = -1;
			// Ends the fake drag only if one was begun, so the pager can settle.
			if (viewPager.isFakeDragging())
				viewPager.endFakeDrag();
			break;

		}

		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
