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
  DocsWebViewClient(IWebView paramIWebView)
  {
    useDocsViewer = false;
    owner = paramIWebView;
  }

  final IWebView owner;
  private boolean useDocsViewer;

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // Once any page from this host has finished, later documents open outside the WebView.
    if (paramString.contains("docs.google.com"))
      useDocsViewer = true;
    // A failure to find or hide the loading indicator is ignored, so the page is still shown.
    try
    {
      owner.customView.findViewById(ResourceIds.LOADING_INDICATOR).setVisibility(View.GONE);
    }
    catch (Throwable localThrowable)
    {
    }
    // 0 is View.VISIBLE, so the web view appears once a page has finished.
    paramWebView.setVisibility(0);
  }

  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    try
    {
      ImageView localImageView = (ImageView)owner.customView.findViewById(ResourceIds.LOADING_INDICATOR);
      localImageView.setVisibility(View.VISIBLE);
      SpinnerAnimator.start(localImageView);
    }
    catch (Throwable localThrowable)
    {
    }
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }

  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    boolean result = false;
    // Document links always return true, so the WebView never loads them itself.
    if (IWebView.isDocument(paramString))
    {
      // Documents go through the Google Docs viewer until it has been loaded once, then open externally
      if (!useDocsViewer)
        paramWebView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(paramString));
      else
        InputUtils.openUrl(owner.getContext(), paramString);
      result = true;
    }
    return result;
  }
}
