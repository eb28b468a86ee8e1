/*
 * Contract the lists use to place a filter in the action bar, show its options and hear the chosen
 * value through FilterListener.
 */
package ds.framework.v3.app.dsabar.filter;

import ds.framework.v3.app.dsabar.ActionBar;
import ds.framework.v3.data.Filter;
import ds.framework.v3.data.FilterListener;

/**
 * A list filter offered as an action bar item. The lists put it in the bar only with an option
 * count above 2, that is, "all" plus at least two options.
 */
public interface FilterAction extends Filter {
  int getId();

  int getOptionCount();

  String getTitle();

  boolean isAddedTo(ActionBar bar);

  /**
   * index is the bar position used when the item is first added.
   */
  void addTo(ActionBar bar, int index);

  void removeFrom(ActionBar bar);

  void showOptions(FilterListener listener);
}
