package ds.framework.v3.widget;

import belveza.OR2013.R;

import ds.framework.v3.io.CacheKey;

/**
 * Mutable settings for one image load; the constructors fill them, and callers then adjust the
 * public fields.
 */
public final class ImageRequest
{
  public CacheKey url;
  public int errorRes;
  public int loadingRes;
  public boolean fadeIn;
  public boolean circular;
  public boolean cacheable = true;
  public boolean scaleToFit;
  public int sampleSize;

  public ImageRequest(CacheKey cacheKey, int loadingRes)
  {
    // The loading drawable doubles as the error drawable.
    this(cacheKey, loadingRes, loadingRes);
  }

  private ImageRequest(CacheKey cacheKey, int loadingRes, int errorRes)
  {
    url = cacheKey;
    this.loadingRes = loadingRes;
    sampleSize = -1;
    fadeIn = false;
    scaleToFit = false;
    this.errorRes = errorRes;
    circular = false;
  }

  public ImageRequest(String str)
  {
    // Builds the key from a fixed "150x150" size string and the given string, with the default
    // image for both loading and error.
    this(new CacheKey("150x150", str), R.drawable.default_image);
  }
}
