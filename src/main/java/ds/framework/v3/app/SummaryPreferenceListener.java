/*
 * Sets a preference's summary from its current value when the listener is constructed. On each
 * change it hands the preference and the new value to the activity's updateSummary together with
 * the enabled flag, and that boolean result decides whether the change is accepted. Lists show the
 * label of the selected entry, text fields show their stored text, and ringtones show the title of
 * the chosen sound.
 */
package ds.framework.v3.app;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.provider.Settings;

final public class SummaryPreferenceListener implements Preference.OnPreferenceChangeListener
	{
	final DSPreferenceActivity activity;
	private boolean enabled;
	
	public SummaryPreferenceListener( DSPreferenceActivity activity, Preference preference )
		{
		this.activity = activity;
		this.enabled = true;
		
		if ( preference instanceof ListPreference )
			{
			ListPreference listPref = (ListPreference) preference;
			preference.setSummary( listPref.getEntry() );
			}
		else if ( preference instanceof EditTextPreference )
			{
			String key = preference.getKey();
			
			// Password keys are masked so the stored value does not appear as summary text.
			if ( "password".equals( key ) || "new_password".equals( key ) )
				preference.setSummary( "******" );
			else
				{
				EditTextPreference textPref = (EditTextPreference) preference;
				// Shows the stored text; the edit field is only filled once its dialog opens.
				preference.setSummary( textPref.getText() );
				}
			}
		else if ( preference instanceof RingtonePreference )
			{
			String ringtoneName = "";
			
			try
				{
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
				// An unset key falls back to the system default notification sound, so a summary
				// can appear before the user picks a sound.
				String uriString = sharedPreferences.getString( preference.getKey(), Settings.System.DEFAULT_NOTIFICATION_URI.toString() );
				Uri soundUri = Uri.parse( uriString );
				
				Ringtone ringtone = RingtoneManager.getRingtone( activity, soundUri );
				ringtoneName = ringtone.getTitle( activity );
				}
			catch (NullPointerException e)
				{
				// no ringtone found, the summary stays empty
				}
			
			preference.setSummary( ringtoneName );
			}
		}
	
	@Override
	public final boolean onPreferenceChange( Preference preference, Object value )
		{
		return activity.updateSummary( preference, value, this.enabled );
		}
		
	}
