package ds.offlinemap;

/**
 * Tile drawables: placeholder while a tile loads, nocache when it is not available.
 */
public final class MapIcons {
  public final static int iconMarker = R.drawable.marker;
  public final static int iconPlaceholder = R.drawable.placeholder;
  public final static int iconError = R.drawable.nocache;
}
