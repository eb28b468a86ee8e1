/*
 * Base for fragments nested in a tree. A parent keeps child fragments in children, builds their
 * views inside its own view in onCreateView, and forwards lifecycle callbacks, visibility, data,
 * events and saved state down the tree. The state field holds 0 (not entered), 2 (entered but
 * halted) or 4 (started). onEnter moves it to 2, and on to 4 once a view exists; markHalted and
 * markStarted switch it between 2 and 4.
 */
package ds.framework.v3.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v3.bind.ViewBinder;

import java.util.ArrayList;

public abstract class BaseFragment extends DialogFragment implements FragmentContract
{
    private final ArrayList children = new ArrayList();
    protected ViewBinder viewHelper;
    protected String fragmentId;
    protected View fragmentView;
    private Integer containerId;
    private Integer childContainerId;
    private BaseFragment parentFragment;
    protected int state = 0;
    protected boolean userVisible;

    static public void initStatic() {
    }

    public BaseFragment() {
        setShowsDialog(false);
    }

    public final void resetAll() {
        clearState();

        // Children still at 0 have nothing to clear, so only children that have been entered are
        // reset, along with their own children in turn.
        for (Object aChildren : children) {
            BaseFragment fragment = (BaseFragment) aChildren;
            if (fragment.state != 0) fragment.resetAll();
        }
    }

    @Override
    public boolean hasChanges() {
        boolean hasChanges = false;

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            // The non-short-circuit | makes every child's hasChanges run even after one has
            // returned true. This class reports no changes of its own beyond its children's.
            hasChanges = hasChanges | child.hasChanges();
        }

