package ds.framework.v3.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import ds.framework.v3.AppContext;

/**
 * Works out a view's width and height from a drawable's aspect ratio. The sizes are computed once
 * and kept in fields. Every call writes them into the view's layout params.
 */
public final class ImageSizer
{
  private int	height;

  private int	sizeMode;
  private int	width;

  public ImageSizer()
  {
    this.sizeMode = 0;
  }

  public final int getWidth()
  {
    return this.width;
  }

  public final void applySize(final Context context, final View view, final int res)
  {
    // Sizes are computed only while one of them is still zero and a drawable is given; after that
    // the stored values are reused. With res 0 and no sizes yet, zeros are written.
    if ((this.width == 0 || this.height == 0) && res != 0)
    {
      final Drawable image = context.getResources().getDrawable(res);
      switch (this.sizeMode)
      {
        // Mode 0 fits the screen width: a 200x100 drawable on a 1080-wide screen gives 1080x540.
        // Multiplying before dividing keeps integer precision.
        case 0:
          this.width = (int)AppContext.getScreenWidth();
          this.height = image.getIntrinsicHeight() * this.width / image.getIntrinsicWidth();
          break;
        // Mode 1 keeps the layout height and scales the width; mode 2 keeps the layout width and
        // scales the height.
        case 1:
          this.height = view.getLayoutParams().height;
          this.width = image.getIntrinsicWidth() * this.height / image.getIntrinsicHeight();
          break;
        case 2:
          this.width = view.getLayoutParams().width;
          this.height = image.getIntrinsicHeight() * this.width / image.getIntrinsicWidth();
          break;
      }
    }
    view.getLayoutParams().width = this.width;
    view.getLayoutParams().height = this.height;
  }

  public final int getHeight()
  {
    return this.height;
  }
}
