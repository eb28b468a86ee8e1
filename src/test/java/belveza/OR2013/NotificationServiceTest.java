/*
 * Checks the favourite-lecture reminder from end to end. A lecture date moved to just past the
 * reminder delay must schedule an alarm exactly that delay before its start. Firing the alarm must
 * start `NotificationService`, whose notification names the lecture and opens the home. `setUp`
 * starts `CmsStub` and the home after the first sync; `tearDown` destroys the home, resets
 * `Updater` and stops the stub.
 */
package belveza.OR2013;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;

/** Reminders: an alarm before the next favourite lecture, and the notification when it fires. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	private CmsStub cms;
	private ActivityController<MainContentActivity> home;

	@Before
	public void setUp() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		home = AppHarness.startHome();
	}

	@After
	public void tearDown() {
		home.pause().stop().destroy();
		Updater.reset();
		cms.stop();
	}

	@Test
	public void aFavouriteStartingSoonRaisesTheReminderWhenTheAlarmFires() throws Exception {
		AlarmManager alarms = AppHarness.context().getSystemService(AlarmManager.class);
		NotificationManager notifications = AppHarness.context().getSystemService(NotificationManager.class);
		// The start lies 603 s ahead: 600 s for the delay plus 3 s so the trigger is still in the
		// future when it is scheduled. For example, now = 1000 s gives a start of 1603 s and a
		// trigger at 1003 s, i.e. 1003000 ms.
		long start = System.currentTimeMillis() / 1000 + 600 + 3;
		// Moves date 102 from the synced data. The expected notification text later shows that it
		// belongs to "Building offline maps".
		ds.framework.v3.database.ActivityController.execute("UPDATE lecture_date SET start_timestamp=" + start
				+ ", end_timestamp=" + (start + 3600) + " WHERE id=102");
		AppSetup.setFavorite(home.get(), 102, true);
		// The settings screen stores the new delay; the home applies it when it comes back.
		AppState.putString(AppHarness.context(), "new-notification-delay", "600", true);
		home.pause().resume();
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals((start - 600) * 1000, alarm.getTriggerAtMs());

		// Sleeps in real time until the trigger, so the current time has reached the alarm when it
		// fires.
		while (System.currentTimeMillis() < alarm.getTriggerAtMs()) {
			Thread.sleep(50);
		}
		// Started services are cleared first, so the next one recorded comes from the fired alarm.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		shadowOf(alarms).fireAlarm(alarm);
		// With a condition that is already true, `waitFor` only idles the main looper once.
		AppHarness.waitFor(() -> true);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);

		// Exactly one notification: the reminder for date 102.
		assertEquals(1, shadowOf(notifications).size());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(home.get().getString(R.string.notification_starting_soon) + " Building offline maps",
				shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainContentActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
