/*
 * Returning true marks the tap as consumed and stops ItemizedOverlay2 from offering it to later
 * items.
 */
package ds.offlinemap.overlay;

public interface OnItemTapListener
{
  public abstract boolean onItemTap(OverlayItem2 item);
}
