/*
 * Turns a choice in the day picker into a day index: position 0 becomes -1 for all days, any other
 * position p becomes p - 1. Any failure is logged, and the dialog is dismissed in every case.
 */
package belveza.OR2013.app;

import android.content.DialogInterface;

import ds.framework.v3.util.Logger;

final class DayPickerClickListener implements DialogInterface.OnClickListener {
    final CalendarFilterListFragment owner;

    DayPickerClickListener(CalendarFilterListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int selected) {
        try {
            if (selected == 0) {
                this.owner.setSelectedDayIndex(-1);
            } else {
                this.owner.setSelectedDayIndex(selected - 1);
            }
        } catch (Throwable e) {
            Logger.log(e);
        }

        dialogInterface.dismiss();
    }
}
