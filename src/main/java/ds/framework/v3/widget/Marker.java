/*
 * Marker interface with no methods. Types are marked by implementing it.
 */
package ds.framework.v3.widget;

public interface Marker {
}
