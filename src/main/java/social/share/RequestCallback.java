/*
 * Callback contract through which a share request reports its start, its completion or its
 * failure.
 */
package social.share;

/**
 * Progress of a share request: started, completed, or failed with an error.
 */
public interface RequestCallback {

    void onStart();

    void onComplete();

    void onError(Throwable error);


}
