package ds.offlinemap;

/**
 * Tile drawables: placeholder while a tile loads, nocache when it is not available. myLocation
 * marks the device's position.
 */
public final class MapIcons {
  public final static int iconMarker = R.drawable.marker;
  public final static int iconPlaceholder = R.drawable.placeholder;
  public final static int iconError = R.drawable.nocache;
  public final static int myLocation = R.drawable.my_location;
}
