/*
 * Checks AppState's typed preference store and its language value under Robolectric, using the
 * application context. Values are written through the static put methods with either commit mode
 * and read back through both the context and the key-only forms. Defaults given to setDefault* and
 * to the getters apply only when a key is absent. The test calls getInstance before the first
 * key-only read, and all reads in a test see earlier writes at once.
 */
package ds.framework.v3;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void typedValuesRoundTripAndDefaultsApplyOnlyWhenAbsent() {
		assertEquals(7, AppState.getInt(context, "n", 7));
		assertEquals("d", AppState.getString(context, "s", "d"));
		assertTrue(AppState.getBoolean(context, "b", true));

		// Both commit modes are visible at once, also through the key-only forms.
		AppState.putInt(context, "n", 3, false);
		AppState.putString(context, "s", "x", true);
		AppState.putBoolean(context, "b", false, false);
		// The key-only forms that follow run after this call has created the shared instance.
		AppState.getInstance(context);
		assertEquals(3, AppState.getInt("n", 7));
		assertEquals("x", AppState.getString("s", "d"));
		assertFalse(AppState.getBoolean("b"));
		AppState.putInt("n", 4);
		AppState.putString("s", "y", false);
		assertEquals(4, AppState.getInt(context, "n", 7));
		assertEquals("y", AppState.getString(context, "s", "d"));

		// setDefault* writes only absent keys: "s" and "b" already hold "y" and false, so they
		// keep them, while the new keys "t" and "c" take "z" and true.
		AppState.setDefaultString(context, "s", "z", true);
		AppState.setDefaultString(context, "t", "z", true);
		AppState.setDefaultBoolean(context, "b", true, true);
		AppState.setDefaultBoolean(context, "c", true, true);
		assertEquals("y", AppState.getString(context, "s", null));
		assertEquals("z", AppState.getString(context, "t", null));
		assertFalse(AppState.getBoolean(context, "b", true));
		assertTrue(AppState.getBoolean(context, "c", false));

		AppState.remove(context, "s");
		assertEquals("d", AppState.getString("s", "d"));
	}

	@Test
	public void languageIsNoLanguageUntilOneIsSaved() {
		AppState state = AppState.getInstance(context);
		// With nothing saved, the instance reports NO_LANGUAGE but the static form with a context
		// reports UNSET_LANGUAGE; assertSame checks identity, not equal text.
		assertSame(AppState.NO_LANGUAGE, state.getLanguage());
		assertSame(AppState.NO_LANGUAGE, state.getSavedLanguage());
		assertSame(AppState.UNSET_LANGUAGE, AppState.getLanguage(context));

		// The language index is stored and read back as its text, so 1 becomes "1".
		state.setLanguage(context, 1);
		assertEquals("1", state.getLanguage());
		assertEquals("1", AppState.getLanguage(context));

		// Removing the "app-language" key through the key-only form brings a fresh getInstance
		// back to NO_LANGUAGE.
		AppState.remove("app-language");
		assertSame(AppState.NO_LANGUAGE, AppState.getInstance(context).getLanguage());
	}
}
