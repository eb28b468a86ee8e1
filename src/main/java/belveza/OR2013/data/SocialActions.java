/*
 * Maps a bar item's id to one social action: opening the Facebook, Foursquare or YouTube address
 * from SocialLinks, or starting the Twitter screen through the activity.
 */
package belveza.OR2013.data;

import android.content.Context;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.util.InputUtils;
import belveza.OR2013.R;
import belveza.OR2013.app.AbsMEActivity;
import belveza.OR2013.screen.SocialTwitterActivity;

/**
 * Social actions, this deals with social links (wiring items in the interface with content sources).
 */
public final class SocialActions{

	public static boolean performAction(final AbsMEActivity activity,final BarItem target){
		final Context context=AppContext.get();
		boolean result;
		if(context != null){
			// A matched case leaves the labelled try with true, which skips the false below; an
			// unmatched id, any throwable, or no application context gives false.
			action:try{
				switch(target.getId()){
					case R.string.Facebook:
						InputUtils.openUrl(context,SocialLinks.getFacebookWall(context));
						result=true;
						break action;
					case R.string.Twitter:
						activity.startTransportForResult(SocialTwitterActivity.class);
						result=true;
						break action;
					case R.string.Foursquare:
						// Here the venue id is always prefixed with the mobile venue address.
						InputUtils.openUrl(context,"http://m.foursquare.com/venue/"+SocialLinks.getFoursquareVenueId(context));
						result=true;
						break action;
					case R.string.Youtube:
						InputUtils.openUrl(context,SocialLinks.getYoutubeUrl(context));
						result=true;
						break action;
				}
				result=false;
			}catch(final Throwable tr){
				result=false;
			}
		}else{
			result=false;
		}
		return result;
	}
	
}
