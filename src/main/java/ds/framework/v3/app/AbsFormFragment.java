/*
 * Adds form-field persistence to BarFragment: a StateGroup's saved values travel through the
 * instance-state bundle under the fragment id plus "-form-values", and they are applied again when
 * the fragment starts.
 */
package ds.framework.v3.app;

import android.os.Bundle;

import ds.framework.v3.app.dsabar.BarFragment;
import ds.framework.v3.bind.StateGroup;

public abstract class AbsFormFragment extends BarFragment
{
    private final StateGroup formState = new StateGroup();

    public AbsFormFragment() {
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        // This runs after super because super reads fragmentId, and this key is built from it.
        formState.setSavedState( state.getSerializable(fragmentId + "-form-values") );
    }

    @Override
    public void markStarted() {
        super.markStarted();
        formState.restoreStates();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable( this.fragmentId + "-form-values", formState.getSavedState() );
    }
}
