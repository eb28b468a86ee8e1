/*
 * Preference screen, built from R.xml.preferences by default, that binds the app's settings keys
 * and hides categories that do not apply. When the new_password summary updates and a connection
 * exists, a PreferenceRunnable is posted to run after the current call returns. Leaving with back
 * reopens the app screen through AppSetup.
 */
package belveza.OR2013.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;

import ds.framework.v3.app.DSPreferenceActivity;
import ds.framework.v3.io.ConnectionChecker;

import belveza.OR2013.Config;
import belveza.OR2013.AppSetup;
import belveza.OR2013.R;

public class MEPreferenceActivity extends DSPreferenceActivity {
	public MEPreferenceActivity() {}
	public MEPreferenceActivity(Activity activity) {
		super(activity, R.xml.preferences);
	}
	public MEPreferenceActivity(Activity activity, int preferenceData) {
		super(activity, preferenceData);
	}

	@Override
	protected final boolean updateSummary(Preference preference, Object val,
			boolean noReset) {
		if (super.updateSummary(preference, val, noReset)) {
			if ("new_password".equals(preference.getKey())) {
				if (ConnectionChecker.isConnected(this)) {
					new Handler().post(new PreferenceRunnable(this));
				}
			}
			return true;
		}
		return false;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception is printed, and it skips the bindings and removals after the failing call.
		try {
			bindPreference("new_password");
			bindPreference("favorite_to_calendar");
			bindPreference("new-app-language");
			bindPreference("new-notification-delay");
			bindPreference("show-past-programs");
			bindPreference("notification-sound");
			if (!Config.CALENDAR_SYNC_ENABLED) {
				getPreferenceScreen().removePreference(
						findPreference("calendar-category"));
			}
			// The password category is always removed; the calendar and language categories are
			// removed only when calendar sync is off or fewer than two languages are listed.
			getPreferenceScreen().removePreference(
					findPreference("password-category"));
			if (this
					.getResources().getStringArray(R.array.valid_languages).length < 2) {
				getPreferenceScreen().removePreference(
						findPreference("language-category"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		AppSetup.openScreen((Integer) null);
		super.onBackPressed();
	}
}
