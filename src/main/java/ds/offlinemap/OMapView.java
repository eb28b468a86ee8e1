/*
 * Offline map view that draws 256-pixel tiles from a tile database and places child views at
 * geographic positions. The scroll position, zoom and map size live in a shared ViewState: setZoom
 * and updateBounds recompute the map size and scroll limits, scrollTo and the Scroller keep
 * scrolling inside those limits, and dispatchDraw draws tiles, overlays and children from that
 * state. Zoom changes go through targetZoom. When animated, they run as animateScale steps posted
 * to the UI thread while idle is false, which blocks gestures. attach must run before tiles show,
 * and onLoaded and notifyListener report the database state to the MapListener.
 */
package ds.offlinemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import touch.gesture.pinch.scale.GestureInfo;
import touch.gesture.pinch.scale.ScaleGesture;
import touch.gesture.pinch.scale.ScaleListener;
import touch.gesture.pinch.scale.TouchHandler;
import ds.offlinemap.overlay.MyLocationOverlay2;
import ds.offlinemap.overlay.OverlayManager;

import java.util.ArrayList;

public class OMapView extends ViewGroup implements ScaleListener, TileListener {
  /**
   * Set only by notifyListener. While false, drawing and touch handling skip the map and act as a
   * plain ViewGroup.
   */
  private boolean tilesReady = false;
  private boolean attached;
  ViewState state = new ViewState();

  private TouchHandler touchHandler;
  private GestureDetector gestureDetector;
  /**
   * Screen point kept fixed while scaling. It comes from the first pinch event, or from the middle
   * of the screen for programmatic zooms.
   */
  private Point pivot = new Point();
  /**
   * Canvas scale used in dispatchDraw during a pinch or a zoom animation; 1 means no scaling.
   */
  private float scale = 1;
  /**
   * Time of the previous animation step, or -1 before the first step of a run.
   */
  private long pinchStartTime = -1;
  /**
   * False while a zoom animation runs; gestures and applyPendingZoom do nothing until it is true
   * again.
   */
  boolean idle = true;

  /**
   * Fling speed estimate from computeScroll. Tiles are queued for loading only while it stays
   * under 5000.
   */
  private int scrollSpeed = 0;
  private long lastScrollTime;
  Scroller scroller;

  private int minZoom;
  private int maxZoom;
  /**
   * Level a pending or running zoom ends at. While it is non-null, scrollToCenter waits.
   */
  private Integer targetZoom;
  private float targetScale;

  private double minLon, maxLon;
  private double minLat, maxLat;
  private String mapName;
  private TileLayer tileLayer;

  MapListener listener;
  /**
   * Allowed scrollX/scrollY range from updateBounds, which keeps the view inside the configured
   * longitude/latitude box.
   */
  private Rect scrollBounds;
  private GeoPoint2 center;
  private final ArrayList<OverlayView> overlays = new ArrayList<OverlayView>();
  OverlayManager overlayManager;

  /**
   * Span and center requested before the view had a size; updateBounds applies them once it does.
   */
  private Integer pendingSpanX;
  private Integer pendingSpanY;
  private GeoPoint2 pendingCenter;

  public OMapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  public OMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public OMapView(Context context) {
    super(context);
    initViews(context);
  }

