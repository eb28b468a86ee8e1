/*
 * Stand-in for the pinch-scale helper touch.gesture.pinch.scale, outside code that no registry
 * serves; written here from what OMapView calls. Where a pinch is.
 */
package touch.gesture.pinch.scale;

public class GestureInfo {

	float x;
	float y;

	/**
	 * The midpoint between the two fingers, in view coordinates.
	 */
	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
