/*
 * Callbacks a lazy image view reports through during one image load; each receives the view, so
 * one listener can tell several views apart.
 */
package ds.framework.v3.widget;

public abstract interface ImageLoadListener
{
  public abstract void onLoadStarted(LaizyImageView lazyImageView);
  public abstract void onLoadComplete(LaizyImageView lazyImageView);
  public abstract void onLoadFailed(LaizyImageView lazyImageView);
  public abstract void onLoadCleared(LaizyImageView lazyImageView);
}
