package ds.offlinemap;

/**
 * Tile drawables: placeholder for a tile with no image in the database, nocache while a tile is
 * not loaded yet. myLocation marks the device's position.
 */
public final class MapIcons {
  public final static int iconMarker = R.drawable.marker;
  public final static int iconPlaceholder = R.drawable.placeholder;
  public final static int iconError = R.drawable.nocache;
  public final static int myLocation = R.drawable.my_location;
}
