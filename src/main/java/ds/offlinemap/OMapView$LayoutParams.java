package ds.offlinemap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params carrying the map point the child is anchored at. The default constructor anchors
 * it at lon 0, lat 0. The XML and copy constructors leave position null.
 */
public class OMapView$LayoutParams extends ViewGroup.LayoutParams {
    public GeoPoint2 position;
    
    public OMapView$LayoutParams(GeoPoint2 position) {
      super(WRAP_CONTENT, WRAP_CONTENT);
      this.position = position;
    }

    protected int alignment = 1;

    public OMapView$LayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
        position = new GeoPoint2(0, 0);
    }

    public OMapView$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public OMapView$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
  }
