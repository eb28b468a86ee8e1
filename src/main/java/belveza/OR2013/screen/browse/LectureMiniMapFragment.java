/*
 * Map fragment for one lecture. It finds the venues to show by joining from the lecture to its
 * room and from the room to its stage. loadItems returns those venue ids, and configureMiniMap
 * selects the map layout.
 */
package belveza.OR2013.screen.browse;

import android.database.Cursor;

import java.util.ArrayList;

import ds.framework.v3.AppContext;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.util.Logger;

import belveza.OR2013.app.BaseEntryMapFragment;

public final class LectureMiniMapFragment extends BaseEntryMapFragment {

    public LectureMiniMapFragment configureMiniMap() {
        super.useMapLayout();
        return this;
    }

	@Override
	protected ArrayList loadItems(int entryId) {
		ArrayList res = new ArrayList();
        Cursor cursor = null;
	 	try {
            // stage is aliased as venue; the joins match event.room_id to room.id and
            // room.stage_id to venue.id.
            JoinedTable builder = new JoinedTable("stage", "venue", AppContext.getDatabase());
            builder.addJoin("room", "room", "", new Condition("room.stage_id", "venue.id"));
            builder.addJoin("lecture", "event", "", new Condition("event.room_id", "room.id"));
            builder.addWhere(new Condition("event.id", entryId));
            builder.setColumns("venue.id AS id");
            cursor = builder.query();
            // With no matching row the list stays empty.
            if (cursor.moveToFirst()) {
                do {
                    res.add(Integer.valueOf(cursor.getInt(0)));
                } while (cursor.moveToNext());
            }
	 	}
	 	catch (Throwable t) {
	 		// Any error is logged, and the ids collected before it are still returned.
	 		Logger.log(t);
	 	}
	 	finally {
	 		// Runs on every path; cursor is still null if the query threw before returning.
	 		if(cursor != null && !cursor.isClosed())
	 			cursor.close();
	 	}
		return res;
	}

}
