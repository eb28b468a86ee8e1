/*
 * Shows HTML text whose images come from a BitmapCache. Html.fromHtml calls getDrawable for each
 * image, which returns a cached bitmap or requests the image and returns the placeholder drawable.
 * When the cache reports a loaded image, onLoaded posts an HtmlRefreshRunnable. setHtml must run
 * first, because it sets the cache that getDrawable requests from.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;
import ds.framework.v3.AppContext;
import ds.framework.v3.io.BitmapCache;
import ds.framework.v3.io.CacheKey;
import ds.framework.v3.io.LoadListener;

public class HtmlTextView extends TextView implements Html.ImageGetter, LoadListener {

	private BitmapCache cache;
	String html;
	int placeholder;
	/**
	 * Fetched on the first setHtml and then shared by every instance.
	 */
	private static BitmapCache sharedCache = null;

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void onLoadStarted(Object item) {
		// Nothing to do
	}

	@Override
	public final void onLoaded(Object item, Object param) {
		// post runs the refresh on the UI thread, whatever thread reports the load. A failed load
		// (null) keeps the placeholder, since a refresh would request it again.
		if (param != null)
			post(new HtmlRefreshRunnable(this));
	}

	public final synchronized void setHtml(String html, int placeholder) {
		if(sharedCache == null)
			sharedCache = AppContext.getBitmapCache(getContext());
		cache = sharedCache;
		this.html = html;
		this.placeholder = placeholder;
		setText(Html.fromHtml(this.html, this, null));
	}

	@Override
	public Drawable getDrawable(String source) {
		Bitmap bitmap = BitmapCache.getBitmap(new CacheKey(source));
		if(bitmap != null) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
			bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
			return bitmapDrawable;
		} else {
			// Not cached yet: request it and show the placeholder meanwhile
			int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			CacheKey cacheKey = new CacheKey(new StringBuilder(String.valueOf(maxWidth)).append("X").append((int)AppContext.getDensity()).toString(), source);
			cache.request(cacheKey, this);
			return getResources().getDrawable(placeholder);
		}
	}

	public void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch(Throwable throwable) {
			// If drawing throws, the stored html is parsed again so its images are fetched anew.
			setText(Html.fromHtml(html, this, null));
		}
	}

}
