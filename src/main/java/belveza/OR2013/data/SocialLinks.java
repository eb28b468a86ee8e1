/*
 * Reads each social setting from AppState under its own key, with the Config constant as the
 * default, and builds the share menu from those settings.
 */
package belveza.OR2013.data;

import android.content.Context;

import java.util.ArrayList;

import belveza.OR2013.Config;
import belveza.OR2013.R;
import ds.framework.v3.AppState;
import ds.framework.v3.app.ItemHolder;

/**
 * Social settings read from AppState, each falling back to a default from Config.
 */
public final class SocialLinks{

	public static String getFacebookWall(final Context context){
		return AppState.getString(context,"facebook_wall",Config.FACEBOOK_WALL);
	}

	/**
	 * Adds one Object[] of label string id, icon drawable id and Runnable for each setting that is
	 * not null, in the order Facebook, Twitter, Foursquare, YouTube; with none set, the list is
	 * empty.
	 */
	public static ArrayList buildShareItems(final ItemHolder holder){
		final Context context=holder.getContext();
		final ArrayList result=new ArrayList();
		if(getFacebookWall(context) != null){
			result.add(new Object[]{Integer.valueOf(R.string.Facebook),Integer.valueOf(R.drawable.ic_facebook),new FacebookOpener(context)});
		}
		// The Twitter entry starts a screen through the holder, so it gets the holder rather than
		// the context.
		if(SocialLinks.getTwitterHash(context) != null){
			result.add(new Object[]{Integer.valueOf(R.string.Twitter),Integer.valueOf(R.drawable.ic_twitter),new TwitterOpener(holder)});
		}
		if(SocialLinks.getFoursquareVenueId(context) != null){
			result.add(new Object[]{Integer.valueOf(R.string.Foursquare),Integer.valueOf(R.drawable.ic_foursquare),new FoursquareOpener(context)});
		}
		if(SocialLinks.getYoutubeUrl(context) != null){
			result.add(new Object[]{Integer.valueOf(R.string.Youtube),Integer.valueOf(R.drawable.ic_youtube),new YoutubeOpener(context)});
		}
		return result;
	}
	
	public static String getFacebookShareUrl(final Context context){
		return AppState.getString(context,"facebook_share_url",Config.FACEBOOK_SHARE_URL);
	}
	
	/**
	 * The value may already be a full url; FoursquareOpener opens such a value as is and otherwise
	 * adds the venue address prefix.
	 */
	public static String getFoursquareVenueId(final Context context){
		return AppState.getString(context,"foursquare_main_venue_id",Config.FOURSQUARE_VENUE_ID);
	}
	
	public static String getTwitterHash(final Context context){
		return AppState.getString(context,"twitter_hash",Config.TWITTER_HASH);
	}
	
	public static String getTwitterAt(final Context context){
		return AppState.getString(context,"twitter_at",Config.TWITTER_AT);
	}

	public static String getTwitterOfficial(final Context context){
		return AppState.getString(context,"twitter_official",Config.TWITTER_OFFICIAL);
	}
	
	public static String getYoutubeUrl(final Context context){
		return AppState.getString(context,"youtube",Config.YOUTUBE);
	}
	
}
