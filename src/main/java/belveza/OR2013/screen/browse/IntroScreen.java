/*
 * Shows an intro page through TextOrUrlFragment, reading its URL, body text and header image from
 * the intro_* columns of the loaded query, with an empty title. Each loading-view update checks
 * whether loading has finished with neither a URL nor text; if so, it ends the host activity with
 * null data, so an intro that has nothing to show is skipped.
 */
package belveza.OR2013.screen.browse;

import android.view.View;

import ds.framework.v3.app.DSActivity;

import belveza.OR2013.R;
import belveza.OR2013.app.TextOrUrlFragment;

public final class IntroScreen extends TextOrUrlFragment {

	@Override
	public void updateLoadingView() {
		super.updateLoadingView();
		// once loaded, skip this page if neither url nor text is set
		if(queryBuilder.isLoaded()) {
			String url = this.getUrl();
			String content = this.getContent();
			// only skip if no content
			if((url == null || url.length() == 0) &&
				(content == null || content.length() == 0)) {
				((DSActivity)getHostActivity()).finishWithData(null);
			}
		}

		// Ties the loading animation to the query state, so it shows only until the query has
		// loaded.
		viewHelper.bind(R.id.x_loading_animation, !queryBuilder.isLoaded(), 32);
		viewHelper.bind(R.id.x_loading_animation, !queryBuilder.isLoaded(), 23);
		// The title view is always hidden, which matches getTitle returning an empty string.
		viewHelper.findView(R.id.tv_title).setVisibility(View.GONE);
	}

	@Override
	protected String getUrl() {
		return queryBuilder.getString("intro_url");
	}

	@Override
	protected String getTitle() {
		return "";
	}

	@Override
	protected String getContent() {
		return queryBuilder.getString("intro_description");
	}

	@Override
	protected String getImage() {
		return queryBuilder.getString("intro_header_image");
	}

}
