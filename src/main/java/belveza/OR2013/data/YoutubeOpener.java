/*
 * Runnable that opens the YouTube address from SocialLinks with the context given at construction.
 */
package belveza.OR2013.data;

import android.content.Context;

import ds.framework.v3.util.InputUtils;

/**
 * Opens up the youtube page
 */
final class YoutubeOpener implements Runnable{

	private final Context context;
	
	YoutubeOpener(final Context context){
		this.context=context;
	}
	
	@Override
	public final void run(){
		InputUtils.openUrl(context,SocialLinks.getYoutubeUrl(context));
	}
	
}
