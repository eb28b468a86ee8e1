/*
 * Slides content (child 1) sideways to reveal a menu (child 0) laid out beneath it. A drag in
 * onTouchEvent or a closeMenu call snapshots the content into a bitmap and enters state 1. In that
 * state dispatchDraw paints the uncovered menu strip and the snapshot at offset, and settle
 * animates to one end with SlideAnimation. The open or close listener sets the final offset,
 * requests layout and posts a runnable that sets state 2 or 0. onLayout places both children from
 * state and offset, then runs actions queued before the view had a size. In fixed mode the menu
 * stays beside the content.
 */
package belveza.OR2013.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.Queue;

import belveza.OR2013.R;

public class SlideHolder extends FrameLayout {
	/**
	 * Child 0, refreshed in every onMeasure; the runnables and listeners show and hide it.
	 */
	View menuView;
	/**
	 * Looked up from the hosting Activity in onMeasure, so the context must be an Activity. It is
	 * hidden while sliding and shown when an open finishes.
	 */
	RelativeLayout shadowView;
	SlideCallback callback;
	/**
	 * 0 is closed, 1 is sliding with the snapshot drawn, and 2 is open.
	 */
	int state = 0;
	

	/**
	 * With 1 the menu sits at the left edge and the content moves right with positive offsets;
	 * with -1 the menu sits at the right edge and the offsets are negative.
	 */
	int direction = 1;
	/**
	 * Horizontal position of the content's left edge in pixels, relative to this view.
	 */
	int offset = 0;
	
	private boolean enabled = true;
	private boolean touchable = true;
	/**
	 * Keeps the menu shown beside the content with no sliding; touches then go straight to the
	 * children.
	 */
	private boolean fixed = false;
	/**
	 * While open, lets touches outside the menu reach the children instead of closing the menu.
	 */
	private boolean passThrough = false;
	
	/**
	 * Bitmap of the content, drawn in its place while sliding; reused while its width still
	 * matches.
	 */
	private Bitmap snapshot;
	private Canvas snapshotCanvas;
	private Paint bitmapPaint;
	private Paint shadowPaint;
	
	/**
	 * Actions waiting for a layout; each onLayout runs and drains them at its end.
	 */
	private Queue pendingActions = new LinkedList();

	/**
	 * Ends of the current slide, set by prepareSnapshot; settle animates to one of them depending
	 * on how far the drag has gone.
	 */
	private int endPos;
	private int startPos;
	private byte phase = 0;
	
	/**
	 * Reference point of the drag; downX moves to the current x after each handled move, so deltaX
	 * is the step since the last event.
	 */
	private int downX = 0;
	private int downY = 0;
	
	/**
	 * Set by a DOWN outside the open menu; a later UP outside it closes the menu.
	 */
	private boolean pendingClick = false;
	
