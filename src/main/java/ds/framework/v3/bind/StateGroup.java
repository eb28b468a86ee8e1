package ds.framework.v3.bind;

import ds.framework.v3.util.Logger;

import ds.framework.v3.value.ValueBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Saves and restores the values of a group of {@link ViewState} objects,
 * keyed by the id of each view.
 * 
 * @see ViewState
 */
public final class StateGroup extends ArrayList<StateSlot> {
	// Saved values keyed by view id.
	private HashMap savedState;

	/**
	 * Applies the saved values to the matching views and then discards the
	 * saved state.
	 */
	public final void restoreStates() {
		// Views whose id has no saved entry keep their current value.
		for (StateSlot slot : this) {
			// Get UI elt w/ state, and set its value based on saved value.
			if (savedState != null) {
				int elt_id = slot.view.getView().getId();
				if (savedState.containsKey(elt_id)) {
					((ValueBase) slot.view.getValue()).setValue((Serializable) savedState.get(elt_id));
				}
			}
			ViewState view = slot.view;
		}
		// The saved state is applied once. A later call without setSavedState changes nothing.
		savedState = null;
	}

	/**
	 * Sets the state to restore; it is expected to be a HashMap.
	 */
	public final void setSavedState(Serializable state) {
		if (state == null) {
			savedState = null;
		} else {
			try {
				// When the object is not a HashMap, the cast fails and is logged, and the earlier
				// saved state stays.
				savedState = (HashMap) state;
			} catch (Throwable t) {
				Logger.log(t);
			}
		}
	}

	/**
	 * Collects the current value of every view, keyed by view id. See
	 * {@link StateGroup#restoreStates()}.
	 * 
	 * @return savedState
	 */
	public final Serializable getSavedState() {
		for (StateSlot slot : this) {
			ViewState view = slot.view;
		}
		// Views sharing an id overwrite each other, so the last in list order wins.
		HashMap<Integer, Serializable> saved_state = new HashMap<Integer, Serializable>();
		for (StateSlot slot : this) {
			saved_state.put(slot.view.getView().getId(), (Serializable) (((ValueBase) slot.view.getValue()).getValue()));
		}
		return saved_state;
	}
}
