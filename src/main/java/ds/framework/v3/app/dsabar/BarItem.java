/*
 * One bar entry with an id, label, icon resource and a lazily created view. A visibility change
 * refreshes the owning section, and performClick carries clicks to the activity.
 */
package ds.framework.v3.app.dsabar;

import android.widget.ImageView;

import ds.framework.v3.AppContext;

public class BarItem {
  final BarSection section;
  boolean visible;
  boolean enabled;
  ImageView view;
  final int id;

  String label;
  int iconRes;

  public BarItem(BarSection section, int id, String label, int iconRes) {
    this.visible = true;
    this.enabled = true;
    this.section = section;
    this.id = id;
    this.label = label;
    this.iconRes = iconRes;
  }

  public final int getId() {
    return this.id;
  }

  public final void setVisible(boolean flag) {
    // Refreshes only on a real change, so repeated calls with the same flag do no work.
    if (this.visible != flag) {
      this.visible = flag;
      section.refresh();
    }
  }

  public final String getLabel() {
    return this.label;
  }

  public final boolean isVisible() {
    return this.visible;
  }

  public final void performClick() {
    if (this.enabled) {
      // Any dialog the section has open is closed before the click is dispatched.
      this.section.dismissDialog();
      BarHolder holder = this.section.barHolder;
      // Clicks are dropped while the holder is inactive or no activity is current.
      if (holder.active && AppContext.getCurrentActivity() != null) {
        holder.activity.dispatchItemClick(this);
      }
    }
  }
}
