/*
 * Overlay item with an optional badge and a text bubble placed on the map at the item's point.
 * showBubble builds a fresh bubble on each call and replaces the one from the previous call, while
 * hideBubble only hides it. bubbleShown records whether the bubble was left open, and PoiMapView's
 * clustering uses it to reopen the bubble.
 */
package ds.framework.v3.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import ds.framework.v3.LayoutIds;
import ds.framework.v3.ResourceIds;

public final class PoiOverlayItem extends OverlayItem {

    public PoiOverlayItem(GeoPoint point, String title, String snippet, Integer badge) {
        super(point, title, snippet);
        this.badge = badge;
    }

    private Integer badge;

    public final Integer getBadge() {
        return badge;
    }

    private ViewGroup bubble;

    public final void showBubble(PoiMapView mapView) {

        // A bubble from an earlier call is detached first; a failure there, such as no parent, is
        // ignored.
        if(bubble != null) {
            try {
                PoiMapView parent = (PoiMapView) bubble.getParent();
                parent.removeView(bubble);
            } catch (Exception x) {
                // Nothing
            }
        }

        // Untitled items get no bubble and keep their shown flag as it was.
        if (getTitle().length() != 0) {

            bubble = new BubbleLayout(this, mapView.getContext());

            LayoutInflater inflater = (LayoutInflater) mapView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with a root attaches the layout to the bubble and returns the bubble
            // itself, so the click listener below covers the whole bubble.
            View view = inflater.inflate(
                    LayoutIds.map_bubble,
                    bubble);

            if(bubble.getParent() != null)
                ((ViewGroup)bubble.getParent()).removeView(bubble);
            mapView.addView(bubble);
            ((TextView) bubble.findViewById(ResourceIds.bubble_title)).setText(getTitle());
            TextView snippetText = (TextView) bubble.findViewById(ResourceIds.bubble_snippet);
            if (null == getSnippet()) {
                snippetText.setVisibility(View.GONE);
            } else {
                snippetText.setText(getSnippet());
                snippetText.setVisibility(View.VISIBLE);
            }

            bubble.setVisibility(View.VISIBLE);
            // Bottom-center gravity puts the bubble's bottom center at the item's point.
            bubble.setLayoutParams(
                new MapView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    getPoint(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
            );
            view.setOnClickListener( new BubbleClickListener( this, mapView));

            bubbleShown = true;
        }
    }

    private boolean bubbleShown = false;

    /**
     * keepShown true, as clustering passes it, hides the view but leaves the flag so the bubble
     * can come back.
     */
    public final void hideBubble(boolean keepShown) {

        if (bubble != null)
            bubble.setVisibility(View.GONE);

        if(!keepShown)
            bubbleShown = false;
    }

    public final boolean isBubbleShown() {
        return bubbleShown;
    }
    
}
