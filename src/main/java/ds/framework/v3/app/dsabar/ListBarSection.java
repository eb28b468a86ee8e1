/*
 * A bar section that starts hidden and, on each refresh, rebuilds its container from the visible
 * entries of its item list.
 */
package ds.framework.v3.app.dsabar;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class ListBarSection extends BarSection {
  private final ArrayList items;

  public ListBarSection(Context context, BarHolder holder, ViewGroup view) {
    super(context, holder, view);
    items = new ArrayList();

    visible = false;
    refresh();
  }

  @Override
  final void refresh() {
    super.refresh();

    // Every view is removed first so the visible items are added back in list order.
    container.removeAllViews();

    for (Object obj : items) {
      EmptyBarItem item = (EmptyBarItem) obj;
      if (item.visible) {
        renderItem(item);

        container.addView(item.view);
      }
    }
  }

}
