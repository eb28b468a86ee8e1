/*
 * A ViewPager whose enabled flag only gates swiping. setEnabled stores swipeEnabled without
 * calling super, isEnabled reports it, and both touch handlers return false without reaching the
 * parent pager while it is off.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.support.v4.view.ViewPagerModByDS;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DSViewPager extends ViewPagerModByDS {
	
	private boolean swipeEnabled = true;

	//--------------------------------------------------------------------------------
	
	public DSViewPager(Context context) {
		
		super(context);
	}

	public DSViewPager(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}

	//--------------------------------------------------------------------------------
	
	@Override
	public boolean isEnabled() {
		
		return swipeEnabled;
	}
	
	//--------------------------------------------------------------------------------

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Short-circuits, so a disabled pager never passes the event to the parent pager.
		return swipeEnabled && super.onInterceptTouchEvent(ev);
	}
	
	//--------------------------------------------------------------------------------

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		return swipeEnabled && super.onTouchEvent(ev);
	}
	
	//--------------------------------------------------------------------------------

	@Override
	public void setEnabled(boolean enabled) {
		
		// super.setEnabled is not called, so the View's own enabled state stays as it was.
		swipeEnabled = enabled;
	}
}
