/*
 * Keeps one row's favorite checkbox in step with stored favorites. A change is acted on only while
 * armed and when it differs from the cached state. It then saves the flag, reschedules the next
 * alarm and asks the adapter to rebind, even when saving threw.
 */
package belveza.OR2013.app.widget;

import android.widget.CompoundButton;

import ds.framework.v3.AppContext;
import ds.framework.v3.util.Logger;

import belveza.OR2013.AppSetup;
import belveza.OR2013.NotificationService;

final class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final FavoriteListAdapter adapter;
	/**
	 * False from construction until the adapter has bound the checkbox, so binding the checked
	 * value cannot trigger a save.
	 */
	boolean armed;
	int favoriteId;
	boolean favorite;
	
	public FavoriteCheckListener(FavoriteListAdapter adapter, int lectureId, boolean favorite) {
		this.adapter = adapter;
		this.armed = false;
		this.favoriteId = lectureId;
		this.favorite = favorite;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		if (this.armed && checked != this.favorite) {
			try {
				AppSetup.setFavorite(this.adapter.viewFactory, favoriteId, checked);
				// Updated only after setFavorite returns, so on failure the cache keeps the old
				// value and the rebind below puts the checkbox back to it.
				this.favorite = checked;
				NotificationService.scheduleNextAlarm(AppContext.get());
				FavoriteListAdapter.refreshFavorites();
			} catch (Throwable ex) {
				Logger.log(ex);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
