/*
 * Fetches one image ad on a BackgroundTask worker and hands the result to an AdListener. On the
 * first run for an AdRequest it resolves a per-install user id, taken from the "adverticumads"
 * preferences or else requested from the "iaur/" endpoint. It then builds the "ia/" request and
 * stores both on the AdRequest, so later runs reuse them. The response is a list of key=value
 * pairs separated by '&', which fill the request's shared AdContent and trigger tracking calls.
 * onSuccess and onFail only relay to the listener.
 */
package belveza.OR2013.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import ds.framework.v3.AppState;
import ds.framework.v3.io.BackgroundTask;
import ds.framework.v3.io.BitmapCache;
import ds.framework.v3.io.CacheKey;
import ds.framework.v3.util.HttpRequest;
import ds.framework.v3.util.Logger;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

final class AdFetchTask extends BackgroundTask {

    final AdRequest request;
    private final AdListener listener;

    AdFetchTask(AdRequest request, AdListener listener) {
        super((byte) 0);
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected final boolean doWork(Thread thread) {
        if (request.httpClient == null) {
            SharedPreferences sharedPreferences = request.context.getSharedPreferences("adverticumads", Context.MODE_PRIVATE);
            request.userId = sharedPreferences.getString("id", null);
            // Only a missing stored id triggers the network lookup, and the id is written back
            // only when non-empty, so a failed or blank reply is retried on the next run.
            if (request.userId == null) {
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.setUrl(AppState.getString(request.context, "adverticum_base_url", "http://forrest.adverticum.net/") + "iaur/");
                try {
                    httpRequest.open();
                    request.userId = httpRequest.readResponse(true);
                } catch (Exception e) {
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (request.userId != null && request.userId.length() > 0) {
                    editor.putString("id", request.userId);
                    editor.commit();
                }
            }
            // Without an id, httpClient stays null, so the next run starts the id lookup again.
            if (request.userId == null || request.userId.length() == 0) return false;
            request.httpClient = new HttpRequest();
            request.httpClient.setUrl(AppState.getString(request.context, "adverticum_base_url", "http://forrest.adverticum.net/") + "ia/");
            request.httpClient.addParam("userid", request.userId);
            request.httpClient.addParam("zoneid", Integer.valueOf(request.zoneId));
            request.httpClient.addParam("appid", request.appId);
            request.httpClient.addParam("types", "IMAGE");
        }
        try {
            request.httpClient.send();
            // Example: a body of image=<enc>&url=<enc>&viewtracking=<enc> splits into three pairs,
            // one for each of the three branches below.
            String[] pairs = request.httpClient.readResponse(true).split("&");
            String trackingUrl;
            for (String pair : pairs) {
                // The length checks require a non-empty value. A bare "image=" falls to the
                // tracking branch, where its key does not match and it is ignored.
                if (pair.length() > 6 && "image=".equals(pair.substring(0, 6))) {
                    String imageUrl = URLDecoder.decode(pair.substring(6));
                    request.content.image = BitmapCache.getBitmap(new CacheKey(imageUrl));
                    if (request.content.image == null) {
                        // Not cached: the cache lookup never downloads, so this worker does
                        InputStream in = new URL(imageUrl).openStream();
                        request.content.image = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } else if (pair.length() > 4 && "url=".equals(pair.substring(0, 4))) {
                    request.content.url = URLDecoder.decode(pair.substring(4));
                } else {
                    trackingUrl = null;
                    try {
                        // Only the text between the first and second '=' becomes the tracking URL.
                        // A key containing "racking" with no value throws here and is skipped
                        // without stopping the loop.
                        String[] p = pair.split("=");
                        if (p[0].contains("racking")) {
                            trackingUrl = URLDecoder.decode(p[1]);
                        }
                        if (trackingUrl != null) {
                            // fire and forget
                            new HttpRequest(trackingUrl).open();
                            Logger.debug("tracking url", "called (" + trackingUrl + ")");
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Success only means that sending and reading did not throw. The content may still
            // lack an image or URL, and fields missing from the reply keep their earlier values.
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected final void onFail() {
        listener.onFailure();
    }

    @Override
    protected final void onSuccess() {
        listener.onLoaded(request.content);
    }

}
