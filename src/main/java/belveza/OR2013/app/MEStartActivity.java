package belveza.OR2013.app;

import android.content.Intent;
import android.os.Bundle;

import belveza.OR2013.AppSetup;

public abstract class MEStartActivity extends MEActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSetup.init(this);
		// A notification target in the extras is opened (and its extras removed) on create and,
		// before super sees it, on every new intent.
		openPushTarget(this.getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		openPushTarget(intent);
		super.onNewIntent(intent);
	}
}
