/*
 * Opens the owner's day picker when the selected-day button is clicked; DayPickerClickListener
 * handles the choice.
 */
package belveza.OR2013.app;

import android.view.View;

final class SelectDayClickListener implements View.OnClickListener {
    final CalendarFilterListFragment owner;

    SelectDayClickListener(CalendarFilterListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.showDayPicker();
    }
}
