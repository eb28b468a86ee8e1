/*
 * Ties a PoiMapController to the fragment's start and stop. Each start hands the first component
 * to the controller as its loader and shows the map in the container view. Each stop releases the
 * controller and then the components. mapController is set from outside and must be in place
 * before the fragment starts for the map to appear.
 */
package ds.framework.v3.map;

import android.app.Activity;
import android.view.ViewGroup;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.ComponentHostFragment;

import belveza.OR2013.R;

/**
 * Host whose first component, if it is a PoiLoader, feeds the embedded map.
 */
public abstract class PoiMapBaseFragment extends ComponentHostFragment {

    public PoiMapController mapController;

    @Override
    public void markStarted() {

        super.markStarted();
        updateComponents();
    }

    final protected void updateComponents() {

        Activity ctx = AppContext.getCurrentActivity();
        // Does nothing until the controller, root view and current activity all exist; markStarted
        // calls it again.
        if(mapController == null || fragmentView == null || ctx == null)
            return;

        // Any other first component, or none at all, leaves the map as it is.
        if (
                components != null &&
                components.length > 0 &&
                components [ 0] instanceof PoiLoader)
        {
            mapController.setLoader((PoiLoader)components [ 0]);

            ViewGroup container = (ViewGroup)fragmentView.findViewById(R.id.container_online_map);
            mapController.show(ctx, container);
            // Previously opened bubbles are closed before the map shows again.
            mapController.getMapView().hideAllBubbles();
            mapController.makeVisible();
        }
    }

    protected final void detachMap() {

        if(mapController != null)        {
            mapController.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The map is detached on every stop and reattached by updateComponents when started.
        detachMap();
        // The controller is released before the components, the loader among them.
        releaseComponents();
    }

}
