package belveza.OR2013;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cms.CmsStub;
import ds.framework.v3.AppState;

/**
 * What the tests share: the device as the app expects it (the Google services package that
 * AbsMEGeneralActivity checks for), the CMS stand-in behind "updater_url", and waiting for work
 * that the app runs on its own threads.
 */
public final class AppHarness {

	private AppHarness() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs com.google.android.gsf on the Robolectric device. */
	public static void installGoogleServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gsf";
		shadowOf(context().getPackageManager()).installPackage(info);
	}

	/** Starts the CMS stand-in and points the app at it; language 0 (English) is chosen. */
	public static CmsStub startCms() throws Exception {
		CmsStub cms = CmsStub.start(0);
		AppState.putString(context(), "updater_url", cms.url(), true);
		AppState.getInstance(context()).setLanguage(context(), 0);
		return cms;
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
