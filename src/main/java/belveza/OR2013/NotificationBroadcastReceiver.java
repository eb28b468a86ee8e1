/*
 * Starts NotificationService whenever this receiver gets a broadcast, such as the alarm
 * NotificationService schedules for itself; any failure to start it is logged and not rethrown.
 */
package belveza.OR2013;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import ds.framework.v3.util.Logger;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    Logger.debug("notification", "received broadcast");

    // try to start service
    try {

      // start the service
      ComponentName componentService = context.startService(new Intent(context, NotificationService.class));
      // startService returns null when the service cannot be found, so throwing here sends that
      // case to the same log call.
      if (componentService == null)
        throw new Exception("Service not started");
    } catch (Throwable e) {
      Logger.log(e);
    }
  }
}
