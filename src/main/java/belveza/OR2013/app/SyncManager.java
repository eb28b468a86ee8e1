/*
 * Single instance of UpdateCheckTask that asks a sync endpoint whether new data exists and has the
 * current group activity update its sync display when a sync starts, succeeds or fails. The
 * endpoint comes from app state, with a built-in default, and the id from Config; both are read
 * once when the instance is created. needsRefresh decides from the request's download and payload
 * results whether a refresh is due.
 */
package belveza.OR2013.app;

import android.app.Activity;
import android.content.Context;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;
import ds.framework.v3.util.Logger;

import belveza.OR2013.Config;
import belveza.OR2013.sync.SyncRequest;
import belveza.OR2013.sync.UpdateCheckTask;

public final class SyncManager extends UpdateCheckTask {

    private String syncUrl;
    private Integer syncId;
    private static SyncManager instance;

    private SyncManager() {
        super();
        syncUrl = AppState.getString("updater_url", "http://cms.example/sync.php");
        syncId = Config.APP_ID;
    }

    /**
     * Lazily creates the instance once and returns the same one afterwards.
     */
    public static SyncManager getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public final void startSync() {
        // The sync state is pushed right after start as well as on success and failure.
        start(null);
        notifySyncState();
    }

    @Override
    protected final void onSuccess() {
        notifySyncState();
    }

    @Override
    protected final void onFail() {
        notifySyncState();
    }

    private static void notifySyncState() {
        final Activity currentActivity = AppContext.getCurrentActivity();
        // Only a current MEGroupActivity is told; any other activity, or none, is skipped.
        if (currentActivity != null && currentActivity instanceof MEGroupActivity) {
            ((MEGroupActivity) currentActivity).updateSyncState();
        }
    }

    @Override
    protected final boolean needsRefresh() {
        final SyncRequest request = new SyncRequest(syncUrl, syncId, SyncRequest.GROUP_INFO);

        final Context context = AppContext.getContext();
        // Without an application context no check is made and no refresh is reported.
        if (context == null) {
            return false;
        }

        // App in verändertem Zustand?
        final int appState = request.download(context, 0);
        // A download result of -2 means no refresh. A result of -3 pauses the current activity's
        // fragments, logging any failure, and also means no refresh. Any other result leads to a
        // refresh unless parsePayload returns -2.
        if (appState == -2) {
            return false;
        } else if (appState == -3) {

            try {
                ((MEGroupActivity) AppContext.getCurrentActivity()).pauseFragments();
            } catch (Throwable e) {
                Logger.log(e);
            }

            return false;
        }

        // Sync prüfen
        return request.parsePayload(context) != -2;

    }
}
