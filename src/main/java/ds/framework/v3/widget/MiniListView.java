/*
 * LinearLayout standing in for a ListView. Its children come from a ViewRecyclingAdapter, and a
 * MiniListObserver on that adapter rebuilds them. getView lets the adapter reuse the child already
 * at a position.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Non-scrolling vertical list for use inside a ScrollView: it holds one child per adapter row and
 * rebuilds them in batches whenever the adapter's data changes.
 */
public class MiniListView extends LinearLayout {

	ViewRecyclingAdapter adapter;
	private MiniListObserver observer;

	public MiniListView(Context context, AttributeSet attrs) {

		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ViewRecyclingAdapter listAdapter) {

		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = listAdapter;
		// Each adapter gets its own observer, and onChanged fills the list at once instead of
		// waiting for a data change.
		observer = new MiniListObserver(this);
		adapter.registerDataSetObserver(observer);
		observer.onChanged();
	}

	/**
	 * convertView is the child that was at this position, or null.
	 */
	View getView(int position, View convertView) {

		return adapter.getView(position, convertView, this);
	}
}
