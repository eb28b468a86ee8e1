package belveza.OR2013.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import ds.framework.v3.widget.LaizyImageView;

public class BlurredLaizyImageView extends LaizyImageView {

	public BlurredLaizyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurredLaizyImageView(Context context) {
		super(context);
	}

	public BlurredLaizyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * cacheable is ignored. State 2 marks the view as waiting for a blur. The Handler binds to the
	 * calling thread's Looper, so the blurred result is posted back to that thread.
	 */
	@Override
	public final void setBitmap(Bitmap bitmap, boolean cacheable) {
		super.cancelLoading();
		super.state = 2;
		new BlurThread(this, bitmap ,
				new Handler() , getImageRequest()).start();
	
	}

	// Shows the blurred result through the base implementation, so it is not blurred again.
	final void showBlurredBitmap(Bitmap bitmap) {
		super.setBitmap(bitmap, false);
	}

}
