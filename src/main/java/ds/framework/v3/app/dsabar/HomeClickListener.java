/*
 * Sends a home-button tap to the bar holder's activity as a back action, and ignores taps while
 * the holder is not active.
 */
package ds.framework.v3.app.dsabar;

import android.view.View;

/**
 * The home button hands the click to the activity's handleBack while the holder is active.
 */
final class HomeClickListener implements View.OnClickListener {
  final ActionBar section;

  HomeClickListener(ActionBar section) {
    this.section = section;
  }

  @Override
  public final void onClick(View v) {
    if (section.barHolder.active) {
      section.barHolder.activity.handleBack();
    }
  }
}
