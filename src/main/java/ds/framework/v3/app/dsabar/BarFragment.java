/*
 * A fragment base that links itself to the host activity's bars and search section. Bars are bound
 * once: in bindView when the view is built, or in onBarsAttached when the activity attaches bars
 * after the view exists, with bindBars passing them down to child BarFragments. updateSearchBar
 * makes the search item follow userVisible, and setUserVisible and onResume call it only when that
 * state differs from lastUserVisible. A query change stores the text, runs refreshSearch and then
 * reaches child QueryListeners.
 */
package ds.framework.v3.app.dsabar;

import android.os.Bundle;
import android.view.View;

import ds.framework.v3.ConstIds;
import ds.framework.v3.StringIds;
import ds.framework.v3.app.AbsDSActivity;
import ds.framework.v3.app.BaseFragment;
import ds.framework.v3.util.Logger;

import java.util.ArrayList;

public abstract class BarFragment extends BaseFragment implements QueryListener, BarHost {
  protected String query;
  protected boolean searchable;
  private boolean lastUserVisible;
  /**
   * Set once bars have been bound, so neither bindView nor onBarsAttached binds them a second
   * time.
   */
  private boolean barsAttached;

  public BarFragment() {
    barsAttached = false;
  }

  public final String getQuery() {
    return query;
  }

  protected String getSearchHint() {
    return "";
  }

  public final ActionBar getBarSection() {
    // The cast is unchecked, so the host activity must be a DSABarActivity or null here.
    DSABarActivity activity = (DSABarActivity) getHostActivity();
    return (activity == null) ? null : activity.getActionSection();
  }

  /**
   * The search item is added once and afterwards only shown or hidden. lastUserVisible records the
   * userVisible state last applied, so callers redo this only when that state changes.
   */
  protected void updateSearchBar() {
    AbsDSActivity activity = getHostActivity();
    if (activity != null && activity instanceof DSABarActivity) {
      ActionBar section = ((DSABarActivity) activity).getActionSection();
      if (section != null) {
        if (searchable) {
          BarItem item = section.findItem(ConstIds.searchIcon);
          if (item == null) {
            item = section.addItem(ConstIds.searchIcon, getContext().getString(StringIds.search), ConstIds.searchIcon, 0);
          }
          item.setVisible((userVisible) && (searchable));
        }
        lastUserVisible = userVisible;
      }
    }
  }

  @Override
  public void restoreState(Bundle savedInstanceState) {
    super.restoreState(savedInstanceState);
    // Reads the key that onSaveInstanceState writes; the fragmentId prefix gives each fragment id
    // its own flag in a shared bundle.
    searchable = savedInstanceState.getBoolean(fragmentId + "searchable");
  }

  @Override
  protected void bindView(View rootView) {
    if (!barsAttached) {
      AbsDSActivity activity = getHostActivity();
      if (activity instanceof DSABarActivity) {
        bindBars(((DSABarActivity) activity).getBars());
      }
      barsAttached = true;
    }
    super.bindView(rootView);
  }

  @Override
  public final void onBarsAttached(BarHolder holder) {
    // Binding needs the fragment's view; if the view is not built yet, bindView binds later
    // instead.
    if ((fragmentView != null) && (!barsAttached)) {
      bindBars(holder);
      barsAttached = true;
    }
  }

  @Override
  public final void onQueryChanged(String query, boolean submit) {
    // The field is set before refreshSearch runs, so getQuery already returns the new text during
    // the refresh.
    this.query = query;
    refreshSearch();

    for (BaseFragment fragment : (ArrayList<BaseFragment>) getChildren()) {
      if (fragment instanceof QueryListener) {
        QueryListener listener = (QueryListener) fragment;
        listener.onQueryChanged(query, submit);
      }
    }
  }

  @Override
  public boolean onItemClicked(BarItem item) {
    // Any click other than the search icon on a searchable fragment goes to child BarFragments;
    // their results are ignored and false lets the activity offer the click to other fragments.
    if ((!searchable) || (item.id != ConstIds.searchIcon)) {

      for (BaseFragment f : (ArrayList<BaseFragment>) getChildren()) {
        if (f instanceof BarFragment) {
          ((BarFragment) f).onItemClicked(item);
        }
      }
      return false;
    }

    DSABarActivity activity = (DSABarActivity) getHostActivity();
    // setSearchHint also shows the search section, and returning true ends the activity's dispatch
    // here.
    activity.setSearchHint(getSearchHint());

    return true;
  }

  @Override
  public void setUserVisible(boolean visible) {
    super.setUserVisible(visible);
    // Skipped until bars are bound; onResume retries later while the state still differs.
    if ((userVisible != lastUserVisible) && (barsAttached)) {
      updateSearchBar();
    }
  }

  public void bindBars(BarHolder bars) {
    for (BaseFragment child : (ArrayList<BaseFragment>) getChildren()) {
      if (child instanceof BarFragment) {
        ((BarFragment) child).bindBars(bars);
      }
    }
  }

  protected void refreshSearch() {
    try {
      reinitialize();
    } catch (Throwable e) {
      Logger.log(e);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (userVisible != lastUserVisible) {
      updateSearchBar();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(fragmentId + "searchable", searchable);
  }

}
