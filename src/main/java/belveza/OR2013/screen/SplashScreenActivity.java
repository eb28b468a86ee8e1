/*
 * Splash screen that shows a language dialog when no language is stored, and otherwise posts
 * SplashDelayedRunnable after 1500 ms. The visible flag is set when scheduling and cleared in
 * onPause.
 */
package belveza.OR2013.screen;

import android.os.Bundle;
import android.os.Handler;

import ds.framework.v3.AppState;
import ds.framework.v3.app.DSActivity;

import belveza.OR2013.R;

public class SplashScreenActivity extends DSActivity
{
	boolean visible = true;

	void scheduleFinish(final int timer) {
		visible = true;
		new Handler()
			.postDelayed(new SplashDelayedRunnable(this), timer);
	}
	
	@Override protected final void initFragments() {}

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_splash_screen);
	}

	@Override public void onPause() {
		visible = false;
		super.onPause();
	}
	
	@Override public void onResume()
	{
		super.onResume();
		
		if(AppState.getInstance(this).getLanguage() == AppState.NO_LANGUAGE)
		{
			// The dialog is looked up by tag first, so a repeated resume does not show a second
			// copy.
			if(getSupportFragmentManager()
				.findFragmentByTag("SplashScreenActivity_splash-dialog-tag") == null) {
				new LanguageDialogFragment().show(getSupportFragmentManager(),
						"SplashScreenActivity_splash-dialog-tag");
			}
		} else {
			scheduleFinish(1500);
		}
	}

}
