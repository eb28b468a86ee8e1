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

import belveza.OR2013.AppConfig;
import belveza.OR2013.AppSetup;
import belveza.OR2013.GCMIntentService;
import belveza.OR2013.R;
import belveza.OR2013.ads.AdManager;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.social.DatasetVersion;
import belveza.OR2013.social.SocialActions;
import belveza.OR2013.social.SocialLinks;
import belveza.OR2013.update.PasswordCallback;
import belveza.OR2013.update.PasswordCheckTask;
import belveza.OR2013.update.Updater;

public abstract class AbsMEActivity extends AbsMEGeneralActivity implements PasswordCallback {

    private SocialActions menuHandler;
    private boolean adShown;
    private void hideAd() {
        AdManager.hide();
        adShown = false;
    }

    private void updateSocialMenu() {
        BarItem menuItem = getActiveSection().findItem(R.string.menu_social);
        if (menuItem != null) {
            menuItem.setVisible(
                    ((SocialLinks.getTwitterHash(this) != null) && (SocialLinks.getTwitterAt(this) != null) && (SocialLinks.getTwitterOfficial(this) != null))
                            || (SocialLinks.getFacebookWall(this) != null)
                            || (SocialLinks.getFoursquareVenueId(this) != null)
            );
        }
    }

    @Override
    public final void onResult2(boolean force) {
        if (!force) AppSetup.sendPendingRequests();
        refreshScreen();
    }

    private SocialActions getMenuHandler() {
        if (menuHandler == null) menuHandler = new SocialActions();
        return menuHandler;
    }

    private void openGroup() {
        MEGroupActivity.applyDefaultPrefs(this);
        handle(AppConfig.mainActivityClass, Boolean.TRUE);
    }

    @Override
    public final void onResult(boolean force) {
        if (force) PasswordCheckTask.checkPendingPassword(this, this);
        super.onResult(force);
    }

    @Override
    public final void finishWithData(Object data) {
        if (data == null && getClass() == AppConfig.mainActivityClassAlias) {
            super.finishWithData(Boolean.TRUE);
        }
        super.finishWithData(data);
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        loadAd();
    }

    @Override
    public void onPause() {
        hideAd();
        super.onPause();
    }

