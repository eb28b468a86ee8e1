/*
 * Empties the search input and sends the empty query at once, without the forced submit used on
 * close.
 */
package ds.framework.v3.app.dsabar;

import android.view.View;

final class SearchClearListener implements View.OnClickListener {
  final SearchBarSection section;

  SearchClearListener(SearchBarSection section) {
    this.section = section;
  }

  @Override
  public final void onClick(View v) {
    this.section.clearText();

    section.submitQuery(false);
  }
}
