/*
 * Runs a dialog row's item click and then dismisses the dialog; a failure in either step is
 * printed rather than thrown to the view system.
 */
package ds.framework.v3.app.dsabar;

import android.view.View;

final class DialogItemClickListener implements View.OnClickListener {
  final ItemListDialog dialog;
  private final BarItem item;

  DialogItemClickListener(ItemListDialog dialog, BarItem item) {
    this.dialog = dialog;
    this.item = item;
  }

  @Override
  public final void onClick(View v) {
    try {
      item.performClick();
      dialog.dismiss();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
