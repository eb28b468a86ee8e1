/*
 * Sends a click on a rendered bar item to performClick when the item is enabled, printing any
 * failure instead of throwing it.
 */
package ds.framework.v3.app.dsabar;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
  private final BarItem item;
  final BarSection section;

  ItemClickListener(BarSection section, BarItem item) {
    this.section = section;
    this.item = item;
  }

  @Override
  public final void onClick(View v) {
    try {
      if (item.enabled) {
        item.performClick();
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
