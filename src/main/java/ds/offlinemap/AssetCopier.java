/*
 * Copies one bundled asset to a file path on a background thread, then reports the outcome to
 * listeners on the thread that built the copier. The Handler is created in the constructor, so
 * construction must happen on a thread with a Looper. run posts a SuccessNotifier or
 * FailureNotifier, which read listeners on that thread. TileLayer.onCopyFinished is called after
 * either outcome.
 */
package ds.offlinemap;

import android.content.Context;
import android.os.Handler;

import ds.framework.v3.util.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

class AssetCopier extends Thread
{
  public AssetCopier(TileLayer owner, Context context, String assetName, String filePath, TileListener listener)
  {
    this.owner = owner;
    // Keeps the application context rather than the given one, so the copier does not hold the
    // caller's context for as long as the copy runs.
    this.context = context.getApplicationContext();
    this.assetName = assetName;
    this.filePath = filePath;
    if (listener != null) listeners.add(listener);
    handler = new Handler();
  }

  public final void addListener(TileListener listener)
  {
    if (listener != null) listeners.add(listener);
  }

  synchronized public void run()
  {
    InputStream in = null;
    OutputStream out = null;
    try
    {
      in = context.getAssets().open(assetName);
      out = new FileOutputStream(filePath);
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
      out.flush();
      out.close();
      in.close();

      handler.post(new SuccessNotifier(this));
    }
    catch (Throwable t)
    {
      Logger.log(t);
      handler.post(new FailureNotifier(this));
      // A failed read or write left the streams open.
      try { if (out != null) out.close(); } catch (Throwable e) { }
      try { if (in != null) in.close(); } catch (Throwable e) { }
    }

    // Runs on the copier thread, not the handler thread, and runs whether the copy succeeded or
    // failed.
    TileLayer.onCopyFinished();
  }

  final TileLayer owner;
  Handler handler;
  final Context context;
  final String assetName;
  final String filePath;
  /**
   * Read by the notifiers on the handler's thread.
   */
  final ArrayList listeners = new ArrayList();
}
