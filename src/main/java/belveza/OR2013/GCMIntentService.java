package belveza.OR2013;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gcm.GCMBaseIntentService;

import ds.framework.v3.AppState;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.util.InputUtils;
import ds.framework.v3.util.Logger;
import ds.framework.v3.util.HttpRequest;
import ds.framework.v3.value.Pair;

import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.AbsMainContentActivity;

import org.json.JSONObject;

/**
 * A specialized service that processes incoming GCM events.
 * Handles registration, unregistration (on the server) and incoming messages
 */
public class GCMIntentService extends GCMBaseIntentService {

  /**
   * The GCM sender id, also used by AbsMEGeneralActivity.registerPush.
   */
  public static final String SENDER_ID = "ME_GCM_SENDER_ID";

  /**
   * The GCM sender id is passed to the base service together with a null second argument.
   */
  public GCMIntentService() {
    super(SENDER_ID, null);

  }


  /**
   * Open screen that was assigned to the service.
   *
   * @param context    reference to current context
   * @param handler    reference to current activity
   * @param screenId   the 'code' given by the server
   * @param url        a web url to open
   * @param entryId    the id of the entry to open
   */
  public static void openTarget(Context context, ItemHolder handler,
                                String screenId, String url, String entryId) {
    try {

      // check if it exists in the map
      if (screenId != null) {
        // A non-numeric screenId throws here and is logged by the catch below, so neither the url
        // nor the entry is opened.
        Object value = Config.SOCIAL_LINKS.get(Integer.parseInt(screenId));
        if (value != null) {

          // call the screen or object associated
          if (value instanceof Pair) {
            Pair pair = (Pair) value;
            handler.startTransportForResult(pair.first, new Object[]{pair.second});
          } else if (value instanceof Integer) {

            // call this specific screen
            if (handler instanceof AbsMainContentActivity) {
              ((AbsMainContentActivity) handler).selectPage((Integer) value);
            } else {
              // Outside the main content activity, the page index goes to the main activity alias
              // instead.
              handler.goBack(Config.HOME_ACTIVITY, value);
            }
          } else if (value instanceof String) {

            // open string value
            InputUtils.openUrl(context, (String) value);
          }
          // Once screenId maps to any value, url and entryId are ignored, even when the value is
          // none of the handled types.
          return;
        }
      }

      // otherwise open the url or the entry
      if (url != null && url != null && url.length() > 0) {
        InputUtils.openUrl(context, url);
      } else if (entryId != null && entryId.length() > 0) {
        // A non-numeric entryId throws and is only logged.
        handler.startTransportForResult(MEEntryActivity.class, 9, Integer.parseInt(entryId));
      }

    } catch (Throwable e) {

      // unknown error; just log it
      Logger.log(e);
    }

  }


  /**
   * Submit devices GCM id to server. In most cases, the server will use this id to push messages.
   *
   * @param context            reference to current context
   * @param deviceRegistrationID id in string format. made by the GCM system
   * @param reset              register again even if already registered
   */
  public static void register(Context context, String deviceRegistrationID, boolean reset) {

    // check if it is a valid
    if (!deviceRegistrationID.equals("")) {
      // Register and unregister both lock on the class, so the "gcm-registered" check, the request
      // and the flag update never interleave.
      synchronized (GCMIntentService.class) {

        // Without reset, a device already flagged as registered is not sent again. With reset, the
        // flag is cleared first, so a failed request leaves it unset and a later call retries.
        if (!reset) {
          if (AppState.getBoolean(context, "gcm-registered", false)) {
            return;
          }
        } else {

          // set flag to false cause now we try it
          AppState.putBoolean(context, "gcm-registered", false, true);
        }

        // prepare request to CMS
        String lang = AppState.getLanguage(context);
        // The stored language index is sent 1-based, so the unset language becomes "0" and is sent
        // as 1.
        if (lang == AppState.UNSET_LANGUAGE) {
          lang = "0";
        }

        String url = AppState.getString(context, "updater_url", "http://cms.example/");

        HttpRequest request = new HttpRequest(url);
        request.addParam("gcm", 1);
        request.addParam("func", "reg");
        // A non-numeric stored language throws out of this method, and no request is sent.
        request.addParam("lang", Integer.parseInt(lang) + 1);
        request.addParam("appid", Config.APP_ID);
        request.addParam("token", deviceRegistrationID);

        // 1. app id
        int appid = AppSetup.getAppId();
        // The subappid and group overrides are sent only when the running app id differs from the
        // configured one.
        if (appid != Config.APP_ID) {

          // add specified app id
          request.addParam("subappid", appid);

          // override listings
          String groupList = AppState.getString(context, "selected-group-ids-" + appid, null);
          if (groupList != null) {
            request.addParam("groups", groupList);
          }
        }

        // execute
        if (sendRequest(request)) {

          // success
          AppState.putBoolean(context, "gcm-registered", true, true);
        }
      }
    }
  }

