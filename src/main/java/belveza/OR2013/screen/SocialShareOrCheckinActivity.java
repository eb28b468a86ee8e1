/*
 * Screen for composing a share or check-in message from a TransportData object, which arrives
 * through onTransport or from saved state. resumeFragments sets the text limit, the share button
 * label and the twitter_bird binding from the data's variant. A button click opens a yes/no dialog
 * handled by ShareClickListener. shareData must be set before attachBars and resumeFragments,
 * since both read it.
 */
package belveza.OR2013.screen;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import ds.framework.v3.app.dsabar.BarHolder;
import ds.framework.v3.bind.ViewBinder;
import ds.framework.v3.widget.DSEditText;

import belveza.OR2013.R;
import belveza.OR2013.app.MESocialActivity;
import belveza.OR2013.app.TransportData;

public class SocialShareOrCheckinActivity extends MESocialActivity
{
	protected TransportData shareData;
	
	public final void confirmShare()
	{
		// One listener serves both buttons.
		final ShareClickListener listener = new ShareClickListener(this);
		
		new AlertDialog.Builder(this)
			.setMessage(
				shareData.kind == 1 ?
					R.string.social_share_are_you_sure
				: R.string.social_checkin_are_you_sure
			)
			.setPositiveButton(R.string.Yes, listener)
			.setNegativeButton(R.string.No, listener)
		.show();
	}
	
	@Override public final void onRestoreState(Bundle b)
	{
		super.onRestoreState(b);
		shareData = (TransportData) b.getSerializable("social-share-message-data");
	}
	
	@Override public final void attachBars(BarHolder holder)
	{
		super.attachBars(holder);
		holder.setTitle(shareData.code);
	}
	
	@Override public final void onTransport(Object arg0)
	{
		shareData = (TransportData)arg0;
	}
	
	private ViewBinder binder;
	
	@Override protected final void initFragments() {}
	
	@Override public final void resumeFragments()
	{
		super.resumeFragments();
		
		if(binder == null)
		{
			// The binder is created once and reused on later resumes.
			binder = new ViewBinder(this, contentView);
		}
		
		final DSEditText editText = (DSEditText)contentView.findViewById(R.id.et_text);
		
		switch (shareData.variant)
		{
		case 2: // Twitter
			// Variant 2 caps the text at 140 characters; the other variants clear the cap.
			editText.setMaxLength(140);
			binder.bind(R.id.btn_share, R.string.social_share_twitter, 2);
			break;

		case 3: // Check-in
			editText.resetMaxLength();
			
			// A missing title falls back to the app name and is written into shareData, so the
			// saved state carries it too.
			if(shareData.title == null) {
				shareData.title = getString(R.string.app_name);
			}
			
			binder.bind(R.id.btn_share, getString(R.string.social_checkin_to) + " " + shareData.title);
			break;
			
		default:
			editText.resetMaxLength();
			binder.bind(R.id.btn_share, R.string.social_share_facebook, 2);
			break;
		}

		binder.bind(R.id.et_text, shareData.subtitle, 3);
		binder.bind(R.id.twitter_bird, shareData.variant == 2, 32);
		binder.bind(R.id.btn_share, new SocialShareClickListener(this));
	}
	
	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_share_message_activity);
		targetId = 50;
	}
	
	@Override public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The edited text is copied into shareData before saving, so a restore brings back what
		// was typed.
		shareData.subtitle = ((TextView)
			findViewById(R.id.et_text)).getText().toString();
		bundle.putSerializable("social-share-message-data", shareData);
	}
}
