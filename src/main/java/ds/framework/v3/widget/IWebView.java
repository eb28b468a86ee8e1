/*
 * A WebView that opens document links through an embedded online viewer, hides itself at the start
 * of every load, and offers a back step that logs any failure instead of throwing. setCustomView
 * keeps a view and installs a DocsWebViewClient.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import ds.framework.v3.util.Logger;

public class IWebView extends WebView {

	View customView;

    public IWebView(Context context) {
		super(context);
	}

	public IWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only lower-case or all upper-case extensions match. Links already on the viewer host never
	 * match, so a wrapped link is not wrapped again.
	 */
	static boolean isDocument(String url) {
		return !url.contains("docs.google.com") && (url.endsWith(".pdf") || url.endsWith(".PDF")
				|| url.endsWith(".doc") || url.endsWith(".DOC") || url.endsWith(".xls")
				|| url.endsWith(".XLS"));
    }

    public final void setCustomView(View view) {
        customView = view;
        setWebViewClient(new DocsWebViewClient(this));
    }

    public final boolean goBackIfPossible() {
        try {
            // An index above 0 means an earlier history entry exists.
            if(copyBackForwardList().getCurrentIndex() > 0) {
            	goBack();
                return true;
            }
        } catch(Throwable throwable) {
			Logger.log(throwable);
        }
        return false;
    }

    public void loadUrl(String url) {
    	// Documents are shown through the Google Docs viewer
    	if(isDocument(url))
    		url = (new StringBuilder("http://docs.google.com/gview?embedded=true&url=")).append(url).toString();
		setVisibility(View.GONE);
		super.loadUrl(url);
	}
}
