/*
 * Base for the app's content screens. It ties the ad banner to the screen lifecycle, builds the
 * action bar from Config tables and routes menu clicks. Config menu tables are flat arrays of
 * four-slot records: title string id, target class (or, for settings, a Runnable), transport data,
 * and an Integer[] of screen ids on which the entry is left out. onResume checks for a pending
 * language change, which only the home activity applies; other screens return to home with a
 * marker result that onResultReceived handles. Password checks and push registration run again on
 * resume and when connectivity comes back.
 */
package belveza.OR2013.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;

import ds.framework.v3.AppState;
import ds.framework.v3.app.dsabar.ActionBar;
import ds.framework.v3.app.dsabar.BarHolder;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.util.Logger;

import java.util.ArrayList;

import belveza.OR2013.Config;
import belveza.OR2013.AppSetup;
import belveza.OR2013.GCMIntentService;
import belveza.OR2013.R;
import belveza.OR2013.ads.AdManager;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.data.DatasetVersion;
import belveza.OR2013.data.SocialActions;
import belveza.OR2013.data.SocialLinks;
import belveza.OR2013.sync.PasswordCallback;
import belveza.OR2013.sync.PasswordCheckTask;
import belveza.OR2013.sync.Updater;

public abstract class AbsMEActivity extends AbsMEGeneralActivity implements PasswordCallback {

    private SocialActions menuHandler;
    /**
     * Set once loadAd has started a banner, so repeated layout passes do not start new requests.
     * hideAd and refreshScreen clear it.
     */
    private boolean adShown;
    private void hideAd() {
        AdManager.hide();
        adShown = false;
    }

    /**
     * The social entry is shown when Twitter has its hash, handle and official account all set, or
     * when a Facebook wall or a Foursquare venue exists.
     */
    private void updateSocialMenu() {
        BarItem menuItem = getActionSection().findItem(R.string.menu_social);
        if (menuItem != null) {
            menuItem.setVisible(
                    ((SocialLinks.getTwitterHash(this) != null) && (SocialLinks.getTwitterAt(this) != null) && (SocialLinks.getTwitterOfficial(this) != null))
                            || (SocialLinks.getFacebookWall(this) != null)
                            || (SocialLinks.getFoursquareVenueId(this) != null)
            );
        }
    }

    @Override
    public final void onPasswordChecked(boolean success) {
        // A failed check runs the startup tasks again; the screen is refreshed either way.
        if (!success) AppSetup.runStartupTasks();
        refreshScreen();
    }

    private SocialActions getMenuHandler() {
        if (menuHandler == null) menuHandler = new SocialActions();
        return menuHandler;
    }

    private void openGroup() {
        MEGroupActivity.applyDefaultPrefs(this);
        goBack(Config.MAIN_ACTIVITY, Boolean.TRUE);
    }

    @Override
    public final void onResult(boolean connected) {
        // Pending password work is checked before the base class reacts to the connectivity
        // change.
        if (connected) PasswordCheckTask.checkPendingPassword(this, this);
        super.onResult(connected);
    }

    @Override
    public final void finishWithData(Object data) {
        // The home activity never finishes with null data; it reports Boolean.TRUE instead.
        if (data == null && getClass() == Config.HOME_ACTIVITY) {
            super.finishWithData(Boolean.TRUE);
        } else {
            super.finishWithData(data);
        }
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        // loadAd looks up the ad views by id, so it must run after the layout exists.
        loadAd();
    }

    @Override
    public void onPause() {
        // Hiding first cancels the pending ad request, so its result cannot reach a screen that is
        // no longer in front.
        hideAd();
        super.onPause();
    }

    @Override
    public void onResume() {
        AppState state = AppState.getInstance(this);
        // The saved language is read before super.onResume runs and is compared with the requested
        // one below.
        String currentLanguage = state.getSavedLanguage();
        SharedPreferences prefs = AppState.getPreferences(this);
        registerPush(prefs, false);
        super.onResume();
        PasswordCheckTask.verifyPassword(this, this);
        // Example: saved language 1 and new-app-language "2" differ. On a detail screen the
        // activity returns to home with the marker and stops here. On home the string is parsed to
        // 2, the language is stored and all data is invalidated.
        String newLanguage = prefs.getString("new-app-language", AppState.DEFAULT_LANGUAGE);
        if ((newLanguage != null) && (!newLanguage.equals(currentLanguage))) {
            if ((newLanguage != null) && (!newLanguage.equals(currentLanguage))) {
                if (!Config.HOME_ACTIVITY.equals(getClass())) {
                    goBack(Config.HOME_ACTIVITY, "New Language Transport Indicator");
                    return;
                } else {
                    state.setLanguage(this, Integer.parseInt(newLanguage));
                    Updater updater = Updater.getInstance(this);
                    updater.markUpdateDue();
                    // Data is reloaded only when invalidateAll reports true. In group mode that
                    // goes through openGroup; otherwise dataset versions are reset and the
                    // fragments rebuilt.
                    if (updater.invalidateAll(this)) {
                        if (Config.GROUP_MODE) {
                            openGroup();
                        } else {
                            DatasetVersion.resetAll();
                            showFragments();
                        }
                    }
                }
            }
        }
        AppSetup.updateNotificationDelay(this);
        // Stores the notification_starting_soon text again on every resume, so the stored copy
        // follows the current language.
        AppState.getInstance(this).storeString("notification_starting_soon", getString(R.string.notification_starting_soon), true);
    }

