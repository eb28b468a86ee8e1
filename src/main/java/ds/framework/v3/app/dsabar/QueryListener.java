/*
 * Receives search text changes along with a submit flag.
 */
package ds.framework.v3.app.dsabar;

public interface QueryListener {
  void onQueryChanged(String query, boolean submit);
}
