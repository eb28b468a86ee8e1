package belveza.OR2013.app;

import ds.framework.v3.app.dsabar.ActionBar;

import java.util.Map;

public abstract class MEActivity extends AbsMEActivity {

    @Override
    protected final void addMenuItems(ActionBar sectionMenu) {
        super.addMenuItems(sectionMenu);
    }

    @Override
    protected Map buildTrackingParams(String pageName) {
        Map rv = super.buildTrackingParams(pageName);
        return rv;
    }

}
