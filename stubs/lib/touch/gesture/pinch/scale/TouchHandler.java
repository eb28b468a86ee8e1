/*
 * Stand-in for the pinch-scale helper touch.gesture.pinch.scale, outside code that no registry
 * serves; written here from what OMapView calls. Turns two-finger touches into a pinch scale;
 * single-finger touches are not taken, so the caller can pan with them.
 */
package touch.gesture.pinch.scale;

import android.view.MotionEvent;

public class TouchHandler {

	private final ScaleListener listener;
	private final ScaleGesture gesture = new ScaleGesture();
	private final GestureInfo info = new GestureInfo();
	/**
	 * The view being pinched, null when no pinch runs.
	 */
	private Object view;
	private float startSpan;
	/**
	 * Set from the start of a pinch until the last finger is up, so the fingers left after a pinch
	 * do not pan.
	 */
	private boolean consuming;

	public TouchHandler(ScaleListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns true for the events of a pinch, false for the others.
	 */
	public boolean onTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				view = null;
				consuming = false;
				return false;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (view == null && event.getPointerCount() == 2) {
					view = listener.getView();
					if (view == null)
						return consuming;
					listener.finishGesture(gesture);
					startSpan = span(event);
					consuming = true;
					listener.onScaleEnd(view);
				}
				return consuming;
			case MotionEvent.ACTION_MOVE:
				if (view != null && event.getPointerCount() >= 2) {
					gesture.scale = startSpan > 0 ? span(event) / startSpan : 1;
					info.x = (event.getX(0) + event.getX(1)) / 2;
					info.y = (event.getY(0) + event.getY(1)) / 2;
					listener.onScaleGesture(gesture, info);
				}
				return consuming;
			case MotionEvent.ACTION_POINTER_UP:
				// One of the first two fingers lifted ends the pinch.
				if (view != null && event.getActionIndex() < 2)
					end();
				return consuming;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (view != null)
					end();
				boolean was = consuming;
				consuming = false;
				return was;
		}
		return consuming;
	}

	private void end() {
		view = null;
		listener.onScaleEnd(null);
	}

	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
