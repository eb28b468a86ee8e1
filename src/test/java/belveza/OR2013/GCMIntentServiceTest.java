/*
 * Covers the GCM push path. Starting the home with `general_push` on must register the device's id
 * with `CmsStub`, and turning the setting off must unregister it. A received message must raise a
 * notification whose tap opens the right home page or detail screen. Messages without the expected
 * language, or arriving while push is off, must leave no notification. Services are built and
 * started by hand, because they only run when a test does so.
 */
package belveza.OR2013;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;
import ds.framework.v3.widget.DSFragmentViewPager;

/** Push messages: registration with the CMS by the general_push setting, and a message's notification. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private final Context context = AppHarness.context();
	private CmsStub cms;

	@Before
	public void setUp() throws Exception {
		Updater.reset();
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		AppState.putBoolean(context, "general_push", true, true);
	}

	@After
	public void tearDown() {
		cms.stop();
	}

	@Test
	public void enablingPushRegistersWithCmsAndDisablingUnregisters() {
		ActivityController<MainContentActivity> home = AppHarness.startHome();
		// Starting the home only records the service intent. It has to be run here before
		// `gcm-registered` can turn true.
		runStartedServices();
		AppHarness.waitFor(() -> AppState.getBoolean(context, "gcm-registered", false));
		// The CMS must hold exactly the id that `GCMRegistrar` stored, and no other.
		assertEquals(Collections.singleton(GCMRegistrar.getRegistrationId(context)), cms.registeredIds());

		// The setting is changed while the home is paused, so resuming is what picks it up and
		// starts unregistering.
		home.pause();
		AppState.putBoolean(context, "general_push", false, true);
		home.resume();
		AppHarness.waitFor(() -> !AppState.getBoolean(context, "gcm-registered", true));
		assertEquals(0, cms.registeredIds().size());
	}

	@Test
	public void pushWithPageOpensThatHomePage() {
		// The notification id is the message's `id` extra, so message "7" is looked up as
		// notification 7.
		Notification notification = push("7", "Program changed", "page", "13");
		assertEquals("Program changed", notification.extras.getString(Notification.EXTRA_TEXT));

		MainContentActivity home = open(notification);
		// The page value "13" has to end on pager item 2.
		AppHarness.waitFor(() -> ((DSFragmentViewPager) home.findViewById(R.id.view_pager)).getCurrentItem() == 2);
	}

	@Test
	public void pushWithInfoPageOpensIt() {
		MainContentActivity home = open(push("8", "New info page", "info", "1"));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MEEntryActivity.class.getName(), next.getComponent().getClassName());
		// The detail activity receives `transport-data` [9, 1]; its second element is the info
		// value sent in the push.
		assertEquals(Arrays.asList(9, 1), Arrays.asList((Object[]) next.getSerializableExtra("transport-data")));
	}

	@Test
	public void pushIsDroppedWithoutItsLanguageOrWhenPushIsOff() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Three messages in a row: one without `lang`, one with `lang` "2" instead of "1", and a
		// valid one sent after `general_push` is turned off. `onMessage` is called directly, so no
		// service start is involved.
		Intent message = receive("1", "Hello", "page", "1");
		message.removeExtra("lang");
		service().onMessage(context, message);
		message.putExtra("lang", "2");
		service().onMessage(context, message);
		AppState.putBoolean(context, "general_push", false, true);
		service().onMessage(context, receive("1", "Hello", "page", "1"));
		assertEquals(0, shadowOf(manager).size());
	}

	/** The push server sends a message: the app's GCM receiver hands it to the service. */
	private Notification push(String id, String msg, String key, String value) {
		// The message goes through the app's GCM receiver, which starts the service. That is why
		// the recorded starts are run next.
		new GCMBroadcastReceiver().onReceive(context, receive(id, msg, key, value));
		runStartedServices();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHarness.waitFor(() -> shadowOf(manager).getNotification(Integer.parseInt(id)) != null);
		return shadowOf(manager).getNotification(Integer.parseInt(id));
	}

	/**
	 * Every message carries `lang` "1", the value the drop test shows is accepted, plus one target
	 * extra such as `page` or `info`.
	 */
	private static Intent receive(String id, String msg, String key, String value) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", id).putExtra("msg", msg)
				.putExtra("lang", "1").putExtra(key, value);
	}

	/** Taps the notification: its intent starts the home activity. */
	private static MainContentActivity open(Notification notification) {
		// `getSavedIntent` gives the intent wrapped by the `PendingIntent`. It must target the
		// home, and it is replayed into a freshly built activity.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainContentActivity.class.getName(), intent.getComponent().getClassName());
		MainContentActivity home = Robolectric.buildActivity(MainContentActivity.class, intent).setup().get();
		// Waits only for the pager to have pages; each test then waits for what its intent should
		// select.
		AppHarness.waitFor(() -> ((DSFragmentViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
		return home;
	}

	private static GCMIntentService service() {
		return Robolectric.buildService(GCMIntentService.class).create().get();
	}

	/** Robolectric only records started services; run the GCM service on what was sent to it. */
	private void runStartedServices() {
		// Drains every recorded service start but runs only those aimed at `GCMIntentService`; the
		// rest are dropped.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (intent.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
				Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
			}
		}
	}
}
