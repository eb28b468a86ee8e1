/*
 * Detail fragment that shows either a web page or a text entry, depending on whether the entry's
 * url field is non-empty. Url, title, content and image come from queryBuilder fields; setUrl
 * stores the url as the fragment id. updateView loads the url with zoom, JavaScript, database and
 * DOM storage turned on, or else binds title, content and image and hides the web view. Back
 * presses first go back in the web view's history.
 */
package belveza.OR2013.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v3.app.EntryIdFragment;
import ds.framework.v3.io.CacheKey;
import ds.framework.v3.util.Logger;
import ds.framework.v3.widget.IWebView;
import ds.framework.v3.widget.ImageRequest;

import belveza.OR2013.R;

public class TextOrUrlFragment extends EntryIdFragment {

    protected int bigLogoRes = R.drawable.x_big_logo;

    @Override
    public final boolean onBackPressed() {
        // backpress auf webview anwenden, wenn es seiten in der page history gibt
        try {
            // A failure here, such as a layout without a web view, is logged and normal back
            // handling runs.
            final IWebView urlView = (IWebView) fragmentView.findViewById(R.id.webview);
            if (urlView.goBackIfPossible()) {
                return true;
            }

        } catch (Throwable e) {
            Logger.log(e);
        }

        return super.onBackPressed();
    }

    @Override
    protected final View createView(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(R.layout.base_text_or_url, container, false);
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // A missing key gives 0, not the default logo drawable.
        bigLogoRes = savedInstanceState.getInt(fragmentId + "-big-logo", 0);
    }

    public final TextOrUrlFragment setUrl(String url) {
        // Returns this for chaining.
        super.setFragmentId(url);
        return this;
    }

    @Override
    public void updateView() {
        super.updateView();

        final IWebView urlView = (IWebView) fragmentView.findViewById(R.id.webview);

        // hat das frgment eine url?
        final String url = getUrl();

        viewHelper.bind(R.id.container_text, url, 30);
        if (url != null && url.length() != 0) {
            urlView.getSettings().setBuiltInZoomControls(true);
            urlView.getSettings().setJavaScriptEnabled(true);
            urlView.getSettings().setDatabaseEnabled(true);
            // The web view database lives in a morewebview folder under the app's external cache
            // directory.
            urlView.getSettings().setDatabasePath(getContext().getExternalCacheDir() + "/morewebview");
            urlView.getSettings().setDomStorageEnabled(true);
            urlView.getSettings().setUseWideViewPort(true);
            urlView.setCustomView(fragmentView);
            urlView.loadUrl(url);
        } else {

            viewHelper.bind(R.id.tv_title, getTitle());
            viewHelper.bind(R.id.tv_content, getContent(), 4);
            // The image request is keyed by the image field, with bigLogoRes passed as its
            // resource.
            viewHelper.bind(R.id.iv_image, new ImageRequest(new CacheKey(getImage()), bigLogoRes));
            viewHelper.bind(R.id.x_loading_animation, Boolean.valueOf(true), 30);

            // URL Feld ausblenden
            urlView.setVisibility(View.GONE);

        }
    }

    protected String getUrl() {
        return queryBuilder.getString("url");
    }

    protected String getTitle() {
        return queryBuilder.getString("title");
    }

    protected String getContent() {
        return queryBuilder.getString("content");
    }

    protected String getImage() {
        return queryBuilder.getString("image");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The key matches the one read in restoreState.
        bundle.putInt(fragmentId + "-big-logo", bigLogoRes);
    }
}
