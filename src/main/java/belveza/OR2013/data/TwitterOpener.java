/*
 * Runnable that starts the Twitter screen for a result through the item holder given at
 * construction.
 */
package belveza.OR2013.data;

import ds.framework.v3.app.ItemHolder;
import belveza.OR2013.screen.SocialTwitterActivity;

/**
 * Opens up the twitter screen.
 */
final class TwitterOpener implements Runnable{

	private final ItemHolder activity;
	
	TwitterOpener(final ItemHolder activity){
		this.activity=activity;
	}
	
	@Override
	public final void run(){
		activity.startTransportForResult(SocialTwitterActivity.class);
	}
	
}
