/*
 * Applies the outcome of one ad fetch to the banner: a failure hides the ad through AdManager, and
 * a success puts the bitmap in the image view, attaches a click handler to AdManager's shared
 * holder and makes that holder visible.
 */
package belveza.OR2013.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class AdBannerCallback implements AdListener {

    private final ImageView image;
    private final ViewGroup holder;
    private final Context context;

    AdBannerCallback(ImageView image, ViewGroup holder, Context context) {
        this.image = image;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void onFailure() {
        try {
            AdManager.hide();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public final void onLoaded(AdContent content) {
        // adHolder is null once AdManager.hide() has run, so a result that arrives after hiding
        // throws here and the banner stays hidden.
        try {
            image.setImageBitmap(content.image);
            AdManager.adHolder.setOnClickListener(new AdClickListener(this, content, context));
            AdManager.adHolder.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
        }
        // Clearing currentRequest marks the fetch as finished, so a later AdManager.hide() does
        // not try to cancel it.
        AdManager.currentRequest = null;
    }

}
