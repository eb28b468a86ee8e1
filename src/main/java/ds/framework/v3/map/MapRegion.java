/*
 * Map center, zoom and spans in microdegrees; null fields are unset.
 */
package ds.framework.v3.map;

import com.google.android.maps.GeoPoint;

public final class MapRegion {

    public GeoPoint center;

    public Integer zoom;
    public Integer lonSpan;
    public Integer latSpan;
}
