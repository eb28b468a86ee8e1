/*
 * Debounces typing: the first text change schedules a submit 500 ms later and sets the section's
 * suppress flag, so edits made before that submit runs schedule nothing more.
 */
package ds.framework.v3.app.dsabar;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class SearchTextWatcher implements TextWatcher {
  private final TextView view;
  final SearchBarSection section;

  SearchTextWatcher(SearchBarSection section, TextView view) {
    this.section = section;
    this.view = view;
  }

  @Override
  public final void afterTextChanged(Editable s) {
    if (section.suppressTextEvents) {
      return;
    }

    view.postDelayed(new SearchDelayedSubmit(this), 500L);
    // submitQuery clears this flag, so one submit covers every edit made in that time.
    section.suppressTextEvents = true;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
