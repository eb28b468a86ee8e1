/*
 * Keeps one banner holder and one in-flight ad request for the whole app in static fields. show()
 * replaces any pending request, and hide() cancels it and collapses the holder.
 */
package belveza.OR2013.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class AdManager {

    static ViewGroup adHolder;
    static AdRequest currentRequest;

    public static void hide() {
        try {
            if (currentRequest != null) {
                currentRequest.cancel();
                currentRequest = null;
            }
            if (adHolder != null) {
                adHolder.setVisibility(View.GONE);
                // Dropping the holder makes a result that arrives later hit the
                // NullPointerException catch in AdBannerCallback, so the banner stays hidden.
                adHolder = null;
            }
        } catch (NullPointerException e) {
        }
    }

    public static void show(Context context, int zoneId, String appId, ViewGroup holder, ImageView image) {
        // Only when both the zone and the app id are absent is the holder simply collapsed without
        // a request.
        if (zoneId == 0 && appId == null) {
            holder.setVisibility(View.GONE);
        } else {
            adHolder = holder;
            if (currentRequest != null) currentRequest.cancel();
            currentRequest = new AdRequest(context, zoneId, appId);
            currentRequest.load(new AdBannerCallback(image, holder, context));
        }
    }

}
