/*
 * Keeps HorizontalScrollView's scrolling unchanged and adds a setter that stores a Marker.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal slider over its content. The position marker is only held: Marker declares no
 * methods.
 */
public class Slider extends HorizontalScrollView {

	private Marker marker;

	public Slider(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public void setMarker(Marker marker) {

		this.marker = marker;
	}
}
