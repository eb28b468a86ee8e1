/*
 * Hosted activity that only sets the map layout; PoiMapController starts it and moves its map view
 * into its own container.
 */
package ds.framework.v3.map;

import android.os.Bundle;

import com.google.android.maps.MapActivity;

import ds.framework.v3.LayoutIds;

public class PoiMapActivity extends MapActivity {

    boolean routeDisplayed = false;

    protected boolean isRouteDisplayed() {
        return routeDisplayed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.map_activity);
    }
}
