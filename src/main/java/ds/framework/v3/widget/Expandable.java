/*
 * Contract for views or items that report whether they are currently expanded.
 */
package ds.framework.v3.widget;

public interface Expandable {
	
    public boolean isExpanded();
}
