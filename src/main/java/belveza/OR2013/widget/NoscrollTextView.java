/*
 * A TextView that consumes every move touch event without default handling, so dragging does not
 * scroll its text; other actions pass to TextView.
 */
package belveza.OR2013.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class NoscrollTextView extends TextView {

	public NoscrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_MOVE)
			return super.onTouchEvent(event);
		return true;
	}
}
