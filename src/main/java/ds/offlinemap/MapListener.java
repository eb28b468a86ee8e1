package ds.offlinemap;

/**
 * onTilesFailed is sent when the tile copy fails or no database is open.
 */
public interface MapListener {
  void onTilesFailed();

  void onTilesReady();

  void onTilesLoading();
}
