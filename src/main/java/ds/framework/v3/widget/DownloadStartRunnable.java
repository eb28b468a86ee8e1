/*
 * Posted to the UI thread on a cache miss; starts the download only if the target view still wants
 * the task's key, checked under the class lock.
 */
package ds.framework.v3.widget;

final class DownloadStartRunnable
  implements Runnable
{
  DownloadStartRunnable(CachedImageLoadTask loadTask)
  {
    task = loadTask;
  }

  final CachedImageLoadTask task;

  public final void run()
  {
    synchronized (LaizyImageView.class)
    {
      if (task.url.equals(task.targetView.currentKey))
      	LaizyImageView.startDownload(task.targetView);
    }
  }
}
