/*
 * Bubble container that remembers which overlay item it shows; PoiOverlayItem inflates the bubble
 * content into it.
 */
package ds.framework.v3.map;

import android.content.Context;
import android.widget.LinearLayout;

final class BubbleLayout extends LinearLayout {

    final PoiOverlayItem item;

    public BubbleLayout(PoiOverlayItem item, Context context){
        super(context);
        this.item = item;
    }
}
