/*
 * Records an analytics event and opens the promotion link when the promotion panel is tapped.
 */
package belveza.OR2013.screen.browse;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import ds.framework.v3.util.InputUtils;

import belveza.OR2013.Analytics;

final class PromotionClickListener implements OnClickListener {

	private final PromotionFragment parent;
	private final String url;

	PromotionClickListener(PromotionFragment parent, String url) {
		this.parent = parent;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// An empty URL disables both tracking and opening.
		if (url.length() != 0) {
			Context c = parent.getContext();
			// The label is the loaded button title and the value is the promotion id, both read
			// from the parent's loader.
			parent.getHostActivity().trackEvent(Analytics.getTrackingId(c), "promotion", "click", 
					parent.loader.getString("buttonTitle"), parent.loader.getInteger("id").longValue());
			InputUtils.openUrl(c, url);
		}
	}

}
