/*
 * Result of one ad fetch: the decoded banner bitmap and the click-through URL.
 */
package belveza.OR2013.ads;

import android.graphics.Bitmap;

public final class AdContent {

    public Bitmap image;
    public String url;

}
