/*
 * Thin layer over AbsMEActivity that adds a no-argument trackScreen for the current screen.
 * addMenuItems is made final here, though it still only delegates, as buildTrackingParams does.
 */
package belveza.OR2013.app;

import ds.framework.v3.app.dsabar.ActionBar;

import java.util.Map;

import belveza.OR2013.Analytics;
import belveza.OR2013.AppSetup;

public abstract class MEActivity extends AbsMEActivity {

    /**
     * Sends this screen's hit again, e.g. after a sync brought a new tracking id.
     */
    public final void trackScreen() {
        trackScreen(Analytics.getTrackingId(this), (String) AppSetup.SCREEN_NAMES.get(targetId));
    }

    @Override
    protected final void addMenuItems(ActionBar sectionMenu) {
        super.addMenuItems(sectionMenu);
    }

    @Override
    protected Map buildTrackingParams(String pageName) {
        return super.buildTrackingParams(pageName);
    }

}
