/*
 * Runs on the copier's Handler thread after a successful copy and calls onLoaded on each listener
 * while holding the AssetCopier class lock.
 */
package ds.offlinemap;

import java.util.Iterator;

final class SuccessNotifier
  implements Runnable
{
  SuccessNotifier(AssetCopier copier)
  {
    this.copier = copier;
  }
  
  public final void run()
  {
    synchronized (AssetCopier.class)
    {
      Iterator iterator = copier.listeners.iterator();
      while (iterator.hasNext()) ((TileListener)iterator.next()).onLoaded();
    }
  }
  
  final AssetCopier copier;
}
