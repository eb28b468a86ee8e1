/*
 * Runs a given Runnable on each click of the view it is set on, logging any Throwable the task
 * throws instead of letting it reach the click dispatch.
 */
package ds.framework.v3.bind;

import android.view.View;

import ds.framework.v3.util.Logger;

final class RunnableClickListener implements View.OnClickListener {
    final ViewBinder binder;
    private final Runnable task;

    RunnableClickListener(ViewBinder binder, Runnable task) {
        this.binder = binder;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        try {
            task.run();
        } catch (Throwable t) {
            Logger.log(t);
        }
    }

}
