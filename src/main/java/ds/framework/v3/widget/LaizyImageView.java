/*
 * Binds to one CacheKey at a time and tracks its progress in state. A hit in the static
 * shownBitmaps shows at once; a miss starts a CachedImageLoadTask, which may lead to startDownload
 * and a DownloadListener. Other threads change state and currentKey only under the LaizyImageView
 * class lock. Results reach the view through uiHandler, whose pending work is removed on cancel.
 * Detaching cancels a running load and reattaching restarts it.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import ds.framework.v3.AppContext;
import ds.framework.v3.io.CacheKey;

/**
 * Shows the request's loading image, looks the key up in the bitmap cache on a worker thread and
 * downloads it on a miss; a failed load shows the error image. Results for a key the view no
 * longer shows are dropped.
 */
public class LaizyImageView extends ImageView {

	/**
	 * Bitmaps set with cacheable on, so binding their key again shows them at once.
	 */
	private static final LruCache<CacheKey, Bitmap> shownBitmaps =
			new LruCache<CacheKey, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {

		// Entries are weighed in bytes, so the cache holds up to an eighth of the maximum heap:
		// with a 256 MB heap, that is 32 MB of bitmaps.
		@Override
		protected int sizeOf(CacheKey key, Bitmap bitmap) {

			return bitmap.getByteCount();
		}
	};

	/**
	 * Read by worker threads under the class lock so that results for a key no longer bound are
	 * dropped.
	 */
	CacheKey currentKey;
	ImageRequest imageRequest;

	/**
	 * 0 empty, 1 loading, 2 waiting for a blur (subclasses), 3 shown, 4 failed, 5 load cancelled.
	 */
	public int state;

	/**
	 * Bound to the main looper, so runnables posted from any thread run on the UI thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private ImageLoadListener loadListener;

	//--------------------------------------------------------------------------------

	public LaizyImageView(Context context) {

		super(context);
	}

	public LaizyImageView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public LaizyImageView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	//--------------------------------------------------------------------------------

	public void setImage(ImageRequest request) {

		// The key already shown or loading is kept; a failed or cancelled one is tried again.
		if (currentKey != null && currentKey.equals(request.url) && state < 4) {
			// For example, binding the same key while it loads keeps the running load, while after
			// state 4 the load starts over.
			return;
		}
		clearImage();
		loadImage(request);
	}

	void loadImage(ImageRequest request) {

		imageRequest = request;
		setImageResource(request.loadingRes);

		// Without a url there is nothing to load.
		if (request.url.key == null) {
			showError();
			return;
		}
		// Published under the lock because the load task and DownloadListener compare against it
		// from other threads.
		synchronized (LaizyImageView.class) {
			currentKey = request.url;
		}

		final Bitmap bitmap = shownBitmaps.get(request.url);

		if (bitmap != null) {
			// A memory hit goes straight to state 3 without a loading step.
			setBitmap(bitmap, request.cacheable);
		} else {
			startLoading();
		}
	}

	void clearImage() {

		// Read first so that the listener is told only when something was bound.
		final CacheKey oldKey = currentKey;

		synchronized (LaizyImageView.class) {
			cancelLoad(this);
			currentKey = null;
			state = 0;
		}
		setImageDrawable(null);

		if (oldKey != null && loadListener != null) {
			loadListener.onLoadCleared(this);
		}
	}

	void startLoading() {

		synchronized (LaizyImageView.class) {
			state = 1;
		}
		new CachedImageLoadTask(this, this, currentKey).start();
	}

	void reload() {

		// cancelLoading moves state 1 to 5 and drops posted work; startLoading then sets state 1
		// again for a new task.
		cancelLoading();
		startLoading();
	}

	public void cancelLoading() {

		synchronized (LaizyImageView.class) {
			cancelLoad(this);
		}
	}

	/**
	 * The running task still finishes, but what it finds is no longer delivered, and what it has
	 * posted (a download start, a bitmap) does not run.
	 */
	static void cancelLoad(LaizyImageView view) {

		// Only a running load is marked cancelled, so a shown or failed image is not reloaded on
		// reattach.
		if (view.state == 1) {
			view.state = 5;
		}
		view.uiHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Called with the class locked, from the load task or the download listener.
	 */
	void onBitmapLoaded(CacheKey key, Bitmap bitmap) {

		// A result arriving after a cancel finds state 5 and is dropped.
		if (state == 1) {
			postToUi(this, new BitmapSetRunnable(this, key, bitmap));
		}
	}

	/**
	 * Posts only while the view is loading, so a load cancelled before this call posts nothing.
	 */
	static void postToUi(LaizyImageView view, Runnable runnable) {

		synchronized (LaizyImageView.class) {
			if (view.state == 1) {
				view.uiHandler.post(runnable);
			}
		}
	}

	/**
	 * Runs on the UI thread, with the class locked, when the cache has no bitmap for the key.
	 */
	static void startDownload(LaizyImageView view) {

		if (view.state == 1) {
			AppContext.getBitmapCache(view.getContext()).request(view.currentKey,
					new DownloadListener(view, view.currentKey));

			if (view.loadListener != null) {
				view.loadListener.onLoadStarted(view);
			}
		}
	}

	public void setBitmap(Bitmap bitmap, boolean cacheable) {

		state = 3;

		if (cacheable) {
			shownBitmaps.put(currentKey, bitmap);
		}

		Drawable image = new BitmapDrawable(getResources(), bitmap);

		// A fade starts from what is shown now, usually the loading image.
		if (imageRequest.fadeIn) {
			// A ColorDrawable of color 0 is fully transparent and stands in when nothing is shown.
			image = new TransitionDrawable(new Drawable[] {
					getDrawable() != null ? getDrawable() : new ColorDrawable(0), image });
		}
		if (imageRequest.circular) {
			// The radius is half the shorter side, so a 200 by 120 bitmap gets 60 and a square
			// bitmap becomes a circle.
			image = RoundedDrawable.roundDrawable(image,
					Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2.0f, 0, 0);
		}
		setImageDrawable(image);

		if (image instanceof TransitionDrawable) {
			((TransitionDrawable) image).startTransition(300);
		}
		if (loadListener != null) {
			loadListener.onLoadComplete(this);
		}
	}

	void showError() {

		state = 4;
		setImageResource(imageRequest.errorRes);

		if (loadListener != null) {
			loadListener.onLoadFailed(this);
		}
	}

	//--------------------------------------------------------------------------------

	public ImageRequest getImageRequest() {

		return imageRequest;
	}

	public boolean isCurrentRequest(ImageRequest request) {

		return currentKey != null && currentKey.equals(request.url);
	}

	public void setImageLoadListener(ImageLoadListener listener) {

		loadListener = listener;
	}

	//--------------------------------------------------------------------------------

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();

		// A load cut short by a detach starts again once the view is back.
		if (state == 5) {
			post(new ImageReloadRunnable(this, currentKey));
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		// Cancelling first leaves state 5 for onAttachedToWindow to find.
		cancelLoading();
		super.onDetachedFromWindow();
	}
}
