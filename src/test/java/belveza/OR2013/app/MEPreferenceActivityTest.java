/*
 * Opens Settings from the home's bar menu as a user would, reads or changes preferences in
 * MEPreferenceActivity, then returns to the home and checks the effect: the programme list, a
 * moved reminder alarm, or a password check sent to the CMS. openSettings pauses and stops the
 * home before building the settings screen, and leaveSettings restarts and resumes it afterwards,
 * so the home meets the changes as it resumes. Each test must assign home, since tearDown destroys
 * it.
 */
package belveza.OR2013.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import belveza.OR2013.AppHarness;
import belveza.OR2013.AppSetup;
import belveza.OR2013.R;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;
import ds.framework.v3.AppState;

/**
 * The settings screen opened from the bar menu of the home screen, and what its changes do once
 * the user is back.
 */
@RunWith(RobolectricTestRunner.class)
public class MEPreferenceActivityTest {
	private CmsStub cms;
	private ActivityController<MainContentActivity> home;
	private ActivityController<MEPreferenceActivity> settings;

	@Before
	public void setUp() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
		// as the language dialog of the first start leaves it
		AppState.putString(AppHarness.context(), "new-app-language", "0", true);
	}

	@After
	public void tearDown() {
		home.pause().stop().destroy();
		Updater.reset();
		cms.stop();
	}

	/** Picks Settings in the bar menu and starts the screen the home asked for. */
	private ListView openSettings() {
		// With a null menu, onPrepareOptionsMenu opens the bar's own menu as a dialog. pick taps
		// its Settings row, and the home starts settings for a result, read back with its request
		// code.
		home.get().onPrepareOptionsMenu(null);
		pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.get().getString(R.string.menu_settings));
		IntentForResult started = shadowOf(home.get()).getNextStartedActivityForResult();
		assertEquals(9576, started.requestCode);
		// The home is paused and stopped as if the settings screen had covered it; leaveSettings
		// brings it back.
		home.pause().stop();
		settings = Robolectric.buildActivity(MEPreferenceActivity.class, started.intent).setup();
		return settings.get().getListView();
	}

	private void leaveSettings() {
		settings.get().onBackPressed();
		assertTrue(settings.get().isFinishing());
		settings.pause().stop().destroy();
		home.restart().resume();
	}

	private static void pick(View view, String label) {
		// Every TextView showing the label has its parent clicked. The walk does not stop at the
		// first match and keeps descending after one.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
			((View) view.getParent()).performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			pick(((ViewGroup) view).getChildAt(i), label);
		}
	}

	/** The rows as shown: a title, and ": summary" where one is shown. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Only the children the list currently shows are read, category headers included. Headers
		// show no summary, so "Notifications" stays bare, while "Remind me before favourites: Off"
		// carries one.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(android.R.id.title);
			TextView summary = list.getChildAt(i).findViewById(android.R.id.summary);
			boolean shown = summary != null && summary.isShown() && summary.getText().length() > 0;
			rows.add(title.getText() + (shown ? ": " + summary.getText() : ""));
		}
		return rows;
	}

	private static void click(ListView list, String key) {
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				// Position i is paired with child i, which holds while the list shows from its
				// first row. Every row whose preference has the key is clicked.
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			}
		}
	}

	@Test
	public void listsThePreferencesWithTheirCurrentValues() {
		home = AppHarness.startHome();
		ListView list = openSettings();
		assertEquals(List.of("Language", "Language: English", "Notifications", "Push messages",
				"Remind me before favourites: Off", "Reminder sound", "Program", "Show past programs"), rows(list));
	}

	@Test
	public void showingPastProgramsListsEndedLecturesInTheProgramme() {
		home = AppHarness.startHome();
		((ViewPager) home.get().findViewById(R.id.view_pager)).setCurrentItem(2, false);
		AppHarness.waitFor(() -> AppHarness.homeList(home.get(), 2) != null
				&& ((View) AppHarness.homeList(home.get(), 2).getParent()).findViewById(R.id.container_list_empty).isShown());
		// Every sample lecture has already ended, so the programme tab is empty until past
		// programs are shown.
		assertEquals("every lecture of the sample has ended", 0, AppHarness.homeList(home.get(), 2).getCount());

		click(openSettings(), "show-past-programs");
		leaveSettings();
		AppHarness.waitFor(() -> AppHarness.homeList(home.get(), 2).getCount() > 0);
		TextView first = AppHarness.homeList(home.get(), 2).getChildAt(0).findViewById(R.id.tv_text);
		assertEquals("Opening keynote", first.getText().toString());
	}

	@Test
	public void aNewReminderDelayMovesTheAlarmOfTheNextFavourite() {
		// Start time in seconds: the current time floored to the hour, plus two days. For example,
		// 3700 s past the epoch gives 3600 + 172800 = 176400.
		long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 2 * 86400;
		cms.touch("lecture", 1, "lecture_date", List.of(Map.of("id", 101, "start_timestamp", start, "end_timestamp", start + 3600, "stage_id", 1)));
		home = AppHarness.startHome();
		AppSetup.setFavorite(home.get(), 101, true);
		AlarmManager alarms = (AlarmManager) home.get().getSystemService(Context.ALARM_SERVICE);
		// Reminders are off by default, so marking the favourite schedules no alarm.
		assertNull("reminders are off", shadowOf(alarms).peekNextScheduledAlarm());

		ListView list = openSettings();
		click(list, "new-notification-delay");
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 is the 10-minute choice, as the summary awaited below shows.
		shadowOf(choices).clickOnItem(2);
		// the list posts its dismiss to the dialog's window, which Robolectric never attaches
		choices.dismiss();
		AppHarness.waitFor(() -> rows(list).contains("Remind me before favourites: 10 minutes"));

		leaveSettings();
		// The alarm is moved only once the home resumes after settings. It fires 10 minutes, or
		// 600 s, before the start, and the trigger time is in milliseconds, hence (start - 600) *
		// 1000.
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals((start - 600) * 1000, alarm.getTriggerAtMs());
	}

	@Test
	public void aWrongPasswordIsCheckedWithTheCmsAndRefused() {
		home = AppHarness.startHome();
		ListView list = openSettings();
		// This build removes the password category; the field is put back as the XML has it.
		assertNull(settings.get().findPreference("new_password"));
		EditTextPreference password = new EditTextPreference(settings.get());
		password.setKey("new_password");
		settings.get().getPreferenceScreen().addPreference(password);
		// The added field is bound the way the screen binds its own preferences, so saving it runs
		// the screen's password handling.
		settings.get().bindPreference("new_password");
		AppHarness.waitFor(() -> true);

		click(list, "new_password");
		password.getEditText().setText("secret");
		((AlertDialog) password.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the progress dialog comes first; the refusal follows it
		AppHarness.waitFor(() -> "Wrong password".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The summary masks the six-character entry as six asterisks.
		assertEquals("******", password.getSummary());
		// The check is the CMS's second request; the request from the home's start comes first.
		Map<String, String> check = cms.requests().get(1);
		assertEquals("password_check", check.get("type"));
		assertEquals("secret", check.get("pwd"));
	}
}
