/*
 * A ListView whose rows can be picked up and moved as a floating copy. On a down event over a row,
 * and over its handle view when a handle id is set, onInterceptTouchEvent snapshots the row into a
 * bitmap and shows it in a separate window through WindowManager. From then on, while dragImage is
 * set, onTouchEvent moves that window with the finger, scrolls the list near its edges and picks a
 * target row and side. refreshItemPadding shows that choice as a gap one row high above or below
 * the target. Up or cancel removes the window and resets both positions to INVALID_POSITION. Every
 * row must be a ViewGroup, since its first child is shown and hidden through a cast.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import ds.framework.v3.ResourceAttrs;

public class DragAndDropListView extends ListView {
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	/**
	 * Height of the edge band that starts auto-scroll; it takes the dragged row's height.
	 */
	private int dragItemHeight;
	private boolean dragEnabled = true;
	private ImageView dragImage;
	private int downX;
	/**
	 * Touch point in list coordinates at the down event; during a drag it holds the last applied
	 * point.
	 */
	private int downY;
	/**
	 * Direction of the last move, which picks the image edge that is tested against rows.
	 */
	private boolean movingUp = false;

	/**
	 * Distance from the dragged row's top to the finger, so the image keeps its place under the
	 * finger.
	 */
	private int touchOffsetY;
	/**
	 * Screen y minus list y; it converts list coordinates into window coordinates.
	 */
	private int rawYOffset;
	private int listHeight;
	private int listWidth;

	/**
	 * -1 means a touch anywhere on a row can start a drag.
	 */
	private int dragHandleId;
	private int draggedPosition = INVALID_POSITION;
	private int targetPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private View dragItem;
	/**
	 * True puts the gap above the target row, false below it.
	 */
	private boolean placeBefore;
	private int itemHeight;
	private int touchSlop;
	private Expandable dropCallback = null;

	public DragAndDropListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the handle id (index 6, -1 when absent) and the drag switch (index 7, true when
	 * absent); touchSlop also serves as the auto-scroll step.
	 */
	public DragAndDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context)
				.getScaledTouchSlop();

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				ResourceAttrs.widgetAttrs, 0, 0);

		dragHandleId = a.getResourceId(6, -1);
		dragEnabled = a.getBoolean(7, true);
		a.recycle();
	}

	private void refreshItemPadding() {
		int childCount = getChildCount();

		// Positions become child indexes, because child 0 is the first visible row; a position off
		// screen matches no index in the loop.
		int targetIndex = this.targetPosition - getFirstVisiblePosition();
		int draggedIndex = this.draggedPosition - getFirstVisiblePosition();

		for (int i = 0; i < childCount; ++i) {
			final View childView = getChildAt(i);
			// The dragged row's first child is hidden while the floating copy stands in for it.
			if (i == draggedIndex) {
				((ViewGroup) childView).getChildAt(0).setVisibility(
						View.GONE);
			} else {
				((ViewGroup) childView).getChildAt(0).setVisibility(
						View.VISIBLE);
				if (i == targetIndex) {
					// A padding of itemHeight - 1 on the chosen side opens the gap; every other
					// row is reset to zero padding, so an old gap closes.
					childView.setPadding(0, placeBefore ? itemHeight - 1 : 0,
							0, placeBefore ? 0 : itemHeight - 1);
				} else {
					childView.setPadding(0, 0, 0, 0);
				}
			}
		}
	}

	/**
	 * Turns the finger's list y into the window's top. Example: row top 100 and touch at 130 give
	 * touchOffsetY 30; if the list starts at screen y 200, rawYOffset is 200, and y 130 puts the
	 * window at 300, the row's screen top.
	 */
	private void updateDragPosition(int rawY) {
		windowParams.y = rawY - this.touchOffsetY + this.rawYOffset;
		this.windowManager.updateViewLayout(this.dragImage, this.windowParams);
	}

	private void removeDragImage() {
		// windowManager is nulled here, so a second call does nothing; the snapshot bitmap is
		// freed as well.
		if (windowManager != null) {
			windowManager.removeView(dragImage);
			windowManager = null;
			this.dragImage.setImageDrawable(null);
			this.dragImage = null;
			this.dragBitmap.recycle();
			this.dragBitmap = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// A drag can start only on a down event over an existing row; any other event gets normal
		// list handling.
		if (dragEnabled && ev.getAction() == MotionEvent.ACTION_DOWN
				&& this.getCount() > 0) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			final int position = this.pointToPosition(downX, downY);
			if (position == INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}
			dragItem = (ViewGroup) getChildAt(position
					- getFirstVisiblePosition());
			if (this.dragHandleId != -1) {
				View handle = dragItem.findViewById(this.dragHandleId);
				if (handle == null)
					return super.onInterceptTouchEvent(ev);
				// Walks from the handle up to the row, adding each parent's offset (the row's own
				// included), so the handle's box ends up in the same list coordinates as downX and
				// downY; a touch outside it just scrolls the list.
				int rect[] = new int[] {
						handle.getLeft() - handle.getScrollX(),
						handle.getTop() - handle.getScrollY() };
				View current = handle;
				while (!dragItem.equals(current)) {
					current = (View) current.getParent();
					rect[0] += current.getLeft();
					rect[1] += current.getTop();
				}
				if (downX < rect[0] || downX > rect[0] + handle.getWidth()
						|| downY < rect[1]
						|| downY > rect[1] + handle.getHeight())
					return super.onInterceptTouchEvent(ev);
			}
			draggedPosition = position;
			this.rawYOffset = (int) ev.getRawY() - downY;
			this.touchOffsetY = downY - dragItem.getTop();
			this.listHeight = this.getHeight();
			this.listWidth = this.getWidth();
			// Removes any window left from an earlier drag before a new one is made.
			this.removeDragImage();

			this.windowParams = new WindowManager.LayoutParams();
			this.windowParams.gravity = Gravity.TOP;
			this.windowParams.x = 0;
			this.windowParams.y = this.touchOffsetY;
			this.windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			this.windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			// The window takes neither focus nor touches, so the gesture keeps reaching this list.
			this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			this.windowParams.format = PixelFormat.TRANSLUCENT;
			this.windowParams.windowAnimations = 0;
			this.itemHeight = dragItem.getHeight();
			this.dragItemHeight = itemHeight;
			this.dragImage = new ImageView(this.getContext());
			dragItem.setDrawingCacheEnabled(true);
			this.dragImage.setImageBitmap(this.dragBitmap = Bitmap
					.createBitmap(dragItem.getDrawingCache()));

			windowManager = (WindowManager) this.getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(this.dragImage, this.windowParams);
			// Either choice places the gap in the dragged row's own slot: above the next row when
			// the row is the first visible one, otherwise below the previous row.
			placeBefore = (draggedPosition <= getFirstVisiblePosition());
			targetPosition = placeBefore ? draggedPosition + 1
					: draggedPosition - 1;
			int lastX = downX;
			this.updateDragPosition(downY);
			refreshItemPadding();
			// Returning false leaves the down event to the list; onTouchEvent takes over once
			// dragImage is set.
			return false;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.dragImage != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE: {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				// Clamps y so the image top stays between the list top and listHeight minus
				// itemHeight. Example: height 800, row 100 and touchOffsetY 30 give y in 30..730,
				// so the top stays in 0..700.
				if (y < touchOffsetY) {
					y = touchOffsetY;
				}
				if (y > listHeight + touchOffsetY - itemHeight) {
					y = listHeight + touchOffsetY - itemHeight;
				}
				if (y == downY)
					break;

				this.updateDragPosition(y);
				if (y < this.downY) {
					this.movingUp = true;
				} else {
					this.movingUp = false;
				}
				// downY now holds this step's y, for the next direction check.
				downY = y;
				downX = x;
				int scrollAmount = 0;

				// Auto-scrolls when the image comes within one row height of an edge, at touchSlop
				// per move in the outer half of that band and a third of it in the inner half.
				// Example with a row of 100 and a slop of 24: image top 30 scrolls by -24 and top
				// 70 by -8; negative values scroll toward the start.
				if (y - this.touchOffsetY < dragItemHeight) {
					scrollAmount = -this.touchSlop;
					if (y - touchOffsetY > dragItemHeight / 2) {
						scrollAmount = scrollAmount / 3;
					}
				} else if (y - this.touchOffsetY + itemHeight > listHeight
						- dragItemHeight) {
					scrollAmount = touchSlop;
					if (y - touchOffsetY + itemHeight < listHeight
							- dragItemHeight / 2) {
						scrollAmount = scrollAmount / 3;
					}
				}

				if (scrollAmount != 0) {
					// Scrolls by anchoring the row at the list's vertical middle with its top
					// shifted by scrollAmount; if the middle falls on a divider, up to three more
					// probes step down by the divider height.
					int itemnum = this.pointToPosition(0, listHeight / 2);

					int i = 0;

					while (itemnum == INVALID_POSITION && i < 3) {
						i++;
						itemnum = this.pointToPosition(0,
								listHeight / 2 + getDividerHeight() * i);
					}

					if (itemnum != INVALID_POSITION) {
						View v = getChildAt(itemnum - getFirstVisiblePosition());
						setSelectionFromTop(itemnum,
								v.getTop() - scrollAmount);
					}
				}

				// The candidate is the row under the image's top edge when moving up, or under its
				// bottom edge when moving down, probed at x 0.
				final int hoverPosition = this.pointToPosition(0, (movingUp ?
						this.downY-this.touchOffsetY
						: this.downY-this.touchOffsetY+this.itemHeight));

				if (hoverPosition != this.draggedPosition) {
					final View hoverView = getChildAt(hoverPosition - getFirstVisiblePosition());
					
					if (hoverView != null) {
						int paddingOffset = 0;
						// If the candidate already holds the gap on the side this direction would
						// give, only the padding is refreshed; otherwise the gap padding is taken
						// out so the centre below is that of the row's content.
						if (hoverPosition == targetPosition) {
							if (placeBefore && !movingUp) {
								paddingOffset = hoverView.getPaddingTop();
							} else if (placeBefore || !movingUp) {
								refreshItemPadding();
								break;
							} else {
								paddingOffset = hoverView.getPaddingBottom();
								paddingOffset = -paddingOffset;
							}
						}

						final int itemCenterY = hoverView.getTop()
								+ (paddingOffset + hoverView.getHeight())
								/ 2;

						final int diff = movingUp ? +2 : -2;
						
						// The gap moves once the image's leading edge crosses the candidate's
						// centre, with a 2 pixel margin: going up it moves before the row, going
						// down after it.
						if ((movingUp && (itemCenterY+diff) > (movingUp ? this.downY - this.touchOffsetY
								: this.downY - this.touchOffsetY
										+ this.itemHeight)) ||
							(!movingUp && (itemCenterY+diff) < (movingUp ? this.downY - this.touchOffsetY
										: this.downY - this.touchOffsetY
												+ this.itemHeight))) {
							placeBefore = movingUp;
							targetPosition = hoverPosition;
						}
					}
				}
				refreshItemPadding();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				this.removeDragImage();
				int from = draggedPosition;
				int to = targetPosition;
				// Both positions are cleared before the final refresh, so every row loses its
				// padding and shows its first child again.
				this.draggedPosition = this.targetPosition = INVALID_POSITION;

				if (this.dropCallback != null
						&& (downX > listWidth / 10 || !this.dropCallback
								.isExpanded())) {
					Expandable callback = this.dropCallback;
				}

				refreshItemPadding();
				break;
			}
			}
			// During a drag, every event is consumed so the list neither scrolls nor clicks under
			// the image.
			return true;
		}
		// Outside a drag, any leftover gaps are cleared before normal handling.
		refreshItemPadding();
		return super.onTouchEvent(ev);
	}
}
