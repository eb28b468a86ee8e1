/*
 * Runnable that advances the map view's scale animation by one step.
 */
package ds.offlinemap;

final class AnimateScaleTask implements Runnable {
    final OMapView view;

    AnimateScaleTask(OMapView view) {
      this.view = view;
    }

    @Override
    public final void run() {
      view.animateScale();
    }

}
