/*
 * LinearLayout used as an overlay child of the map; detach removes it from whatever parent holds
 * it.
 */
package ds.offlinemap;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class OverlayView extends LinearLayout {

  public OverlayView(Context context) {
    super(context);
  }

  final void detach() {
    if (getParent() != null)
      ((ViewGroup) getParent()).removeView(this);
  }
}
