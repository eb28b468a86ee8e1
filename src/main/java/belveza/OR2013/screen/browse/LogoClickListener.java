/*
 * Opens the configured logo URL in response to a tap on the info-page logo.
 */
package belveza.OR2013.screen.browse;

import android.view.View;
import android.view.View.OnClickListener;

import ds.framework.v3.util.InputUtils;

import belveza.OR2013.Config;

final class LogoClickListener implements OnClickListener {

	private final InfoPageListFragment parent;

	LogoClickListener(InfoPageListFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// Bound only when Config.MORE_LOGO_URL is non-null.
		InputUtils.openUrl(parent.getContext(), Config.MORE_LOGO_URL);
	}

}
