/*
 * Row adapter for LectureDateListFragment. The subtext is the formatted start date. When the
 * fragment's transportToId is 10, a tapped row opens with its venue id in a PageState instead of
 * the default item.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.data.CursorHolder;

import belveza.OR2013.R;
import belveza.OR2013.TimeFormat;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.app.widget.TimedRowAdapter;
import belveza.OR2013.data.PageState;

final class LectureDateRowAdapter extends TimedRowAdapter {
    final LectureDateListFragment fragment;

    LectureDateRowAdapter(LectureDateListFragment fragment,
                    ItemHolder context, FilterableListFragment host) {
        super(context, host, R.layout.schedule_row_separator, false, 1);
        this.fragment = fragment;
    }

    @Override
    protected String getSubtext(CursorHolder holder) {
        // Read as an integer and narrowed back to int for formatDate.
        long start = holder.getInteger("start_timestamp");
        return TimeFormat.formatDate((int)start);
    }

    @Override
    public ds.framework.v3.value.Pair makeItem(int pos) {
        if(fragment.transportToId == 10) {
            // transport_id holds the venue id under the alias that the fragment's query gives it.
            int transportId = ((CursorHolder)fragment.adapter.getItem(pos)).getInteger("transport_id");
            // The PageState carries -1 and the venue id, for example (-1, 42) for venue 42.
            return new ds.framework.v3.value.Pair(fragment.rowTransportClass, 10, new PageState(-1, transportId));
        }

        return super.makeItem(pos);
    }
}
