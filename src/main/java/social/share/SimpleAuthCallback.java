/*
 * Result of a service login: onSuccess, or onError with a cause that may be null.
 */
package social.share;

public interface SimpleAuthCallback {

    void onSuccess();

    void onError(Throwable error);


}