  /**
   * Returns true only when the response is JSON with status "ok". Network, parse and missing-key
   * failures are logged and give false.
   */
  private static boolean sendRequest(HttpRequest request) {
    boolean status = false;
    try {

      // make request
      request.send();

      // get response as json
      JSONObject res = new JSONObject(request.readResponse(true));
      status = ("ok".equals(res.getString("status")));

    } catch (Throwable e) {
      Logger.log(e);
    }

    // forward to caller
    return status;
  }

  /**
   * Unregister the device.
   *
   * @param context            reference to current context
   * @param deviceRegistrationID id in string format. made by the GCM system
   */
  public static void unregister(Context context, String deviceRegistrationID) {

    synchronized (GCMIntentService.class) {

      // The server is contacted only while the device is flagged as registered, and the flag is
      // cleared only on success.
      if (AppState.getBoolean(context, "gcm-registered", false)) {

        // prepare request to CMS
        String lang = AppState.getLanguage(context);
        if (lang == AppState.UNSET_LANGUAGE) {
          lang = "0";
        }

        String url = AppState.getString(context, "updater_url", "http://cms.example/");

        HttpRequest request = new HttpRequest(url);
        request.addParam("gcm", 1);
        request.addParam("func", "unreg");
        request.addParam("lang", Integer.parseInt(lang) + 1);
        request.addParam("appid", Config.APP_ID);
        request.addParam("token", deviceRegistrationID);

        // execute
        if (sendRequest(request)) {

          // success
          AppState.putBoolean(context, "gcm-registered", false, true);
        }
      }
    }
  }

  @Override
  protected final void onError(String errorId) {

    // just log
    Logger.logError("error", errorId);
  }

  @Override
  protected final void onMessage(Context context, Intent intent) {

    // check if notification was accepted
    SharedPreferences prefs = AppState.getPreferences(context);
    // Pushes are dropped unless the user enabled "general_push", which defaults to off.
    if (prefs.getBoolean("general_push", false)) {


      String lang = AppState.getLanguage(context);
      if (lang == AppState.UNSET_LANGUAGE) {
        lang = "0";
      }

      // check all conditions
      try {

        // check the id of the subapp (in case it is set)
        String id = intent.getStringExtra("sub");
        // A push for another sub-app is dropped. A "sub" value that cannot be parsed is only
        // logged, and the push is still shown.
        if (id != null && Integer.parseInt(id) != AppState.getInt(context, "app_id", Config.APP_ID)) {
          return;
        }

      } catch (Throwable t) {
        Logger.log(t);
      }

      // check language; a push without a "lang" extra is dropped
      if (String.valueOf(Integer.parseInt(lang) + 1).equals(intent.getStringExtra("lang"))) {

        String message = intent.getStringExtra("msg");
        if (message != null && message.length() > 0) {

          // Without an "id" extra a random id is used, so such pushes never replace each other. A
          // repeated id replaces the earlier notification and cancels its pending intent.
          String id = intent.getStringExtra("id");
          int messageId = id != null ? Integer.parseInt(id) : (int) (Math.random() * Integer.MAX_VALUE);

          // show it in the notification bar
          NotificationManager notifyMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
          notifyMan.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

          // add intent
          Intent launchIntent = new Intent(this, Config.HOME_ACTIVITY);
          launchIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          // The page, info and url extras are passed on so the launched activity can open the
          // target.
          launchIntent.putExtra("page", intent.getStringExtra("page"));
          launchIntent.putExtra("infopage", intent.getStringExtra("info"));
          launchIntent.putExtra("url", intent.getStringExtra("url"));

          // create notification object
          Notification notification = new Notification.Builder(context, "push").setSmallIcon(R.drawable.ic_gcm_notification).setTicker(message)
              .setContentTitle(context.getString(R.string.app_name)).setContentText(message)
              .setContentIntent(PendingIntent.getActivity(this, messageId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();

          // set the default sound
          notification.sound = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
          // Assigns rather than ORs, so FLAG_AUTO_CANCEL is the only flag and the notification is
          // dismissed when tapped.
          notification.flags = Notification.FLAG_AUTO_CANCEL;

          // fire it off
          notifyMan.notify(messageId, notification);
        }
      }
    }
  }

  @Override
  protected final void onRegistered(Context context, String registrationId) {

    // register on server
    register(context, registrationId, false);
  }

  @Override
  protected final void onUnregistered(Context context, String registrationId) {

    // unregister on server
    unregister(context, registrationId);

  }
}
