/*
 * Shows the soft keyboard when the search input gains focus and hides it when focus leaves, using
 * the system input method service.
 */
package ds.framework.v3.app.dsabar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ds.framework.v3.util.InputUtils;

final class SearchFocusListener implements View.OnFocusChangeListener {
  final SearchBarSection section;

  SearchFocusListener(SearchBarSection section) {
    this.section = section;
  }

  @Override
  public final void onFocusChange(View v, boolean focused) {
    // SHOW_IMPLICIT makes a non-explicit request, which the system may decline.
    if (focused) {
      ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    } else {
      InputUtils.hideKeyboard(v.getContext(), v);
    }
  }
}
