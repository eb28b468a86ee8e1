/*
 * Delayed task for the scroll header: run hides the view only once the current time has reached
 * hideAt, so posts made before hideAt moved forward do nothing, while hide acts at once.
 */
package belveza.OR2013.app;

import android.view.View;

final class HideHeaderRunnable implements Runnable {
    final FilterableListFragment owner;
    private View headerView;
    long hideAt;

    public HideHeaderRunnable(FilterableListFragment owner, View headerView) {
        this.owner = owner;
        this.headerView = headerView;
    }

    public final void hide() {
        this.headerView.setVisibility(View.GONE);
    }

    @Override
    public final void run() {
        if(System.currentTimeMillis() >= this.hideAt) {
            hide();
        }

    }
}
