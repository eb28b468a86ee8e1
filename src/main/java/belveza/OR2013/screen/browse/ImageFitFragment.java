/*
 * When there is no URL to show, sizes the logo image to the screen width and keeps the logo's
 * aspect ratio.
 */
package belveza.OR2013.screen.browse;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import belveza.OR2013.R;
import belveza.OR2013.app.TextOrUrlFragment;

public final class ImageFitFragment extends TextOrUrlFragment {

	@Override
	public void markStarted() {
		super.markStarted();
		String url = getUrl();
		if (url == null || url.length() == 0) {
			ImageView iv_logo = (ImageView) viewHelper.findView(R.id.iv_image);
			if (null != iv_logo) {
				Resources res = getResources();
				Drawable logo = res.getDrawable(bigLogoRes);
				// Height is screen width times logo height over logo width. A 400 by 200 logo on a
				// 1080-wide screen gets 1080 * 200 / 400 = 540. Multiplying before dividing keeps
				// whole-number math from truncating the ratio to zero.
				iv_logo.getLayoutParams().height = (int) (ds.framework.v3.AppContext
						.getScreenWidth()
						* logo.getIntrinsicHeight() / logo.getIntrinsicWidth());
			}
		}
	}

}
