/*
 * Base for every screen, built on DSABarActivity. In onCreate it sets first-run defaults and
 * rejects unsupported devices, and it keeps GCM push registration in step with the general_push
 * setting. It also tracks screens and bar clicks. refreshIfNeeded registers the activity for
 * connectivity results, and onPause and finish unregister it. A change to connected refreshes the
 * fragments that implement ActivityCallback and calls the subclass's refreshSync. refreshIfNeeded
 * also refreshes the fragments when the Updater's last-update time changes.
 */
package belveza.OR2013.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;

import ds.framework.v3.app.FragmentContract;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.app.dsabar.DSABarActivity;
import ds.framework.v3.database.ActivityController;
import ds.framework.v3.io.ConnectionChecker;
import ds.framework.v3.io.ResultListener;
import ds.framework.v3.util.Logger;

import java.util.Collection;

import belveza.OR2013.Analytics;
import belveza.OR2013.Config;
import belveza.OR2013.AppSetup;
import belveza.OR2013.GCMIntentService;
import belveza.OR2013.R;
import belveza.OR2013.sync.Updater;

public abstract class AbsMEGeneralActivity extends DSABarActivity implements ResultListener {

    /**
     * Shared by all screens and starting as true, so only a switch from disconnected to connected
     * triggers a refresh; the first connected report does nothing.
     */
    private static boolean wasConnected;

    static {
        wasConnected = true;
    }

    /**
     * The Updater timestamp last acted on. showFragments resets it to 0, so the next
     * refreshIfNeeded refreshes the fragments unless the Updater also reports 0.
     */
    private long lastUpdate;

    protected final void unregisterPush() {
        Logger.log("unregister from gcm", "started");
        String regId = GCMRegistrar.getRegistrationId(this);
        // Without a stored id, GCMRegistrar.unregister is called directly; with one, the work goes
        // to GcmUnregisterThread.
        if (regId.equals("")) {
            GCMRegistrar.unregister(this);
        } else {
            new GcmUnregisterThread(this, regId).start();
        }
    }

    protected final void registerPush(SharedPreferences settings, boolean startup) {
        // Push stays off unless general_push is set, and turning it off unregisters.
        if (settings.getBoolean("general_push", false)) {
            Logger.log("register to gcm", "started");
            String regId = GCMRegistrar.getRegistrationId(this);
            // With no id yet, GCM registration starts. An existing id is passed to
            // GcmRegisterThread together with whether this is the startup call.
            if (regId.equals("")) {
                GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
            } else {
                new GcmRegisterThread(this, regId, startup).start();
            }
        } else {
            unregisterPush();
        }
    }

    @Override
    public void finish() {
        ConnectionChecker.getInstance().unregister(this);
        super.finish();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The defaults are written only once, guarded by the already-ran key, which is stored
        // last.
        if (ds.framework.v3.AppState.getString(this, "already-ran", null) == null) {
            ds.framework.v3.AppState.setDefaultBoolean(this, "general_push", Config.PUSH_DEFAULT, false);
            ds.framework.v3.AppState.setDefaultBoolean(this, "favorite_to_calendar", Config.FAVORITE_TO_CALENDAR_DEFAULT, false);
            ds.framework.v3.AppState.setDefaultBoolean(this, "show-past-programs", Config.SHOW_PAST_PROGRAMS_DEFAULT, true);
            ds.framework.v3.AppState.setDefaultString(this, "already-ran", "ok", true);
        }
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Devices below API level 8, or without the com.google.android.gsf package, fail here in
        // onCreate with UnsupportedOperationException.
        if (currentapiVersion < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + currentapiVersion + ")");
        }
        PackageManager manager = getPackageManager();
        try {
            manager.getPackageInfo("com.google.android.gsf", 0);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
        }
        GCMRegistrar.checkManifest(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // refreshIfNeeded registers the activity again, so no connectivity results arrive while
        // the screen is paused.
        ConnectionChecker.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (targetId != null) {
            // The screen name comes from AppSetup.SCREEN_NAMES for targetId.
            trackScreen(Analytics.getTrackingId(this), (String) AppSetup.SCREEN_NAMES.get(targetId));
        }
    }

    @Override
    public void onResult(boolean connected) {
        if (wasConnected != connected) {
            if (connected) {
                for (FragmentContract frag : (Collection<FragmentContract>) fragments.values()) {
                    if (frag instanceof ActivityCallback) {
                        ((ActivityCallback) frag).refresh();
                    }
                }
                refreshSync();
            }
        }
        // Recorded on every report, so the next call compares against the latest state.
        wasConnected = connected;
    }

    protected abstract void refreshSync();

    @Override
    public boolean dispatchItemClick(BarItem item) {
        // Only handled clicks with a non-empty label are tracked. The label and the current screen
        // name form the event label, and the item id is the value.
        if (super.dispatchItemClick(item)) {
            String category = item.getLabel();
            if (category != null && category.length() > 0) {
                trackEvent(Analytics.getTrackingId(this), "dsabar", "click", category + "(" + AppSetup.SCREEN_NAMES.get(targetId) + ")", Long.valueOf(item.getId()));
            }
            return true;
        }
        return false;
    }

    @Override
    public void showFragments() {
        lastUpdate = 0;
        super.showFragments();
    }

    @Override
    protected final void refreshIfNeeded() {
        if (isFinishing()) return;
        // While the language is the default, this returns before the connection registration and
        // the base refresh.
        if (ds.framework.v3.AppState.getInstance(this).getLanguage() == ds.framework.v3.AppState.DEFAULT_LANGUAGE) return;
        refreshSync();
        // Example: with lastUpdate 0 and the Updater reporting 1234, the fragments are refreshed
        // and 1234 is stored; a repeat call that sees 1234 skips the refresh.
        if (Updater.getInstance(this).getLastUpdate() != lastUpdate) {
            lastUpdate = Updater.getInstance(this).getLastUpdate();
            refreshFragments();
        }
        ConnectionChecker.getInstance().register(this, this);
        super.refreshIfNeeded();
    }

    public static void noop() {
    }

    public void refreshScreen() {
        // Reopens the current screen through AppSetup before refreshing everything.
        AppSetup.openScreen(targetId);
        refreshAll();
    }

    public final void showUpdateDialog() {
        // One listener handles both the Yes and the No button.
        DialogInterface.OnClickListener listener = new UpdateDialogListener(this);
        new AlertDialog.Builder(this).setMessage(R.string.error_new_app_version_need_update).setPositiveButton(R.string.Yes, listener).setNegativeButton(R.string.No, listener).show();
    }

    public void pauseFragments() {
        // Calls onReady on every fragment that implements ActivityCallback.
        for (FragmentContract frag : (Collection<FragmentContract>) fragments.values()) {
            if (frag instanceof ActivityCallback) {
                ((ActivityCallback) frag).onReady();
            }
        }
    }

    @Override
    public ActivityController createController() {
        // Returns a new DatabaseHelper on each call.
        return new belveza.OR2013.schema.DatabaseHelper();
    }

}
