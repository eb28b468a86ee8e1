/*
 * Runs an InfoDataset against a real DatabaseHelper and a host that records its callbacks in
 * `heard`. A load from a missing table reports the component removed and leaves no cursor.
 * Pointing the query at an existing table and calling refresh then reports ready on the same
 * index. The database opens in the test and closes after it.
 */
package ds.framework.v3.data;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belveza.OR2013.AppHarness;
import belveza.OR2013.data.InfoDataset;
import belveza.OR2013.schema.DatabaseHelper;
import ds.framework.v3.database.JoinedTable;

/** The path under every list: a component loads on a worker and reports to its host. */
@RunWith(RobolectricTestRunner.class)
public class AbsBaseFragmentTest {

	private final DatabaseHelper db = new DatabaseHelper();
	/** What the host heard, e.g. "ready 0". */
	private final List<String> heard = new ArrayList<>();
	private final ComponentHost host = new ComponentHost() {
		public void onComponentReady(AbsBaseFragment component, int index) {
			heard.add("ready " + index);
		}

		public void onComponentDetached(AbsBaseFragment component, int index) {
			heard.add("detached " + index);
		}

		public void onComponentRemoved(AbsBaseFragment component, int index) {
			heard.add("removed " + index);
		}

		public void markPending(int index) {
		}
	};

	@After
	public void close() {
		db.close();
	}

	@Test
	public void aFailingLoadRemovesTheComponentFromItsHostUntilItLoadsAgain() {
		db.open(AppHarness.context());
		InfoDataset rows = new InfoDataset();
		rows.setQuery(new JoinedTable("no_such_table", db));

		// start returns true and reports nothing at once; the callback comes later from the load,
		// so the test waits for it.
		assertTrue(rows.start(host, 2));
		assertEquals(List.of(), heard);
		AppHarness.waitFor(() -> !heard.isEmpty());

		assertEquals(List.of("removed 2"), heard);
		// A failed load counts as done but not loaded, and it leaves no cursor.
		assertTrue(rows.isDone());
		assertFalse(rows.isLoaded());
		assertNull(rows.getCursor());

		// the failed component loads again once its source is there
		rows.setQuery(new JoinedTable("stage", db));
		rows.refresh();
		// The same index 2 is reported again, now as ready; the "stage" table is empty here, so
		// the cursor holds 0 rows.
		AppHarness.waitFor(() -> heard.size() == 2);
		assertEquals(List.of("removed 2", "ready 2"), heard);
		assertTrue(rows.isLoaded());
		assertEquals(0, rows.getCursor().getCount());
	}
}
