/*
 * Dialog callback that links an ActionFilter's option list to the FilterListener reacting to a
 * pick.
 */
package ds.framework.v3.app.dsabar.filter;

import android.content.DialogInterface;

import ds.framework.v3.data.FilterListener;

/**
 * Selects the picked value, closes the dialog and reports the value to the listener.
 */
final class OptionClickListener implements DialogInterface.OnClickListener {
  final ActionFilter filter;
  private final FilterListener listener;

  OptionClickListener(ActionFilter filter, FilterListener listener) {
    this.filter = filter;
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Selects before reporting, so getValue already returns the picked option when onSelected
    // runs.
    filter.select(which);
    dialog.dismiss();
    listener.onSelected(filter.getValue());
  }
}
