package belveza.OR2013.screen.browse;

import static org.junit.Assert.*;

import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import belveza.OR2013.AppHarness;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.sync.Updater;
import cms.CmsStub;

/** The venue list: stage rows loaded off the UI thread, shown under their type, reloaded after a change. */
@RunWith(RobolectricTestRunner.class)
public class VenueListFragmentTest {

	private CmsStub cms;
	private ActivityController<MainContentActivity> home;

	@Before
	public void setUp() throws Exception {
		AppHarness.installGoogleServices();
		cms = AppHarness.startCms();
	}

	@After
	public void tearDown() {
		home.pause().stop().destroy();
		Updater.reset();
		cms.stop();
	}

	@Test
	public void showsTheVenuesByTypeAndReloadsThemAfterAChange() {
		home = AppHarness.startHome();
		home.get().selectPage(3);
		// Waits for the last row, so the whole list has loaded.
		AppHarness.waitFor(() -> venues().contains("River Terrace"));
		assertEquals(List.of("Halls", "Old Town Hall", "Open air", "Island Stage", "River Terrace"), venues());

		// Changes the stage straight in the app's database, with no sync; stage id 1 is the Island
		// Stage row.
		ds.framework.v3.database.ActivityController.execute("UPDATE stage SET title='Island Tent' WHERE id=1");
		home.get().refreshScreen();
		AppHarness.waitFor(() -> venues().contains("Island Tent"));
		assertEquals(List.of("Halls", "Old Town Hall", "Open air", "Island Tent", "River Terrace"), venues());
	}

	private List<String> venues() {
		ListView list = AppHarness.homeList(home.get(), 3);
		// The list is null until the tab builds it, which reads as no venues yet.
		return list == null ? List.of() : AppHarness.texts(list);
	}
}
