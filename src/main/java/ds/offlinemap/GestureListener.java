/*
 * Turns single-finger gestures into map movement. A down event stops a fling, a fling starts the
 * view's Scroller, a scroll moves the view directly, and a tap goes to the overlay manager first.
 * Every callback returns false while a zoom animation runs, so input is ignored until the view is
 * idle again.
 */
package ds.offlinemap;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final OMapView view;

   GestureListener(OMapView view) {
     this.view = view;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
     if (!view.idle) {
       return false;
     }
     view.scroller.forceFinished(true);
     return true;
   }

   @Override
   public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

     if (!view.idle) {
       return false;
     }
     // Velocities are negated because the scroll position moves against the finger. The Scroller
     // is limited to the map size, and scrollTo clamps the position further to the scroll bounds.
     view.scroller.fling(view.state.scrollX, view.state.scrollY, (int) (-velocityX), (int) (-velocityY), 0, view.state.mapWidth, 0, view.state.mapHeight);

     return true;
   }

   @Override
   public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
     if (!view.idle) {
       return false;
     }
     // The distance is the previous position minus the current one, so adding it to the scroll
     // makes the map follow the finger.
     int x = view.state.scrollX + (int) distanceX;
     int y = view.state.scrollY + (int) distanceY;
     view.scrollTo(x, y);
     return true;
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
     if (!view.idle) {
       return false;
     }
     if (view.overlayManager.dispatchTouch(event)) {
       return true;
     }
     // A tap that no overlay handles removes the overlay views.
     view.clearOverlays();
     return false;
   }

}