    @Override
    public void showFragments() {
        // The banner is hidden before the fragments are rebuilt; onLayoutReady may show it again.
        hideAd();
        super.showFragments();
        registerPush(AppState.getPreferences(this), true);
    }

    @Override
    public void attachBars(BarHolder menu) {
        ActionBar sectionMenu = menu.getActionSection();
        // The home button is shown on every screen except the home activity.
        sectionMenu.setShowHome(getClass() != Config.HOME_ACTIVITY);
        super.attachBars(menu);
        for (int titleId : Config.TAB_TITLES) {
            sectionMenu.addEntry(titleId, getString(titleId));
        }
        // Example: a record {titleId, SomeActivity.class, data, new Integer[]{5}} adds no entry
        // while targetId is 5, and adds a bar entry on any other screen.
        for (int i = 0; i < Config.MAP_MENU_ITEM.length; i += 4) {
            boolean onCurrentScreen = false;
            for (Integer id : (Integer[]) Config.MAP_MENU_ITEM[i + 3]) {
                if (id.equals(targetId)) {
                    onCurrentScreen = true;
                    break;
                }
            }
            if (!onCurrentScreen) {
                sectionMenu.addEntry(((Integer) Config.MAP_MENU_ITEM[i]).intValue(), getString(((Integer) Config.MAP_MENU_ITEM[i]).intValue()));
            }
        }
        sectionMenu.addMenuEntry(R.string.menu_social, getString(R.string.menu_social));
        addMenuItems(sectionMenu);
        // Must come after addMenuEntry for menu_social, because it finds that item by id.
        updateSocialMenu();
    }

    /**
     * Same filtering as for the map records, but settings entries go into the overflow menu
     * through addMenuEntry.
     */
    protected void addMenuItems(ActionBar sectionMenu) {
        for (int i = 0; i < Config.SETTINGS_MENU_ITEM.length; i += 4) {
            boolean onCurrentScreen = false;
            for (Integer id : (Integer[]) Config.SETTINGS_MENU_ITEM[i + 3]) {
                if (id.equals(targetId)) {
                    onCurrentScreen = true;
                    break;
                }
            }
            if (!onCurrentScreen) {
                sectionMenu.addMenuEntry(((Integer) Config.SETTINGS_MENU_ITEM[i]).intValue(), getString(((Integer) Config.SETTINGS_MENU_ITEM[i]).intValue()));
            }
        }
    }

    /**
     * index is the position in Config.TAB_TITLES and is passed as transport data.
     */
    protected final void openMainContent(Integer index) {
        goBack(MainContentActivity.class, index);
    }

