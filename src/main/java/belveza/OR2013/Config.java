/*
 * Holds build-time constants and switches read across the app: identifiers, time zone and formats,
 * feature flags, fallback social values, menu and tab layouts, and search hints. The static block
 * fills the collections and menu arrays, and because static initializers run in textual order it
 * already sees GROUP_MODE set. getFragments and getScreenConfig simply forward to AppSetup.
 */
package belveza.OR2013;

import ds.framework.v3.app.BaseFragment;
import ds.framework.v3.value.Pair;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import belveza.OR2013.app.MEMapActivity;
import belveza.OR2013.app.MEPreferenceActivity;
import belveza.OR2013.screen.AppListActivity;
import belveza.OR2013.screen.MainContentActivity;
import belveza.OR2013.screen.SocialTwitterActivity;

public final class Config {
	/**
	 * Default for the stored app_id, and the app whose orphaned favorites onDataUpdated deletes.
	 */
	public static final Integer APP_ID = 20096;
	public static final Integer SCHEMA_VERSION = 2;
	public static final Integer LIST_COLUMNS = 4;
	/**
	 * Every day and time computation shown uses this zone: valid days, the past-program filter and
	 * TimeFormat.
	 */
	public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("Europe/London");
	/**
	 * Shared formatter instances; TimeFormat sets the zone on them before each use.
	 */
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	public static final DateFormat DATE_FORMAT = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
	/**
	 * 60 × 60 × 1000 ms.
	 */
	public static int ONE_HOUR_MS = 3600000;
	/**
	 * These null social defaults are what onDataUpdated stores when app_information leaves the
	 * matching column empty.
	 */
	public static final String FACEBOOK_WALL = null;
	public static final String FACEBOOK_SHARE_URL = null;
	public static final String TWITTER_OFFICIAL = null;
	public static final String TWITTER_HASH = null;
	public static final String TWITTER_AT = null;
	public static final String FOURSQUARE_VENUE_ID = null;
	public static final String EXTRA_SOCIAL_LINK = null;
	public static final String YOUTUBE = null;
	public static boolean DEBUG = false;
	public static boolean TEST_SERVER = false;
	public static boolean SHOW_ADS = false;
	public static boolean SHOW_SPLASH = false;
	public static boolean SHOW_MENU = true;
	/**
	 * While this is false, setFavorite never creates a calendar event, whatever
	 * favorite_to_calendar says.
	 */
	public static boolean CALENDAR_SYNC_ENABLED = false;
	public static Integer SELECTED_TAB = null;
	public static String SELECTED_TAG = null;
	public static boolean SHOW_SEARCH = true;
	public static boolean FAVORITE_TO_CALENDAR_DEFAULT = false;
	public static boolean SHOW_SHARE = true;
	public static final String ADVERTICUM_APP_ID = null;
	public static final ArrayList DETAIL_SCREENS = new ArrayList<>();
	public static final Class MAIN_ACTIVITY;
	public static final Class HOME_ACTIVITY;
	public static Object[] MAP_MENU_ITEM;
	public static Object[] SETTINGS_MENU_ITEM;
	public static int[] TAB_TITLES;
	public static Integer[] TAB_SCREENS;
	public static final HashMap<String, Integer> SEARCH_HINTS;
	public static final Object[] EXTRA_MENU_ITEMS;
	public static final HashMap SOCIAL_LINKS;
	public static final String CUSTOM_TITLE;
	public static int SPLASH_DURATION;
	public static int MAX_ITEMS;
	public static int ITEM_LIMIT;
	/**
	 * Default of the "general_push" setting.
	 */
	public static boolean PUSH_DEFAULT = false;
	/**
	 * Default of the "show-past-programs" setting.
	 */
	public static boolean SHOW_PAST_PROGRAMS_DEFAULT = false;
	/**
	 * Group builds start in an app list (MAIN_ACTIVITY) and return there after a language change.
	 */
	public static boolean GROUP_MODE = false;
	/**
	 * The programme shows one day at a time; PRESELECT_DAY picks today's day without that.
	 */
	public static boolean FILTER_BY_DAY = true;
	public static boolean PRESELECT_DAY = false;
	public static boolean DAY_SELECTOR = true;
	/**
	 * App list (group builds): only apps in the current language, only apps not ended a week ago.
	 */
	public static boolean FILTER_APPS_BY_LANGUAGE = false;
	public static boolean FILTER_APPS_BY_END_DATE = false;
	/**
	 * Optional big logo drawable of the More list, and the URL its click opens.
	 */
	public static final Integer MORE_LOGO = null;
	public static final String MORE_LOGO_URL = null;
	/**
	 * App ids of the social services (placeholders, like the GCM sender id) and the addresses their
	 * login pages return to; the login dialogs read the result from those addresses.
	 */
	public static final String FACEBOOK_APP_ID = "ME_FACEBOOK_APP_ID";
	public static final String TWITTER_CONSUMER_KEY = "ME_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "ME_TWITTER_CONSUMER_SECRET";
	public static final String TWITTER_CALLBACK_URL = "http://localhost/twitter-callback";
	public static final String FOURSQUARE_CLIENT_ID = "ME_FOURSQUARE_CLIENT_ID";
	public static final String FOURSQUARE_REDIRECT_URI = "http://localhost/foursquare-callback";

