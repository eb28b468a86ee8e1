package belveza.OR2013.data;

import android.content.Context;

import ds.framework.v3.util.InputUtils;

/**
 * Opens up the foursquare venue page; a value that already is a url is opened as is.
 */
final class FoursquareOpener implements Runnable{

	private final Context context;
	
	FoursquareOpener(final Context context){
		this.context=context;
	}
	
	@Override
	public final void run(){
		// buildShareItems adds this opener only when the id is non-null.
		final String venueId=SocialLinks.getFoursquareVenueId(context);
		if(venueId.startsWith("http")){
			InputUtils.openUrl(context,venueId);
		}else{
			InputUtils.openUrl(context,"http://m.foursquare.com/venue/"+venueId);
		}
	}
	
}
