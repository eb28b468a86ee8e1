/*
 * Moves the owner's selection one day forward; from all days (-1) this selects the first day,
 * index 0.
 */
package belveza.OR2013.app;

import android.view.View;

final class NextDayClickListener implements View.OnClickListener {
    final CalendarFilterListFragment owner;

    NextDayClickListener(CalendarFilterListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setSelectedDayIndex(this.owner.selectedDayIndex + 1);
    }
}
