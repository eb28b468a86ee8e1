/*
 * Wires the app together by mapping numeric screen ids to fragments and layout settings, listing
 * the database tables, and keeping derived data in step with the raw tables. init forces a rebuild
 * of valid_days, while onDataUpdated rebuilds it only when it is empty. Both recompute the
 * training_type column and reschedule the notification alarm, and onDataUpdated also copies server
 * settings from app_information into AppState. setFavorite, showLocation and openScreen change
 * state and then ask the framework to refresh the screens in FAVORITE_SCREENS, LOCATION_SCREENS or
 * SCREENS. getFragments and getScreenConfig are written to agree slot by slot for each screen id.
 */
package belveza.OR2013;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.SparseArray;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;
import ds.framework.v3.app.BaseFragment;
import ds.framework.v3.app.DSActivity;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.database.ActivityController;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.ConditionGroup;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.database.TableInfo;
import ds.framework.v3.util.CalendarHelper;
import ds.framework.v3.util.DateHelper;
import ds.framework.v3.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import belveza.OR2013.app.MEEntryActivity;
import belveza.OR2013.schema.AppInformationTable;
import belveza.OR2013.schema.AppTable;
import belveza.OR2013.schema.CacheLectureEntryTable;
import belveza.OR2013.schema.CacheNewsEntryTable;
import belveza.OR2013.schema.CacheStageEntryTable;
import belveza.OR2013.schema.CacheTrainingEntryTable;
import belveza.OR2013.schema.DatabaseHelper;
import belveza.OR2013.schema.FavoriteLectureTable;
import belveza.OR2013.schema.InfopageCategoryTable;
import belveza.OR2013.schema.InfopageTable;
import belveza.OR2013.schema.LectureDateTable;
import belveza.OR2013.schema.LectureTable;
import belveza.OR2013.schema.LectureVsTrainingTable;
import belveza.OR2013.schema.LocationTable;
import belveza.OR2013.schema.LocationTypeTable;
import belveza.OR2013.schema.NewsTable;
import belveza.OR2013.schema.RoomTable;
import belveza.OR2013.schema.StageTable;
import belveza.OR2013.schema.StageTypeTable;
import belveza.OR2013.schema.StuffTable;
import belveza.OR2013.schema.TrainingTable;
import belveza.OR2013.schema.TrainingTypeTable;
import belveza.OR2013.schema.TrainingVsTrainingTypeTable;
import belveza.OR2013.schema.ValidDaysTable;
import belveza.OR2013.screen.browse.EventListFragment;
import belveza.OR2013.screen.browse.LectureDateListFragment;
import belveza.OR2013.screen.browse.VenueMiniMapFragment;
import belveza.OR2013.screen.browse.ImageFitFragment;
import belveza.OR2013.screen.browse.InfoPageListFragment;
import belveza.OR2013.screen.browse.IntroScreen;
import belveza.OR2013.screen.browse.LectureEntryDetail;
import belveza.OR2013.screen.browse.MapFilterFragment;
import belveza.OR2013.screen.browse.NewsEntryDetail;
import belveza.OR2013.screen.browse.NewsListFragment;
import belveza.OR2013.screen.browse.ProgramListFragment;
import belveza.OR2013.screen.browse.PromotionFragment;
import belveza.OR2013.screen.browse.StageEntryFragment;
import belveza.OR2013.screen.browse.LectureMiniMapFragment;
import belveza.OR2013.screen.browse.TrainingEntryFragment;
import belveza.OR2013.screen.browse.TrainingListFragment;
import belveza.OR2013.screen.browse.LectureTrainingListFragment;
import belveza.OR2013.screen.browse.TrainingProgramListFragment;
import belveza.OR2013.screen.browse.VenueListFragment;
import belveza.OR2013.task.StartupTask;

public final class AppSetup {

	/**
	 * Maps screen ids to names, including -1 for "main" and 20 for "intro", which SCREENS leaves
	 * out.
	 */
	public static final HashMap SCREEN_NAMES = new HashMap<>();
	/**
	 * Ids passed to DSActivity.refreshActivities; 20 ("intro") is left out, so openScreen(20) relies on
	 * it not being in this list.
	 */
	public static final int[] SCREENS;
	// screens refreshed after a favorite changes
	public static final int[] FAVORITE_SCREENS;
	/**
	 * Screens that showLocation refreshes, passing them the location id as the refresh argument.
	 */
	public static final int[] LOCATION_SCREENS;
	// pairs of arguments, two entries per task
	public static final String[] STARTUP_TASK_ARGS;

