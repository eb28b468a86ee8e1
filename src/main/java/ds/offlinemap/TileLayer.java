/*
 * Draws the visible 256-pixel tiles of a read-only SQLite tile database and manages that database.
 * drawTiles walks the tile grid that covers the view and looks each tile up through
 * getTileDrawable, which queues missing tiles on the TileLoader. initDatabase opens an existing
 * file or starts one shared AssetCopier, and onCopyFinished frees that slot afterwards.
 * openDatabaseFile and closeDatabase switch or release the open database.
 */
package ds.offlinemap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import ds.framework.v3.AppState;

import java.io.File;
import java.util.ArrayList;

public final class TileLayer {

  BitmapLruCache tileCache;
  private TileCache tileIds;
  private String dbPath;
  static AssetCopier dbOpener;
  OMapView mapView;
  SQLiteDatabase database;
  private TileLoader tileLoader;
  /**
   * Keys of tiles known to have no image; these show the placeholder instead of being queued.
   */
  ArrayList missingTiles = new ArrayList();

  static Drawable placeholderDrawable;
  private static Drawable errorDrawable;

  public TileLayer(OMapView view) {
    this.tileIds = new TileCache(this);
    this.tileLoader = new TileLoader(this);
    mapView = view;
    tileCache = new BitmapLruCache();
  }

  /**
   * A tile with no image in the database shows the placeholder. Otherwise the tile is queued when
   * loading is allowed, and the error icon is shown until it arrives. Both icons are static and
   * shared by all layers.
   */
  private Drawable getTileDrawable(Context context, TileId tileId, boolean isAllowed) {
    Drawable drawable;

    synchronized (tileCache) {
      drawable = (Drawable) tileCache.get(tileId.key);
    }
    if (drawable == null) {
      // load placeholder
      if (placeholderDrawable == null) {
        placeholderDrawable = context.getResources().getDrawable(MapIcons.iconPlaceholder);
      }
      synchronized (placeholderDrawable) {
        if (missingTiles.contains(tileId.key)) {
          return placeholderDrawable;
        } 
      }

      // queue the tile for loading
      if (isAllowed) {
        tileLoader.enqueue(context, tileId);
      }

      // error
      if (errorDrawable == null) {
        errorDrawable = context.getResources().getDrawable(MapIcons.iconError);
      }
      return errorDrawable;
    }
    return drawable;
  }

  public final void drawTiles(Context context, Canvas canvas, ViewState state, boolean andLoad) {

    tileCache.recycleBitmaps();

    // Integer division picks the first tile, and the negative start offset draws it partly
    // off-screen: scrollX 600 gives tile 2 starting at 512 − 600 = −88.
    int tileFirstX = state.scrollX / 256;
    int tileFirstY = state.scrollY / 256;

    int yStartDrawAt = tileFirstY * 256 - state.scrollY;
    int xStartDrawAt = tileFirstX * 256 - state.scrollX;
    // Columns and rows continue until a start passes the view edge, so partial tiles at the right
    // and bottom are drawn too.
    for (int xStart = xStartDrawAt, tileX = tileFirstX; xStart < state.viewWidth; xStart += 256, tileX++) {
      for (int yStart = yStartDrawAt, tileY = tileFirstY; yStart < state.viewHeight; yStart += 256, tileY++) {

        TileId tileId = tileIds.getTile(tileX, tileY, state.zoom);
        Drawable drawable = getTileDrawable(context, tileId, andLoad);
        drawable.setBounds(xStart, yStart, xStart + 256, yStart + 256);
        drawable.draw(canvas);
      }
    }
  }

  public final boolean hasDatabase() {
    return this.database != null;
  }

  /**
   * Frees the single-copier slot once the copy thread is done, so a later initDatabase can copy
   * again.
   */
  static void onCopyFinished() {
    synchronized (AssetCopier.class) {
      dbOpener = null;
    }
  }

  public final void closeDatabase() {
    // The tile id cache is cleared even when no database is open.
    tileIds.clear();
    if ((database != null) && (database.isOpen())) {
      database.close();
      database = null;
    }
  }

  protected final void openDatabaseFile(String dbName) {
    // An open database under a different name is closed before the new one is opened.
    if ((dbPath != null) && (!dbPath.equals(dbName)) && (database != null) && (database.isOpen())) {
      database.close();
      database = null;
    }
    if ((database == null) || (!database.isOpen())) {
      if (new File(dbName).exists()) {
        try {
          // Opens read-only and only when the file exists, so no empty database file is created
          // here.
          database = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
          // database stays unavailable
        }
      }
      // dbPath names the open database, or is null when opening failed.
      if (database != null) {
        this.dbPath = dbName;
      } else {
        this.dbPath = null;
      }
    }
  }

  public final void clearPendingTiles() {
    tileLoader.clearPending();
  }
  
  public final void initDatabase(String dbName) {

    Context context = mapView.getContext();
    // A missing or non-positive version stored under dbName + "-map-version" deletes any existing
    // file and records version 1, so the database is copied afresh.
    int version = AppState.getInt(context, dbName + "-map-version", -1);
    if (version <= 0) {
      if (new File(dbName).exists()) {
        new File(dbName).delete();
      }
      AppState.putInt(context, dbName + "-map-version", 1, true);
      database = null;
      dbPath = null;
    } else {
      openDatabaseFile(dbName);
    }

    if (database == null) {
      // Only one copier runs at a time. A later caller joins the running one as a listener instead
      // of starting another.
      synchronized (AssetCopier.class) {
        if (dbOpener != null) {
          dbOpener.addListener(mapView);
          return;
        } 
      }

      // The slot stays taken until onCopyFinished clears it.
      dbOpener = new AssetCopier(this, context, "tiles.db", dbName, mapView);
      dbOpener.start();
    }
  }

}
