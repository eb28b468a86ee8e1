package ds.offlinemap;

/**
 * onOverlaysCleared is also sent when the load fails or no database is open.
 */
public interface MapListener {
  void onOverlaysCleared();

  void onTilesReady();

  void onTilesLoading();
}
