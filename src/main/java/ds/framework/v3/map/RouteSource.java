/*
 * Empty interface; PoiMapView keeps an instance in its routeSource field.
 */
package ds.framework.v3.map;

public interface RouteSource {
}