    public final void openPushTarget(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            String page = null;
            String url = null;
            String infoPage = null;
            // Each extra is removed after it is read, so this Intent no longer carries it. Absent
            // extras reach openTarget as null.
            if (intent.hasExtra("page")) {
                page = intent.getStringExtra("page");
                intent.removeExtra("page");
            }
            if (intent.hasExtra("url")) {
                url = intent.getStringExtra("url");
                intent.removeExtra("url");
            }
            if (intent.hasExtra("infopage")) {
                infoPage = intent.getStringExtra("infopage");
                intent.removeExtra("infopage");
            }
            GCMIntentService.openTarget(this, this, page, url, infoPage);
        } catch (Throwable t) {
            // Any failure while opening the target is only logged.
            Logger.log(t);
        }
    }

    @Override
    public void onResultReceived(final Object result) {
        // Marker that onResume sends from a non-home screen. The home activity rebuilds through
        // openGroup in group mode, and otherwise by showing its fragments.
        if ("New Language Transport Indicator".equals(result)) {
            if (Config.GROUP_MODE) {
                openGroup();
            } else {
                showFragments();
            }
        } else {
            super.onResultReceived(result);
        }
    }

    @Override
    public boolean dispatchItemClick(BarItem item) {
        // Handlers are tried in order and the first match wins: base class, social actions, the
        // settings and social entries, tab titles, map records, then settings records.
        if (super.dispatchItemClick(item)) return true;
        if (getMenuHandler().performAction(this, item)) return true;
        if (item.getId() == R.string.menu_settings) {
            new MEPreferenceActivity(this);
            return true;
        } else if (item.getId() == R.string.menu_social) {
            getMenuHandler();
            // The dialog lists each network whose link is configured.
            ActionBar sectionMenu = getActionSection();
            ArrayList list = new ArrayList();
            if (SocialLinks.getFacebookWall(this) != null && SocialLinks.getFacebookWall(this) != null) {
                list.add(sectionMenu.createItem(R.string.Facebook, getString(R.string.Facebook), R.drawable.ic_facebook));
            }
            if (SocialLinks.getTwitterHash(this) != null) {
                list.add(sectionMenu.createItem(R.string.Twitter, getString(R.string.Twitter), R.drawable.ic_twitter));
            }
            if (SocialLinks.getFoursquareVenueId(this) != null) {
                list.add(sectionMenu.createItem(R.string.Foursquare, getString(R.string.Foursquare), R.drawable.ic_foursquare));
            }
            if (SocialLinks.getYoutubeUrl(this) != null) {
                list.add(sectionMenu.createItem(R.string.Youtube, getString(R.string.Youtube), R.drawable.ic_youtube));
            }
            sectionMenu.showDialog(list, getString(R.string.menu_social), Integer.valueOf(R.drawable.x_ic_action_share));
            return true;
        }
        int i = 0;
        // Example: with TAB_TITLES {a, b, c}, an item whose id is b opens main content at index 1.
        for (int titleId : Config.TAB_TITLES) {
            if (titleId == item.getId()) {
                openMainContent(i);
                return true;
            }
            i++;
        }
        for (int j = 0; j < Config.MAP_MENU_ITEM.length; j += 4) {
            if (item.getId() == ((Integer) Config.MAP_MENU_ITEM[j]).intValue()) {
                goBack((Class) Config.MAP_MENU_ITEM[j + 1], Config.MAP_MENU_ITEM[j + 2]);
                return true;
            }
        }
        for (int j = 0; j < Config.SETTINGS_MENU_ITEM.length; j += 4) {
            if (item.getId() == ((Integer) Config.SETTINGS_MENU_ITEM[j]).intValue()) {
                // The second slot of a settings record is either a Runnable, which runs in place,
                // or an activity class, which is opened with slot three as its data.
                if (Config.SETTINGS_MENU_ITEM[j + 1] instanceof Runnable) {
                    ((Runnable) Config.SETTINGS_MENU_ITEM[j + 1]).run();
                } else {
                    goBack((Class) Config.SETTINGS_MENU_ITEM[j + 1], Config.SETTINGS_MENU_ITEM[j + 2]);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void refreshScreen() {
        // Clearing adShown lets the next loadAd request a fresh banner.
        adShown = false;
        super.refreshScreen();
        updateSocialMenu();
    }

    @Override
    public boolean handleBack() {
        // Back always returns to the home activity and is reported as handled.
        goBack(Config.HOME_ACTIVITY, (Object) null);
        return true;
    }

    protected final void loadAd() {
        int zoneId = AppState.getInt(this, "adverticum-zone-id", 0);
        String appId = AppState.getString(this, "adverticum-app-id", Config.ADVERTICUM_APP_ID);
        // Example: a zone id of 0, an empty app id or a screen not in DETAIL_SCREENS hides the
        // banner. Otherwise a banner is requested only if none has been started since the last
        // reset.
        if (zoneId == 0 || appId == null || appId.length() <= 0 || !Config.DETAIL_SCREENS.contains(targetId)) {
            hideAd();
        } else if (!adShown) {
            AdManager.show(this, zoneId, appId, (ViewGroup) findViewById(R.id.ad_holder), (ImageView) findViewById(R.id.ad_image));
            adShown = true;
        }
    }

    @Override
    protected final void refreshSync() {
        // No sync runs while the language is DEFAULT_LANGUAGE.
        if (AppState.getInstance(this).getLanguage() != AppState.DEFAULT_LANGUAGE) {
            Updater updater = Updater.getInstance(this);
            if (updater.isUpdateDue(this)) {
                try {
                    updater.restart();
                } catch (IllegalThreadStateException e) {
                    // If the updater thread cannot be restarted, the failure is only logged.
                    Logger.log(e);
                }
            }
        }
    }

}
