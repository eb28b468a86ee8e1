/*
 * State for one ad fetch: the zone and app id given here, the user id and HTTP client that
 * AdFetchTask fills in lazily, and the AdContent it fills.
 */
package belveza.OR2013.ads;

import android.content.Context;

import ds.framework.v3.io.BackgroundTask;
import ds.framework.v3.util.HttpRequest;

public final class AdRequest {

    final AdContent content = new AdContent();
    Context context;
    private BackgroundTask fetchTask;
    String appId;
    int zoneId;
    String userId;
    HttpRequest httpClient;

    public AdRequest(Context context, int zoneId, String appId) {
        this.context = context;
        this.zoneId = zoneId;
        this.appId = appId;
    }

    public final void cancel() {
        if (fetchTask != null) fetchTask.cancel();
    }

    /**
     * Each call starts a new task and replaces fetchTask, so cancel() reaches only the latest one.
     */
    public final void load(AdListener callback) {
        fetchTask = new AdFetchTask(this, callback);
        fetchTask.start(null);
    }

}
