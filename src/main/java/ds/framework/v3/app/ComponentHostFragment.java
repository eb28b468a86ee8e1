/*
 * Loads a set of components before the fragment resumes and tracks the pending ones in activeMask,
 * with bit n for position n. Bits are set by markPending and cleared when components complete,
 * detach or are removed. onEnter runs updateComponents, which creates the components on first use,
 * starts them, and clears the bit of any that is already done or fails to start. With no bit left,
 * onComponentsLoaded calls enterResumeState; otherwise waiting is set and onComponentReady
 * finishes once the last bit clears. Extra components are kept outside the mask and saved in the
 * Bundle under fragmentId plus "other-data-TAG".
 */
package ds.framework.v3.app;

import android.os.Bundle;

import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.data.ComponentHost;

import java.util.ArrayList;

public abstract class ComponentHostFragment extends AbsFormFragment implements
		ComponentHost {

	public AbsBaseFragment[] components;
	/**
	 * One bit per component position; Java masks the shift to 0-31, so positions 32 and above
	 * reuse low bits.
	 */
	private int activeMask;

	/**
	 * The components are created only when the array is null. reset sets it back to null, so the
	 * next call creates them again.
	 */
	private void updateComponents() {
		if (components == null) {
			components = createComponents();
		}
		// With no components, loading completes at once.
		if (components == null) {
			this.onComponentsLoaded();
		} else {
			// While set, onComponentReady does not fire onComponentsLoaded, so it runs once, after
			// the loop.
			dispatching = true;
			int cnt = 0;
			for (AbsBaseFragment component : components) {
				// Components that are already done or fail to start are not waited for.
				if (component.isDone() || !component.start(this, cnt)) {
					// For the component at position 2 this clears bit 4 (1 << 2).
					this.activeMask &= ~(1 << cnt);
				}
				cnt++;
			}
			dispatching = false;
			// A set bit means a component is still pending, so completion is left to
			// onComponentReady.
			if (this.activeMask != 0) {
				waiting = true;
				return;
			}
			this.onComponentsLoaded();
		}
	}

	private boolean dispatching = false;
	private int pendingRequest;
	/**
	 * Kept apart from the mask; this list is what onSaveInstanceState writes and restoreState
	 * reads back.
	 */
	protected ArrayList extraComponents = new ArrayList();
	/**
	 * Set while the host waits for started components.
	 */
	protected boolean waiting;
	/**
	 * 1 while a component is pending; the next onResume then runs updateComponents again.
	 */
	protected int loadState;
	public PendingResultListener resultListener;

	/**
	 * Told of a pending request once the host starts again.
	 */
	public interface PendingResultListener {
		void onResult(int requestCode, Object value, int kind);
	}

	protected abstract AbsBaseFragment[] createComponents();

	/**
	 * Called once every component is done: the fragment enters its resume state and starts.
	 */
	protected void onComponentsLoaded() {
		// Clearing loadState stops the next onResume from loading the components again.
		loadState = 0;
		enterResumeState();
	}

	protected void stopWaiting() {
		waiting = false;
	}

	/**
	 * Stops and detaches every component; the next onResume loads them again.
	 */
	public void releaseComponents() {
		if (components != null) {
			for (AbsBaseFragment component : components) {
				component.release();
			}
		}
		activeMask = 0;
		loadState = 1;
	}

	@Override
	public void onEnter() {
		updateComponents();
	}
	
	/**
	 * Cancel a component and clear its active bit.
	 * @param cnt the component position
	 */
	
	public void disableComponent(int cnt) {
		// The bit comes from the component's own getIndex rather than cnt, so the two must agree.
		// super.clearState is called directly, skipping this class's clearState, so the other
		// components are not cancelled.
		components[cnt].cancel();
		activeMask &= ~(1 << components[cnt].getIndex());
		super.clearState();
	}
	

	/**
     * Restores the extra components saved in {@link #onSaveInstanceState(Bundle)}.
     */
	@Override
    public void restoreState(Bundle inState) {
		super.restoreState(inState);
		// The key must match the one used in onSaveInstanceState.
		this.extraComponents = (ArrayList) inState
				.getSerializable(fragmentId + "other-data-TAG");
	}

	/**
	 * Called when a component has completed. When all components are
	 * completed {@link #onComponentsLoaded()} is invoked.
	 * 
	 * @param component
	 *            the completed component.
	 * @param cnt
	 *            the index of the executed sequenced component.
	 */
	@Override
	public void onComponentReady(AbsBaseFragment component, int cnt) {
		// Extra components are not tracked in the mask; completing one only removes it from the
		// list.
		if(extraComponents.contains(component)) {
			extraComponents.remove(component);
		}else{
			this.activeMask &= ~(1 << cnt);
			if (!dispatching && activeMask == 0) {
				if (this.waiting) {
					this.stopWaiting();
				}
				this.onComponentsLoaded();
			}
		}
	}

	@Override
	public void setUserVisible(boolean visible) {
		if (this.components != null) {
			for (AbsBaseFragment component : components) {
				// Listeners are detached while hidden, so completions are not delivered to an
				// invisible host.
				component.setListener(visible ? this : null);
			}
		}
		for(AbsBaseFragment component : (ArrayList<AbsBaseFragment>) extraComponents) {
			component.setListener(visible ? this : null);
		}
		super.setUserVisible(visible);
	}

	@Override
	public void clearState() {
		if (this.components != null) {
			for (AbsBaseFragment component : components) {
				component.cancel();
			}
		}
		this.activeMask = 0;
		super.clearState();
	}

	@Override
	public final void markPending(int requestCode) {
		// loadState 1 makes the next onResume run updateComponents again.
		this.activeMask |= 1 << requestCode;
		this.loadState = 1;
	}

	@Override
	public void onComponentDetached(AbsBaseFragment component, int componentId) {
		// A detached or removed component clears its bit like a completion but does not trigger
		// onComponentsLoaded.
		this.activeMask &= ~(1 << componentId);
	}

	/**
     * Drops the components and clears the active mask.
     */
	@Override
	public void reset() {
		super.reset();
		// With the array null, the next updateComponents call goes back to createComponents.
		components = null;
		this.activeMask = 0;
	}
	
	@Override
	public void onComponentRemoved(AbsBaseFragment component, int componentId) {
		this.activeMask &= ~(1 << componentId);
	}
	
	@Override
	public void markStarted() {
		super.markStarted();
		if(pendingRequest==0) {
			pendingRequest = 0;
		}
		if(pendingRequest!=0) {
			notifyPendingResult();
		}
	}
	
	protected void notifyPendingResult() {
		// resultListener must be set whenever pendingRequest is non-zero. The value reports
		// whether any component is still active, and 32 is passed as the kind.
		resultListener.onResult(pendingRequest, Boolean.valueOf(hasActiveComponent()), 32);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.components != null) {
			for (AbsBaseFragment component : components) {
				// The host stays detached until setUserVisible(true) attaches it again; onResume
				// does not reattach it.
				component.setListener(null);
			}
		}
		for(AbsBaseFragment component : (ArrayList<AbsBaseFragment>) extraComponents) {
			component.setListener(null);
		}
	}

	@Override
	public void onResume() {
		// Read before super.onResume runs, so the pending state is not missed.
		boolean restored = loadState == 1;
		super.onResume();
		if (restored) {
			// This reloads the components left pending by markPending or releaseComponents.
			updateComponents();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.extraComponents!=null){
			for(AbsBaseFragment component : (ArrayList<AbsBaseFragment>)this.extraComponents) {
				// Components without a listener are released; the others get beforeSave and
				// afterSave around serialization.
				if(component.getListener()==null) {
					component.release();
				}else{
					component.beforeSave();
				}
			}
			// The Bundle can only be written if every element of the list is Serializable.
			outState.putSerializable(fragmentId + "other-data-TAG", this.extraComponents);
			for(AbsBaseFragment component : (ArrayList<AbsBaseFragment>)this.extraComponents) {
				if(component.getListener()!=null) {
					component.afterSave();
				}
			}
		}
	}

	/**
	 * Returns true as soon as one component reports isActive, and false when there are no
	 * components.
	 */
	protected boolean hasActiveComponent() {
		if (this.components != null) {
			for (AbsBaseFragment component : components) {
				if (component.isActive()) {
					return true;
				}
			}
		}
		return false;
	}

}
