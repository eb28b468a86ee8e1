/*
 * Web view client that shows a spinning loading indicator while a page loads and hides it when the
 * page finishes. Links to documents go through the embedded docs viewer at first. Once a
 * docs.google.com page has finished loading, they open outside the web view instead.
 */
package ds.framework.v3.widget;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import ds.framework.v3.ResourceIds;
import ds.framework.v3.util.InputUtils;
import ds.framework.v3.util.SpinnerAnimator;

final class DocsWebViewClient extends WebViewClient
{
  DocsWebViewClient(IWebView webView)
  {
    useDocsViewer = false;
    owner = webView;
  }

  final IWebView owner;
  /**
   * Only onPageFinished changes this, setting it to true; nothing in this class sets it back to
   * false.
   */
  private boolean useDocsViewer;

  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    if (url.contains("docs.google.com"))
      useDocsViewer = true;
    // Any failure while finding the indicator, such as a missing view, is ignored so page loading
    // goes on.
    try
    {
      owner.customView.findViewById(ResourceIds.LOADING_INDICATOR).setVisibility(View.GONE);
    }
    catch (Throwable e)
    {
    }
    // The web view appears once a page has finished.
    view.setVisibility(View.VISIBLE);
  }

  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    try
    {
      ImageView indicator = (ImageView)owner.customView.findViewById(ResourceIds.LOADING_INDICATOR);
      indicator.setVisibility(View.VISIBLE);
      SpinnerAnimator.start(indicator);
    }
    catch (Throwable e)
    {
    }
    super.onPageStarted(view, url, favicon);
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    boolean result = false;
    if (IWebView.isDocument(url))
    {
      // Documents go through the Google Docs viewer until it has been loaded once, then open externally
      if (!useDocsViewer)
        view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
      else
        InputUtils.openUrl(owner.getContext(), url);
      // Returning true stops the web view from loading the document URL itself; other URLs return
      // false and load normally.
      result = true;
    }
    return result;
  }
}
