/*
 * Checks the database layer against sync payloads. The tables `AppSetup` lists must exist.
 * `JsonImporter` must load rows with their nested child rows, and a delete payload must remove a
 * lecture together with its dates, links and favourites. `onDataUpdated` must fill `valid_days`
 * and each training's joined type titles. The helper is opened before and closed after each test,
 * and queries go through `ActivityController`'s static `rawQuery`, `insert` and `execute`.
 */
package belveza.OR2013;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belveza.OR2013.schema.DatabaseHelper;
import ds.framework.v3.database.ActivityController;
import ds.framework.v3.database.JsonImporter;
import ds.framework.v3.database.TableInfo;

/**
 * First start creates the schema; a sync payload goes in through JsonImporter, and the data-updated
 * step (what Updater runs after a sync) derives valid_days and the training types from it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {

	/** Days start at midnight in Config.TIME_ZONE (Europe/London, BST in June). */
	static final int JUNE_20 = 1371682800, JUNE_21 = 1371769200, HOUR = 3600;

	private final Context context = AppHarness.context();
	private final DatabaseHelper db = new DatabaseHelper();

	@Before
	public void open() {
		db.open(context);
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void importedLecturesGiveValidDaysAndTrainingTypesAndADeleteRemovesOne() throws Exception {
		// Each table listed by `AppSetup` must appear exactly once in `sqlite_master` once the
		// helper has opened the database.
		for (TableInfo table : AppSetup.getTables()) {
			assertEquals(table.getName(), 1, ints("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + table.getName() + "'").get(0).intValue());
		}
		// The lecture table starts empty, so every count below comes only from the payloads.
		assertEquals(0, ints("SELECT count(*) FROM lecture").get(0).intValue());

		// Training 1 links type 2 before type 1, yet the expected text below is "Workshop, Talk".
		// The titles are therefore ordered by type (Workshop has position and id 1), not by link
		// order.
		importPayload("{training_type: [{id: 1, title: 'Workshop', position: 1}, {id: 2, title: 'Talk', position: 2}],"
				+ " training: [{id: 1, title: 'Mobile apps', image: '', training_vs_training_type: [{training_type_id: 2}, {training_type_id: 1}]},"
				+ "  {id: 2, title: 'Open data', image: '', training_vs_training_type: [{training_type_id: 2}]}],"
				+ " lecture: [{id: 1, title: 'Keynote', lecture_vs_training: [{training_id: 1}],"
				+ "   lecture_date: [{id: 101, start_timestamp: " + (JUNE_20 + 10 * HOUR) + ", end_timestamp: " + (JUNE_20 + 11 * HOUR) + "}]},"
				+ "  {id: 2, title: 'Night walk', lecture_vs_training: [{training_id: 2}],"
				+ "   lecture_date: [{id: 201, start_timestamp: " + (JUNE_21 + 10 * HOUR) + ", end_timestamp: " + (JUNE_21 + 11 * HOUR) + "},"
				// 02:00 after the second day still belongs to it
				+ "    {id: 202, start_timestamp: " + (JUNE_21 + 26 * HOUR) + ", end_timestamp: " + (JUNE_21 + 27 * HOUR) + "}]}]}", null);
		AppSetup.onDataUpdated(context);

		assertEquals(List.of(1, 2), ints("SELECT id FROM lecture ORDER BY id"));
		// `ints` flattens the result column by column, so the list reads as pairs (id,
		// lecture_id): date 101 belongs to lecture 1, and dates 201 and 202 belong to lecture 2.
		assertEquals(List.of(101, 1, 201, 2, 202, 2), ints("SELECT id, lecture_id FROM lecture_date ORDER BY id"));
		// Three dates give only two days: 10 hours into `JUNE_20`, 10 hours into `JUNE_21`, and 26
		// hours into `JUNE_21`, which still counts toward `JUNE_21`.
		assertEquals(List.of(JUNE_20, JUNE_21), ints("SELECT day FROM valid_days ORDER BY day"));
		assertEquals(List.of("Workshop, Talk", "Talk"), strings("SELECT training_type FROM training ORDER BY id"));

		// The favourite points at date 201 of lecture 2, which the next payload deletes.
		ContentValues favorite = new ContentValues();
		favorite.put("lecture_date_id", 201);
		favorite.put("app_id", Config.APP_ID);
		ActivityController.insert("favorite_lecture", favorite);

		// An update: lecture 2 is deleted (its dates and links go with it), training 2 changes type.
		importPayload("{training: [{id: 2, title: 'Open data', image: '', training_vs_training_type: [{training_type_id: 1}]}], lecture: []}",
				"{training: [], lecture: [{id: 2}]}");
		AppSetup.onDataUpdated(context);

		assertEquals(List.of(1), ints("SELECT id FROM lecture"));
		assertEquals(List.of(101), ints("SELECT id FROM lecture_date"));
		assertEquals(List.of(1), ints("SELECT lecture_id FROM lecture_vs_training"));
		// The favourite on date 201 is gone as well, so deleting a lecture also reaches
		// `favorite_lecture` through its dates.
		assertEquals(List.of(), ints("SELECT lecture_date_id FROM favorite_lecture"));
		// Training 2's only type is now 1, which gives "Workshop". Training 1 was not in the
		// second payload and keeps its text.
		assertEquals(List.of("Workshop, Talk", "Workshop"), strings("SELECT training_type FROM training ORDER BY id"));
		// After a sync valid_days is only built when empty; the next start rebuilds it.
		assertEquals(List.of(JUNE_20, JUNE_21), ints("SELECT day FROM valid_days ORDER BY day"));
		AppSetup.init(context);
		// With only date 101 left, the rebuild at start leaves the single day `JUNE_20`.
		assertEquals(List.of(JUNE_20), ints("SELECT day FROM valid_days"));
	}

	@Test
	public void aLectureWithFewerKeysThanChildTablesIsImported() throws Exception {
		// lecture links three child tables; this row has two keys.
		importPayload("{lecture: [{id: 3, title: 'Closing'}]}", null);
		// The import must not fail when the row omits child-table keys such as `lecture_date`.
		assertEquals(List.of("Closing"), strings("SELECT title FROM lecture"));
	}

	private void importPayload(String insert, String delete) throws Exception {
		JsonImporter importer = new JsonImporter(db);
		importer.loadRows(new JSONObject(insert));
		// The delete list is loaded only when one is given, after the rows, and `apply(false)`
		// runs last.
		if (delete != null) {
			importer.loadIds(new JSONObject(delete));
		}
		importer.apply(false);
	}

	/**
	 * Reads every column of every row as an int, in row order. A two-column query therefore yields
	 * one flat alternating list. Try-with-resources closes the cursor.
	 */
	private static List<Integer> ints(String sql) {
		List<Integer> values = new ArrayList<>();
		try (Cursor cursor = ActivityController.rawQuery(sql)) {
			while (cursor.moveToNext()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					values.add(cursor.getInt(i));
				}
			}
		}
		return values;
	}

	/**
	 * Reads only the first column of each row, as text.
	 */
	private static List<String> strings(String sql) {
		List<String> values = new ArrayList<>();
		try (Cursor cursor = ActivityController.rawQuery(sql)) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		}
		return values;
	}
}
