/*
 * Reads the text box once, then picks one social client by shareData.variant. Each client reports
 * through a callback bound to the activity, so the result arrives later and onClick returns at
 * once.
 */
package belveza.OR2013.screen;

import android.content.DialogInterface;
import android.widget.TextView;

import social.share.CheckinParams;
import social.share.FacebookPoster;
import social.share.FoursquareShare;
import social.share.TwitterManager;

import belveza.OR2013.Config;
import belveza.OR2013.R;
import belveza.OR2013.app.CheckInCallback;
import belveza.OR2013.app.ShareCallback;
import belveza.OR2013.data.SocialLinks;

/**
 * Answers the share or check-in confirmation. Yes sends the typed text while online: variant 1 to
 * Facebook with the share link, 2 as a tweet, 3 as a Foursquare check-in at the venue in extra.
 */
final class ShareClickListener implements DialogInterface.OnClickListener
{
	final SocialShareOrCheckinActivity activity;

	ShareClickListener(final SocialShareOrCheckinActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which)
	{
		// Dismissed before any check, so No, Yes while offline and Yes online all close the
		// dialog.
		dialog.dismiss();
		// Short-circuit: warnIfOffline runs only for Yes, and a true result stops the method
		// before anything is sent.
		if(which != DialogInterface.BUTTON_POSITIVE || activity.warnIfOffline()) {
			return;
		}
		
		final String text = ((TextView) activity.findViewById(R.id.et_text)).getText().toString();
		
		// Any variant other than 2 or 3, including 1, falls through to the Facebook branch.
		switch (activity.shareData.variant)
		{
		case 2: // Twitter
			TwitterManager.getInstance(activity, Config.TWITTER_CONSUMER_KEY, Config.TWITTER_CONSUMER_SECRET,
				Config.TWITTER_CALLBACK_URL).postTweet(text, new ShareCallback(activity));
			break;

		case 3: // Check-in
			final CheckinParams params = new CheckinParams();
			params.venueId = activity.shareData.extra;
			params.shout = text;
			new FoursquareShare(activity, Config.FOURSQUARE_CLIENT_ID, Config.FOURSQUARE_REDIRECT_URI)
				.checkin(params, new CheckInCallback(activity));
			break;
			
		default: // Facebook
			// Stored in activity.session rather than in a local variable, so the poster stays
			// reachable after this call returns.
			activity.session = new FacebookPoster(Config.FACEBOOK_APP_ID, activity);
			activity.session.shareLink(text, SocialLinks.getFacebookShareUrl(activity), new ShareCallback(activity));
			break;
		}
	}
}