	static {
		DETAIL_SCREENS.add(Integer.valueOf(-1));
		DETAIL_SCREENS.add(Integer.valueOf(2));
		DETAIL_SCREENS.add(Integer.valueOf(5));
		DETAIL_SCREENS.add(Integer.valueOf(4));
		DETAIL_SCREENS.add(Integer.valueOf(7));
		DETAIL_SCREENS.add(Integer.valueOf(9));
		DETAIL_SCREENS.add(Integer.valueOf(10));
		// GROUP_MODE is false as declared, so MAIN_ACTIVITY resolves to MainContentActivity, the
		// same class as HOME_ACTIVITY.
		MAIN_ACTIVITY = GROUP_MODE ? AppListActivity.class : MainContentActivity.class;
		HOME_ACTIVITY = MainContentActivity.class;
		// Four slots: a title string, an activity class, an Object[] and an Integer[], both arrays
		// holding 10, the "map" screen id.
		MAP_MENU_ITEM = new Object[]{R.string.menu_map, MEMapActivity.class, new Object[]{10}, new Integer[]{10}};
		// Same four-slot shape, with slot 2 left null and slot 3 an empty array.
		Object[] settingsItem = new Object[4];
		settingsItem[0] = R.string.menu_settings;
		settingsItem[1] = MEPreferenceActivity.class;
		settingsItem[3] = new Integer[0];
		SETTINGS_MENU_ITEM = settingsItem;
		// TAB_TITLES and TAB_SCREENS are index-parallel: news opens screen 1, training 3, program
		// 11 (schedule), venue 6 and more 8.
		TAB_TITLES = new int[]{R.string.menu_news, R.string.menu_training, R.string.menu_program, R.string.menu_venue,
				R.string.menu_more};
		TAB_SCREENS = new Integer[]{1, 3, 11, 6, 8};
		SEARCH_HINTS = new HashMap<>();
		// Keys are the fragment tags that getScreenConfig gives the training list, schedule and
		// venue list screens.
		SEARCH_HINTS.put("training_list", R.string.training_search_hint);
		SEARCH_HINTS.put("schedule", R.string.program_search_hint);
		SEARCH_HINTS.put("venue_list", R.string.venue_search_hint);
		EXTRA_MENU_ITEMS = new Object[0];
		SOCIAL_LINKS = new HashMap<>();
		SOCIAL_LINKS.put(1, 0);
		SOCIAL_LINKS.put(12, 1);
		SOCIAL_LINKS.put(13, 2);
		SOCIAL_LINKS.put(5, 3);
		SOCIAL_LINKS.put(6, 4);
		// Key 7 maps to FACEBOOK_WALL, which is null here.
		SOCIAL_LINKS.put(7, FACEBOOK_WALL);
		SOCIAL_LINKS.put(8, new Pair(SocialTwitterActivity.class));
		CUSTOM_TITLE = null;
		// 7500 ms, that is 7.5 seconds.
		SPLASH_DURATION = 7500;
		MAX_ITEMS = 15;
		ITEM_LIMIT = 150;
	}

	/**
	 * Both lookups delegate to AppSetup, so screen definitions live in one place.
	 */
	public static BaseFragment[] getFragments(Integer screen) {
		return AppSetup.getFragments(screen);
	}

	public static ScreenConfig getScreenConfig(Integer screen) {
		return AppSetup.getScreenConfig(screen);
	}
}
