/*
 * Builds a dialog with no title bar from the calendar_dialog layout. While constructing, it stores
 * the layout's CalendarView on the owner fragment so the fragment can reach it afterwards.
 */
package belveza.OR2013.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import ds.framework.v3.AppContext;
import ds.framework.v3.widget.CalendarView;

import belveza.OR2013.R;

final class CalendarDialog extends Dialog {
	final CalendarFilterListFragment owner;

	public CalendarDialog(CalendarFilterListFragment calendarFilterListFragment, Context context) {
		super(context);
		owner = calendarFilterListFragment;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Colour 0 is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.calendar_dialog);
		owner.calendarView = (CalendarView) this
				.findViewById(R.id.calendar);

		ViewGroup.LayoutParams params = owner.calendarView
				.getLayoutParams();
		params.width = (int) AppContext.getDialogWidth();
		params.height = (int) AppContext.getDialogHeight();
	}
}