	public SlideHolder(Context context) {
		super(context);
		initPaints();
	}

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	public SlideHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	private void initPaints() {
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG|Paint.FILTER_BITMAP_FLAG);
		shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
	}
	
	private boolean isOpenOrFixed() {
		return (fixed || state == 2);
	}

	private Animation.AnimationListener openEndListener = new SlideOpenListener(this);
	
	private Animation.AnimationListener closeEndListener = new SlideCloseListener(this);
	
	/**
	 * Returns true only when not fixed and state is 2. From state 2, prepareSnapshot sets endPos
	 * to 0, so this slides the content back to offset 0 and the close listener ends in state 0.
	 */
	public final boolean closeMenu() {
		boolean res;
		if (!isOpenOrFixed() || fixed || state == 1) {
			res = false;
		} else {
			if (getWidth() > 0 && getHeight() > 0) {
				prepareSnapshot();
				Animation anim = new SlideAnimation(this, offset, endPos);
				anim.setAnimationListener(closeEndListener);
				startAnimation(anim);
				invalidate();
			} else {
				// not laid out yet, run again after the next layout pass
				pendingActions.add(new CloseMenuRunnable(this));
			}
			res = true;
		}
		
		return res;
	}
	
	// Draws the content view into a bitmap and switches to the sliding state
	private void prepareSnapshot() {
		pendingClick = false;
		View content = this.getChildAt(1);
		// Starting from closed, the slide runs from 0 to plus or minus the menu width; from any
		// other state the two ends swap. With a 240 px menu and direction -1, endPos is -240.
		if (state == 0) {
			startPos = 0;
			endPos = (direction * this.getChildAt(0).getWidth());
		} else {
			startPos = (direction * this.getChildAt(0).getWidth());
			endPos = 0;
		}
		offset = startPos;
		if (this.snapshot != null && !this.snapshot.isRecycled() && this.snapshot.getWidth() == content.getWidth()) {
			this.snapshotCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		} else {
			this.snapshot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
			this.snapshotCanvas = new Canvas(this.snapshot);
		}
		// The content is made visible first, since a hidden view would draw nothing into the
		// snapshot.
		content.setVisibility(View.VISIBLE);
		this.snapshotCanvas.save();
		// Undoes the content's own scroll so the bitmap matches what is on screen.
		this.snapshotCanvas.translate(-content.getScrollX(), -content.getScrollY());
		content.draw(this.snapshotCanvas);
		this.snapshotCanvas.restore();
		// From here on dispatchDraw paints the menu and the snapshot instead of the children.
		this.state = 1;
		this.shadowView.setVisibility(View.GONE);
		this.menuView.setVisibility(View.VISIBLE);
	}
	
	// Animates from the current offset to the nearer end position
	private void settle() {
		// endPos on the far side means the slide started closed, and passing a quarter of the way
		// commits to opening. With endPos 240 and offset 70, 70 is more than 60, so it opens.
		if (direction * endPos > 0) {
			if (direction * offset > direction * endPos * 0.25f) {
				// Clamping a drag that overshot keeps the animation from starting beyond the end
				// it heads to.
				if (direction * offset > direction * endPos) {
					offset = endPos;
				}
				Animation anim = new SlideAnimation(this, offset, endPos);
				anim.setAnimationListener(openEndListener);
				startAnimation(anim);
			} else {
				if (direction * offset < direction * startPos) {
					offset = startPos;
				}
				Animation anim = new SlideAnimation(this, offset, startPos);
				anim.setAnimationListener(closeEndListener);
				startAnimation(anim);
			}
		} else {
			// Here endPos is 0 and startPos is the menu width. Dropping below three quarters of
			// it heads back to 0: with startPos 240 and offset 170, 170 is less than 180.
			if (direction * offset < direction * startPos * 0.75f) {
				if (direction * offset < direction * endPos) {
					offset = endPos;
				}
				Animation anim = new SlideAnimation(this, offset, endPos);
				anim.setAnimationListener(closeEndListener);
				startAnimation(anim);
			} else {
				if (direction * offset > direction * startPos) {
					offset = startPos;
				}
				Animation anim = new SlideAnimation(this, offset, startPos);
				anim.setAnimationListener(openEndListener);
				startAnimation(anim);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// While sliding, draws the menu strip the content has uncovered, then the snapshot at
			// the offset. For direction 1 it then adds a shadow, as wide as the shadow view, just
			// left of the content edge, fading from transparent to a translucent black.
			if (this.state == 1) {
				View menu = this.getChildAt(0);
				shadowPaint.setShader(new LinearGradient(offset - this.shadowView.getWidth(), 0, offset, 0, 0, Color.parseColor("#77000000"), Shader.TileMode.MIRROR));
				int scrollx = menu.getScrollX();
				int scrolly = menu.getScrollY();
				canvas.save();
				if (this.direction == 1) {
					// REPLACE discards the incoming clip; the strip runs from 0 to the offset, for
					// example 0 to 100 at offset 100.
					canvas.clipRect(0, 0, this.offset, menu.getHeight(), Region.Op.REPLACE);
				} else {
					int width = menu.getWidth();
					int left = menu.getLeft();
					// With the menu at 760 to 1000 and offset -100, the clip is 900 to 1000, the
					// part the content has moved off.
					canvas.clipRect(left + width + this.offset, 0, width + left, menu.getHeight());
				}
				canvas.translate(menu.getLeft(), menu.getTop());
				canvas.translate(-scrollx, -scrolly);
				menu.draw(canvas);
				canvas.restore();
				canvas.drawBitmap(this.snapshot, offset, 0, this.bitmapPaint);
				if (this.direction == 1) {
					canvas.drawRect(offset - this.shadowView.getWidth(), 0, offset, menu.getHeight(), shadowPaint);
				}
			} else {
				// Outside a slide the menu is hidden whenever the holder is closed and not fixed,
				// and then the children draw normally.
				if (!fixed && this.state == 0) {
					this.menuView.setVisibility(View.GONE);
				}
				super.dispatchDraw(canvas);
			}
		} catch (IndexOutOfBoundsException e) {
			
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean res = true;
		// Precedence groups this as (disabled or untouchable, and closed) or fixed; those touches
		// go to the children unchanged.
		if ((!enabled || !touchable) && this.state == 0 || fixed) {
			res = super.dispatchTouchEvent(ev);
		} else {
			MotionEvent event;
			if (this.state != 2) {
				// Closed or sliding: onTouchEvent tracks the drag first. Once a slide has begun,
				// the children get a CANCEL copy so they drop any pressed state, and the copy is
				// recycled, leaving ev intact.
				onTouchEvent(ev);
				if (this.state != 1) {
					super.dispatchTouchEvent(ev);
				} else {
					event = MotionEvent.obtain(ev);
					event.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(event);
					event.recycle();
				}
			} else {
				int action = ev.getAction();
				Rect rect = new Rect();
				View menu = this.getChildAt(0);
				menu.getHitRect(rect);
				// When open, a DOWN followed by an UP outside the menu calls closeMenu, which
				// slides the content back. passThrough instead forwards those touches to the
				// children.
				if (!rect.contains((int)ev.getX(), (int)ev.getY())) {
					if (action == MotionEvent.ACTION_UP && pendingClick && !passThrough) {
						this.closeMenu();
						pendingClick = false;
					} else {
						if (action == MotionEvent.ACTION_DOWN && !passThrough) {
							pendingClick = true;
						}
						this.onTouchEvent(ev);
					}
					if (passThrough) {
						super.dispatchTouchEvent(ev);
					}
				} else {
					this.onTouchEvent(ev);
					ev.offsetLocation(-menu.getLeft(), -menu.getTop());
					// Inside the open menu the event is shifted into the menu's coordinates, which
					// changes ev itself.
					menu.dispatchTouchEvent(ev);
				}
			}
		}
		
		// Returns true in every branch but the first.
		return res;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		
		View menu = this.getChildAt(0);
		View content = this.getChildAt(1);
		
		int menuWidth = menu.getMeasuredWidth();
		if (this.direction == 1) {
			menu.layout(0, 0, 0 + menuWidth, height);
		} else {
			menu.layout(width - menuWidth, 0, width, height);
		}
		// Fixed with direction 1 puts the content right of the menu; otherwise the offset is 0 and
		// the right margin set in onMeasure leaves room. In state 1 the offset is left alone, so a
		// layout during a drag does not move the content.
		if (fixed) {
			if (direction == 1) {
				this.offset = menuWidth;
			} else {
				this.offset = 0;
			}
		} else if (this.state == 2) {
			this.offset = (this.direction * menuWidth);
		} else if (this.state == 0) {
			this.offset = 0;
		}
		content.layout(0 + offset, 0, 0 + offset + content.getMeasuredWidth(), height);
		invalidate();
		
		// Runs after the children are placed, so queued actions such as a deferred closeMenu find
		// a non-zero size.
		while (true) {
			Runnable item = (Runnable)pendingActions.poll();

			if (item == null) {
				break;
			}

			item.run();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		menuView = this.getChildAt(0);
		shadowView = (RelativeLayout)((Activity)this.getContext()).findViewById(R.id.menu_shadow);
		
		// In fixed mode the menu is measured first, so its width can become the content's margin
		// before the frame measures the content.
		if (fixed) {
			View content = this.getChildAt(1);
			if (menuView !=null && content != null) {
				this.measureChild(menuView, widthMeasureSpec, heightMeasureSpec);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)content.getLayoutParams();
				if (this.direction == 1) {
					layoutParams.leftMargin = this.menuView.getMeasuredWidth();
				} else {
					layoutParams.rightMargin =  this.menuView.getMeasuredWidth();
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = true;
		if (enabled) {
			float currentX = ev.getX();
			float currentY = ev.getY();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				this.downX = (int)currentX;
				this.downY = (int)currentY;
			} else {
				if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					float deltaX = (currentX - downX);
					// A mainly vertical move while closed, where dy exceeds half of dx, is left
					// unhandled; for example dx 40 and dy 30 return false.
					if (Math.abs(currentY - downY) > Math.abs(deltaX) * 0.5 && this.state != 1 && !this.isOpenOrFixed()) {
						res = false;
						invalidate();
					} else {
						// Past 50 px toward the menu when closed, or away from it when open, the
						// slide begins and the snapshot is taken.
						if ((direction * deltaX > 50 && this.state == 0) || (direction * deltaX < -50 && this.state == 2)) {
							this.downX = (int)currentX;
							prepareSnapshot();
						} else {
							if (this.state == 1) {
								// Example for direction 1: opening with startPos 0 and endPos 240
								// settles once offset reaches 240 or drops below 0. Closing with
								// startPos 240 and endPos 0 settles once it reaches 0 or passes
								// 240.
								offset = (int)(this.offset + deltaX);
								downX = (int)currentX;
								// settle once the drag leaves the range between the two end positions
								if ((direction * endPos <= 0 || direction * offset >= direction * endPos || direction * offset < direction * startPos) && (endPos != 0 || direction * offset <= direction * endPos || direction * offset > direction * startPos)) {
									settle();
								} else {
									invalidate();
								}
							} else {
								res = false;
								invalidate();
							}
						}
					}
				}
				// An UP while sliding settles toward one end; pendingClick is cleared on every UP.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (this.state == 1) {
						settle();
					} 
					pendingClick = false;
					res = false;
				} else {
					if (this.state != 1) {
						res = false;
						invalidate();
					} 
					
				}
			}
		} else {
			res = false;
		}
		invalidate();
		return res;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the private flag changes; the view's own enabled state is left as it was.
		this.enabled = enabled;

	}
}
