/*
 * Shows the detail screen for one lecture. Its data comes from a LectureEntryQuery that adds room,
 * venue and training columns to the lecture_entry row.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.data.AbsBaseFragment;

import belveza.OR2013.app.BaseEntryDetailFragment;
import belveza.OR2013.data.ContentCache;

public final class LectureEntryDetail extends BaseEntryDetailFragment {

    @Override
    protected String getImage(ContentCache holder) {
        // The lecture's own image wins. A null or empty value falls back to the image of the
        // linked training.
        String image = holder.getString("image");
        return image == null || image.length() == 0 ?
        	holder.getString("training_image") : image;
    }

    @Override
    protected String getSubtitle(ContentCache holder) {
        // Three lines, in the order venue type, venue, room. Each is an alias that
        // LectureEntryQuery adds, so renaming an alias there breaks this subtitle.
        return holder.getString("venue_type") + "\n"
            + holder.getString("venue") + "\n"
            + holder.getString("room");
    }

    @Override
    protected AbsBaseFragment[] createComponents() {
        return new AbsBaseFragment[] {
            new LectureEntryQuery(this, "lecture_entry", "lecture")
        };
    }
}
