/*
 * Drawable that paints a bitmap clipped to a rounded rectangle, optionally inside a solid border
 * of inset width. The state object holds the bitmap, paints, shader and both rectangles.
 * onBoundsChange sets the destination rectangle. applyMatrix derives the border and bitmap
 * rectangles from it and positions the shader. draw paints both. roundDrawable converts other
 * drawables into this type where it can.
 */
package ds.framework.v3.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public final class RoundedDrawable extends Drawable
{
  protected ShaderBitmapState	state;
  private int		height;
  private int		width;

  public RoundedDrawable(final ShaderBitmapState state)
  {
    // Shares the state, so the copy draws the same bitmap with the same paints.
    this.state = state;
    this.width = state.bitmap.getWidth();
    this.height = state.bitmap.getHeight();
  }

  public RoundedDrawable(final Bitmap bitmap, final float radius, final int inset, final int color)
  {
    this.state = new ShaderBitmapState(this, bitmap, radius, inset, color);
    this.width = bitmap.getWidth();
    this.height = bitmap.getHeight();
  }

  public static Drawable roundDrawable(final Drawable image, final float radius, final int inset, final int color)
  {
    // A null drawable comes back as null; a transition is rebuilt layer by layer so each layer is
    // rounded separately.
    if (image != null)
      if (image instanceof TransitionDrawable)
      {
        final TransitionDrawable trans = (TransitionDrawable)image;
        final int count = trans.getNumberOfLayers();
        final Drawable[] ld = new Drawable[count];
        for (int i = 0; i < count; ++i)
          ld[i] = roundOne(trans.getDrawable(i), radius, inset, color);
        return new TransitionDrawable(ld);
      }
      else
        return roundOne(image, radius, inset, color);
    return image;
  }

  private static Drawable roundOne(final Drawable image, final float radius, final int inset, final int color)
  {
    if (image instanceof BitmapDrawable)
    {
      return new RoundedDrawable(((BitmapDrawable)image).getBitmap(), radius, inset, color);
    }
    else if (!(image instanceof ColorDrawable))
    {
      int w = image.getIntrinsicWidth();
      int h = image.getIntrinsicHeight();
      Bitmap bmp = null;
      // Without a positive intrinsic width and height, no bitmap is made and the drawable is
      // returned unchanged.
      if (w > 0 && h > 0)
      {
        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        image.setBounds(0, 0, c.getWidth(), c.getHeight());
        image.draw(c);
      }
      return bmp != null ? new RoundedDrawable(bmp, radius, inset, color) : image;
    }
    return image;
  }

  public final void applyMatrix(final Matrix matrix, final boolean adjustBounds)
  {
    // Reads destRect as onBoundsChange set it, so bounds must be set first. The border rectangle
    // is the full bounds, mapped through the matrix only when adjustBounds is true. The bitmap
    // rectangle is then shrunk by inset on every side: bounds 0,0,100,100 with inset 4 give
    // 4,4,96,96.
    this.state.shaderRect = new RectF(this.state.destRect);
    if (adjustBounds)
      matrix.mapRect(this.state.shaderRect);
    this.state.destRect = new RectF(this.state.destRect.left + this.state.inset, this.state.destRect.top + this.state.inset, this.state.destRect.right - this.state.inset, this.state.destRect.bottom - this.state.inset);
    this.state.shader.setLocalMatrix(matrix);
  }

  @Override
  public final void draw(final Canvas canvas)
  {
    // The border is drawn only when the inset is positive, and it is drawn beneath the bitmap.
    if (this.state.inset > 0)
      canvas.drawRoundRect(this.state.shaderRect, this.state.radius, this.state.radius, this.state.colorPaint);
    // The inner corner radius is the outer radius minus the inset, clamped at zero: radius 10 with
    // inset 4 gives 6, and inset 12 gives 0.
    canvas.drawRoundRect(this.state.destRect, Math.max(this.state.radius - this.state.inset, 0.0f), Math.max(this.state.radius - this.state.inset, 0.0f), this.state.bitmapPaint);
  }

  @Override
  public final ConstantState getConstantState()
  {
    // Returns the same state object that the state-taking constructor accepts.
    return this.state;
  }

  @Override
  public final int getIntrinsicHeight()
  {
    // Intrinsic size is the bitmap's pixel size, read at construction.
    return this.height;
  }

  @Override
  public final int getIntrinsicWidth()
  {
    return this.width;
  }

  @Override
  public final int getOpacity()
  {
    // Rounded corners leave transparent pixels, so the drawable always reports itself as
    // translucent.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public final void onBoundsChange(final Rect bounds)
  {
    super.onBoundsChange(bounds);
    this.state.destRect = new RectF(bounds);
  }

  @Override
  public final void setAlpha(final int alpha)
  {
    // Alpha and colour filter touch only the bitmap paint; the border paint is left unchanged.
    this.state.bitmapPaint.setAlpha(alpha);
  }

  @Override
  public final void setColorFilter(final ColorFilter cf)
  {
    this.state.bitmapPaint.setColorFilter(cf);
  }
}
