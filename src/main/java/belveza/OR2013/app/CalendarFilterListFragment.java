/*
 * Adds day filtering to the filterable list, using a DayPositionList as a second data component
 * next to the list dataset. When that component reports, onComponentReady selects the day given by
 * selectedDayStart and refreshes the calendar dialog. The picker dialog and the previous, next and
 * selected-day buttons all call setSelectedDayIndex, which sets both the day index and its start
 * value, moves the list to the first row and reloads it. updateView turns section header titles on
 * only for the all-days view and sets the day selector's label and button states. Only the day
 * start survives a saved state; the index is rebuilt from it.
 */
package belveza.OR2013.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.dsabar.ActionBar;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.widget.CalendarView;

import java.util.Collection;

import belveza.OR2013.Config;
import belveza.OR2013.R;
import belveza.OR2013.TimeFormat;

public abstract class CalendarFilterListFragment extends FilterableListFragment {
    /**
     * Built again in initCalendar whenever it is missing or belongs to a different context than
     * the fragment's current one.
     */
    CalendarDialog calendarDialog;
    CalendarView calendarView;
    DayPositionList dayFilter;
    /**
     * Index into dayFilter's days; -1 means all days are shown.
     */
    int selectedDayIndex = -1;
    /**
     * Day value from dayFilter plus the offset added in setSelectedDayIndex, or -1; this is the
     * value saved and restored.
     */
    protected int selectedDayStart = -1;
    // Until a list of days is applied, start -1 asks for today's day; afterwards it is all days.
    private boolean daysApplied;
    private String dataFragmentId;

