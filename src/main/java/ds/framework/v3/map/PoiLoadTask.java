/*
 * Load task that asks its PoiLoader for items in load and, in onComplete, stores them in the
 * loader's pois before the base completion runs.
 */
package ds.framework.v3.map;

import ds.framework.v3.data.LoadTask;

import java.util.ArrayList;

public class PoiLoadTask extends LoadTask {

    ArrayList result;

    final PoiLoader loader;

    protected PoiLoadTask(PoiLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    protected final void onComplete() {
        loader.pois = result;
        super.onComplete();
    }

    @Override
    protected boolean load(Thread dbThread) {
        result = loader.loadPois(dbThread);
        return true;
    }

}