  private void initViews(Context context) {
    scroller = new Scroller(context);
    gestureDetector = new GestureDetector(context, new GestureListener(this));

    tileLayer = new TileLayer(this);
    overlayManager = new OverlayManager();

    touchHandler = new TouchHandler(this);
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams();
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new LayoutParams(p);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof LayoutParams;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    measureChildren(widthMeasureSpec, heightMeasureSpec);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    // On a size change, the geographic center is first saved from the old scroll. The bounds are
    // then rebuilt for the new size, and the scroll is recomputed so the same point stays in the
    // middle.
    if (changed) {
      updateCenterFromScroll();
      updateBounds();
      updateScrollFromCenter();
      invalidate();
    }

    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      int w = child.getMeasuredWidth();
      int h = child.getMeasuredHeight();
      LayoutParams point = (LayoutParams) child.getLayoutParams();
      // Positions given as longitude/latitude are projected at the current zoom. A position with
      // only pixel coordinates, such as the default LayoutParams one, keeps its pixels.
      point.position.toPixels(state.mapWidth, state.mapHeight);

      // Each child's bottom-centre sits on its point: a 40x60 child at pixel (500, 300) spans x
      // 480–520 and y 240–300. These are map pixels, shifted by the scroll in dispatchDraw.
      int x = -w / 2;
      int y = -h;
      child.layout(point.position.pixelX + x, point.position.pixelY + y, point.position.pixelX + x + w, point.position.pixelY + y + h);
    }
  }

  /**
   * Zooms to targetZoom, which the caller must set first. Nothing happens while another animation
   * runs. While a fling or scroll is still moving, the attempt is reposted every 50 ms.
   */
  void applyPendingZoom(boolean isAnimated) {
    if (idle) {
      if (scroller.isFinished()) {
        // zoom around the center of the screen
        pivot.x = state.viewWidth / 2;
        pivot.y = state.viewHeight / 2;
        if (isAnimated) {
          // This scale matches the rule onScaleEnd uses, where the level change is 1.53·ln(scale).
          // One level in gives exp(1/1.53) ≈ 1.92, and one level out gives ≈ 0.52.
          targetScale = (float) Math.exp((targetZoom - state.zoom) / (double) 1.53f);
          animateScale();
        } else {
          setZoom(targetZoom);
          targetZoom = null;
        }
      } else
        postDelayed(new ApplyZoomTask(this, isAnimated), 50);
    }
  }

  /**
   * Opens the database named at attach, but only while attached. It then reports ready, or failure
   * if no database could be opened, through notifyListener(false).
   */
  @Override
  public final void onLoaded() {
    if (attached) {
      tileLayer.openDatabaseFile(mapName);
      notifyListener(false);
    }
    invalidate();
  }

  @Override
  public final void onFailed() {
    if (listener != null)
      listener.onTilesFailed();
  }

  private void notifyListener(boolean attaching) {
    // The tiles count as ready only once a database is open. attaching is true only when called
    // from attach.
    tilesReady = tileLayer.hasDatabase();
    if (listener != null) {
      if (tilesReady) {
        listener.onTilesReady();
      } else if (attaching) {
        listener.onTilesLoading();
      } else {
        listener.onTilesFailed();
      }
    }
  }

  /**
   * True only for levels inside minZoom..maxZoom, because clamping leaves only those values
   * unchanged.
   */
  private boolean isZoomAllowed(int zoom) {
    return zoom == TileMath.clamp(zoom, minZoom, maxZoom);
  }

  /**
   * Recomputes the map size and scroll limits for the current zoom and view size. With zero width
   * or height, the state is marked not ready and nothing else changes.
   */
  private void updateBounds() {
    state.viewWidth = getWidth();
    state.viewHeight = getHeight();
    if ((state.viewWidth == 0) || (state.viewHeight == 0)) {
      state.ready = false;
      return;
    }

    state.ready = true;
    // Each zoom level doubles the map: at zoom 15 it is 256 << 15 = 8,388,608 pixels per side.
    state.mapWidth = 256 << state.zoom;
    state.mapHeight = 256 << state.zoom;

    // The top-left corner uses the northern latitude and the bottom-right corner the southern one,
    // because pixel y grows southward.
    GeoPoint2 min = new GeoPoint2(minLon, maxLat);
    GeoPoint2 max = new GeoPoint2(maxLon, minLat);
    min.toPixels(state.mapWidth, state.mapHeight);
    max.toPixels(state.mapWidth, state.mapHeight);

    // right and bottom are reduced by the view size, so the whole view stays inside the box when
    // scrolled to the limit.
    Rect r = new Rect(min.pixelX, min.pixelY, max.pixelX - state.viewWidth, max.pixelY - state.viewHeight);

    // When the box is narrower than the view, for example with left 1000 and right 900, both
    // become 950.
    if (r.left > r.right) {
      // no usable solution for initial location
      r.left = (r.right + r.left) / 2;
      r.right = r.left;
    }
    if (r.top > r.bottom) {
      r.top = (r.top + r.bottom) / 2;
      r.bottom = r.top;
    }
    scrollBounds = r;

    // Overlays are reprojected because the map size may have changed.
    overlayManager.resetOverlays();

    if (pendingCenter != null) {
      setCenter(pendingCenter, false);
    }
    if (pendingSpanX != null) {
      // The pending span is cleared before zoomToSpan because the zoom it starts can reach
      // updateBounds again through setZoom.
      int spanX = pendingSpanX;
      pendingSpanX = null;
      zoomToSpan(spanX, pendingSpanY, false);
    }
    // The center is applied again after the span zoom, and only then cleared.
    if (pendingCenter != null) {
      setCenter(pendingCenter, false);
      pendingCenter = null;
    }
  }

  /**
   * Scrolls so that center is in the middle of the view, clamped to scrollBounds. It needs center
   * and scrollBounds to be set already.
   */
  private void updateScrollFromCenter() {
    int viewWidth = getWidth();
    int viewHeight = getHeight();
    if ((viewWidth == 0) || (viewHeight == 0)) {
      state.ready = false;
      return;
    }

    center.toPixels(state.mapWidth, state.mapHeight);
    state.scrollX = TileMath.clamp(center.pixelX - viewWidth / 2, scrollBounds.left, scrollBounds.right);
    state.scrollY = TileMath.clamp(center.pixelY - viewHeight / 2, scrollBounds.top, scrollBounds.bottom);
  }

  /**
   * Stores the geographic point at the middle of the view into center; skipped until the view has
   * been laid out with a size.
   */
  private void updateCenterFromScroll() {
    if (state.ready) {
      center.pixelX = state.scrollX + state.viewWidth / 2;
      center.pixelY = state.scrollY + state.viewHeight / 2;
      center.toLatLng(state.mapWidth, state.mapHeight);
    }
  }

  /**
   * Runs one animation step, reposted through AnimateScaleTask until scale reaches targetScale,
   * after which the zoom is applied and idle restored. The first step only records the time. Each
   * later step adds elapsed/200 of the total change, so a run takes about 200 ms. With target 1.92
   * and 16 ms elapsed, scale grows by 0.08 × 0.92 ≈ 0.074.
   */
  final void animateScale() {
    idle = false;
    long now = System.currentTimeMillis();
    // The run is finished when scale has risen to a target above 1, fallen to a target below 1, or
    // the target is exactly 1.
    if (((scale >= targetScale) || (targetScale <= 1.0F)) && ((scale <= targetScale) || (targetScale >= 1.0F))) {
      pinchStartTime = -1;
      scale = 1.0F;
      setZoom(targetZoom);
      idle = true;
      targetZoom = null;
    } else {
      if (pinchStartTime != -1) {
        scale = scale + (float) (now - pinchStartTime) / 200 * (targetScale - 1.0F);
        invalidate();
      }
      pinchStartTime = now;
      post(new AnimateScaleTask(this));
    }
  }

  /**
   * Sets a fixed geographic box and a zoom range of 15–17. It centres on the box unless a center
   * was already restored. Without a view size, the bounds and scroll wait for the next layout.
   */
  public final void setupDefaultView() {
    minLon = 19.0332130;
    maxLon = 19.0775870;
    minLat = 47.5329170;
    maxLat = 47.5633800;
    minZoom = 15;
    maxZoom = 17;
    if (center == null)
      center = new GeoPoint2((minLon + maxLon) / 2, (minLat + maxLat) / 2);
    updateBounds();
    updateScrollFromCenter();
    invalidate();
  }

  /**
   * Before attach, only the clamped level is stored. Once attached, the point under pivot is
   * converted to longitude/latitude at the old zoom and the level is changed. The scroll is then
   * set so the same point lands under pivot again, clamped to the new bounds. Pending tile loads
   * for the old level are dropped.
   */
  public final void setZoom(int zoom) {
    if (!attached) {
      state.zoom = TileMath.clamp(zoom, minZoom, maxZoom);
    } else {
      GeoPoint2 center = new GeoPoint2(state.scrollX + pivot.x, state.scrollY + pivot.y);
      center.toLatLng(state.mapWidth, state.mapHeight);
      state.zoom = TileMath.clamp(zoom, minZoom, maxZoom);
      updateBounds();
      center.toPixels(state.mapWidth, state.mapHeight);
      state.scrollX = TileMath.clamp(center.pixelX - pivot.x, scrollBounds.left, scrollBounds.right);
      state.scrollY = TileMath.clamp(center.pixelY - pivot.y, scrollBounds.top, scrollBounds.bottom);

      tileLayer.clearPendingTiles();
      requestLayout();
      invalidate();
    }
  }

  /**
   * Picks a zoom at which the requested span fits. Before the view has a size, the span is stored
   * for updateBounds. The spans are divided by the visible degrees times 1e6. A delta above 1
   * zooms out by zoomLevelFor(delta) levels, so delta 3 gives 2 levels. A delta below 0.5 zooms in
   * by zoomLevelFor(1/delta) − 1, so delta 0.2 gives 3 − 1 = 2 levels. Between 0.5 and 1 the zoom
   * stays as it is.
   */
  public final void zoomToSpan(int spanX, int spanY, boolean isAnimated) {
    int halfWidth = getWidth() / 2;
    int halfHeight = getHeight() / 2;
    if (!state.ready) {
      pendingSpanX = spanX;
      pendingSpanY = spanY;
      return;
    }
    if ((halfWidth == 0) || (halfHeight == 0)) {
      state.ready = false;
      return;
    }

    GeoPoint2 topLeft = new GeoPoint2(state.scrollX - halfWidth, state.scrollY - halfHeight);
    topLeft.toLatLng(state.mapWidth, state.mapHeight);

    GeoPoint2 bottomRight = new GeoPoint2(state.scrollX + halfWidth, state.scrollY + halfHeight);
    bottomRight.toLatLng(state.mapWidth, state.mapHeight);

    double delta = Math.max(spanX / (Math.abs(bottomRight.latitude - topLeft.latitude) * 1e6), spanY / (Math.abs(bottomRight.longitude - topLeft.longitude) * 1e6));
    if (delta > 1) {
      targetZoom = state.zoom - TileMath.zoomLevelFor(delta);
      // An out-of-range level becomes minZoom here, and maxZoom in the zoom-in branch.
      if (!isZoomAllowed(targetZoom)) {
        targetZoom = minZoom;
      }
      applyPendingZoom(isAnimated);
    } else if (delta < 0.5) {
      targetZoom = state.zoom + TileMath.zoomLevelFor(1 / delta) - 1;
      if (!isZoomAllowed(targetZoom)) {
        targetZoom = maxZoom;
      }
      applyPendingZoom(isAnimated);
    }
  }

  @Override
  public final void finishGesture(ScaleGesture gesture) {
    gesture.finish();
  }

  /**
   * Animates the scroll so point ends up in the middle of the view. While a zoom is pending, it
   * retries every 50 ms. Pixel coordinates already on the point are used as they are; otherwise
   * the point is projected at the current zoom, and a point with no latitude is ignored.
   */
  public final void scrollToCenter(GeoPoint2 point) {
    if (targetZoom != null) {
      postDelayed(new ScrollToCenterTask(this, point), 50);
    } else {
      if (point.pixelX == null) {
        if (point.latitude == null) {
          return;
        }
        point.toPixels(state.mapWidth, state.mapHeight);
      }
      
      int viewWidth = getWidth();
      int viewHeight = getHeight();
      if ((viewWidth == 0) || (viewHeight == 0)) {
        state.ready = false;
        return;
      }

      int dx = point.pixelX - viewWidth / 2 - state.scrollX;
      int dy = point.pixelY - viewHeight / 2 - state.scrollY;
      try {
        // The duration grows with the square root of the distance: a 1080-pixel-wide view moving
        // 400 pixels takes √(1080 × 400) ≈ 657 ms, and computeScroll then follows the Scroller.
        scroller.startScroll(state.scrollX, state.scrollY, dx, dy, (int) Math.sqrt(viewWidth * Math.max(Math.abs(dx), Math.abs(dy))));
        postInvalidate();
      } catch (Throwable t) {
        // scrolling is skipped on failure
      }
    }
  }

  /**
   * Without animation, the point object itself becomes center, so later updateCenterFromScroll
   * calls overwrite its fields.
   */
  public final void setCenter(GeoPoint2 point, boolean isAnimated) {
    if (point == null) {
      return;
    }
    if (!state.ready) {
      // cannot center yet, apply once the view is laid out
      pendingCenter = point;
      return;
    }
    if (!isAnimated) {
      center = point;
      updateScrollFromCenter();
      postInvalidate();
    } else {
      scrollToCenter(point);
    }
  }

  /**
   * Initializes the database, which may start a copy, resumes location through the overlay
   * manager, and reports loading or ready to the listener.
   */
  public final void attach(MapListener listener, String dbName) {
    this.listener = listener;
    this.mapName = dbName;
    tileLayer.initDatabase(dbName);
    overlayManager.resumeLocation(this);
    attached = true;
    notifyListener(true);
  }

  /**
   * Only one overlay view is kept, so earlier ones are detached first. Detaching the new one from
   * any parent keeps addView from failing on a view that already has a parent.
   */
  public final void addOverlay(OverlayView overlay) {
    clearOverlays();
    overlay.detach();
    if (!overlays.contains(overlay)) {
      overlays.add(overlay);
    }
    addView(overlay);
  }

  /**
   * Ends a pinch. A non-null argument, or a scale within 5% of 1, only causes a redraw. Otherwise
   * the level changes by 1.53·ln(scale) truncated toward zero: 2.0 gives +1, 1.5 gives 0 and 0.5
   * gives −1.
   */
  @Override
  public final void onScaleEnd(Object view) {
    if (view != null || (scale >= 0.95F && scale <= 1.05F)) {
      invalidate();
    } else {
      setZoom(state.zoom + (int) (1.53F * Math.log(scale)));
    }
    scale = 1.0F;
  }

  /**
   * The pivot is captured only at the start of a pinch, while scale is still 1. Growth past 1 is
   * damped by 1.2, so a gesture scale of 2.2 shows as 2.0. Scaling toward a level outside the zoom
   * range is held at 1.
   */
  @Override
  public final boolean onScaleGesture(ScaleGesture gesture, GestureInfo event) {
    if (!idle) {
      return false;
    }
    if (scale == 1.0F) {
      pivot.x = (int) event.getX();
      pivot.y = (int) event.getY();
    }
    scale = gesture.getScale();

    if (scale > 1.0F) {
      if (!isZoomAllowed(state.zoom + 1))
        scale = 1.0F;
      else
        scale = (scale - 1.0F) / 1.2F + 1.0F;
    } else {
      if (!isZoomAllowed(state.zoom - 1))
        scale = 1.0F;
      else
        scale = 1.0F - (1.0F - scale) / 1.2F;
    }
    invalidate();
    return true;
  }

  /**
   * Clearing the listener stops later callbacks from reporting to it.
   */
  public final void detach() {
    this.attached = false;
    overlayManager.disableLocation();
    tileLayer.closeDatabase();
    listener = null;
  }

  public final OverlayManager getOverlayManager() {
    return overlayManager;
  }

  @Override
  public final Object getView() {
    return this;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  /**
   * Drives flings and animated scrolls. scrollSpeed is the x step times the y step, divided by the
   * milliseconds between frames. Steps of 100 and 80 pixels over 16 ms give 500, and motion on one
   * axis gives 0. When the scroller stops, the speed resets so tiles load again.
   */
  @Override
  public void computeScroll() {
    if (!scroller.isFinished() && scroller.computeScrollOffset()) {
      int x = scroller.getCurrX();
      int y = scroller.getCurrY();

      long now = System.currentTimeMillis();
      if (now != lastScrollTime) {

        if (lastScrollTime != 0) {
          scrollSpeed = (int) (Math.abs(state.scrollX - x) * Math.abs(state.scrollY - y) / (now - lastScrollTime));
        }
        lastScrollTime = now;
      }
      scrollTo(x, y);
    } else {
      scrollSpeed = 0;
      lastScrollTime = 0;
    }
  }

  /**
   * Clamps the position to scrollBounds, which updateBounds must have set. A running scroll is
   * stopped only when both axes were clamped.
   */
  @Override
  public void scrollTo(int x, int y) {
    state.scrollX = TileMath.clamp(x, scrollBounds.left, scrollBounds.right);
    state.scrollY = TileMath.clamp(y, scrollBounds.top, scrollBounds.bottom);
    if (state.scrollX != x && state.scrollY != y) {
      scroller.forceFinished(true);
    }
    invalidate();
  }

  public final void enableLocation() {
    overlayManager.enableLocation(this);
  }

  /**
   * Before tiles are ready, only the children are drawn, with no scale or scroll. Otherwise tiles
   * and overlays are drawn in view coordinates. The canvas is then shifted by the scroll so
   * children placed in map pixels land in place. The pinch scale applies to all of them.
   */
  @Override
  public void dispatchDraw(Canvas canvas) {
    if (!tilesReady) {
      super.dispatchDraw(canvas);
      return;
    }
    canvas.save();
    // save
    if (scale != 1) {
      canvas.scale(scale, scale, pivot.x, pivot.y);
    }

    tileLayer.drawTiles(getContext(), canvas, state, scrollSpeed < 5000);
    overlayManager.drawOverlays(canvas, state);

    canvas.translate(-state.scrollX, -state.scrollY);
    super.dispatchDraw(canvas);
    canvas.translate(state.scrollX, state.scrollY);

    // restore
    canvas.restore();
  }

  /**
   * The copy keeps view coordinates for the pinch handler and gesture detector, while children get
   * the event shifted into map pixels. Children get the first chance at the event, then the pinch
   * handler, then the detector.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean isConsumed = true;
    if (tilesReady && isEnabled()) {
      MotionEvent copy = MotionEvent.obtain(event);
      event.setLocation(event.getX() + state.scrollX, event.getY() + state.scrollY);
      if (!super.dispatchTouchEvent(event) && !touchHandler.onTouch(copy)) {
        isConsumed = gestureDetector.onTouchEvent(copy);
      }
      copy.recycle();
    } else {
      isConsumed = super.dispatchTouchEvent(event);
    }
    return isConsumed;
  }

  /**
   * Animates to the location overlay's marker when the marker has a coordinate.
   */
  public final void moveToLastLocation() {
    MyLocationOverlay2 overlay = overlayManager.getLocationOverlay();
    if (overlay != null) {
      GeoPoint2 marker = overlay.getMarker();
      if (marker.latitude != null || marker.longitude != null) {
        setCenter(marker, true);
      }
    }
  }

  public final void clearOverlays() {
    for (OverlayView overlay : overlays) {
      overlay.detach();
    }
    overlays.clear();
  }

  /**
   * Drops the overlays and the child views until the next refresh fills them again, for example
   * while a filter reloads the items.
   */
  public final void disable() {
    overlayManager.clearOverlays();
    clearOverlays();
    invalidate();
  }

  /**
   * Reprojects the overlays and redraws, after overlays were added or changed.
   */
  public final void refresh() {
    overlayManager.resetOverlays();
    invalidate();
  }

  /**
   * The center is refreshed from the scroll before saving. With no center, zoom is not saved
   * either and the parcel carries zeros.
   */
  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    updateCenterFromScroll();
    if (center != null) {
      ss.longitude = center.longitude;
      ss.latitude = center.latitude;
      ss.zoom = state.zoom;
    }
    return ss;
  }

  /**
   * The restored zoom is stored without clamping. The new center object replaces any earlier one,
   * so setupDefaultView keeps it.
   */
  @Override
  public void onRestoreInstanceState(Parcelable state) {
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    center = new GeoPoint2(ss.longitude, ss.latitude);
    this.state.zoom = ss.zoom;
  }

  /**
   * Holds a child's position on the map. The no-argument form uses pixel (0, 0), because the int
   * constructor of GeoPoint2 is chosen.
   */
  public static class LayoutParams extends ViewGroup.LayoutParams {
    public GeoPoint2 position;

    public LayoutParams(GeoPoint2 position) {
      super(WRAP_CONTENT, WRAP_CONTENT);
      this.position = position;
    }

    protected int alignment = 1;

    public LayoutParams() {
      super(WRAP_CONTENT, WRAP_CONTENT);
      position = new GeoPoint2(0, 0);
    }

    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }
  }

  static class SavedState extends View.BaseSavedState {
    int zoom;
    double longitude;
    double latitude;

    /**
     * Fields are read in the order writeToParcel writes them (longitude, latitude, zoom), so the
     * two methods must change together.
     */
    SavedState(Parcel in) {
      super(in);
      longitude = in.readDouble();
      latitude = in.readDouble();
      zoom = in.readInt();
    }

    SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeDouble(longitude);
      dest.writeDouble(latitude);
      dest.writeInt(zoom);
    }

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
  }
}
