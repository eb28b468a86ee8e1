/*
 * Base for login dialogs that show a web page over the whole screen. The constructor keeps the
 * start URL and registers the dialog as its own dismiss listener. onCreate inflates the layout,
 * sizes the web view and image view to the screen, and asks the subclass for the web client. show
 * attaches that client and loads the URL, and dismissing the dialog destroys the web view.
 */
package social.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ds.R;
import ds.framework.v3.AppContext;
import ds.framework.v3.web.LoadingWebViewClient;

abstract class AuthDialog extends Dialog implements DialogInterface.OnDismissListener {

	private WebView webView;
	private ImageView closeButton;

	private String url;

	protected LoadingWebViewClient webClient;

	public AuthDialog(Context context, String url) {

		super(context);

		this.url = url;

		this.setOnDismissListener(this);

	}

	public abstract LoadingWebViewClient createWebClient(WebView webView, ImageView closeButton);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.auth_dialog);

				/*
				 * Setting up the WebView and the ImageView
				 * shown with it, both sized to the screen.
				 */

		this.webView = (WebView)this.findViewById(R.id.auth_web_view);
		this.closeButton = (ImageView)this.findViewById(R.id.auth_image);

		this.webView.setLayoutParams(new RelativeLayout.LayoutParams((int)AppContext.getScreenWidth(), (int)AppContext.getScreenHeight()));
		this.closeButton.setLayoutParams(new RelativeLayout.LayoutParams((int) AppContext.getScreenWidth(), (int) AppContext.getScreenHeight()));

		// The subclass gets the views after they are sized, and its client is attached to the web
		// view only in show.
		this.webClient = this.createWebClient(this.webView, this.closeButton);

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// webView is still null if the dialog is dismissed before it was ever created.
		if (this.webView != null) {

			this.webView.destroy();

		}

	}
	
	@Override
	public void show() {

		// super.show() runs onCreate the first time the dialog is shown, so webView and webClient
		// are set before the lines below use them.
		super.show();

		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);

		this.webView.setWebViewClient(this.webClient);

		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
        
        // A null URL leaves the view blank.
        if(this.url != null){
            
            this.webView.loadUrl(this.url);
            
        }

	}

}
