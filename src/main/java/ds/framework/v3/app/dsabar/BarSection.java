/*
 * Base for a bar strip whose container must be a DSABarWidget; the constructor hands this section
 * to that widget. renderItem turns items into ImageViews, the dialog field holds at most one popup
 * ItemListDialog, and refresh applies the visible flag to the container. scheduleRefresh merges
 * several refresh requests into one SectionRefresher posted to the container's message queue.
 */
package ds.framework.v3.app.dsabar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ds.framework.v3.AppContext;
import ds.framework.v3.ConstIds;
import ds.framework.v3.app.dsabar.widget.DSABarWidget;
import ds.framework.v3.util.InputUtils;

import java.util.ArrayList;

public abstract class BarSection {
  boolean visible;
  boolean enabled;
  protected Context context;
  ViewGroup container;
  ItemListDialog dialog;
  int offset;
  BarHolder barHolder;
  /**
   * True while a SectionRefresher is posted but has not run yet; refresh clears it.
   */
  private boolean refreshPending;

  public BarSection(Context context, BarHolder holder, ViewGroup view) {
    refreshPending = false;
    visible = true;
    enabled = true;
    this.context = context;
    container = view;
    barHolder = holder;
    ((DSABarWidget) container).setSection(this);
  }

  public final BarItem createItem(int id, String title, int iconRes) {
    return new BarItem(this, id, title, iconRes);
  }

  public final void resetView() {
    if (container != null) {
      InputUtils.releaseViews(container);
    }
  }

  public final void setOffset(int topOffset, int bottomOffset) {
    // Stores the distance between the two offsets; for example 10 and 58 give 48.
    offset = bottomOffset - topOffset;
    refresh();
  }

  final void renderItem(BarItem item) {
    // An item's ImageView is built once and reused; later calls only detach it from its old
    // parent, because adding a view that still has a parent throws.
    if (item.view == null) {
      int iconRes = item.iconRes;
      ImageView view = new ImageView(context);
      view.setBackgroundResource(ConstIds.itemBackground);
      view.setImageResource(iconRes);
      view.setScaleType(ImageView.ScaleType.CENTER);

      // Eight dp of padding in pixels, e.g. 16 at density 2.0.
      int padding = (int) (8 * AppContext.getDensity());
      view.setPadding(padding, padding, padding, padding);

      item.view = view;
    } else {
      // reset parent if needed
      if (item.view.getParent() != null) {
        ((ViewGroup) item.view.getParent()).removeView(item.view);
      }
    }

    item.view.setEnabled(item.enabled);
    item.view.setTag(item);
    // A new listener is set on every render and binds this section to the item.
    item.view.setOnClickListener(new ItemClickListener(this, item));
  }

  public final void showDialog(ArrayList list, String title, Integer icon) {
    // Any dialog still showing is dismissed first, so only one stays on screen.
    dismissDialog();
    dialog = new ItemListDialog(context, false);
    dialog.setItems(list, true);
    dialog.setHeader(title, icon);
    dialog.show();
  }

  public void hide(boolean animated) {
    visible = false;
    container.setVisibility(View.GONE);
  }

  public final void scheduleRefresh() {
    // Posts only when nothing is pending, so several requests before the runnable runs produce one
    // refresh.
    if (!refreshPending) {
      refreshPending = true;
      container.post(new SectionRefresher(this));
    }
  }

  public void show(boolean animated) {
    container.setVisibility(View.VISIBLE);
    visible = true;
  }

  public final boolean isVisible() {
    return visible;
  }

  void refresh() {
    refreshPending = false;
    container.setVisibility(!visible ? View.GONE : View.VISIBLE);
  }

  public final void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
