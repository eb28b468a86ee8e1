package ds.framework.v3.bind;

/**
 * Trivial object to keep track of who is in each state slot.
 */
public final class StateSlot {
	// The state linked to the view whose value is saved.
	ViewState view;
}
