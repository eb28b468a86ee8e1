/*
 * Minimal filter contract: read the selected value or reset it.
 */
package ds.framework.v3.data;

/**
 * A list filter holding the selected option.
 */
public interface Filter {

	FilterValue getValue();

	void clear();
}
