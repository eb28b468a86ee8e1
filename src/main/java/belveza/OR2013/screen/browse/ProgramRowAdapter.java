/*
 * Shows program rows in the three-line schedule layout through TimedRowAdapter, choosing each
 * row's image from the cursor columns that ProgramListFragment selects.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.data.CursorHolder;

import belveza.OR2013.R;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.app.widget.TimedRowAdapter;

final class ProgramRowAdapter extends TimedRowAdapter {

    ProgramRowAdapter(ProgramListFragment fragment,
                      ItemHolder context, FilterableListFragment host) {
        super(context, host, R.layout.schedule_row_three_lines, true, 2);
    }

    @Override
    protected String getImageUrl(CursorHolder holder) {
        // The event image wins. If it is null or empty, the training image is used, and that may
        // be null as well.
        String image = holder.getString("image");
        return image == null || image.length() == 0 ?
                holder.getString("training_image") : image;
    }
}
