/*
 * The search strip inflates a 48 dp input row into its container and wires the close and clear
 * buttons. show attaches the focus, editor and text listeners, and hide removes them. Typing
 * reaches submitQuery through a delayed runnable and Enter reaches it directly. submitQuery sends
 * the text to the current activity's notifyQueryChanged only when it differs from the last sent
 * query or when submit is set.
 */
package ds.framework.v3.app.dsabar;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ds.framework.v3.AppContext;
import ds.framework.v3.LayoutIds;
import ds.framework.v3.ResourceIds;

public final class SearchBarSection extends BarSection {
  private TextWatcher watcher;
  /**
   * Set by the text watcher while a delayed submit is pending, so more typing in that time posts
   * nothing; submitQuery clears it.
   */
  boolean suppressTextEvents;
  /**
   * Read once by show to fill the input, then cleared.
   */
  private String pendingQuery;
  private String lastQuery;

  public SearchBarSection(Context context, BarHolder holder, ViewGroup view) {
    super(context, holder, view);
    this.visible = false;
    float scale = AppContext.getDensity();
    View child = View.inflate(this.context, LayoutIds.searchBar, null);

    this.container.addView(child, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (scale * 48.0F)));
    this.container.findViewById(ResourceIds.searchClose).setOnClickListener(new SearchCloseListener(this));
    this.container.findViewById(ResourceIds.searchClear).setOnClickListener(new SearchClearListener(this));
  }

  final void submitQuery(boolean submit) {
    this.suppressTextEvents = false;
    // The suppress flag is cleared before this check, so typing can schedule again even after a
    // call made while hidden.
    if (!this.visible) {
      return;
    }

    TextView text = (TextView) this.container.findViewById(ResourceIds.searchInput);
    if (text != null) {
      String query = text.getText().toString();
      // Repeated text is skipped unless submit forces a resend, e.g. the same text again after
      // Enter.
      if ((!query.equals(this.lastQuery)) || (submit)) {

        this.lastQuery = query;

        try {
          DSABarActivity activity = (DSABarActivity) AppContext.getCurrentActivity();
          activity.notifyQueryChanged(((TextView) this.container.findViewById(ResourceIds.searchInput)).getText().toString(), submit);
        } catch (NullPointerException npe) {
        }
      }
    }
  }

  @Override
  public final void hide(boolean animated) {
    this.container.findViewById(ResourceIds.searchInput).clearFocus();
    super.hide(animated);

    TextView text = (TextView) this.container.findViewById(ResourceIds.searchInput);
    text.setOnFocusChangeListener(null);
    text.setOnEditorActionListener(null);
    text.setOnKeyListener(null);

    if (this.watcher != null) {
      text.removeTextChangedListener(this.watcher);
    }

    // Forgetting the last query means the first submit after reopening is sent even if the text
    // has not changed.
    lastQuery = null;

    try {
      AppContext.getCurrentActivity();
      DSABarActivity.reset();
    } catch (NullPointerException npe) {
    }
  }

  @Override
  public final void show(boolean animated) {
    super.show(animated);

    TextView text = (TextView) this.container.findViewById(ResourceIds.searchInput);

    if (this.pendingQuery == null) {
      clearText();
    } else {
      text.setText(this.pendingQuery);
      this.pendingQuery = null;
    }

    text.setOnFocusChangeListener(new SearchFocusListener(this));
    text.setOnEditorActionListener(new SearchEditorListener(this));

    this.watcher = new SearchTextWatcher(this, text);

    text.addTextChangedListener(this.watcher);

    text.clearFocus();
    text.requestFocus();
  }

  public final void clearText() {
    TextView text = (TextView) this.container.findViewById(ResourceIds.searchInput);
    text.setText("");
  }

  public final void clearAndClose() {
    // Order matters: the empty query is submitted while the section is still visible, because
    // submitQuery does nothing once it is hidden.
    clearText();
    submitQuery(true);
    hide(true);
  }
}
