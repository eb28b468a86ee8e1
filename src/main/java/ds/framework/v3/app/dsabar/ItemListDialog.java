/*
 * A popup that lists bar items as rows, either centred or as a dropdown hanging from the top. The
 * constructor picks the layout and window gravity; setItems, which needs that content view,
 * inflates one row per visible item and sizes the list to its widest row within the screen. show
 * either opens the dialog with the header stored by setHeader or, with exactly one item and
 * autoDispatch set, clicks that item without opening anything.
 */
package ds.framework.v3.app.dsabar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ds.framework.v3.AppContext;
import ds.framework.v3.LayoutIds;
import ds.framework.v3.ResourceIds;
import ds.framework.v3.StyleIds;

import java.util.ArrayList;

public class ItemListDialog extends Dialog {
  /**
   * When true, a list of exactly one item is clicked directly instead of shown.
   */
  protected boolean autoDispatch = true;
  private final Context context;
  private BarItem singleItem;
  private LinearLayout itemContainer;
  private String title;
  private Integer icon;
  private boolean bottom;
  private int topOffset;
  private int marginPx;

  public ItemListDialog(Context context, boolean bottom) {
    // Dropdowns default to right gravity and other dialogs to centre gravity, with no margin.
    this(context, bottom, (bottom) ? Gravity.RIGHT : Gravity.CENTER, 0);
  }

  public ItemListDialog(Context context, boolean bottom, int gravity, int marginUnits) {
    super(context, StyleIds.dialog);
    this.context = context;
    this.bottom = bottom;

    if (this.bottom) {
      // Dropdowns hang from the top edge.
      gravity |= Gravity.TOP;
    }
    // marginUnits counts units of 48 dp. For example, 1 at density 2.0 gives 96 px.
    this.marginPx = ((int) (marginUnits * 48 * AppContext.getDensity()));

    setContentView(this.bottom ? LayoutIds.dropdownDialog : LayoutIds.itemDialog);
    setCancelable(true);
    setCanceledOnTouchOutside(true);

    WindowManager.LayoutParams params = getWindow().getAttributes();

    // Dropdowns sit 40 dp below the top, e.g. 80 px at density 2.0; centred dialogs use 0.
    topOffset = (this.bottom ? (int) (40.0F * AppContext.getDensity()) : 0);

    params.y = topOffset;

    params.gravity = gravity;
  }

  public final void setHeader(String title, Integer icon) {
    this.title = title;
    this.icon = icon;
  }

  public final void setItems(ArrayList items, boolean showIcons) {
    this.itemContainer = ((LinearLayout) findViewById(ResourceIds.dialogItems));
    this.itemContainer.removeAllViews();

    int itemCount = items.size();
    // singleItem is chosen from the full list size, which counts hidden items too.
    if (itemCount == 1) {
      this.singleItem = ((BarItem) items.get(0));
    } else {
      this.singleItem = null;
    }
    int maxWidth = 0;
    for (int i = 0; i < itemCount; i++) {
      BarItem item = (BarItem) items.get(i);
      if (item.visible) {
        View itemView = View.inflate(this.context, LayoutIds.dialogItem, null);

        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        itemView.setTag(item);
        itemView.setOnClickListener(new DialogItemClickListener(this, item));
        ((TextView) itemView.findViewById(ResourceIds.itemLabel)).setText(item.getLabel());
        ((TextView) itemView.findViewById(ResourceIds.itemLabel)).setEnabled(item.enabled);

        ImageView icon = (ImageView) itemView.findViewById(ResourceIds.itemIcon);
        if (!showIcons) {
          icon.setVisibility(View.GONE);
        } else if (item.iconRes == 0) {
          icon.setVisibility(View.INVISIBLE);
        } else {
          icon.setVisibility(View.VISIBLE);
          icon.setImageResource(item.iconRes);
        }
        icon.setEnabled(item.enabled);

        // Measured without limits to get each row's natural width; the widest row sets the list
        // width.
        itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int itemWidth = itemView.getMeasuredWidth();
        if (itemWidth > maxWidth) {
          maxWidth = itemWidth;
        }

        this.itemContainer.addView(itemView);
      }
    }

    float scale = AppContext.getDensity();
    float deviceWidth = AppContext.getScreenWidth();
    // Capped at screen width less 48 dp; for example a 1080 px screen at density 3.0 allows at
    // most 936.
    if (maxWidth > (int) (deviceWidth - 48.0F * scale)) {
      maxWidth = (int) (deviceWidth - 48.0F * scale);
    }

    // Allows 48 dp per item plus the top offset twice; above screen height, the scroll view is
    // fixed to the screen height less that doubled offset.
    float estimatedHeight = items.size() * 48 * scale + topOffset * 2;
    if (estimatedHeight > AppContext.getScreenHeight()) {
      findViewById(ResourceIds.dialogScroll).getLayoutParams().height = ((int) (AppContext.getScreenHeight() - topOffset * 2));
    }

    itemContainer.getLayoutParams().width = maxWidth;

    if (marginPx != 0) {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      // Right gravity becomes left gravity with x measured from the left edge: screen width minus
      // list width minus margin, e.g. 1080 - 600 - 144 = 336.
      if ((params.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
        params.x = ((int) deviceWidth - maxWidth - this.marginPx);

        params.gravity ^= Gravity.RIGHT;
        params.gravity |= Gravity.LEFT;
      } else {
        // Otherwise the margin is the left x, pulled back so the list ends at least 8 px before
        // the right edge.
        params.x = marginPx;
        if (params.x + maxWidth > (int) deviceWidth - 8) {
          params.x = ((int) deviceWidth - maxWidth - 8);
        }
      }
      // A wide list can push x below zero, so it is clamped to the left edge.
      if (params.x < 0) {
        params.x = 0;
      }
    }
  }

  @Override
  public void show() {
    // The single item is clicked and the dialog never opens, so the header below is not applied.
    if ((this.singleItem != null) && (autoDispatch)) {
      this.singleItem.performClick();
      return;
    }

    super.show();


    // Dropdowns have no header; centred dialogs hide the header without a title and the icon
    // without an icon id.
    if (!this.bottom) {
      findViewById(ResourceIds.dialogHeader).setVisibility((this.title == null) ? View.GONE : View.VISIBLE);
      if (this.title != null) {
        ((TextView) findViewById(ResourceIds.dialogTitle)).setText(this.title);
      }


      ImageView iconView = (ImageView) findViewById(ResourceIds.dialogIcon);
      int iconVisibility;
      if (this.icon == null) {
        iconVisibility = View.GONE;
      } else {
        iconVisibility = View.VISIBLE;
      }
      iconView.setVisibility(iconVisibility);
      if (this.icon != null) {
        iconView.setImageResource(this.icon);
      }
    }


  }
}
