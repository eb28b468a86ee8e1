/*
 * An activity base that wraps its content in a bar layout and sends bar events to its fragments.
 * setBarContent, which setContentView also reaches, places the page in the content frame, builds a
 * BarHolder under the window content and offers it to each BarHost fragment. showFragments
 * releases the old section views and builds a new holder from the bar container. Query changes go
 * to each QueryListener fragment, item clicks go to BarHost fragments until one returns true, and
 * back closes an open search before normal back handling.
 */
package ds.framework.v3.app.dsabar;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;

import ds.framework.v3.LayoutIds;
import ds.framework.v3.ResourceIds;
import ds.framework.v3.StringIds;
import ds.framework.v3.app.DSActivity;
import ds.framework.v3.app.FragmentContract;

import java.util.Collection;

public abstract class DSABarActivity extends DSActivity {
  /**
   * Null until setBarContent with handleBars, or showFragments, has run, which is why most bar
   * calls check it first.
   */
  private BarHolder bars;
  private ViewGroup barView;
  /**
   * Id of the highlighted bar entry.
   */
  protected int selectedBarItemId;

  public static void reset() {
  }

  public final BarItem createItem(int id, String title, int iconRes) {
    return getActionSection().createItem(id, title, iconRes);
  }

  public final void setBarContent(int layoutResourceID, boolean handleBars) {
    // Without bars the layout is set directly and no holder is built.
    if (!handleBars) {
      super.setContentView(layoutResourceID);
      onLayoutReady();
      return;
    }

    super.setContentView(LayoutIds.barActivity);
    ViewGroup container = (ViewGroup) findViewById(ResourceIds.contentFrame);

    // The page view is inflated once and reused; on later calls it is only detached from its old
    // parent so it can move into the new content frame.
    if (barView == null) {
      barView = ((ViewGroup) createItemView(layoutResourceID, container));
    } else if (barView.getParent() != null) {
      ((ViewGroup) barView.getParent()).removeViewInLayout(barView);
    }

    container.addView(barView);

    // Section views are looked up under the window content, which now holds the bar layout with
    // the page inside.
    bars = new BarHolder(this, ((ViewGroup) findViewById(android.R.id.content)));
    bars.getActionSection().setTitle(StringIds.title);
    bars.getActionSection().setSubtitle(null);

    attachBars(this.bars);
    onLayoutReady();
  }

  /**
   * Hook called once setBarContent has set the content and the bars.
   */
  public void onLayoutReady() {
  }

  /**
   * The bar's home action; returns true when handled. By default it goes back one screen.
   */
  public boolean handleBack() {
    finishWithData(null);
    return true;
  }

  public boolean isRootScreen() {
    return isTaskRoot();
  }

  public void attachBars(BarHolder bars) {
    for (FragmentContract c : (Collection<FragmentContract>) fragments.values()) {
      if (c instanceof BarHost) {
        ((BarHost) c).onBarsAttached(bars);
      }
    }
  }

  public void notifyQueryChanged(String query, boolean submit) {
    for (FragmentContract c : (Collection<FragmentContract>) fragments.values()) {
      if (c instanceof QueryListener) {
        ((QueryListener) c).onQueryChanged(query, submit);
      }
    }
  }

  public boolean dispatchItemClick(BarItem item) {
    for (FragmentContract c : (Collection<FragmentContract>) fragments.values()) {
      // Stops at the first fragment that handles the click; false means no fragment did.
      if ((c instanceof BarHost) && ((BarHost) c).onItemClicked(item)) {
        return true;
      }
    }
    return false;
  }

  public final void setSearchHint(String hint) {
    ((EditText) bars.getSearchSection().container.findViewById(ResourceIds.searchInput)).setHint(hint);
    bars.getSearchSection().show(true);
  }

  @Override
  public void setContentView(int layoutID) {
    setBarContent(layoutID, true);
  }

  @Override
  public void onBackPressed() {
    // An open search bar consumes back: its text is cleared, an empty query is submitted and the
    // bar hides.
    if (bars != null && bars.getSearchSection().visible) {
      bars.getSearchSection().clearAndClose();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public void onPause() {
    // getActionSection returns null while bars is unset, so the guard is needed before dismissing.
    if (bars != null) {
      getActionSection().dismissDialog();
    }
    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The action section's own menu opens instead, and returning false keeps the system options
    // menu from showing.
    if (bars != null && bars.actionSection.visible) {
      bars.actionSection.showMenu();
    }
    return false;
  }

  @Override
  public void showFragments() {
    if (bars != null) {
      if (bars.actionSection != null) {
        // The old holder's views are released before the fragments are shown and a new holder
        // replaces it.
        bars.getActionSection().resetView();
        bars.listSection.resetView();
        bars.searchSection.resetView();
      }
    }
    super.showFragments();
    // This holder is built from the bar container, not from the window content as in
    // setBarContent.
    this.bars = new BarHolder(this, ((ViewGroup) findViewById(ResourceIds.barContainer)));
    bars.getActionSection().setTitle(StringIds.title);
    bars.getActionSection().setSubtitle(null);
    attachBars(bars);
  }

  public final BarHolder getBars() {
    return this.bars;
  }

  public final ActionBar getActionSection() {
    return bars != null ? bars.actionSection : null;
  }

  public boolean collapseSearch() {
    for (Object object : fragments.values()) {
    }

    finishWithData(null);

    return true;
  }
}
