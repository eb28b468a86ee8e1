/*
 * Stand-in for the pinch-scale helper touch.gesture.pinch.scale, outside code that no registry
 * serves; written here from what OMapView calls. The view being pinched.
 */
package touch.gesture.pinch.scale;

public interface ScaleListener {

	/**
	 * The object to scale; a pinch starts only when this is not null.
	 */
	Object getView();

	/**
	 * Called as a pinch starts, to set the gesture's starting state.
	 */
	void finishGesture(ScaleGesture gesture);

	/**
	 * Called on each move of a pinch.
	 */
	boolean onScaleGesture(ScaleGesture gesture, GestureInfo info);

	/**
	 * Called with the view as a pinch starts and with null when it ends.
	 */
	void onScaleEnd(Object view);
}
