/*
 * Stand-in for the pinch-scale helper touch.gesture.pinch.scale, outside code that no registry
 * serves; written here from what OMapView calls. The scale of a pinch.
 */
package touch.gesture.pinch.scale;

public class ScaleGesture {

	float scale = 1;

	/**
	 * The distance between the two fingers relative to the distance when the pinch started.
	 */
	public float getScale() {
		return scale;
	}

	/**
	 * Resets the scale to 1.
	 */
	public void finish() {
		scale = 1;
	}
}
