/*
 * Shows images in three LaizyImageView children and flips between them as new images arrive.
 * setImage picks the child after the current one, wrapping from 2 to 0, starts the load there and
 * attaches a FlipAnimationListener. The static helpers let other classes show the loaded child,
 * enable the animation or mark a pending update. setState applies a pending update, which loads
 * currentImage into nextIndex and flips to it, when the state becomes 2.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import ds.framework.v3.ResourceAttrs;

public class LaizyImageFlipAnimationLayout extends FlipAnimationLayout {

	int flipType;
	int imageIndex;
	int nextIndex;
	LaizyImageView currentView;
	private boolean animateOnLoad;
	private boolean firstLoad;
	boolean animateNext;
	boolean pendingUpdate;
	ImageRequest currentImage;
	private ImageLoadListener imageListener;
	
	final void applyPendingUpdate() {
		// This is skipped while the state is 3; setState retries it when the state becomes 2.
		if(pendingUpdate && getState() != 3) {
			pendingUpdate = false;
			LaizyImageView laizyImageView = (LaizyImageView)getChildAt(nextIndex);
			laizyImageView.setImage(currentImage);
			flip(flipType, nextIndex);
		}
	}

	// Shows the child holding the current image, flipping to it when animation is enabled
	static void showLoadedImage(LaizyImageFlipAnimationLayout layout) {
		// If that child is already showing, any running flip is cancelled. Otherwise the child is
		// shown directly or flipped to, and the listener is detached.
		if(layout.getCurrentIndex() == layout.imageIndex) {
			layout.cancelFlip();
		} else {
			if(!layout.animateNext)
				layout.showChild(layout.imageIndex);
			else
				layout.flip(layout.flipType, layout.imageIndex);
			layout.currentView.setImageLoadListener(null);
		}
	}

	static void enableAnimation(LaizyImageFlipAnimationLayout layout) {
		layout.animateNext = true;
	}

	static void markPendingUpdate(LaizyImageFlipAnimationLayout layout) {
		layout.pendingUpdate = true;
	}
	
	public final void setImage(ImageRequest imageRequest) {
		// A null request, or one with the same url as the current image, is ignored.
		if(imageRequest != null && (currentImage == null || !imageRequest.url.equals(currentImage.url))) {
			pendingUpdate = false;
			animateNext = false;
			if(currentView != null) {
				currentView.cancelLoading();
				currentView.setImageLoadListener(null);
			}
			currentView = null;
			currentImage = null;
			super.cancelFlip();

			// Three children exist before the index lookup below, so getChildAt finds a view.
			if(getChildCount() < 3) {
				int existingViews = getChildCount();
				for(int i = existingViews; i < 3; i++) {
					Context context = getContext();
					addView(new LaizyImageView(context));
				}
			}

			pendingUpdate = false;
			currentImage = imageRequest;
			// This marks the caller's own request object as not cacheable.
			currentImage.cacheable = false;
			// The first image goes to child 1 and animates only if the style allows it. Later
			// images take the child after the current one: current 2 gives imageIndex 0 and
			// nextIndex 1.
			if(firstLoad)
			{
				imageIndex = 1;
				nextIndex = imageIndex;
				animateNext = animateOnLoad;
				firstLoad = false;
			} else
			{
				imageIndex = nextWrapIndex(getCurrentIndex());
				nextIndex = nextWrapIndex(imageIndex);
			}
			currentView = (LaizyImageView)getChildAt(imageIndex);
			currentView.setImageLoadListener(imageListener);
			currentView.clearImage();
			currentView.loadImage(currentImage);
		}
	}

	private static int nextWrapIndex(int index) {
		int i = index + 1;
		return i <= 2 ? i : 0;
	}

	@Override
	final void setState(int status) {
		super.setState(status);
		if(pendingUpdate && status == 2)
			applyPendingUpdate();
	}

	public LaizyImageFlipAnimationLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LaizyImageFlipAnimationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		flipType = 2;
		imageIndex = 0;
		nextIndex = 0;
		firstLoad = true;
		animateNext = false;
		pendingUpdate = false;
		imageListener = new FlipAnimationListener(this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceAttrs.viewAttrs, defStyle, 0);
		// Read from the view's styled attributes; true when unset.
		animateOnLoad = typedArray.getBoolean(31, true);
		typedArray.recycle();
	}

}
