/*
 * Submits the search when an editor action carries an Enter key event, hiding the keyboard first.
 */
package ds.framework.v3.app.dsabar;

import android.view.KeyEvent;
import android.widget.TextView;

import ds.framework.v3.util.Logger;
import ds.framework.v3.util.InputUtils;

final class SearchEditorListener implements TextView.OnEditorActionListener {
  final SearchBarSection section;

  SearchEditorListener(SearchBarSection section) {
    this.section = section;
  }

  @Override
  public final boolean onEditorAction(TextView v, int actionID, KeyEvent event) {
    try {
      // Actions that arrive without a key event are not handled here.
      if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        InputUtils.hideKeyboard(v.getContext(), v);

        section.submitQuery(true);
        // False is returned in every case, so the text view still applies its default action
        // handling.
        return false;
      }
    } catch (Exception e) {
      Logger.log(e);
    }

    return false;
  }
}
