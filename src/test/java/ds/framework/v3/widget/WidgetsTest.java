/*
 * Lays out WrapLayout, HorizontalListView and AutoScrollGallery in a Robolectric activity. It
 * checks where rows break, that an item scrolled to stays in place through a relayout, and that
 * the gallery's queued auto-scroll message follows window attachment. wrap builds a
 * CenteredWrapLayout from a gravity attribute, with right padding 10 and 20 px tall children of
 * the given widths, then measures it and lays it out 100 px wide.
 */
package ds.framework.v3.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Widgets that no screen places yet, in a window as a layout would hold them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void wrapRowStartsWithTheChildThatDidNotFit() {
		// 50 and 45 leave 5 px, less than the right padding: 30 opens row two, centred in it
		assertEquals(30, wrap("center_horizontal", 50, 45, 30).getChildAt(2).getLeft());
		// 60 after the row's lone 60 opens row three, where 20 keeps the 5 px gap of row one
		assertEquals(65, wrap("left", 40, 40, 60, 60, 20).getChildAt(4).getLeft());
	}

	private WrapLayout wrap(String gravity, int... widths) {
		WrapLayout layout = new CenteredWrapLayout(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.gravity, gravity).build());
		layout.setPadding(0, 0, 10, 0);
		for (int width : widths) {
			layout.addView(new View(activity), new WrapLayout.LayoutParams(width, 20));
		}
		// A height spec of 0 is UNSPECIFIED, so the layout takes as many rows as its children
		// need, and layout then uses that measured height.
		layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), 0);
		layout.layout(0, 0, 100, layout.getMeasuredHeight());
		return layout;
	}

	@Test
	public void horizontalListScrolledToAShownItemStaysThere() {
		HorizontalListView list = new HorizontalListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, 0, List.of("a", "b", "c", "d", "e", "f")) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = new View(parent.getContext());
				item.setMinimumWidth(100);
				return item;
			}
		});
		// At 300 px wide with 100 px items, three of the six items show at a time.
		activity.setContentView(list, new ViewGroup.LayoutParams(300, 50));
		ShadowLooper.idleMainLooper();

		list.scrollToPosition(1, 0);
		ShadowLooper.idleMainLooper();
		list.requestLayout();
		ShadowLooper.idleMainLooper();
		// Item 1's child index is its position minus the first visible one. After the second
		// layout pass it must still sit at the left edge.
		assertEquals(0, list.getChildAt(1 - list.getFirstVisiblePosition()).getLeft());
	}

	@Test
	public void autoScrollGalleryTakesEarlyTouchesAndStopsOffItsWindow() {
		AutoScrollGallery gallery = new AutoScrollGallery(activity, null);
		activity.setContentView(gallery);
		// The same down event is sent before any adapter is set and again after, to check that the
		// gallery takes a touch in either state.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		gallery.dispatchTouchEvent(down);
		LoopingAdapter adapter = new LoopingAdapter() {
			public Object getItemArgs(int position) { return null; }
			protected void bindView(Object item, int position) { }
			public View getView(int position, View convertView, ViewGroup parent) {
				return new View(parent.getContext());
			}
		};
		adapter.setItems(List.of("a", "b", "c"));
		gallery.setAdapter(adapter);
		gallery.dispatchTouchEvent(down);

		// the host draws no frames: the first one starts auto-scroll
		gallery.draw(new Canvas());
		assertTrue(gallery.handler.hasMessages(0));
		// Replacing the content takes the gallery off the window, which must drop the queued
		// what-0 message. Putting it back must queue the message again.
		activity.setContentView(new View(activity));
		assertFalse(gallery.handler.hasMessages(0));
		activity.setContentView(gallery);
		assertTrue(gallery.handler.hasMessages(0));
	}
}
