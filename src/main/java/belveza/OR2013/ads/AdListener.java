/*
 * Receives the end of an ad fetch: either a failure or loaded content.
 */
package belveza.OR2013.ads;

public interface AdListener {

    public void onFailure();

    public void onLoaded(AdContent content);

}
