/*
 * Holds one point of interest: position, title, badge, icon resource and the anchor used to place
 * that icon, plus a marker drawable that PoiMapView builds on first use and caches here.
 */
package ds.framework.v3.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;

import belveza.OR2013.R;

public final class PoiItem {

    public int iconRes;
    /**
     * Fractions of the icon size: 0.5 and 1.0 put the point at the bottom center of the icon.
     */
    public float anchorX = 0.5f;
    public float anchorY = 1.0f;

    public PoiItem(GeoPoint _point, String _title) {

        badge = -1;
        iconRes = R.drawable.map_default_pin;

        title = _title;
        snippet = null;

        point = _point;
        lat = point.getLatitudeE6()  / 1.0E6d ;
        lng = point.getLongitudeE6() / 1.0E6d ;
    }

    /**
     * Takes the position as "lat:lng" in degrees, so "47.5:19.25" gives GeoPoint(47500000,
     * 19250000); a null string, a missing colon or a bad number leaves the point at 0, 0.
     */
    public PoiItem(int _badge, String _latLng, int mainRes, String _title) {

        badge = _badge;
        iconRes = mainRes;

        title = _title;
        snippet = null;

        try {

            final String[] s;
            s = _latLng.split(":");
            point = new GeoPoint (
                        (int)(Double.parseDouble(s[0]) * 1E6),
                        (int)(Double.parseDouble(s[1]) * 1E6)
            );
        }
        catch (Exception x) {
            point = new GeoPoint(0, 0);
        }
        lat = point.getLatitudeE6()  / 1.0E6d ;
        lng = point.getLongitudeE6() / 1.0E6d ;

    }

    public double lng, lat;

    public GeoPoint point;

    public int badge;

    public String title;
    public String snippet;

    public Drawable marker;
}
