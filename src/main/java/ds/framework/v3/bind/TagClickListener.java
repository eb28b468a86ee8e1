/*
 * Starts a transport from the current activity when a view bound by ViewBinder with a Pair command
 * is clicked.
 */
package ds.framework.v3.bind;

import android.view.View;

import ds.framework.v3.Tags;
import ds.framework.v3.AppContext;
import ds.framework.v3.app.DSActivity;
import ds.framework.v3.util.Logger;
import ds.framework.v3.value.Pair;

/**
 * Click handler for a Pair command: 100 dispatches through startTransportForResult, any other kind through
 * startTransport.
 */
final class TagClickListener implements View.OnClickListener {
    final ViewBinder binder;
    private final int kind;
    private final Pair command;

    TagClickListener(ViewBinder binder, int kind, Pair command) {
        this.binder = binder;
        this.kind = kind;
        this.command = command;
    }

    @Override
    public final void onClick(View view) {
        try {
            DSActivity activity = (DSActivity) AppContext.getCurrentActivity();
            // The view's instance-id tag, set at bind time, must match the current activity, which
            // must also be resumed, or the click is ignored.
            if (activity != null && activity.getInstanceId().equals(view.getTag(Tags.INSTANCE_ID)) && activity.isActivityResumed()) {
                // ViewBinder passes its bind code as kind, so code 100 wraps the second part in a
                // one-element argument array, while code 102 hands it as is to startTransport.
                if (kind == 100) {
                    activity.startTransportForResult(command.first, new Object[]{command.second});
                } else {
                    activity.startTransport(command.first, command.second);
                }
            }
        } catch (Throwable t) {
            Logger.log(t);
        }
    }

}
