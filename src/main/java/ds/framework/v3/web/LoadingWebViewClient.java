/*
 * Swaps a WebView with a loading image: each page start hides the page and shows and animates the
 * image, and a finished load or an error shows the page again.
 */
package ds.framework.v3.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import ds.framework.v3.util.SpinnerAnimator;

public class LoadingWebViewClient extends WebViewClient {

	private final WebView webView;
	private final ImageView imageView;
	
	public LoadingWebViewClient(WebView webView, ImageView imageView) {
		this.webView = webView;
		this.imageView = imageView;
	}
	
	/**
	 * GONE also frees the image's layout space.
	 */
	public final void showPage() {
		this.webView.setVisibility(View.VISIBLE);
		this.imageView.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		showPage();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap icon) {
		// Show the loading image until the page has finished
        this.webView.setVisibility(View.GONE);
        this.imageView.setVisibility(View.VISIBLE);
        SpinnerAnimator.start(this.imageView);
	}
	
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	// An error still reveals the page, so the loading image does not stay up after a failed
    	// load.
    	showPage();
    }

}
