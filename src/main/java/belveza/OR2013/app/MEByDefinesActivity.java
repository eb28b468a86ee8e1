/*
 * Screen whose layout, fragments, containers, tags and title all come from Config for its
 * targetId. The id is taken from the saved "activity_id" or from the first element of the
 * "transport-data" extra. initFragments then loads the ScreenConfig. It either registers again the
 * fragments the FragmentManager already holds after recreation, or creates new ones.
 */
package belveza.OR2013.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import ds.framework.v3.app.BaseFragment;
import ds.framework.v3.app.dsabar.BarHolder;
import ds.framework.v3.util.Logger;

import belveza.OR2013.Config;
import belveza.OR2013.ScreenConfig;

public class MEByDefinesActivity extends MEActivity {

    protected BaseFragment[] screenFragments;

    protected ScreenConfig screenDefinition;

    @Override
    public final boolean handleBack() {
        // If the screen's title is one of the tab titles, back opens main content at that tab
        // instead of going home. Example: with TAB_TITLES {a, b} and title b, index 1 opens.
        boolean special = false;
        int index = 0;
        for (Integer title : Config.TAB_TITLES) {
            if (screenDefinition != null && screenDefinition.title != null && screenDefinition.title.equals(title)) {
                special = true;
                openMainContent(index);
                break;
            }
            index++;
        }
        return special ? true : super.handleBack();
    }

    protected void createFragments() {
        screenFragments = Config.getFragments(targetId);
        int i = 0, count = screenFragments.length;
        while (i < count) {
            // tags and containerIds run parallel to the returned fragments and are read with the
            // same index i.
            addFragment(screenFragments[i], screenDefinition.tags[i], screenDefinition.containerIds[i]);
            screenFragments[i].setUserVisible(true);
            i += 1;
        }
    }

    @Override
    public void onRestoreState(Bundle state) {
        super.onRestoreState(state);
        targetId = state.getInt("activity_id");
    }

    @Override
    public void attachBars(BarHolder menu) {
        super.attachBars(menu);
        if (screenDefinition != null) {
            // Only titles given as resource ids are applied; a String title leaves the bar title
            // unchanged.
            if (!(screenDefinition.title instanceof String)) {
                menu.setTitle(((Integer) screenDefinition.title).intValue());
            }
        }
    }

    @Override
    protected void initFragments() {
        // Each step runs only while its value is unset, so later calls keep what earlier calls
        // found.
        if (targetId == null) targetId = (Integer) ((Object[]) getIntent().getSerializableExtra("transport-data"))[0];
        if (screenDefinition == null) {
            Logger.debug("MEByDefinesActivity", "getting definition for: " + targetId);
            screenDefinition = Config.getScreenConfig(targetId);
        }
        if (screenFragments == null) {
            FragmentManager manager = getSupportFragmentManager();
            // A fragment already in the first container means the activity was recreated, so the
            // existing fragments are picked up instead of being added a second time.
            if (manager.findFragmentById(screenDefinition.containerIds[0]) != null) {
                screenFragments = new BaseFragment[screenDefinition.containerIds.length];
                int i = 0;
                int count = screenDefinition.containerIds.length;
                while (i < count) {
                    screenFragments[i] = (BaseFragment) manager.findFragmentById(screenDefinition.containerIds[i]);
                    registerFragment(screenFragments[i], screenDefinition.tags[i]);
                    i += 1;
                }
            } else {
                createFragments();
            }
        }
    }

    @Override
    public void onCreate(Bundle state) {
        if (state != null) {
            // targetId is restored before super.onCreate, so the definition lookup uses the saved
            // id.
            targetId = state.getInt("activity_id");
        }
        super.onCreate(state);
        // screenDefinition is set only in initFragments, so it is non-null here only if
        // super.onCreate led there; otherwise targetId becomes -1.
        if (screenDefinition != null) setContentView(screenDefinition.layoutId);
        else targetId = -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("activity_id", targetId);
    }

}