    @Override
    public void onResume() {
        AppState state = AppState.getInstance(this);
        String currentLanguage = state.getSavedLanguage();
        SharedPreferences prefs = AppState.getPreferences(this);
        registerPush(prefs, false);
        super.onResume();
        PasswordCheckTask.verifyPassword(this, this);
        String newLanguage = prefs.getString("new-app-language", AppState.DEFAULT_LANGUAGE);
        if ((newLanguage != null) && (!newLanguage.equals(currentLanguage))) {
            if ((newLanguage != null) && (!newLanguage.equals(currentLanguage))) {
                if (!AppConfig.mainActivityClassAlias.equals(getClass())) {
                    handle(AppConfig.mainActivityClassAlias, "New Language Transport Indicator");
                    return;
                } else {
                    state.setLanguage(this, Integer.parseInt(newLanguage));
                    Updater updater = Updater.getInstance(this);
                    updater.prepare();
                    if (updater.invalidateAll(this)) {
                        if (AppConfig.debugFlagA) {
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
        AppState.getInstance(this).storeString("notification_starting_soon", getString(R.string.notification_starting_soon), true);
    }

    @Override
    public void showFragments() {
        hideAd();
        super.showFragments();
        registerPush(AppState.getPreferences(this), true);
    }

    @Override
    public void attachBars(BarHolder menu) {
        ActionBar sectionMenu = menu.getActionSection();
        sectionMenu.setShowHome(getClass() != AppConfig.mainActivityClassAlias);
        super.attachBars(menu);
        for (int titleId : AppConfig.menuTitleIds) {
            sectionMenu.addEntry(titleId, getString(titleId));
        }
        for (int i = 0; i < AppConfig.defaultEntryArgs.length; i += 4) {
            boolean onCurrentScreen = false;
            for (Integer id : (Integer[]) AppConfig.defaultEntryArgs[i + 3]) {
                if (id.equals(targetId)) {
                    onCurrentScreen = true;
                    break;
                }
            }
            if (!onCurrentScreen) {
                sectionMenu.addEntry(((Integer) AppConfig.defaultEntryArgs[i]).intValue(), getString(((Integer) AppConfig.defaultEntryArgs[i]).intValue()));
            }
        }
        addMenuItems(sectionMenu);
        updateSocialMenu();
    }

    protected void addMenuItems(ActionBar sectionMenu) {
        for (int i = 0; i < AppConfig.defaultFlagArgs.length; i += 4) {
            boolean onCurrentScreen = false;
            for (Integer id : (Integer[]) AppConfig.defaultFlagArgs[i + 3]) {
                if (id.equals(targetId)) {
                    onCurrentScreen = true;
                    break;
                }
            }
            if (!onCurrentScreen) {
                sectionMenu.addMenuEntry(((Integer) AppConfig.defaultFlagArgs[i]).intValue(), getString(((Integer) AppConfig.defaultFlagArgs[i]).intValue()));
            }
        }
    }

    protected final void openMainContent(Integer index) {
        handle(MainContentActivity.class, index);
    }

    public final void clearTransportExtras(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            String page = null;
            String url = null;
            String infoPage = null;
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
            Logger.error(t);
        }
    }

    @Override
    public void onResultReceived(final Object result) {
        if ("New Language Transport Indicator".equals(result)) {
            if (AppConfig.debugFlagA) {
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
        if (super.dispatchItemClick(item)) return true;
        if (getMenuHandler().performAction(this, item)) return true;
        if (item.getId() == R.string.menu_settings) {
            new MEPreferenceActivity(this);
            return true;
        } else if (item.getId() == R.string.menu_social) {
            getMenuHandler();
            ActionBar sectionMenu = getActiveSection();
            ArrayList list = new ArrayList();
            if (SocialLinks.getFacebookWall(this) != null && SocialLinks.getFacebookPage(this) != null) {
                list.add(sectionMenu.createItem(R.string.Facebook, getString(R.string.Facebook), R.drawable.ic_facebook));
            }
            if (SocialLinks.getTwitterHash(this) != null) {
                list.add(sectionMenu.createItem(R.string.Twitter, getString(R.string.Twitter), R.drawable.ic_twitter));
            }
            if (SocialLinks.getFoursquareVenueId(this) != null) {
                list.add(sectionMenu.createItem(R.string.Foursquare, getString(R.string.Foursquare), R.drawable.ic_foursquare));
            }
            if (SocialLinks.getYoutubeChannel(this) != null) {
                list.add(sectionMenu.createItem(R.string.Youtube, getString(R.string.Youtube), R.drawable.ic_youtube));
            }
            sectionMenu.showSubmenu(list, getString(R.string.menu_social), Integer.valueOf(R.drawable.x_ic_action_share));
            return true;
        }
        int i = 0;
        for (int titleId : AppConfig.menuTitleIds) {
            if (titleId == item.getId()) {
                openMainContent(i);
                return true;
            }
            i++;
        }
        for (int j = 0; j < AppConfig.defaultEntryArgs.length; j += 4) {
            if (item.getId() == ((Integer) AppConfig.defaultEntryArgs[j]).intValue()) {
                handle((Class) AppConfig.defaultEntryArgs[j + 1], AppConfig.defaultEntryArgs[j + 2]);
                return true;
            }
        }
        for (int j = 0; j < AppConfig.defaultFlagArgs.length; j += 4) {
            if (item.getId() == ((Integer) AppConfig.defaultFlagArgs[j]).intValue()) {
                if (AppConfig.defaultFlagArgs[j + 1] instanceof Runnable) {
                    ((Runnable) AppConfig.defaultFlagArgs[j + 1]).run();
                } else {
                    handle((Class) AppConfig.defaultFlagArgs[j + 1], AppConfig.defaultFlagArgs[j + 2]);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void refreshScreen() {
        adShown = false;
        super.refreshScreen();
        updateSocialMenu();
    }

    @Override
    public boolean handleBack() {
        handle(AppConfig.mainActivityClassAlias, (Object) null);
        return true;
    }

    protected final void loadAd() {
        int zoneId = AppState.getIntValue(this, "adverticum-zone-id", 0);
        String appId = AppState.getStringValue(this, "adverticum-app-id", AppConfig.defaultAdverticumAppId);
        if (zoneId == 0 || appId == null || appId.length() <= 0 || !AppConfig.defaultScreenIds.contains(targetId)) {
            hideAd();
        } else if (!adShown) {
            AdManager.show(this, zoneId, appId, (ViewGroup) findViewById(R.id.ad_holder), (ImageView) findViewById(R.id.ad_image));
            adShown = true;
        }
    }

    @Override
    protected final void refreshSync() {
        if (AppState.getInstance(this).getLanguage() != AppState.DEFAULT_LANGUAGE) {
            Updater updater = Updater.getInstance(this);
            if (updater.isUpdateDue(this)) {
                try {
                    updater.start();
                } catch (IllegalThreadStateException e) {
                    Logger.error(e);
                }
            }
        }
    }

}
