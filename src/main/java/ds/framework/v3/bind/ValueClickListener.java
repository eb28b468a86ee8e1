/*
 * Finishes the current activity with a fixed value when the bound view is clicked, provided the
 * view's instance-id tag matches that activity and it is resumed; failures are logged.
 */
package ds.framework.v3.bind;

import android.view.View;

import ds.framework.v3.Tags;
import ds.framework.v3.AppContext;
import ds.framework.v3.app.DSActivity;
import ds.framework.v3.util.Logger;

final class ValueClickListener implements View.OnClickListener {
    final ViewBinder binder;
    private final Object value;

    ValueClickListener(ViewBinder binder, Object value) {
        this.binder = binder;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        try {
            DSActivity activity = (DSActivity) AppContext.getCurrentActivity();
            // The tag comes from ViewBinder's code 106, which stores its host's instance id on the
            // view.
            if (activity != null && activity.getInstanceId().equals(view.getTag(Tags.INSTANCE_ID))) {
                if (activity.isActivityResumed()) {
                    activity.finishWithData(value);
                }
            }
        } catch (Throwable t) {
            Logger.log(t);
        }
    }

}