        return hasChanges;
    }

    public final void reinitialize() {
        clearState();

        if (getFragmentContext() != null && fragmentView != null)
            onEnter();
    }

    public final void markHalted() {
        if (state == 4) state = 2;
    }

    public final void restart() {
        markHalted();
        if (fragmentView != null) markStarted();
    }

    /**
     * Example: starting from 0 with a view present, state becomes 2, markHalted leaves 2 as it is,
     * and markStarted lifts it to 4. Without a view it stays at 2 until a later markStarted.
     */
    protected void enterResumeState() {
        state = 2;
        markHalted();
        if (fragmentView != null) markStarted();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected void onEnter() {
        enterResumeState();
    }

    public final boolean isUserVisible() {
        return userVisible;
    }

    protected void restoreState(Bundle bundle) {
        fragmentId = bundle.getString("fragment-id");
        // The state key is built from the id read just above, so the id must be read first. Each
        // child's fragmentId must already be set, because it is the key of the child's nested
        // bundle.
        state = bundle.getInt(fragmentId + "-data-state");

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            child.restoreState(bundle.getBundle(child.fragmentId));
        }
    }

    /**
     * Keeps a view that was set earlier, for example by a parent that placed this child in
     * childContainerId. Otherwise it takes the containerId sub-view of activityView, or the whole
     * of activityView when there is no containerId.
     */
    protected void bindView(View activityView) {
        if (fragmentView == null) {
            if (this.containerId != null)
                fragmentView = activityView.findViewById(this.containerId);
            else
                fragmentView = activityView;
        }

        viewHelper = new ViewBinder(getHostActivity(), fragmentView);
    }

    public final void dispatchEvent(Object event) {
        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            child.dispatchEvent(event);
        }
    }

    public void setUserVisible(boolean visible) {
        userVisible = visible;

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            child.setUserVisible(visible);
        }

        if (this.userVisible)
            refreshState();
    }

    public void clearState() {
        state = 0;
    }

    public void dispatchData(Object object) {
        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            child.dispatchData(object);
        }
    }

    public final void setFragmentId(String id) {
        this.fragmentId = id;
    }

    public void reset() {
        clearState();
    }

    public void markStarted() {
        if (state == 2)
            state = 4;
    }

    public final void verifyChildren() {
        children.isEmpty();
    }

    public final ArrayList getChildren() {
        return children;
    }

    public final AbsDSActivity getHostActivity() {
        // Follows parentFragment links up to the root and uses the root's activity for the whole
        // tree.
        BaseFragment parent = this;
        while (parent.parentFragment != null) parent = parent.parentFragment;
        return (AbsDSActivity) parent.getActivity();
    }

    public final View getFragmentView() {
        return fragmentView;
    }

    public final String getFragmentId() {
        return fragmentId;
    }

    public final Context getFragmentContext() {
        return fragmentView != null ? fragmentView.getContext() : getHostActivity();
    }

    /**
     * The support Fragment of this library has no getContext, so this stands in for it.
     */
    public final Context getContext() {
        return getFragmentContext();
    }

    /**
     * Render hook, called once the fragment's data is ready; subclasses call super.
     */
    public void updateView() {
    }

    public final int getState() {
        return state;
    }

    public final void refreshState() {
        // Does nothing until both a context and a view exist. A fragment at 0 is entered first. If
        // it is still below 4 after that, for example halted at 2, dispatchResume starts it and
        // every child that is not yet at 4.
        if (getFragmentContext() == null || fragmentView == null) return;

        if (state == 0) {
            dispatchStart();
        }

        if (state != 4)
            dispatchResume();
    }

    public final void dispatchStart() {
        onEnter();

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            if (child.state == 0)
                child.dispatchStart();
        }
    }

    public final void dispatchResume() {
        markStarted();

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            if (child.state != 4)
                child.dispatchResume();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null && fragmentId == null) {
            restoreState(savedInstanceState);
        }

        fragmentView = createView(inflater, container);
        bindView(fragmentView);

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            if (child.childContainerId != null) {
                // A child with childContainerId gets its own view inflated into that container
                // within the parent's view. The container must exist there and be a ViewGroup,
                // otherwise this cast or addView throws.
                ViewGroup childContainer = (ViewGroup) fragmentView.findViewById(child.childContainerId);
                View treeView = child.createView(inflater, childContainer);
                childContainer.addView(treeView);
                child.fragmentView = treeView;
            }

            // Binding after the view is assigned lets bindView keep the inflated view. Children
            // without childContainerId instead take their containerId view from the parent's view.
            child.bindView(fragmentView);
        }

        // Same entry logic as refreshState: a new fragment at 0 is entered and usually reaches 4,
        // while one whose view was destroyed (back at 2) is only resumed.
        if (this.state == 0) {
            dispatchStart();
        }

        if (state != 4) {
            dispatchResume();
        }

        return fragmentView;
    }

    public void onDestroy() {
        // Child fragments get only this forwarded call and never the platform callback here, so
        // super runs only for the root.
        if (parentFragment == null) {
            super.onDestroy();
        }

        state = 0;

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            child.onDestroy();
        }
    }

    public void onDestroyView() {
        if (parentFragment == null) {
            super.onDestroyView();
        }

        viewHelper = null;
        fragmentView = null;
        // A fragment without a view cannot stay started, so 4 drops back to 2. The next
        // onCreateView then resumes it without running onEnter again.
        if (state == 4) {
            state = 2;
        }

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            child.onDestroyView();
        }
    }

    public void onPause() {
        if (parentFragment == null) {
            super.onPause();
        }

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            child.onPause();
        }
    }

    public void onResume() {
        if (parentFragment == null) {
            super.onResume();
        }

        refreshState();

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            child.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("fragment-id", fragmentId);
        // State is saved as 0 every time, so after recreation restoreState yields 0 and
        // onCreateView runs onEnter again. Each child's bundle is stored under that child's
        // fragmentId.
        outState.putInt(fragmentId + "-data-state", 0);

        for (Object aChildren : children) {
            BaseFragment child = (BaseFragment) aChildren;
            Bundle bundle = new Bundle();
            child.onSaveInstanceState(bundle);
            outState.putBundle(child.fragmentId, bundle);
        }
    }
}
