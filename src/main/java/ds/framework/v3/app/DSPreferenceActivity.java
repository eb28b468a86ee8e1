package ds.framework.v3.app;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.RingtonePreference;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;

/**
 * An activity that displays application preferences and supports dynamic summary
 * values.
 */
public class DSPreferenceActivity extends PreferenceActivity {
	
	public DSPreferenceActivity() {
		
	}
	/**
	 * @param caller the activity that starts the preference screen
	 * @param xml the preference xml resource Id
	 */
	public DSPreferenceActivity(Activity caller, int xml) {
		// Starts a new instance of this class with the xml id; request code 9576 returns the
		// result to caller.
		Intent i = new Intent(caller, this.getClass());
		i.putExtra("preferences_xml",xml);
		caller.startActivityForResult(i, 9576);
	}
	
	/**
     * Add a preference with dynamic summary support
     * @param key preference key signature
     */
	public final void bindPreference(String key) {
		try {
			Preference preference = findPreference(key);
			// A key with no preference makes findPreference return null; the NullPointerException
			// is caught and nothing is bound.
			preference.setOnPreferenceChangeListener(new SummaryPreferenceListener(this, preference));
		} catch (NullPointerException e) { }
	}
	

	/**
	 * Updates the summary of the preference with its new value.
	 * 
	 * @param preference the preference to update 
	 * @param newValue indicate preference new value
	 * @param byUser when false the summary is left unchanged
	 * @return true to update the state of the Preference with the new value.
	 */
	
    protected boolean updateSummary(Preference preference, final Object newValue, boolean byUser) {
    	AppState.notifyChanged();
		if(byUser) {
    		if(preference instanceof ListPreference) {
		         // newValue must be a String; a value missing from the entries gives index -1 and
		         // throws.
		         preference.setSummary(((ListPreference)preference)
		        		 .getEntries()[((ListPreference)preference)
		                                 .findIndexOfValue( (String)newValue)]);
		        				
			}else if(preference instanceof EditTextPreference) {
				String key=preference.getKey();
				
				// These keys are masked so the summary never shows the entered text.
				if ("password".equals(key) || "new_password".equals(key)) { 
	        		preference.setSummary("******");
		        }else{
		        	// Shows the text in the edit field, not newValue.
		        	preference.setSummary( ((EditTextPreference)preference).getEditText().getText());
		        }
			}else if(preference instanceof RingtonePreference) {
				String title="";
				try	{
					// A ringtone that cannot be loaded leaves the summary empty.
					title = RingtoneManager.getRingtone(this, Uri.parse(newValue.toString())).getTitle(this);
				}catch (NullPointerException e)	{
				}
				preference.setSummary(title);
			}
    	}
		// Always true, so every change is stored, whatever byUser is.
		return true;
		
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int xml = getIntent().getIntExtra("preferences_xml", 0);
		// 0 means the extra is missing; the screen closes as cancelled instead of loading
		// resources.
		if(xml==0) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		addPreferencesFromResource(xml);
	}

	
	/**
	 * Called as part of the activity lifecycle when the user no longer actively interacts with the activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		 // Cleared unconditionally, even if another activity is already current.
		 AppContext.setCurrentActivity(null);
	}
	
	/**
     * Sets this activity as the current activity.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	AppContext.setCurrentActivity(this);
    }
}
