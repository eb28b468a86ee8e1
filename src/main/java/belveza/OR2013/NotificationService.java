/*
 * Reminds the user about favorited lectures shortly before they start, using a chain of one-shot
 * alarms. scheduleNextAlarm finds the earliest favorited lecture date that starts more than the
 * configured delay from now and sets a wakeup alarm for delay seconds before it. That alarm's
 * broadcast goes to NotificationBroadcastReceiver, which starts this service. onStartCommand then
 * holds a partial wakelock while it posts a notification for each matching favorite and schedules
 * the next alarm, so each run sets up the following one. The "notification-delay" setting is in
 * seconds; when it is absent, nothing is scheduled and the service stops at once.
 */
package belveza.OR2013;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import ds.framework.v3.AppState;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.util.DateHelper;
import ds.framework.v3.util.Logger;

import belveza.OR2013.schema.DatabaseHelper;
import belveza.OR2013.screen.MainContentActivity;

public class NotificationService extends Service {

  /**
   * Schedule the alarm for the next notification.
   *
   * @param context reference to current context
   */
  public synchronized static void scheduleNextAlarm(Context context) {
    // Current Unix second plus one; scheduleAlarm adds the delay, so with now 1000 and delay 600
    // only lectures starting after 1601 are considered.
    scheduleAlarm(context, (int)(System.currentTimeMillis() / 1000) + 1);
  }

  /**
   * time is in Unix seconds; the alarm targets the first favorite starting strictly after time +
   * delay.
   */
  private static void scheduleAlarm(Context context, int time) {

    int delay = getDelay(context);
    if (delay == -1) {
      return;
    }

    DatabaseHelper db = new DatabaseHelper();
    db.open(context);
    Cursor cursor = null;
    try {

      // get the next favorite lecture coming up
      JoinedTable join = new JoinedTable("lecture_date", "date", db);
      join.addJoin("favorite_lecture", "fav", "", new Condition("date.id", "fav.lecture_date_id"));
      join.addWhere(new Condition("start_timestamp", ">", time + delay));
      join.addOrderBy("start_timestamp", true);
      join.limitToOne();
      join.setColumns(new String[]{"start_timestamp"});
      cursor = join.query();

      if (cursor.moveToFirst()) {
        // The alarm fires delay seconds before the lecture starts: a start of 2000 with delay 600
        // gives 1400, passed to AlarmManager as 1,400,000 ms.
        long startTime = cursor.getInt(0);

        // set alarm
        startTime -= delay;
        Logger.debug("notification", "next at: " + new DateHelper().setUnixSeconds(startTime).formatDateTime());

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // AlarmManager.set replaces any pending alarm with an equal PendingIntent, and this intent
        // and request code are the same on every call, so only one alarm is ever pending.
        am.set(AlarmManager.RTC_WAKEUP, startTime * 1000L, sender);
      }

      // The finally block closes the cursor again only if it is still open, which covers a failed
      // query or an exception thrown while reading rows.
      cursor.close();

    } catch (Throwable t) {
      Logger.log(t);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
      db.close();
    }

  }

  /**
   * Returns -1 when no delay is stored, which means reminders are off; a non-numeric value makes
   * parseInt throw to the caller.
   */
  private static int getDelay(Context context) {
    String delayTime = AppState.getString(context, "notification-delay", null);
    return delayTime == null ? -1 : Integer.parseInt(delayTime);
  }

  private synchronized static void showUpcomingNotifications(Context context, int delay) {


    // check configuration
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The reference moment, now + delay in Unix seconds; the start_timestamp conditions below are
    // built from it.
    int time = (int) (System.currentTimeMillis() / 1000) + delay;
    // Uses a stored sound URI if one is set, and otherwise the system default notification sound.
    String uri_string = AppState.getString(context, "notification-sound", Settings.System.DEFAULT_NOTIFICATION_URI.toString());

    DatabaseHelper db = new DatabaseHelper();
    db.open(context);
    Cursor cursor = null;
    try {

      // find all favorite events starting soon

      // query
      JoinedTable join = new JoinedTable("lecture", "event", db);
      join.addJoin("lecture_date", "date", "", new Condition("event.id", "date.lecture_id"));
      join.addJoin("favorite_lecture", "fav", "", new Condition("date.id", "fav.lecture_date_id"));
      join.addWhere(new Condition("date.start_timestamp", 2, time - 10));
      join.addWhere(new Condition("date.start_timestamp", 3, time));
      join.setColumns("date.id", "title", "start_timestamp");

      // query
      cursor = join.query();

      if (cursor.moveToFirst()) {
        // The "reminders" channel has to exist before notify posts to it; it is created only when
        // at least one row was found.
        manager.createNotificationChannel(new NotificationChannel("reminders", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        do {
          // The lecture_date id is the notification id, so if the same date is notified again the
          // existing notification is replaced rather than shown twice.
          int id = cursor.getInt(0);
          // A stored "notification_starting_soon" text overrides the bundled string resource.
          String prefix = AppState.getString(context, "notification_starting_soon", context.getString(R.string.notification_starting_soon));

          // create a notification
          String messageText = prefix + " " + cursor.getString(1);

          // let's assume we want to start the application
          Intent intent = new Intent(context, MainContentActivity.class);
          // setWhen shows the lecture start in ms. The random request code makes it unlikely that
          // two reminders share one PendingIntent, which FLAG_CANCEL_CURRENT would otherwise
          // cancel.
          Notification notification = new Notification.Builder(context, "reminders").setSmallIcon(R.drawable.icon_notify_program)
              .setTicker(messageText).setWhen(cursor.getInt(2) * 1000L).setContentTitle(context.getString(R.string.app_name)).setContentText(messageText)
              .setContentIntent(PendingIntent.getActivity(context, (int) (Math.random() * Integer.MAX_VALUE), intent,
                  PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();

          // set the configured sound
          notification.sound = Uri.parse(uri_string);
          // OR keeps the flags the builder already set and adds auto-cancel, so tapping the
          // notification dismisses it.
          notification.flags |= Notification.FLAG_AUTO_CANCEL;

          // show notification
          manager.notify(id, notification);

        } while (cursor.moveToNext());
      }

      cursor.close();
    } catch (Throwable e) {
      Logger.log(e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
      db.close();
    }

    // Runs even after a failed query. The next search starts after now + delay, past the lectures
    // just notified. Example: now 1000, delay 600 searches starts after 1600.
    scheduleAlarm(context, time - delay);


  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; the service is only started through startService.
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // check if we can continue
    int delay = getDelay(this);
    if (delay == -1) {
      // No delay is configured, so nothing is done, and START_NOT_STICKY keeps the system from
      // recreating the service.
      stopSelf(startId);
      return START_NOT_STICKY;
    }

    // set this to 'run' with a wakelock
    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    // The partial wakelock keeps the CPU running during the synchronous database query,
    // notification posting and rescheduling below.
    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ServiceNotifyEvent");

    wl.acquire();
    Logger.debug("wakelock", "acquired");

    // start notification check
    showUpcomingNotifications(this, delay);

    // put end
    wl.release();
    Logger.debug("wakelock", "released");
    // Stops only this start request once the work is done.
    stopSelf(startId);

    // START_STICKY asks the system to recreate the service if it is killed while started.
    return START_STICKY;
  }
}
