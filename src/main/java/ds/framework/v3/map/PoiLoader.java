/*
 * Base for fragments that supply map items: subclasses implement loadPois, PoiLoadTask fills pois
 * with its result, and computeRegion turns the loaded points into a center and spans for
 * PoiMapController. reset clears the list after the base reset.
 */
package ds.framework.v3.map;

import com.google.android.maps.GeoPoint;

import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.data.LoadTask;

import java.util.ArrayList;

public abstract class PoiLoader extends AbsBaseFragment {

    protected ArrayList pois = new ArrayList();

    protected abstract ArrayList loadPois(Thread thread);

    public final ArrayList getPois() {
        return pois;
    }

    /**
     * Returns an empty region, with every field null, when there are no items; spanDivisor is the
     * smallest span either side may end with.
     */
    public final MapRegion computeRegion(int spanDivisor) {

        MapRegion result = new MapRegion();
        if(pois == null || pois.size() == 0)
            return result;

        int minLat = Integer.MAX_VALUE,
            maxLat = Integer.MIN_VALUE,
            minLon = Integer.MAX_VALUE,
            maxLon = Integer.MIN_VALUE;

        for(PoiItem poi: (ArrayList<PoiItem>)pois) {
            // An item that throws here, such as one without a point, is left out of the bounds.
            try {
                int value = poi.point.getLatitudeE6();
                if(value < minLat)
                    minLat = value;
                if(value > maxLat)
                    maxLat = value;

                value = poi.point.getLongitudeE6();
                if(value < minLon)
                    minLon = value;
                if(value > maxLon)
                    maxLon = value;
            }
            catch (Exception ex) {
                // Nothing
            }
        }

        // -- Points on both sides: take the latitude span the other way round (E6 units)
        if(minLat < -90000000 && maxLat > 90000000) {

            // Example: minLat -100000000 and maxLat 100000000 give 80000000 + 80000000 = 160000000
            // for latSpan, and their sum of 0 puts the center latitude at 180000000.
            int tmp = 180000000 - maxLat;

            tmp += (minLat + 180000000);

            result.latSpan = tmp;

            tmp = maxLat + minLat;
            if(tmp > 0)
                result.center = new GeoPoint(tmp/2 - 180000000, (minLon+maxLon)/2);
            else
                result.center = new GeoPoint(tmp/2 + 180000000, (minLon+maxLon)/2);
        }
        else {
            result.center = new GeoPoint((minLat+maxLat)/2, (minLon+maxLon)/2);
            result.latSpan = (maxLat - minLat);
        }
        result.lonSpan = (maxLon - minLon);

        // -- Fixed expansion factor to leave a margin around the pins
        result.lonSpan = (int)(result.lonSpan * 1.35);
        result.latSpan = (int)(result.latSpan * 1.35);

        // Example: latitudes 47000000 to 47100000 give a span of 100000, widened to 135000; a span
        // under spanDivisor is raised to it.
        if(result.latSpan < spanDivisor)
            result.latSpan = spanDivisor;
        if(result.lonSpan < spanDivisor)
            result.lonSpan = spanDivisor;

        return result;
    }

    @Override
    public final void reset(boolean onlyIfComplete) {

        super.reset(onlyIfComplete);
        pois.clear();
    }

    @Override
    protected LoadTask createLoader() {
        return new PoiLoadTask(this);
    }

}