	static {
		SCREEN_NAMES.put(-1, "main");
		SCREEN_NAMES.put(1, "news-list");
		SCREEN_NAMES.put(2, "news-entry");
		SCREEN_NAMES.put(3, "training-list");
		SCREEN_NAMES.put(4, "training-entry");
		SCREEN_NAMES.put(5, "lecture-entry");
		SCREEN_NAMES.put(6, "venue-list");
		SCREEN_NAMES.put(7, "venue-entry");
		SCREEN_NAMES.put(8, "more-list");
		SCREEN_NAMES.put(9, "more");
		SCREEN_NAMES.put(10, "map");
		SCREEN_NAMES.put(11, "schedule");
		SCREEN_NAMES.put(20, "intro");
		SCREENS = new int[]{-1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
		FAVORITE_SCREENS = new int[]{-1, 4, 5, 7, 11};
		LOCATION_SCREENS = new int[]{10, 5, 7};
		// Empty, so runStartupTasks starts no task; entries have to come in pairs because the loop
		// reads index i and i + 1.
		STARTUP_TASK_ARGS = new String[0];
	}

	/**
	 * Runs startup steps in a fixed order: the derived tables first, then the notification
	 * defaults, so that scheduleNextAlarm finds a stored delay, then the intro flag. Exceptions
	 * inside the two table updates are logged there and do not stop init.
	 */
	public static void init(Context context) {
		updateValidDays(context, true);
		updateTrainingTypes(context);
		// Each context-free AppState call in this class comes right after AppState.init(context).
		AppState.init(context);
		// Runs only when no pending delay is stored yet: both delays start as "-1", so an existing
		// user choice is never overwritten, and updateNotificationDelay later copies the pending
		// value over the current one.
		if (AppState.getString("new-notification-delay", null) == null) {
			AppState.init(context);
			AppState.putString("new-notification-delay", "-1", false);
			AppState.init(context);
			AppState.putString("notification-delay", "-1", true);
		}
		NotificationService.scheduleNextAlarm(context);
		AppState.init(context);
		// The intro flag is written only when absent, so later starts leave it as it is.
		if (AppState.getString("already-introd", null) == null) {
			AppState.init(context);
			AppState.putString("already-introd", "ok", true);
		}
	}

	// rebuilds the valid_days table from the lecture dates; without force only when it is empty
	private static void updateValidDays(Context context, boolean force) {
		DatabaseHelper database = new DatabaseHelper();
		database.open(context);
		// The unforced path, used by onDataUpdated, returns as soon as valid_days has any row, so
		// an existing table is kept as it is; init passes force = true.
		if (!force) {
			JoinedTable query = new JoinedTable("valid_days", database);
			query.setColumns("day");
			if (query.count() > 0) {
				database.close();
				return;
			}
		}
		Cursor cursor = null;
		try {
			int lastDay = -1;
			ArrayList<Integer> list = new ArrayList<>();
			// With ascending order, equal days come out next to each other, so comparing each day
			// with the previous one is enough to drop duplicates.
			cursor = DatabaseHelper.query("SELECT start_timestamp FROM lecture_date AS date ORDER BY start_timestamp ASC");
			DateHelper date = new DateHelper();
			date.setTimeZone(Config.TIME_ZONE);
			if (cursor.moveToFirst()) {
				while (true) {
					// shift back six hours before taking the day
					date.setUnixSeconds(cursor.getInt(0) - 21600);
					// Worked case: a lecture starting at 02:00 becomes 20:00 of the day before and
					// counts toward that day; one at 09:00 becomes 03:00 and stays on its own day.
					int day = date.getStartOfDay();
					// Only a change of day adds an entry: starts at 10:00, 15:00 and 01:00 the
					// next day (shifted to 19:00) all yield a single day.
					if (day != lastDay) {
						list.add(Integer.valueOf(day));
					} else {
						day = lastDay;
					}
					if (!cursor.moveToNext()) {
						break;
					}
					lastDay = day;
				}
			}
			// The read cursor is closed before the transaction starts; the finally block closes it
			// again only if an exception left it open.
			cursor.close();
			// The delete and all inserts share one transaction so the table is replaced as a
			// whole; if anything throws, setTransactionSuccessful is skipped and the error is only
			// logged.
			database.beginTransaction();
			DatabaseHelper.deleteAll("valid_days");
			for (Integer day : list) {
				ContentValues values = new ContentValues();
				values.put("day", day);
				DatabaseHelper.insert("valid_days", values);
			}
			DatabaseHelper.setTransactionSuccessful();
			database.endTransaction();
			return;
		} catch (Throwable e) {
			Logger.log(e);
			return;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Refreshes the map, lecture-entry and venue-entry screens with the given id.
	 */
	public static void showLocation(ItemHolder host, int id) {
		host.refreshActivities(LOCATION_SCREENS, Integer.valueOf(id));
	}

	/**
	 * Adds or removes the favorite row for one lecture date under the current app id, keeps an
	 * optional calendar event in step, then refreshes FAVORITE_SCREENS. When host, its context or
	 * the shared database is null, it does nothing and refreshes nothing.
	 */
	public static void setFavorite(ItemHolder host, int lectureDateId, boolean favorite) {
		if (host != null) {
			Context context = host.getContext();
			ActivityController database = AppContext.getDatabase();
			if (context != null && database != null) {
				// The app id comes from AppState "app_id", defaulting to Config.APP_ID (20096);
				// both adding and removing match on it.
				int appId = AppState.getInt(context, "app_id", Config.APP_ID.intValue());
				if (favorite) {
					boolean toCalendar = AppState.getBoolean(context, "favorite_to_calendar",
							Config.FAVORITE_TO_CALENDAR_DEFAULT);
					Long calendarId;
					// An event is made only when the build enables calendar sync and the
					// favorite_to_calendar setting is on. With Config.CALENDAR_SYNC_ENABLED false,
					// calendarId stays null.
					if (Config.CALENDAR_SYNC_ENABLED && toCalendar) {
						JoinedTable query = new JoinedTable("lecture_date", "date", database);
						// The inner join to lecture supplies the title, and limitToOne keeps at
						// most one row for the date id.
						query.addJoin("lecture", "program", "",
								new Condition("program.id", "date.lecture_id"));
						query.addWhere(new Condition("date.id", lectureDateId));
						query.setColumns("program.title", "date.start_timestamp", "date.end_timestamp");
						query.limitToOne();
						Cursor cursor = null;
						String title;
						Long start;
						Long end;
						try {
							cursor = query.query();
							if (cursor.moveToFirst()) {
								// Timestamps are stored in seconds. Multiplying by 1000L widens
								// the value to long before the product, so 1376300000 s becomes
								// 1376300000000 ms without int overflow.
								start = cursor.getInt(1) * 1000L;
								end = cursor.getInt(2) * 1000L;
								title = cursor.getString(0);
								cursor.close();
							} else {
								cursor.close();
								title = null;
								end = null;
								start = null;
							}
						} finally {
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
							}
						}
						// When no date row matches, title stays null and no event is created.
						if (title != null) {
							calendarId = CalendarHelper.addEvent(context, title, "", start.longValue(), end.longValue());
						} else {
							calendarId = null;
						}
					} else {
						calendarId = null;
					}
					ContentValues values = new ContentValues();
					values.put("lecture_date_id", Integer.valueOf(lectureDateId));
					// calendar_id is written only when an event exists, so a later removal finds
					// an id only for synced favorites.
					if (calendarId != null) {
						values.put("calendar_id", calendarId);
					}
					values.put("app_id", Integer.valueOf(appId));
					ActivityController.insert("favorite_lecture", values);
				} else {
					// The same condition is used to read the calendar id and to delete the rows,
					// so both act on the rows of this date and app id.
					ConditionGroup condition = new ConditionGroup(new Condition("lecture_date_id", lectureDateId),
							new Condition("app_id", appId));
					JoinedTable query = new JoinedTable("favorite_lecture", database);
					query.andWhere(condition);
					query.setColumns(new String[]{"calendar_id"});
					// The event is removed before the row that refers to it; a null calendar_id
					// skips the calendar call.
					Long calendarId = query.fetchLong();
					if (calendarId != null) {
						CalendarHelper.deleteEvent(context, calendarId);
					}
					database.delete("favorite_lecture", condition.toString());
				}
				// Runs after both adding and removing, so the main, training-entry, lecture-entry,
				// venue-entry and schedule screens show the new state.
				host.refreshActivities(FAVORITE_SCREENS);
			}
		}
	}

	/**
	 * Builds fresh fragment instances for a screen id; ids without a case, including -1, give
	 * null. The screen must not be null, since the switch unboxes it. For each screen the
	 * fragments follow the order of the tags and container ids from getScreenConfig: screen 5, for
	 * instance, has five of each, with the PromotionFragment in the "get_stuff"/stuff_fragment
	 * slot.
	 */
	public static BaseFragment[] getFragments(Integer screen) {
		BaseFragment[] fragments;
		switch (screen) {
			case 1:
				fragments = new BaseFragment[]{new NewsListFragment().configure(MEEntryActivity.class)};
				break;
			case 2:
				fragments = new BaseFragment[]{new NewsEntryDetail()
						.configureNews(R.layout.base_entry_image_title, Integer.valueOf(R.drawable.default_image), 1)};
				break;
			case 3:
				fragments = new BaseFragment[]{new TrainingListFragment().configure(MEEntryActivity.class)};
				break;
			case 4:
				fragments = new BaseFragment[]{new TrainingEntryFragment()
						.configure(R.layout.base_entry_image_title, Integer.valueOf(R.drawable.default_image), 1),
						new TrainingProgramListFragment()
						.configurePrograms(R.layout.base_entry_minilist, R.string.training_program_list_title, MEEntryActivity.class, 5,
						true), new PromotionFragment().setReferenceTable("training")};
				break;
			case 5:
				fragments = new BaseFragment[]{new LectureEntryDetail()
						.configure(R.layout.base_entry_image_title, Integer.valueOf(R.drawable.default_image), 1),
						new LectureDateListFragment()
						.configureEvents(R.layout.base_entry_minilist, R.string.program_date_list_title, MEEntryActivity.class, 7,
						true),
						new LectureTrainingListFragment()
						.configureTraining(R.layout.base_entry_minilist, R.string.program_training_list_title, MEEntryActivity.class, 4,
						true), new LectureMiniMapFragment().configureMiniMap(), new PromotionFragment().setReferenceTable("lecture")};
				break;
			case 6:
				fragments = new BaseFragment[]{new VenueListFragment().configure(MEEntryActivity.class)};
				break;
			case 7:
				fragments = new BaseFragment[]{new StageEntryFragment()
						.configure(R.layout.base_entry_image_title, Integer.valueOf(R.drawable.default_image), 4),
						new VenueMiniMapFragment().configureMiniMap(),
						new EventListFragment().configure(MEEntryActivity.class),
						new PromotionFragment().setReferenceTable("stage")};
				break;
			case 8:
				fragments = new BaseFragment[]{new InfoPageListFragment().configure(MEEntryActivity.class)};
				break;
			case 9:
				fragments = new BaseFragment[]{new ImageFitFragment().setSourceTable("infopage")};
				break;
			case 10:
				fragments = new BaseFragment[]{new MapFilterFragment()};
				break;
			case 11:
				fragments = new BaseFragment[]{new ProgramListFragment().configureFilter(MEEntryActivity.class)};
				break;
			case 20:
				fragments = new BaseFragment[]{new IntroScreen().setSourceTable("app_information")};
				break;
			default:
				fragments = null;
				break;
		}
		return fragments;
	}

	/**
	 * Returns the table definitions as a new array on each call, covering content, cache, favorite
	 * and derived tables such as valid_days.
	 */
	public static TableInfo[] getTables() {
		return new TableInfo[]{new NewsTable(), new CacheNewsEntryTable(), new TrainingVsTrainingTypeTable(),
				new CacheTrainingEntryTable(), new ValidDaysTable(), new RoomTable(),
				new LectureDateTable(), new FavoriteLectureTable(), new CacheLectureEntryTable(),
				new StageTypeTable(), new CacheStageEntryTable(), new LectureVsTrainingTable(), new StuffTable(),
				new TrainingTable(), new LectureTable(), new InfopageCategoryTable(), new InfopageTable(),
				new StageTable(), new LocationTable(), new LocationTypeTable(), new TrainingTypeTable(),
				new AppInformationTable(), new AppTable()};
	}

	/**
	 * Gives the layout, title, fragment tags and container ids for each screen id, and null for
	 * any other id; tags and ids are parallel arrays that match getFragments. Screens 1, 3, 6 and
	 * 8 pass 0 for layout and title, plus a one-element int array holding 0.
	 */
	public static ScreenConfig getScreenConfig(Integer screen) {
		ScreenConfig config;
		switch (screen) {
			case 1:
				config = new ScreenConfig(0, 0, new String[]{"news_list"}, new int[1]);
				break;
			case 2:
				config = new ScreenConfig(R.layout.base_entry_scrollview_activity, R.string.menu_news, new String[]{"news_entry"},
						new int[]{R.id.image_title_fragment});
				break;
			case 3:
				config = new ScreenConfig(0, 0, new String[]{"training_list"}, new int[1]);
				break;
			case 4:
				config = new ScreenConfig(R.layout.base_entry_scrollview_activity, R.string.menu_training,
						new String[]{"training_entry", "training_entry_program_list", "get_stuff"},
						new int[]{R.id.image_title_fragment, R.id.fragment, R.id.stuff_fragment});
				break;
			case 5:
				config = new ScreenConfig(R.layout.base_entry_scrollview_activity, R.string.menu_program,
						new String[]{"program_entry", "program_entry_date_list", "program_entry_training_list",
						"program_entry_map", "get_stuff"},
						new int[]{R.id.image_title_fragment, R.id.fragment, R.id.fragment_2, R.id.fragment_3,
						R.id.stuff_fragment});
				break;
			case 6:
				config = new ScreenConfig(0, 0, new String[]{"venue_list"}, new int[1]);
				break;
			case 7:
				config = new ScreenConfig(R.layout.base_entry_activity, R.string.menu_venue,
						new String[]{"venue_entry", "venue_entry_map", "venue_entry_program_list", "get_stuff"},
						new int[]{R.id.image_title_fragment, R.id.fragment, R.id.fragment_2, R.id.stuff_fragment});
				break;
			case 8:
				config = new ScreenConfig(0, 0, new String[]{"info_page_list"}, new int[1]);
				break;
			case 9:
				config = new ScreenConfig(R.layout.base_text_or_url_activity, R.string.menu_more, new String[]{"info-page"},
						new int[]{R.id.text_or_url_fragment});
				break;
			case 10:
				config = new ScreenConfig(R.layout.base_map_activity, R.string.menu_map, new String[]{"map"},
						new int[]{R.id.map_fragment});
				break;
			case 11:
				config = new ScreenConfig(R.layout.base_schedule_activity, R.string.menu_program, new String[]{"schedule"},
						new int[]{R.id.schedule_fragment});
				break;
			case 20:
				config = new ScreenConfig(R.layout.base_text_or_url_activity, R.string.menu_more, new String[]{"intro"},
						new int[]{R.id.text_or_url_fragment});
				break;
			default:
				config = null;
				break;
		}
		return config;
	}

	public static void onAppStart() {}

	/**
	 * Applies the pending notification delay. Both stored values are read, and only when they
	 * differ is the current one overwritten and the alarm rescheduled. For example, current "-1"
	 * and pending "30" gives a write of "30" and a new alarm, while equal values cause no
	 * reschedule.
	 */
	public static void updateNotificationDelay(Context context) {
		AppState.notifyChanged();
		AppState.init(context);
		String currentDelay = AppState.getString("notification-delay", null);
		AppState.init(context);
		String newDelay = AppState.getString("new-notification-delay", null);
		if (!currentDelay.equals(newDelay)) {
			AppState.init(context);
			AppState.putString("notification-delay", newDelay, true);
			NotificationService.scheduleNextAlarm(context);
		}
	}

	/**
	 * Starts one StartupTask per pair of entries, with index i as its first argument and i + 1 as
	 * its second.
	 */
	public static void runStartupTasks() {
		int length = STARTUP_TASK_ARGS.length;
		for (int i = 0; i < length; i += 2) {
			new StartupTask(STARTUP_TASK_ARGS[i], STARTUP_TASK_ARGS[i + 1]).start();
		}
	}

	/**
	 * Refreshes derived data after the database changed: valid_days is rebuilt only when empty,
	 * while training types are always recomputed. Each of the three later steps sits in its own
	 * try, so a failure is logged and the next step still runs.
	 */
	public static void onDataUpdated(Context context) {
		int defaultZoneId = 0;
		updateValidDays(context, false);
		NotificationService.scheduleNextAlarm(context);
		updateTrainingTypes(context);
		DatabaseHelper database = new DatabaseHelper();
		try {
			database.open(context);
			// Drops favorites of Config.APP_ID whose lecture_date row no longer exists, so no
			// favorite is left pointing at a removed date.
			DatabaseHelper.execute("DELETE FROM favorite_lecture WHERE favorite_lecture.app_id=" + Config.APP_ID.intValue()
					+ " AND NOT EXISTS (SELECT * FROM lecture_date AS program WHERE favorite_lecture.lecture_date_id=program.id)");
		} catch (Throwable e) {
			Logger.log(e);
		} finally {
			database.close();
		}
		Cursor cursor = null;
		try {
			AppContext.getDatabase();
			// Only the first app_information row is read. A zone id of 0 stays 0 through
			// defaultZoneId, and a null or empty ad app id falls back to Config.ADVERTICUM_APP_ID.
			cursor = ActivityController.query("SELECT adverticum_zone_id, adverticum_app_id FROM app_information");
			if (cursor.moveToFirst()) {
				int zoneId = cursor.getInt(0);
				String adAppId = cursor.getString(1);
				AppState.putInt(context, "adverticum-zone-id", zoneId != 0 ? zoneId : defaultZoneId, false);
				AppState.putString(context, "adverticum-app-id",
						adAppId == null || adAppId.length() == 0 ? Config.ADVERTICUM_APP_ID : adAppId, false);
			}
		} catch (Throwable e) {
			Logger.log(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		try {
			AppContext.getDatabase();
			// Each null or empty column falls back to its Config default, which is null for all of
			// these except the tracking id; that one uses the same default as
			// Analytics.getTrackingId.
			cursor = ActivityController.query("SELECT google_analytics_id, facebook_page, facebook_share_url, twitter_official, twitter_hash, twitter_at, foursquare_place_id, youtube FROM app_information");
			if (cursor.moveToFirst()) {
				String analyticsId = cursor.getString(0);
				String facebookPage = cursor.getString(1);
				String facebookShareUrl = cursor.getString(2);
				String twitterOfficial = cursor.getString(3);
				String twitterHash = cursor.getString(4);
				String twitterAt = cursor.getString(5);
				String foursquarePlaceId = cursor.getString(6);
				String youtube = cursor.getString(7);
				String gaId = analyticsId != null && analyticsId.length() != 0 ? analyticsId : "UA-00000000-0";
				String facebookWall = facebookPage != null && facebookPage.length() != 0 ? facebookPage : Config.FACEBOOK_WALL;
				String shareUrl = facebookShareUrl != null && facebookShareUrl.length() != 0
						? facebookShareUrl : Config.FACEBOOK_SHARE_URL;
				// The Twitter values gain prefixes: "abc" is stored as "from:abc" for
				// twitter_official, "#abc" for twitter_hash and "@abc" for twitter_at. The Config
				// fallbacks get no prefix.
				String twitterFrom = twitterOfficial != null && twitterOfficial.length() != 0
						? "from:" + twitterOfficial : Config.TWITTER_OFFICIAL;
				String hashTag = twitterHash != null && twitterHash.length() != 0 ? "#" + twitterHash : Config.TWITTER_HASH;
				String mention = twitterAt != null && twitterAt.length() != 0 ? "@" + twitterAt : Config.TWITTER_AT;
				String venueId = foursquarePlaceId == null || foursquarePlaceId.length() == 0
						? Config.FOURSQUARE_VENUE_ID : foursquarePlaceId;
				String youtubeChannel = youtube == null || youtube.length() == 0 ? Config.YOUTUBE : youtube;
				// Every write here passes false except the final youtube write, which passes true.
				AppState.putString(context, "ga-id", gaId, false);
				AppState.putString(context, "facebook_wall", facebookWall, false);
				AppState.putString(context, "facebook_share_url", shareUrl, false);
				AppState.putString(context, "twitter_official", twitterFrom, false);
				AppState.putString(context, "twitter_hash", hashTag, false);
				AppState.putString(context, "twitter_at", mention, false);
				AppState.putString(context, "foursquare_main_venue_id", venueId, false);
				AppState.putString(context, "youtube", youtubeChannel, true);
			}
		} catch (Throwable e) {
			Logger.log(e);
			return;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Refreshes every screen id in SCREENS with the requested screen as argument; without an
	 * application context it does nothing.
	 */
	public static void openScreen(Integer screen) {
		Context context = AppContext.getContext();
		if (context != null) {
			DSActivity.refreshActivities(context, SCREENS, screen);
		}
	}

	/**
	 * Unboxes the fixed Config.APP_ID; setFavorite instead reads AppState "app_id" and uses this
	 * value only as its default.
	 */
	public static int getAppId() {
		return Config.APP_ID;
	}

	/**
	 * Builds the base programme query, left-joining lectures to their dates, trainings, room,
	 * venue, venue type and favorite rows so that a lecture is kept even when a joined row is
	 * missing. Grouping on date.id collapses the extra rows from several trainings into one row
	 * per lecture date, sorted by start_timestamp ascending.
	 */
	public static JoinedTable createProgramQuery(Context context) {
		JoinedTable query = new JoinedTable("lecture", "event", AppContext.getDatabase());
		query.addJoin("lecture_date", "date", "LEFT", new Condition("event.id", "date.lecture_id"));
		query.addJoin("lecture_vs_training", "l_vs_t", "LEFT", new Condition("l_vs_t.lecture_id", "event.id"));
		query.addJoin("training", "training", "LEFT", new Condition("l_vs_t.training_id", "training.id"));
		query.addJoin("room", "room", "LEFT", new Condition("room.id", "event.room_id"));
		query.addJoin("stage", "venue", "LEFT", new Condition("venue.id", "room.stage_id"));
		query.addJoin("stage_type", "venue_type", "LEFT", new Condition("venue_type.id", "venue.stage_type_id"));
		query.addJoin("favorite_lecture", "favorite", "LEFT", new Condition("favorite.lecture_date_id", "date.id"));
		// The filter applies only while the show-past-programs setting is off, and its default
		// here is false.
		if (!AppState.getBoolean(context, "show-past-programs", false)) {
			// hide programs that have already ended
			DateHelper now = new DateHelper();
			now.setTimeZone(Config.TIME_ZONE);
			// Compares date.end_timestamp with the current Unix seconds using the framework's
			// operator code 2.
			query.addWhere(new Condition("date.end_timestamp", 2, now.getUnixSeconds()));
		}
		query.addGroupBy("date.id");
		query.setDistinct();
		query.addOrderBy("start_timestamp", true);
		return query;
	}

	public static void onAppStop() {}

	// stores the comma separated training type titles in each training row
	private static void updateTrainingTypes(Context context) {
		int index = 0;
		DatabaseHelper database = new DatabaseHelper();
		Cursor cursor = null;
		try {
			database.open(context);
			JoinedTable query = new JoinedTable("training_vs_training_type", "vs", database);
			query.addJoin("training_type", "training_type", "",
					new Condition("vs.training_type_id", "training_type.id"));
			// Rows are ordered by type id, so each training lists its types in ascending type-id
			// order: training 7 linked to type 2 "A" and type 5 "B" becomes "A, B".
			query.addOrderByAsc("vs.training_type_id");
			query.setColumns(new String[]{"vs.training_id", "training_type.title"});
			cursor = query.query();
			SparseArray<String> array = new SparseArray<>();
			if (cursor.moveToFirst()) {
				do {
					int trainingId = cursor.getInt(0);
					String titles = array.get(trainingId);
					// SparseArray.append falls back to put when the key is not above the largest
					// stored key, so a second title for a training replaces its entry with the
					// longer string instead of adding a duplicate key.
					array.append(trainingId,
							titles != null
							? titles + ", " + cursor.getString(1)
							: cursor.getString(1));
				} while (cursor.moveToNext());
			}
			cursor.close();
			int size = array.size();
			database.beginTransaction();
			// Blanking every row first means a training with no type links ends with an empty
			// string instead of keeping an old list.
			DatabaseHelper.execute("UPDATE training SET training_type=''");
			for (; index < size; index++) {
				int keyAt = array.keyAt(index);
				// sqlEscapeString quotes each title and doubles any single quote, so a title
				// containing an apostrophe stays valid SQL; the key is an int and needs no
				// quoting.
				DatabaseHelper.execute("UPDATE training SET training_type=" + DatabaseUtils.sqlEscapeString(array.get(keyAt))
						+ " WHERE id=" + keyAt);
			}
			DatabaseHelper.setTransactionSuccessful();
			database.endTransaction();
			return;
		} catch (Throwable e) {
			Logger.log(e);
			return;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			database.endTransaction();
			database.close();
		}
	}
}
