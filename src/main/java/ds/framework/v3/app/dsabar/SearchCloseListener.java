/*
 * Handles the close button by clearing the search text, sending the empty query and hiding the
 * search section.
 */
package ds.framework.v3.app.dsabar;

import android.view.View;

final class SearchCloseListener implements View.OnClickListener {
  final SearchBarSection section;

  SearchCloseListener(SearchBarSection section) {
    this.section = section;
  }

  @Override
  public final void onClick(View v) {
    section.clearAndClose();
  }
}
