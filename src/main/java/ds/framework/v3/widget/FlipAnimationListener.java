/*
 * Load listener for the images shown inside a flip animation layout. Every callback first compares
 * the reporting view's request URL with the layout's current image URL and ignores other images.
 * Start, failure and clearing only re-enable the animation. Completion shows the loaded image and
 * then either hands the image to the first child or marks and applies a pending update.
 */
package ds.framework.v3.widget;

final class FlipAnimationListener
  implements ImageLoadListener
{
  FlipAnimationListener(LaizyImageFlipAnimationLayout paramLaizyImageFlipAnimationLayout)
  {
    owner = paramLaizyImageFlipAnimationLayout;
  }

  final LaizyImageFlipAnimationLayout owner;

  public final void onLoadCleared(LaizyImageView paramLaizyImageView)
  {
    if (paramLaizyImageView.getImageRequest().url.equals(owner.currentImage.url))
      LaizyImageFlipAnimationLayout.enableAnimation(owner);
  }

  public final void onLoadComplete(LaizyImageView paramLaizyImageView)
  {
    if (paramLaizyImageView.getImageRequest().url.equals(owner.currentImage.url))
    {
      LaizyImageFlipAnimationLayout.showLoadedImage(owner);
      // When imageIndex equals nextIndex, the current image goes straight to the first child
      // instead of through a pending update.
      if (owner.imageIndex == owner.nextIndex)
      {
        LaizyImageView widget = (LaizyImageView)owner.getChildAt(0);
        widget.setImage(owner.currentImage);
      }
      else
      {
        LaizyImageFlipAnimationLayout.markPendingUpdate(owner);
        owner.applyPendingUpdate();
      }
    }
  }

  public final void onLoadFailed(LaizyImageView paramLaizyImageView)
  {
    if (paramLaizyImageView.getImageRequest().url.equals(owner.currentImage.url))
      LaizyImageFlipAnimationLayout.enableAnimation(owner);
  }

  public final void onLoadStarted(LaizyImageView paramLaizyImageView)
  {
    if (paramLaizyImageView.getImageRequest().url.equals(owner.currentImage.url))
      LaizyImageFlipAnimationLayout.enableAnimation(owner);
  }
}
