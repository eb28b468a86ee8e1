/*
 * The maker's changed copy of support-v4's ViewPager, built on support-v4 r7: it adds only the own
 * OnPageChangeListener type with its setter, and sends setCurrentItem(int) through the overridable
 * two-argument form (r7 skips it), so subclasses see every page request.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager base for subclasses: every page request reaches one overridable method. Listeners must use
 * the own listener type, which adds no methods of its own.
 */
public class ViewPagerModByDS extends ViewPager {

	/**
	 * Declares nothing, so it only narrows which listeners the setter below accepts.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	//--------------------------------------------------------------------------------

	public ViewPagerModByDS(Context context) {

		super(context);
	}

	public ViewPagerModByDS(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	//--------------------------------------------------------------------------------

	public void setOnPageChangeListener(OnPageChangeListener listener) {

		super.setOnPageChangeListener(listener);
	}

	/**
	 * With this override, a subclass that overrides setCurrentItem(int, boolean) also sees calls
	 * to setCurrentItem(3), as (3, true) after layout or (3, false) before it.
	 */
	@Override
	public void setCurrentItem(int item) {

		// As r7: smooth unless the first layout is still to come.
		setCurrentItem(item, isLaidOut());
	}
}
