/*
 * Moves the owner's selection one day back; from the first day, index 0, this gives -1, which
 * shows all days.
 */
package belveza.OR2013.app;

import android.view.View;

final class PreviousDayClickListener implements View.OnClickListener {
    final CalendarFilterListFragment owner;

    PreviousDayClickListener(CalendarFilterListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setSelectedDayIndex(this.owner.selectedDayIndex - 1);
    }
}
