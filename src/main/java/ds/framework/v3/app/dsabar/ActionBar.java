/*
 * Builds the bar's single row of views from three id-keyed item lists and rebuilds that row on
 * every visible change. Icon items live in items and appear in the row, while entries and
 * menuEntries only appear in dialogs through showDialog. addItem, addAction, setShowHome, setTitle
 * and setSubtitle all end with refresh, which clears the container and adds home, title and the
 * visible items again. The home and title views are created once and reused.
 */
package ds.framework.v3.app.dsabar;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ds.framework.v3.ConstIds;

import java.util.ArrayList;

/**
 * The top strip: an optional home button, the title with its subtitle, then the visible icon items
 * in list order. A tap on the title lists the navigation entries; the menu key lists the menu
 * entries and text items. All clicks go through BarItem.performClick, except home, which calls
 * the activity's handleBack.
 */
public final class ActionBar extends BarSection {
  /**
   * Icon items in row order; a position in this list is also the on-screen position among the
   * visible items.
   */
  private final ArrayList items = new ArrayList();
  private final ArrayList entries = new ArrayList();
  private final ArrayList menuEntries = new ArrayList();
  private String title;
  private String subtitle;
  private boolean showHome;
  private ImageView homeView;
  private TextView titleView;

  public ActionBar(DSABarActivity activity, BarHolder holder, ViewGroup view) {
    super(activity, holder, view);
    // Builds the title view at once, so the bar shows it before any title is set.
    refresh();
  }

  /**
   * Linear scan returning the first item with the id; an item with the same id later in the list
   * is never found.
   */
  private static BarItem find(ArrayList list, int id) {
    for (Object obj : list) {
      if (((BarItem) obj).id == id) {
        return (BarItem) obj;
      }
    }
    return null;
  }

  /**
   * Looks through the icon items, the navigation entries and the menu entries; null if absent.
   */
  public final BarItem findItem(int id) {
    // The lists are searched in this order, so an id in items hides the same id among entries or
    // menu entries.
    BarItem item = find(items, id);
    if (item == null) {
      item = find(entries, id);
    }
    if (item == null) {
      item = find(menuEntries, id);
    }
    return item;
  }

  /**
   * Inserts an icon item at the given position, or last when the position is past the end.
   */
  public final BarItem addItem(int id, String label, int icon, int order) {
    BarItem item = createItem(id, label, icon);
    // Clamps the position: with two items, order 5 inserts at index 2, the end. A negative order
    // makes ArrayList.add throw IndexOutOfBoundsException. Unlike addAction, there is no duplicate
    // check.
    items.add(Math.min(order, items.size()), item);
    refresh();
    return item;
  }

  /**
   * Appends an icon item; an item with the same id is returned as it is.
   */
  public final BarItem addAction(int id, String label, int icon) {
    BarItem item = findItem(id);
    if (item == null) {
      item = createItem(id, label, icon);
      items.add(item);
      refresh();
    }
    return item;
  }

  /**
   * Adds a label-only item to the menu, once per id.
   */
  public final void addTextItem(int id, String label) {
    // The check spans all three lists, so an id already used by an icon item or an entry is not
    // added to the menu.
    if (findItem(id) == null) {
      addMenuEntry(id, label);
    }
  }

  public final void addEntry(int id, String label) {
    // No refresh is needed, because entries are only read when the title dialog opens.
    entries.add(createItem(id, label, 0));
  }

  public final void addMenuEntry(int id, String label) {
    menuEntries.add(createItem(id, label, 0));
  }

  public final void setShowHome(boolean show) {
    showHome = show;
    refresh();
  }

  public final void setTitle(int titleId) {
    title = context.getString(titleId);
    refresh();
  }

  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
    refresh();
  }

  final void showEntries() {
    if (!entries.isEmpty()) {
      // With no entries no dialog is shown, so a title tap does nothing.
      showDialog(entries, null, null);
    }
  }

  public final void showMenu() {
    if (!menuEntries.isEmpty()) {
      showDialog(menuEntries, null, null);
    }
  }

  @Override
  final void refresh() {
    super.refresh();

    // Every refresh starts from an empty container, so no view is added twice.
    container.removeAllViews();

    if (showHome) {
      // Created once and reused, which keeps its click listener across refreshes.
      if (homeView == null) {
        homeView = new ImageView(context);
        homeView.setBackgroundResource(ConstIds.itemBackground);
        homeView.setImageResource(ConstIds.homeIcon);
        homeView.setScaleType(ImageView.ScaleType.CENTER);
        homeView.setOnClickListener(new HomeClickListener(this));
      }
      container.addView(homeView);
    }

    if (titleView == null) {
      titleView = new TextView(context);
      titleView.setGravity(Gravity.CENTER_VERTICAL);
      titleView.setOnClickListener(new TitleClickListener(this));
    }
    // The subtitle goes on a second line, for example "Inbox" and "3 new" show as two lines.
    titleView.setText(subtitle == null ? title : title + "\n" + subtitle);
    // Width 0 with weight 1 gives the title all the leftover space, which pushes the items to the
    // right end.
    container.addView(titleView,
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));

    for (Object obj : items) {
      BarItem item = (BarItem) obj;
      // Hidden items keep their place in the list and reappear at the same spot when made visible
      // again.
      if (item.visible) {
        renderItem(item);

        container.addView(item.view);
      }
    }
  }
}
