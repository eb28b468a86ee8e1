/*
 * Supplies the map pins for stages in one of two modes: setPoi fixes a single pin, while setFilter
 * makes loadPois query stages joined to their stage type, narrowed by a PageState and a StageType.
 * Each setter clears the other mode's fields, so the last call decides what loads. createLoader
 * hands this loader to StageLoadTask, which refills the stageTypes list before the base load runs.
 */
package belveza.OR2013.screen.stages.map;

import android.database.Cursor;

import ds.framework.v3.AppContext;
import ds.framework.v3.data.FilterValue;
import ds.framework.v3.data.LoadTask;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.map.PoiItem;
import ds.framework.v3.map.PoiLoader;
import ds.framework.v3.util.Logger;

import java.util.ArrayList;

import belveza.OR2013.R;
import belveza.OR2013.data.PageState;

public class StageLoader extends PoiLoader {
	private PoiItem poi;
	private PageState state;
	/**
	 * Package-visible so StageLoadTask can clear and refill it; null means no type list is loaded.
	 */
	ArrayList<FilterValue> stageTypes;
	private StageType stageType;

	/**
	 * Column 0 is the venue id, 1 the coordinates, 2 the title and 3 the type title. An empty
	 * title falls back to the type title only when the cursor has all four columns. When keepIds
	 * is false, every item gets id -1.
	 */
	private static void addPois(ArrayList<PoiItem> pois, Cursor cursor, boolean keepIds) {
		PoiItem item;
		if (cursor.moveToFirst()) {
			do {
				String title = cursor.getString(2); 
				if ((title == null || title.length() == 0)  && cursor.getColumnCount() == 4){
					title = cursor.getString(3);
				}
				item = new PoiItem(keepIds ? cursor.getInt(0) : -1,
						cursor.getString(1), R.drawable.map_default_pin, title);
				pois.add(item);
			} while (cursor.moveToNext());
		}
	}

	@Override
	protected final LoadTask createLoader() {
		return new StageLoadTask(this);
	}

	@Override
	protected ArrayList<PoiItem> loadPois(Thread inThread) {
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		if (this.poi != null) {
			pois.add(this.poi);
		} else {
			Cursor cursor = null;
			try {
				// The query runs only when no state is set or page has bit 1 set, and the type's
				// loadState is not 2; otherwise the list stays empty. Page 3 queries, page 2 does
				// not.
				if ((state == null || (state.page & 1) != 0 ) && (this.stageType == null || this.stageType.loadState != 2)) {
					JoinedTable table = new JoinedTable("stage", "venue", AppContext.getDatabase());
					table.addJoin("stage_type", "type", "", new Condition("venue.stage_type_id", "type.id"));
					table.addWhere(new Condition("venue.coordinates", "!=", "''"));
					if (this.state != null) {
						if (this.state.start > 0) {
							table.addWhere(new Condition("type.id", this.state.start));
						}
						// A positive end picks one venue id and takes precedence over list.
						if (this.state.end > 0) {
							table.addWhere(new Condition("venue.id", this.state.end));
							table.limitToOne();
						} else if (this.state.list != null) {
							table.addWhere(new Condition("venue.id", this.state.list));	
						}						
					}

					// Type id -2 adds no type condition.
					if (this.stageType != null && this.stageType.id != -2) {
						table.addWhere(new Condition("type.id", this.stageType.id));
					}
					// Column order must match what addPois reads by index.
					table.setColumns("venue.id", "venue.coordinates", "venue.title","type.title AS em");
					cursor = table.query();
					// A disabled state keeps the pins but sets every id to -1.
					addPois(pois, cursor, this.state == null || this.state.enabled);
					cursor.close();
				}
			} catch (Throwable e) {
				Logger.log(e);
			} finally {
				// Closes the cursor when an exception skipped the close above.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return pois;
	}

	public final void setPoi(PoiItem poi) {
		this.state = null;
		stageTypes = null;
		this.stageType = null;
		this.poi = poi;
	}

	public final void setFilter(PageState state, ArrayList<FilterValue> stageTypes, StageType stageType) {
		this.state = state;
		this.stageTypes = stageTypes;
		this.stageType = stageType;
		this.poi = null;
	}
}
