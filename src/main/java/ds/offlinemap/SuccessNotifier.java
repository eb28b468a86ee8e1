package ds.offlinemap;

import java.util.Iterator;

final class SuccessNotifier
  implements Runnable
{
  SuccessNotifier(AssetCopier paramAssetCopier)
  {
    this.copier = paramAssetCopier;
  }
  
  /**
   * Posted only after the whole asset was written; calls onLoaded on every listener under the
   * AssetCopier class lock.
   */
  public final void run()
  {
    synchronized (AssetCopier.class)
    {
      Iterator localIterator = copier.listeners.iterator();
      while (localIterator.hasNext()) ((TileListener)localIterator.next()).onLoaded();
    }
  }
  
  final AssetCopier copier;
}
