/*
 * Runnable that retries the view's pending zoom later, keeping whether that zoom should animate.
 */
package ds.offlinemap;

final class ApplyZoomTask implements Runnable {
    final OMapView view;
    private final boolean isAnimated;

    ApplyZoomTask(OMapView view, boolean animated) {
      this.view = view;
      this.isAnimated = animated;
    }

    @Override
    public final void run() {
      view.applyPendingZoom(isAnimated);
    }

}
