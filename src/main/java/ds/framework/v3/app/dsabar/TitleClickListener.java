/*
 * Opens the navigation entries dialog when the title is tapped; with no entries the tap does
 * nothing.
 */
package ds.framework.v3.app.dsabar;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {
  final ActionBar section;

  TitleClickListener(ActionBar section) {
    this.section = section;
  }

  @Override
  public final void onClick(View v) {
    section.showEntries();
  }
}
