/*
 * Pager adapter over a plain list of fragments, which are served by position in the order they
 * were added.
 */
package ds.framework.v3.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapterModByDS;

import java.util.ArrayList;

public final class FragmentListAdapter extends FragmentPagerAdapterModByDS {
	
    private final ArrayList fragments = new ArrayList();
    
    public FragmentListAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Clearing tells the pager right away, so it drops the pages it showed.
     */
    public final void clearFragments() {
        fragments.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike clearFragments, adding does not notify the pager, so new pages stay unseen until
     * notifyDataSetChanged is called.
     */
    public final void addFragment(Fragment fragment) {
        fragments.add(fragment);    	
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // The list is raw, so each item is cast back to Fragment.
        return (Fragment)fragments.get(position);
    }
}
