/*
 * Holds the bitmap, clamped BitmapShader, paints, rectangles, corner radius and inset that a
 * RoundedDrawable draws with, serving as its Drawable.ConstantState. newDrawable builds another
 * RoundedDrawable on this same state object, so drawables made from it share these fields.
 */
package ds.framework.v3.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 可以复用, 所以用这个类把属性存起来
 */
public final class ShaderBitmapState extends Drawable.ConstantState {
    final RoundedDrawable owner;
    Bitmap bitmap = null;
    BitmapShader shader = null;
    RectF destRect = new RectF();
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    RectF shaderRect = new RectF();
    int inset;
    float radius;

    private ShaderBitmapState(RoundedDrawable owner, Bitmap bitmap) {
        super();
        this.owner = owner;
        this.bitmap = bitmap;
        // CLAMP on both axes repeats the bitmap's edge pixels wherever the shaded area is larger
        // than the bitmap.
        shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
    }

    public ShaderBitmapState(RoundedDrawable owner, Bitmap bitmap, float radius, int inset, int color) {
        this(owner, bitmap);

        this.radius = radius;
        this.inset = inset;

        // colorPaint carries the solid color. Only bitmapPaint gets the shader.
        colorPaint.setColor(color);
        bitmapPaint.setShader(shader);
    }

    @Override
    public final int getChangingConfigurations() {
        // 0 means no configuration change requires a new state.
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        return new RoundedDrawable(this);
    }
}
