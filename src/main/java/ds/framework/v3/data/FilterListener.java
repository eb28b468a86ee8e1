/*
 * Callback told which FilterValue the user picked in a filter dialog.
 */
package ds.framework.v3.data;

public interface FilterListener {

	void onSelected(FilterValue value);
}
