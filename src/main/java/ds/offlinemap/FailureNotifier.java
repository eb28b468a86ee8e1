package ds.offlinemap;

import java.util.Iterator;

final class FailureNotifier
  implements Runnable
{
  FailureNotifier(AssetCopier paramAssetCopier)
  {
    this.copier = paramAssetCopier;
  }
  
  /**
   * Posted when opening, reading or writing threw; calls onFailed on every listener under the
   * AssetCopier class lock.
   */
  public final void run()
  {
    synchronized (AssetCopier.class)
    {
      Iterator localIterator = copier.listeners.iterator();
      while (localIterator.hasNext()) ((TileListener)localIterator.next()).onFailed();
    }
  }
  
  final AssetCopier copier;
}
