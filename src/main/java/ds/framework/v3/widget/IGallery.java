/*
 * A Gallery whose fling moves one item, through the same path as a D-pad key press, unless
 * keyFlingEnabled is false, in which case the normal fling runs.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class IGallery extends Gallery {

	protected boolean keyFlingEnabled = true;

	public IGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		if(!keyFlingEnabled)
			return super.onFling(event1, event2, velocityX, velocityY);
		// Move a single item per fling, like a D-pad key press
		int key = event2.getX() > event1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// A finger moving right sends DPAD_LEFT, which goes to the previous item; the key event
		// passed is null.
		onKeyDown(key, null);
		return true;
	}

}
