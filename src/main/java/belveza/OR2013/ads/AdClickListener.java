/*
 * Opens an ad's target URL in whichever app handles it when the banner is tapped, after logging a
 * click event through the current activity.
 */
package belveza.OR2013.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.AbsDSActivity;

final class AdClickListener implements View.OnClickListener {

    final AdBannerCallback callback;
    private final AdContent content;
    private final Context context;

    AdClickListener(AdBannerCallback callback, AdContent content, Context context) {
        this.callback = callback;
        this.content = content;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Any failure while tracking, such as a current activity that is not an AbsDSActivity, is
        // swallowed so the tap still opens the ad.
        try {
            ((AbsDSActivity) AppContext.getCurrentActivity()).trackEvent("UA-XXXXXXXX-X", "adverticum", "click", "adverticum click", 1L);
        } catch (Throwable e) {
        }
        Uri uri = Uri.parse(content.url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // With no explicit component, the system chooses the browsable handler for the URI.
        intent.setComponent(null);
        context.startActivity(intent);
    }

}
