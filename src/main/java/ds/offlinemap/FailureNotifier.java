/*
 * Runs on the copier's Handler thread after a failed copy and calls onFailed on each listener
 * while holding the AssetCopier class lock.
 */
package ds.offlinemap;

import java.util.Iterator;

final class FailureNotifier
  implements Runnable
{
  FailureNotifier(AssetCopier copier)
  {
    this.copier = copier;
  }
  
  public final void run()
  {
    synchronized (AssetCopier.class)
    {
      Iterator iterator = copier.listeners.iterator();
      while (iterator.hasNext()) ((TileListener)iterator.next()).onFailed();
    }
  }
  
  final AssetCopier copier;
}