    private void initCalendar() {
        // Any Throwable while building the dialog or wiring the view is swallowed, so createView
        // and onComponentReady go on regardless.
        try {
            if (calendarDialog == null || calendarDialog.getContext() != getContext()) {
                calendarDialog = new CalendarDialog(this, getContext());
            }
            // Marks every day the filter knows about in the calendar view; repeated after each day
            // load so new days appear.
            calendarView.setSelectedDays(dayFilter.days);
            calendarView.setDateListener(new CalendarDateListener(this));

        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Changing the index resets the list to day 0 and reloads it; an unchanged index does
     * nothing, so the reselection after each day load ends there.
     */
    void setSelectedDayIndex(int index) {
        if (selectedDayIndex != index) {
            selectedDayIndex = index;
            if (selectedDayIndex == -1) {
                selectedDayStart = -1;
            } else {
                // six hours after the start of the day
                selectedDayStart = dayFilter.getDayAt(selectedDayIndex) + 21600;
            }
            // The list goes back to its first row before the reload, so the new day is not shown
            // at the old scroll position.
            selectPosition(0, false);
            reinitialize();
        }
    }

    void dismissCalendarDialog() {
        if (calendarDialog != null && calendarDialog.isShowing()) {
            calendarDialog.dismiss();
        }
    }

    protected final void showDayPicker() {
        Collection days = dayFilter.getDays();
        // One extra slot for the all-days entry at position 0, so with three days the dialog lists
        // four entries and position 2 maps to day index 1 in DayPickerClickListener.
        String[] values = new String[days.size() + 1];
        values[0] = getString(R.string.s_all);
        int i = 1;
        for (int s : (Collection<Integer>) days) {
            values[i] = TimeFormat.formatDay(s);
            i++;
        }
        // A checked item of -1 opens the single-choice list with nothing preselected.
        new AlertDialog.Builder(AppContext.getContext())
                .setSingleChoiceItems(values, -1, new DayPickerClickListener(this)).show();
    }

    @Override
    protected final void updateSearchBar() {
        super.updateSearchBar();

        final ActionBar activeSection = getBarSection();
        if (activeSection == null) {
            return;
        }
        // The calendar action is looked up by its string resource id and added only if absent, so
        // repeated calls never duplicate it; it is visible only while the fragment is
        // user-visible.
        if (Config.CALENDAR_SYNC_ENABLED) {
            BarItem calendarMenu = activeSection.findItem(R.string.menu_calendar);
            if (calendarMenu == null) {
                calendarMenu = activeSection.addAction(R.string.menu_calendar, getString(R.string.menu_calendar), R.drawable.ic_action_calendar);
            }
            calendarMenu.setVisible(userVisible);
        }
    }

    @Override
    protected final View createView(LayoutInflater layoutInflater, ViewGroup container) {
        // The calendar is prepared before the layout is inflated by the superclass.
        initCalendar();
        return super.createView(layoutInflater, container);
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Only the day start is restored, not the index; onComponentReady reselects the day from this
        // start once DayPositionList reports.
        selectedDayStart = savedInstanceState.getInt(fragmentId + "-selected-day-start", -1);
        dataFragmentId = savedInstanceState.getString(fragmentId + "-data-fragment-id");
    }

    @Override
    public final void onComponentReady(AbsBaseFragment component, int event) {
        if (component instanceof DayPositionList) {
            // Each reload of the days reselects the chosen day; all days, once chosen, are kept.
            if (!daysApplied || selectedDayIndex != -1) {
                daysApplied = dayFilter.getDayCount() > 0;
                dayFilter.selectDay(selectedDayStart);
            }
            initCalendar();
        }
        super.onComponentReady(component, event);
    }

    @Override
    public final boolean onItemClicked(BarItem menuItem) {
        if (menuItem.getId() == R.string.menu_calendar) {
            // Scrolls to 0 for all days, otherwise to the raw day value times 1000, without the
            // six-hour offset; a day value of 86400 scrolls to 86400000 ms.
            calendarView.scrollToMillis(selectedDayIndex == -1 ? 0L
                    : ((Integer) dayFilter.getDays().get(selectedDayIndex)).intValue() * 1000L, true, true);
            if (calendarDialog != null) {
                calendarDialog.show();
            }
            return true;
        }

        return super.onItemClicked(menuItem);
    }

    @Override
    public final void updateView() {
        // DayPicker
        showSectionHeaderTitles = selectedDayIndex == -1;
        super.updateView();

        int days = dayFilter.getDayCount();
        // The selector appears only with the config flag on and more than one day; otherwise its
        // container gets the other binding.
        if (Config.DAY_SELECTOR && days > 1) {
            viewHelper.bind(R.id.container_day_selector_widget, Boolean.valueOf(true), 32);

            viewHelper.bind(R.id.btn_previous_day, new PreviousDayClickListener(this));
            viewHelper.bind(R.id.btn_next_day, new NextDayClickListener(this));
            viewHelper.bind(R.id.btn_selected_day, new SelectDayClickListener(this));
            // Datum Label und Enabled-States setzen
            if (selectedDayStart == -1) {
                viewHelper.bind(R.id.btn_selected_day, Integer.valueOf(R.string.s_all), 2);
            } else {
                viewHelper.bind(R.id.btn_selected_day, TimeFormat.formatDay(selectedDayStart));
            }
            // Previous stays enabled on day 0 because stepping back gives -1, all days. The
            // predecrement turns the count into the last index, so with three days next is enabled
            // for indexes -1, 0 and 1 and disabled on 2.
            viewHelper.bind(R.id.btn_previous_day, Boolean.valueOf(days > 1 && selectedDayIndex >= 0), 35);
            viewHelper.bind(R.id.btn_next_day, Boolean.valueOf(days > 1 && selectedDayIndex < --days), 35);
        } else {
            viewHelper.bind(R.id.container_day_selector_widget, Boolean.valueOf(true), 30);
        }

    }

    @Override
    protected final AbsBaseFragment[] createComponents() {
        dayFilter = new DayPositionList(this);
        // The superclass dataset must stay at index 0, since FilterableListFragment casts
        // components[0] to InfoDataset.
        return new AbsBaseFragment[]{super.createComponents()[0], dayFilter};
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString(fragmentId + "-data-fragment-id", dataFragmentId);
        // The key matches the one read in restoreState.
        bundle.putInt(fragmentId + "-selected-day-start", selectedDayStart);
    }
}
