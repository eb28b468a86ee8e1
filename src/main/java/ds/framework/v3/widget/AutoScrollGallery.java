/*
 * Keeps a looping gallery moving on its own. Auto-scroll starts in onDraw only once the adapter
 * holds at least two items, and a null handler means it has not started yet; every other path
 * checks this first. Starting creates the handler, queues the first AutoScrollTask after
 * initialDelay, selects position 2 and installs the item-selected listener. Touches push the next
 * scroll back by autoScrollInterval, detaching drops queued tasks, and attaching queues them
 * again.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollGallery extends IGallery {

//--------------------------------------------------------------------------------
	
	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//--------------------------------------------------------------------------------

	int slideDuration = 850;
	private int autoScrollInterval = 8000;

	Handler handler;
	
	//--------------------------------------------------------------------------------

	int initialDelay = 4000;
	
	/**
	 * Clears every pending callback before posting, so at most one AutoScrollTask is queued at a
	 * time. Callers must make sure handler is non-null.
	 */
	final void scheduleScroll(final int delay) {
		
		handler.removeCallbacksAndMessages(null);
		
		handler.postDelayed(new AutoScrollTask(this), delay);

	}

	//--------------------------------------------------------------------------------
	
	@Override 
	public void onDraw (Canvas canvas) {
		
		super.onDraw(canvas);
		
		// The handler also acts as the "started" flag, so the setup below runs at most once per
		// gallery instance.
		if(handler == null) {
			
			// The cast assumes the adapter is a LoopingAdapter; any other adapter throws
			// ClassCastException on the first draw.
			LoopingAdapter adapter = (LoopingAdapter) getAdapter();
			
			if((adapter != null) && (adapter.getCount() >= 2)) {
				
				handler = new Handler();
				
				scheduleScroll(initialDelay);
				setSelection(2);
				
				setOnItemSelectedListener(new AutoScrollGalleryListener(this, adapter));

			}
		}
	}

	//--------------------------------------------------------------------------------
	
	@Override 
	public boolean onInterceptTouchEvent (final MotionEvent ev) {
		
        // Before auto-scroll has started (no handler yet) there is no countdown to restart.
        if(handler != null && getAdapter().getCount() > 1) {
        	
        	// Each intercepted event restarts the countdown, so while the user keeps touching, the
        	// next auto-scroll stays a full 8000 ms away.
        	scheduleScroll(autoScrollInterval);
        }

		return super.onInterceptTouchEvent(ev);
	}	

	//--------------------------------------------------------------------------------

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();

		// Auto-scroll stopped by a detach goes on once the gallery is back in a window.
		if(handler != null) {
			scheduleScroll(initialDelay);
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		// The scroll task reschedules itself, so it is removed while the gallery is off the window.
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		super.onDetachedFromWindow();
	}
}
