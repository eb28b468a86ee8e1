/*
 * Callbacks that a copy reports to; one of the two is called for each listener, on the Handler
 * thread.
 */
package ds.offlinemap;

public interface TileListener
{
  public abstract void onFailed();
  public abstract void onLoaded();
}
