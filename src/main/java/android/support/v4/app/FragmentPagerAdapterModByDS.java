/*
 * The maker's changed copy of support-v4's FragmentPagerAdapter, built on support-v4 r7: it adds
 * only a public makeFragmentName (r7's is private), giving the tag r7 files each page under.
 */
package android.support.v4.app;

/**
 * Abstract pager adapter whose only addition is a static helper that lets outside code rebuild any
 * page's fragment tag.
 */
public abstract class FragmentPagerAdapterModByDS extends FragmentPagerAdapter {

	public FragmentPagerAdapterModByDS(FragmentManager fm) {

		super(fm);
	}

	public static String makeFragmentName(int viewId, int index) {

		// For example, view id 5 and index 2 give android:switcher:5:2.
		return "android:switcher:" + viewId + ":" + index;
	}
}
