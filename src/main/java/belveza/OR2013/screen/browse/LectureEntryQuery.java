/*
 * Extends the base entry query for a lecture, following the chain room → stage → stage_type. It
 * also adds the optional training, and exposes their titles and images under the aliases that
 * LectureEntryDetail reads.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;

import belveza.OR2013.data.ContentCache;

final class LectureEntryQuery extends ContentCache {
	final LectureEntryDetail parent;

    LectureEntryQuery(LectureEntryDetail aparent, String table, String fragmentName) {
		super(table, fragmentName);
		parent = aparent;
	}

	@Override
	public JoinedTable buildEntryQuery() {
		JoinedTable builder = super.buildEntryQuery();
        // These three joins are not LEFT joins, so a lecture that lacks a room, a venue or a venue
        // type returns no row.
        builder.addJoin("room", "room", "", new Condition("room.id", "entry.room_id"));
        builder.addJoin("stage", "venue", "", new Condition("venue.id", "room.stage_id"));
        builder.addJoin("stage_type", "venue_type", "", new Condition("venue_type.id", "venue.stage_type_id"));
        // LEFT joins keep a lecture that has no training and leave training_image null. A lecture
        // linked to several trainings gives one row per training.
        builder.addJoin("lecture_vs_training", "vslt", "LEFT", new Condition("vslt.lecture_id", "entry.id"));
        builder.addJoin("training", "training", "LEFT", new Condition("training.id", "vslt.training_id"));

        builder.addColumns("room.title AS room", "venue.title AS venue", "venue_type.title AS venue_type", "venue.image AS venue_image", "training.image AS training_image");
        return builder;
    }

}
