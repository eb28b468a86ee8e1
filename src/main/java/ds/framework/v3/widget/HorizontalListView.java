/*
 * Scrolls a row of adapter items horizontally, building each child with the ListAdapter as it
 * comes into view and handing children that leave the screen to a RecycleBin. Positions follow
 * leftIndex, the adapter position just left of the first child, and firstVisible, the next
 * position to add on the right. Flings and scrollToPosition only change scrollOffset or the
 * Scroller and call requestLayout. onLayout then applies the offset, fills gaps on both sides,
 * clamps at the ends, places the children and folds the offset into scrollBase. relayoutPending
 * and resetPending make the next layout scrap every child and rebuild from leftIndex.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class HorizontalListView extends AdapterView {

	AdapterView.OnItemSelectedListener onItemSelectedListener;
	AdapterView.OnItemClickListener onItemClickListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;
	protected ListAdapter adapter;
	private boolean layoutPosted;

	private boolean inLayout;
	/**
	 * Pending pixel shift for the next layout; a positive value moves the content left, toward
	 * later items.
	 */
	protected int scrollOffset;
	boolean interceptable;
	private boolean relayoutPending;
	private boolean touchStopPending;
	int leftIndex;
	private int firstVisible;
	/**
	 * Scroller coordinate of the current layout; onLayout subtracts it from getCurrX() to get the
	 * new offset.
	 */
	private int scrollBase;
	private Runnable flingRunnable;
	protected boolean resetPending;
	private ListDataObserver dataObserver;
	private GestureDetector gestureDetector;
	private ListGestureListener gestureListener;
	private final RecycleBin viewRecycler;
	public boolean enabled;
	private Scroller scroller;
	private int selectedPosition;
	protected boolean fillWidth;
	/**
	 * i is a child index, and its adapter position is leftIndex + 1 + i, so with leftIndex 4,
	 * child 2 is position 7. Selecting first clears the previous selection through the same
	 * mapping.
	 */
	void setItemSelected(int i, boolean flag) {
		if(flag) {
			if(selectedPosition != -1)
				setItemSelected(selectedPosition - leftIndex - 1, false);
			selectedPosition = leftIndex + 1 + i;
		} else
		if(selectedPosition == leftIndex + 1 + i)
			selectedPosition = -1;
		View view = getChildAt(i);
		if(view != null)
			view.setSelected(flag);
	}

	/**
	 * Turning interception off, as a fling starts, also clears the pressed state that onDownPress
	 * set on children.
	 */
	void setInterceptable(boolean flag) {
		if(adapter != null && !flag) {
			int childCount = getChildCount();
			for(int i = 0; i < childCount; i++)
				getChildAt(i).setPressed(false);

		}
		interceptable = flag;
	}

	/**
	 * Scraps all children and clamps leftIndex so the first child is at most the last item. With 5
	 * items, 7 becomes 3; with no items it stops at -1.
	 */
	private void prepareRelayout() {
		int i = getChildCount();
		for(int j = 0; j < i; j++)
			viewRecycler.addScrap(getChildAt(0));

		if(leftIndex > adapter.getCount() - 2) {
			leftIndex = adapter.getCount() - 2;
			if(leftIndex < -1)
				leftIndex = -1;
		}
		firstVisible = leftIndex + 1;
		relayoutPending = true;
		scrollBase = 0;
		scroller.forceFinished(true);
	}

	/**
	 * leftPos is the child index to insert at: -1 appends on the right and 0 prepends on the left.
	 * Callers read the child's measured width right after this returns.
	 */
	private View makeAndAddView(int position, int leftPos) {
		View view = adapter.getView(position, viewRecycler.obtainScrap(), this);

 		view.setClickable(view.isClickable() || onItemClickListener != null);
		view.setSelected(selectedPosition == position);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if(lp == null)
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		addViewInLayout(view, leftPos, lp, true);
		view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		
		int viewCount = getChildCount();
		// The row is stretched to the view's width only when every adapter item is a child.
		if(fillWidth && !adapter.isEmpty() && viewCount == adapter.getCount()) {
			int totalWidth = getWidth();
			if(viewCount == 1) {
				getChildAt(0).setMinimumWidth(totalWidth);
			} else {
				View[] views = new View[viewCount];
				int[] widths = new int[viewCount];
				for(int i = 0; i < viewCount; i++) {
					views[i] = getChildAt(i);
					widths[i] = views[i].getMeasuredWidth();
					totalWidth -= widths[i];
				}
				
				// Widen the narrowest children step by step until the free width is used up
				int advancement;
				// Each round raises the narrowest children by the smaller of an even share of the
				// free width and the gap to the next larger width. With view width 300 and widths
				// 50, 50, 100, 100 px are free and the increment is min(100 / 2, 100 - 50) = 50,
				// giving 100, 100, 100. When the share rounds to 0 the loop ends, so a remainder
				// smaller than the count stays unused.
				for(advancement = 1; totalWidth > 0 && advancement > 0;) {
					// Holds the indices of the narrowest children followed by a -1 marker, so it
					// needs one slot more than the child count.
					int indices[] = new int[viewCount + 1];
					int minWidth = Integer.MAX_VALUE; 
					int minCount = -1;
					int secondWidth = Integer.MAX_VALUE;

					for(int i = 0; i < viewCount; i++) {
						if(widths[i] < minWidth) {
							minCount = 1;
							indices[0] = i;
							indices[1] = -1;
							secondWidth = minWidth;
							minWidth = widths[i];
						} else if(widths[i] == minWidth) {
							indices[minCount] = i;
							indices[++minCount] = -1;
						} else if(widths[i] < secondWidth ) {
							secondWidth = widths[i];
						}
					}
					
					int increment = Math.min(totalWidth / minCount, secondWidth - widths[indices[0]]);
					advancement = increment * minCount;
					for(int i = 0; i < minCount; i++) 
						widths[indices[i]] += increment;
					totalWidth -= advancement;
				}

				totalWidth = getWidth();
				for(int i = 0; i < viewCount; i++) {
					views[i].setMinimumWidth(widths[i]);
					views[i].measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
				}


				
			}
			
		}
		
		// layoutPosted keeps this to one posted LayoutRequestRunnable until requestLayout clears
		// the flag.
		if(!layoutPosted) {
			layoutPosted = true;
			post(new LayoutRequestRunnable(this));
		}
		return view;
	}

	/**
	 * If the position's child is on screen (leftIndex < position < firstVisible), the row just
	 * scrolls by that child's left edge; with leftIndex 2, position 4 is child 1. Otherwise
	 * position becomes the first child and the next layout rebuilds the row. An invalid position
	 * or a missing adapter does nothing.
	 */
	public final void scrollToPosition(final int position, final int pixelOffset) {
		boolean validPosition;
		if(adapter == null)
			validPosition = false;
		else
		if(position < 0 || position >= adapter.getCount())
			validPosition = false;
		else
			validPosition = true;
		
		if(validPosition) {
			Integer leftPos = null;
			if(!relayoutPending && leftIndex < position && firstVisible > position)
				leftPos = getChildAt(position - leftIndex - 1).getLeft();
			if(leftPos != null) {
				scrollOffset = leftPos - pixelOffset;
				requestLayout();
			} else {
				leftIndex = position - 1;
				firstVisible = position;
				scroller.forceFinished(true);
				scrollBase = 0;
				scrollOffset = -pixelOffset;
				relayoutPending = true;
				requestLayout();
			}				
		}
	}
	
	/**
	 * The fling starts from the current scroll coordinate with the velocity negated and no bounds;
	 * onLayout clamps it at the row's ends.
	 */
	protected final boolean fling(float velocityX) {
		synchronized(this) {
			setInterceptable(false);
			scroller.fling(scrollBase + scrollOffset, 0, (int)(-velocityX), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		}
		requestLayout();
		return true;
	}

	/**
	 * A touch during a fling only sets touchStopPending, so the next layout stops the scroller.
	 * Otherwise the child under the finger is pressed, using raw screen coordinates minus the
	 * view's screen location.
	 */
	protected final boolean onDownPress(MotionEvent e) {
		if(!scroller.isFinished()) {
			touchStopPending = true;
		} else {
			setInterceptable(true);
			int location[] = new int[2];
			getLocationOnScreen(location);
			int i = pointToPosition((int)e.getRawX() - location[0], (int)e.getRawY() - location[1]);
			if(i != -1)
				getChildAt(i).setPressed(true);
		}
		return true;
	}

	protected final int pointToPosition(int x, int y) {
		Rect rect = new Rect();
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
			if(rect.contains(x, y))
				return i;
		}

		return -1;
	}

	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// The non-short-circuit | makes the gesture detector see every event, even ones a child
		// consumed.
		return super.dispatchTouchEvent(motionEvent) | gestureDetector.onTouchEvent(motionEvent);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public int getFirstVisiblePosition() {
		return leftIndex + 1;
	}

	public View getSelectedView() {
		return null;
	}

	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		// While a fling runs or interception is off, every event is intercepted and children get
		// no touches.
		return interceptable && scroller.isFinished() ? super.onInterceptTouchEvent(motionEvent) : true;
	}

	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int leftPos;
		inLayout = true;
		super.onLayout(changed, left, top, right, bottom);
		if(adapter == null || adapter.getCount() == 0) {
			inLayout = false;
			return;
		}
		if(relayoutPending)
			prepareRelayout();
		if(resetPending) {
			resetPending = false;
			// The first child's left edge is read before scrapping and becomes scrollOffset =
			// -left, so the rebuilt row starts at the same place.
			final View firstChild = getChildAt(0);
			leftPos = (firstChild != null) ? firstChild.getLeft() : 0;
			prepareRelayout();
			scrollOffset = -leftPos;
		} else
		if(scroller.computeScrollOffset()) {
			if(touchStopPending) {
				scroller.forceFinished(true);
				touchStopPending = false;
			} else {
				scrollOffset = scroller.getCurrX() - scrollBase;
			}
		} else {
			setInterceptable(true);
		}
		// Fill with new views on the right side
		View childAt = getChildAt(getChildCount() - 1);
		leftPos = (childAt != null) ? childAt.getRight() : 0;
		// This is the width still uncovered on the right after the shift: a 400 px view whose last
		// child ends at 350, with scrollOffset 100, leaves 150 px to fill.
		int remainingWidth = (getWidth() + scrollOffset) - leftPos;
		int count = adapter.getCount();
		do {
			if(remainingWidth <= 0 || firstVisible >= count)
				break;
			View view = makeAndAddView(firstVisible, -1);
			remainingWidth -= view.getMeasuredWidth();
			firstVisible++;
		} while(true);
		// When the last item is reached with space left, the offset drops by that space so the
		// last item ends at the right edge, and the fling stops.
		if(firstVisible == count && scrollOffset != 0 && remainingWidth >= 0) {
			scrollOffset -= remainingWidth;
			scroller.forceFinished(true);
			remainingWidth = 0;
		} else
		if(remainingWidth <= 0)
			remainingWidth = 0;
		// Fill with new views on the left side
		leftPos = remainingWidth;
		View topView = getChildAt(0);
		if(!relayoutPending && topView != null)
			leftPos = remainingWidth + topView.getLeft();
		leftPos -= scrollOffset;
		while(leftPos > 0 && leftIndex >= 0)  {
			View view = makeAndAddView(leftIndex, 0);
			leftPos -= view.getMeasuredWidth();
			leftIndex--;
		}
		// When the first item is reached with a gap left, the offset grows by the gap so position
		// 0 starts at the left edge.
		if(leftIndex == -1 && scrollOffset != 0 && leftPos >= 0) {
			scrollOffset += leftPos;
			scroller.forceFinished(true);
			leftPos = 0;
		}
		// Position the children and recycle the ones that went off screen
		int widthOfScreen = getWidth();
		int numOfChildren = getChildCount();
		if(leftPos >= 0)
			leftPos = 0;
		int sum = leftPos;
		int i = 0;
		// A child starting at or past the view's width, or ending left of 0, goes to the recycler,
		// moving firstVisible or leftIndex inward by one. i and numOfChildren step back because
		// the loop treats the scrapped child as gone. The remaining children are laid out edge to
		// edge.
		while(i < numOfChildren)  {
			View view = getChildAt(i);
			sum += view.getMeasuredWidth();
			if(leftPos >= widthOfScreen) {
				viewRecycler.addScrap(view);
				numOfChildren--;
				i--;
				firstVisible--;
			} else
			if(sum < 0) {
				viewRecycler.addScrap(view);
				numOfChildren--;
				i--;
				leftIndex++;
			} else {
				view.layout(leftPos, 0, sum, view.getMeasuredHeight());
			}
			i++;
			leftPos = sum;
		}
		relayoutPending = false;
		// scrollBase follows the scroller's coordinate, so the next getCurrX() offset is relative
		// to what is already laid out. The offset is now applied, so the next layout does not
		// shift the children again.
		scrollBase += scrollOffset;
		scrollOffset = 0;
		if(!scroller.isFinished())
			post(flingRunnable);
		inLayout = false;
	} 

	/**
	 * When the height is not exact, it becomes the tallest current child, measured with
	 * unspecified specs and capped by an AT_MOST limit; with no children it is 0.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if(heightMode != MeasureSpec.EXACTLY) {
			int childCount = getChildCount();
			int maxChildHeight = 0;
			for(int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				view.measure(0, 0);
				if(view.getMeasuredHeight() > maxChildHeight)
					maxChildHeight = view.getMeasuredHeight();
			}

			if(heightMode == MeasureSpec.AT_MOST) {
				int suggestedHeight = MeasureSpec.getSize(heightMeasureSpec);
				if(suggestedHeight < maxChildHeight)
					maxChildHeight = suggestedHeight;
			}
			setMeasuredDimension(getMeasuredWidth(), maxChildHeight);
		}
	}

	/**
	 * Requests made while onLayout runs are dropped, so adding and measuring children there
	 * schedules no further layout.
	 */
	public void requestLayout() {
		if(!inLayout) {
			layoutPosted = false;
			super.requestLayout();
		}
	}

	/**
	 * The adapter must be a ListAdapter, or the cast throws ClassCastException. Setting the same
	 * instance does nothing; otherwise the observer moves to the new adapter and the view resets.
	 */
	public void setAdapter(Adapter adapter) {
		ListAdapter listAdapter = (ListAdapter)adapter;
		if(this.adapter != listAdapter) {
			if(this.adapter != null)
				this.adapter.unregisterDataSetObserver(dataObserver);
			this.adapter = listAdapter;
			if(this.adapter != null)
				this.adapter.registerDataSetObserver(dataObserver);
			reset();
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * Brings the position to the left edge; selectedPosition is left unchanged.
	 */
	public void setSelection(int position) {
		scrollToPosition(position, 0);
	}

	public HorizontalListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		interceptable = true;
		leftIndex = -1;
		firstVisible = 0;
		flingRunnable = new LayoutRunnable(this);
		dataObserver = new ListDataObserver(this);
		gestureListener = new ListGestureListener(this);
		viewRecycler = new RecycleBin(this);
		enabled = true;
		selectedPosition = -1;
		fillWidth = false;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	final synchronized void reset() {
		leftIndex = -1;
		firstVisible = 0;
		relayoutPending = false;
		selectedPosition = -1;
		scroller.forceFinished(true);
		scrollBase = 0;
		scrollOffset = 0;
		removeAllViewsInLayout();
		viewRecycler.clear();
		requestLayout();
	}
}
