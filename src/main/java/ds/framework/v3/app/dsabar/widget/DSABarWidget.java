/*
 * LinearLayout subclass used as a bar container. Both constructors pass through, and the second is
 * the one used when inflating from XML.
 */
package ds.framework.v3.app.dsabar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ds.framework.v3.app.dsabar.BarSection;

/**
 * Container view of one bar strip; the section built over it fills it with its item views.
 */
public final class DSABarWidget extends LinearLayout {
  private BarSection section;

  public DSABarWidget(Context context) {
    super(context);
  }

  public DSABarWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setSection(BarSection section) {
    this.section = section;
  }
}
