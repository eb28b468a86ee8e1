/*
 * Marker interface with no members, used only to tag a type as flippable.
 */
package ds.framework.v3.widget;

public interface Flippable {
}
