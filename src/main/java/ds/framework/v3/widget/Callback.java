package ds.framework.v3.widget;

/**
 * Told by a BothScrollView each time it scrolls.
 */
public interface Callback {

	void onScrollChanged(int x, int y);
}
