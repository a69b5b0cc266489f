package com.pelrara.sync.traveler.android.preference;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Preferences;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.SyncLimits;
import com.pelrara.sync.traveler.android.launch.TravelerPasswordCheck;
import com.pelrara.sync.traveler.android.service.GCMIntentService;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.todo.SpecialToDoLists;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Preferences for the traveler application
 */
public class TravelerPhonePreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    /**
     * These statics are shared by every instance and by the static helpers. prefs and appContext
     * are set in onCreate; lockedKeys, disabledKeys and the date formats are set in onResume.
     * applyLockState, updateSummary and updateOooSummary dereference them, so they must not run
     * before the activity has resumed.
     */
    private static SharedPreferences prefs;
    private static Context appContext;
    private static DateFormat dateTimeFormat;
    private static DateFormat dateFormat; //no time
    
    /**
     * True while the preferences xml layout file is being loaded.
     */
    public static boolean loadingPreferences = false; 
    
    /**
     * List of preference keys that are locked and can not be modified
     */
    private static ArrayList lockedKeys = null;
    
    /**
     * Keys of the preferences that were already disabled when the screen was shown
     */
    private static ArrayList disabledKeys = null;


    /** Time of day start time pref to allow for opening the dialog on summary click */
	protected Preference peakStartPref;
	
    /** Time of day end time pref to allow for opening the dialog on summary click */
	protected Preference peakEndPref;
	
	protected NumericLongListPreference defaultViewPref;
	
	/** Time format in UTC */
	private DateFormat timeFormat;
	
	private Handler handler;

	private PreferenceScreen applicationsScreen;
	
	/** Reusable calendar in UTC */
    private Calendar calendar = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);


    boolean fromConfiguration = false;

    /**
     * The result is stored in minutes; the commit reaches onSharedPreferenceChanged, which
     * refreshes the peak summaries.
     */
    private TimePickerDialog.OnTimeSetListener peakStartListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			if (peakStartPref != null) {
				saveTimePref(peakStartPref, "devPPeakStartTime", hour, minute);
			}
		}
    	
    };
    
    private TimePickerDialog.OnTimeSetListener peakEndListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			if (peakEndPref != null) {
				saveTimePref(peakEndPref, "devPPeakEndTime", hour, minute);
			}
		}
    	
    };
    /** (non-Javadoc)
     * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	prefs = EncryptedSharedPreferences.Companion.getInstance();
    	
    	appContext = TravelerPhonePreferences.this;
    	 
    	loadPreferencesXml();

        // Get information about why we were called, and decide what preferences screen to show
        if (getIntent().getBooleanExtra("callfromconfiguration",false)) {
            fromConfiguration = true;
        }
        // See if a preference screen to show was specified
        if (getIntent().hasExtra("preferenceScreenToShow")) {
            String ps = (String)getIntent().getExtras().get("preferenceScreenToShow");
            openScreenByTitle(ps);
        }
    	
    	handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {					
				switch (msg.what) {
				// 16 is the message sent at the end of refreshGuiOnPreferenceChange, carrying the
				// screen whose adapter must redraw.
				case 16:
					if (msg.obj instanceof PreferenceScreen && msg.obj != null) {		    											 
						PreferenceScreen preferenceScreen = (PreferenceScreen)msg.obj;
						
						// The root adapter is cast to BaseAdapter; any failure is logged at
						// warning level and otherwise ignored.
						try {
							((BaseAdapter)(preferenceScreen.getRootAdapter())).notifyDataSetChanged();
						}catch(Exception e1) {
							if (AppLogger.isLoggable(AppLogger.WARNING))
							  	AppLogger.zIMPLwarning("com.pelrara.sync.traveler.android.preference",
							  			"TravelerPhonePreferences", "handleMessage", 152, e1.getLocalizedMessage());
						}
					}
					break;
				default:
					break;
				}
    		}
    	};

    }


	protected void loadPreferencesXml() {
		loadingPreferences = true;
		// The launching intent must carry an "xml" extra with the layout resource.
		// loadingPreferences is true only while that layout is inflated.
		addPreferencesFromResource(getIntent().getExtras().getInt("xml"));
		loadingPreferences = false;
	}
    
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    // Handle presses of actionbar items
	    switch (item.getItemId()) {
	        // Home acts as back, and every item reports as handled.
	        case android.R.id.home:
	            onBackPressed();
	            break;
	        default:
	            return true;
	    }
	    return true;
	}
    
	/**
	 * Brings a stored sync limit value back into the allowed range and updates
	 * the list preference if the value had to be changed.
	 */
	private void normalizeIntPref(String key) {
	// normalize the int pref
		int normalizedValue = prefs.getInt(key, 0);
		int originalValue = normalizedValue;
	
		// A missing key reads as 0 before normalization. Only a changed value is written, and the
		// matching NumericListPreference must then be on the shown screen.
		normalizedValue = SyncLimits.normalize(key, normalizedValue);
		if (normalizedValue != originalValue) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, normalizedValue);
			editor.commit();
			
			NumericListPreference pref = (NumericListPreference) this.findPreference(key);
			if (pref != null) {
				pref.setValue( String.valueOf(normalizedValue) );
			}
		}
	}

	
	/**
	 * Enables a group of fields that should only be editable when creating an
	 * account.
	 */
	private void enableServerFields() {
		if (fromConfiguration) {
			final PreferenceManager prefMgr = getPreferenceManager();
			final Preference sslPref = prefMgr.findPreference("server.sslSecurity");
	        if (sslPref != null) {
	        	sslPref.setEnabled(true);
	        	sslPref.setSelectable(true);
	
	        	// Keep port disabled when using https
	        	final boolean sslEnabled = ((CheckBoxPreference)sslPref).isChecked();
	        	// The HTTP port is editable only without SSL. These lookups expect the port and
	        	// servlet preferences to be present whenever the SSL preference is.
	        	final Preference httpPort = prefMgr.findPreference("server.http.port");
	        	httpPort.setEnabled(!sslEnabled);
	        	httpPort.setSelectable(true);
	        	
	        	final Preference httpsPort = prefMgr.findPreference("server.https.port");
	        	httpsPort.setEnabled(true);
	        	httpsPort.setSelectable(true);
	        	
	        	final Preference serverPath = prefMgr.findPreference("server.servlet");
	        	serverPath.setEnabled(true);
	        	serverPath.setSelectable(true);
	        }
		}
	}
    
    /**
     * Recursively records the keys of all preferences that are disabled, so that
     * applying the lock state later does not enable them again.
     * 
     * @param prefScreen
     */
    public static void collectDisabledKeys(PreferenceScreen prefScreen) {
    	
    	// This descends into nested screens, but the screens themselves are never recorded. It
    	// runs on every resume, so anything disabled at that moment is recorded, including
    	// preferences disabled by earlier lock passes.
    	if (prefScreen != null) {
	    	ListAdapter adapter = prefScreen.getRootAdapter();
	    	
	    	for(int i = 0; i < adapter.getCount(); i++) {
	    		Preference pref = (Preference)adapter.getItem(i);
	    		if (pref instanceof PreferenceScreen) {
	    			collectDisabledKeys((PreferenceScreen)pref);
	    		} else if (pref != null && !pref.isEnabled()) {
	    			disabledKeys.add(pref.getKey());
	    		}
	    	}
    	}
    	
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Later getIntent() calls, such as the "xml" check in onResume, see the newest intent
    	// rather than the one that created the activity.
    	setIntent(intent);
    }
    /** 
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onResume()
     */
    @Override
    protected void onResume() {

        super.onResume();
        
		TravelerPasswordCheck.performOnResumeActions(this);
		
        // Reset the list of disabled keys
		disabledKeys = new ArrayList();
		
		// Record which preferences are currently disabled
		collectDisabledKeys(getPreferenceScreen());
		
		// Clicks are compared against these by identity in onPreferenceTreeClick, so they are
		// looked up again on every resume.
		peakStartPref = findPreference("devPPeakStartTime");
		peakEndPref = findPreference("devPPeakEndTime");
	
		// no task default view on Kindle Fire
		if(CommonUtil.isKindleFire()){
			Preference todoDefaultView;
			if(defaultViewPref == null){
				todoDefaultView = findPreference("todo.defaultView");
			} else {
				todoDefaultView = defaultViewPref;
			}
			PreferenceGroup tasksCategory = (PreferenceGroup) findPreference("tasks_category");
			if(todoDefaultView != null && tasksCategory != null){
				tasksCategory.removePreference(todoDefaultView);
			}
		}else{
			// populate the todo lists if it hasn't been done yet
			if (defaultViewPref == null) {
				if (this.getIntent().hasExtra("xml")) {
					// The lists are filled only on the application layout. Otherwise null is
					// passed, defaultViewPref stays null, and the attempt repeats on the next
					// resume.
					NumericLongListPreference prefTodoDftView = (R.xml.preferences_application == getIntent().getIntExtra("xml", -1) ? (NumericLongListPreference)this.findPreference("todo.defaultView") : null);
	
					populateToDoLists(prefTodoDftView);
				}
			}
		}

        // Keep the stored sync limits within the allowed range
    	normalizeIntPref("devPattachS");
    	normalizeIntPref("devPstreamingAttachS");
        
        // Registered only after the sync limits are normalized, so those commits do not run
        // onSharedPreferenceChanged. It is removed in onStop, not onPause, so changes made while
        // paused are still handled.
        prefs.registerOnSharedPreferenceChangeListener(this);
        
        enableServerFields();

        // Retrieve the list of locked keys
        loadLockedKeys();

        timeFormat = DateUtils.createTimeFormat(this);
        timeFormat.setCalendar(Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC));
        dateTimeFormat = DateUtils.createShortDateTimeFormat(this);
        dateFormat     = DateUtils.createShortDateFormat(this);

        // Must follow loadLockedKeys and the date format setup, because updateSummary,
        // applyLockState and updateOooSummary read those fields.
        TravelerPhonePreferences.updatePreferenceStates(getPreferenceScreen());
        trimRealTimeSyncOptions(getPreferenceScreen());
        refreshAllSummaries(prefs);
    }
    
    /**
     * Open the requested preference screen.
     *
     * @param screenTitle   The title of the preference screen to open
     */
    protected void openScreenByTitle(String screenTitle) {
        ListAdapter adapter = getPreferenceScreen().getRootAdapter();
        for(int i = 0; i < adapter.getCount(); i++) {
            Object candidate = adapter.getItem(i);
            if(candidate instanceof PreferenceScreen) {
                PreferenceScreen screen = (PreferenceScreen)candidate;
                // Only direct children are compared, by title, so the last match wins. screenTitle
                // must not be null.
                if(screenTitle.equals(screen.getTitle())) {
                    setPreferenceScreen(screen);
                }
            }
        }
    }
    /**
     * Keeps only the second and third entries of the realTimeSyncOption list if
     * the device is not GCM capable
     * @param prefScreen
     */
    public static void trimRealTimeSyncOptions(PreferenceScreen prefScreen) {
    	if (prefScreen != null &&
    		!GCMIntentService.isGcmAvailable(prefScreen.getContext())) { // Do not change anything on a GCM device
    		 
	    	ListPreference realTimeSyncOption = (ListPreference) prefScreen.findPreference("realTimeSyncOption");
	    	
	    	if (realTimeSyncOption != null) {
	    		// Keeping indices 1 and 2 requires at least three entries. Once trimmed, the
	    		// length is 2, so a later pass leaves the list alone.
	    		if (realTimeSyncOption.getEntries().length > 2) { // Not trimmed yet
		    		CharSequence[] entries = realTimeSyncOption.getEntries();
		    		CharSequence[] entryValues = realTimeSyncOption.getEntryValues();
		    		
		    		ArrayList trimEntries = new ArrayList();
		    		ArrayList trimEntryValues = new ArrayList();
		    		
		    		trimEntries.add(entries[1]);
		    		trimEntryValues.add(entryValues[1]);
		    		
		    		trimEntries.add(entries[2]);
		    		trimEntryValues.add(entryValues[2]);
		    		
		    		entries = (CharSequence[]) trimEntries.toArray(new CharSequence[2]);
		    		entryValues = (CharSequence[]) trimEntryValues.toArray(new CharSequence[2]);
		    		
		    		realTimeSyncOption.setEntries(entries);
		    		realTimeSyncOption.setEntryValues(entryValues);
		    		
		    		// Value "1" is no longer offered, so fall back to "3"
		    		if (realTimeSyncOption.getValue().equals("1"))
		    			realTimeSyncOption.setValue("3");
	    		}
	    	}
    	}
    }
    
    public static void updatePreferenceStates(PreferenceScreen prefScreen) {
    	
    	if (prefScreen != null) {	
	    	ListAdapter adapter = prefScreen.getRootAdapter();
	    	
	    	for(int i = 0; i < adapter.getCount(); i++) {
	    		Preference pref = (Preference)adapter.getItem(i);
	    		if (pref != null) {
	    			if (pref instanceof PreferenceScreen) {
			    		 		 
	    				// Nested screens get no lock state themselves, except "ooo", which also
	    				// gets its summary.
	    				if ( (pref.getKey() != null ) && (pref.getKey().equals("ooo"))) {
			    			applyLockState(pref);			    	   			 
			    			updateOooSummary(pref); 
	    				} 
	    		        
		    			updatePreferenceStates((PreferenceScreen)pref);
		    		} else if ((pref instanceof EditTextPreference) ||
		                       (pref instanceof ListPreference) ||
		                       (pref instanceof SummaryPreference)){
		    			// updateSummary applies the lock state itself.
		    			updateSummary(pref);		    		    
		    		} else {
		    			applyLockState(pref);
		    		}
	    		}
	    	}
	    	
    	}
    }


	public static void updateOooSummary(Preference prefScreen) {
		
		// Only show the unsupported message on unsupported servers
	    if ( Utilities.getServerVersion(prefScreen.getContext()) < 900001L  ) {
	    
	    	prefScreen.setSummary(R.string.ooo_unsuppored_server);
	    	
	    } else {
	    
		    boolean  oooState 				  = prefs.getBoolean("devPoooState",false);
			boolean  oooIndefinite 		      = prefs.getBoolean("devPoooIndefinite",false);		    
			StringBuffer oooSummaryTxt        = new StringBuffer();
			
		    if (oooState) {
		        oooSummaryTxt.append(appContext.getString(R.string.oooPref_On));
		    } else {
		    	oooSummaryTxt.append(appContext.getString(R.string.oooPref_Off));
		    }
	
		    // if not indefinite let's populate the return date
		    if (oooState && ! oooIndefinite) {
		        // A return date is shown only when OOO is on, not indefinite, and an end time is
		        // stored. devPoooDisplayHours, default true, chooses a date-time format over a
		        // date-only one.
		        String oooReturnDate = prefs.getString("devPoooEndTime",null);
		        if ( oooReturnDate != null ) {
		    	    Calendar calendarOOOReturn = Calendar.getInstance();
		    	    Utilities.setOOODate(oooReturnDate, calendarOOOReturn);
		    	    boolean oooDisplayHours = prefs.getBoolean("devPoooDisplayHours",true);
		    	    String summaryDateStr = oooDisplayHours ? 
		    	    		dateTimeFormat.format(calendarOOOReturn.getTime()) : dateFormat.format(calendarOOOReturn.getTime()); 
		    	    oooSummaryTxt = oooSummaryTxt.append(" ").append(
		    	    		appContext.getString(R.string.oooPref_returning_date, summaryDateStr));
		        }
		    }
		    prefScreen.setSummary(oooSummaryTxt);	    	
	    }
		
	}

	
	/**
     * Updates the summary display for a given preference and applies its lock state.
     * @param pref
     */
    public static void updateSummary(Preference pref) {
        // The mask is shown whatever the stored password is.
        if("account.password".equals(pref.getKey())) {
            // Special case for the password, don't display anything at all
            pref.setSummary("********");
        } else if ("devPPeakDays".equals(pref.getKey())) {
        	pref.setSummary(pref.toString());
        } else {
        	// Get the value as a string from the preferences
        	String value;
        	if (pref instanceof SummaryPreference) {
        		value = ((SummaryPreference)pref).getSummaryText(appContext);
        	} else if (pref instanceof NumericLongListPreference) {
        		// A missing long reads as Long.MIN_VALUE and a missing int as -1. For a list, a
        		// value matching no entry leaves the summary unchanged, but a numeric edit text
        		// shows it, so -1 appears.
        		value = Long.toString(prefs.getLong(pref.getKey(), Long.MIN_VALUE));
        	} else if (pref instanceof NumericListPreference || pref instanceof NumericEditTextPreference) {
        		value = Integer.toString(prefs.getInt(pref.getKey(), -1));
        	} else {
        		value = prefs.getString(pref.getKey(), "");
        	}
        	if (pref instanceof ListPreference) {
		            ListPreference listPref = (ListPreference)pref;
		            // List preference is displayed based on the entry value not the list position.
			        int value_list_index = listPref.findIndexOfValue(value);
			        
			        if(value_list_index != -1){
			        	// For locked keys, show the "0" entry if the mapped value is "0"
			        	if ( lockedKeys.contains(pref.getKey()) ) {
				        	for (int i = 0; i < Preferences.ENABLED_KEY_MAPPING.length; i++ ) {
				    			String k1 = Preferences.ENABLED_KEY_MAPPING[i][0];
				    			String k2 = Preferences.ENABLED_KEY_MAPPING[i][1];
				    			if ( k1.equals(pref.getKey())) {			    			
				    				String devPpsUserValue = prefs.getString(k2,null);
				    				if ( devPpsUserValue != null && devPpsUserValue.equals("0")) {
				    					if ( listPref.findIndexOfValue("0") != -1 ) {
				    						value_list_index = listPref.findIndexOfValue("0");
				    					}
				    				}
				    				
				    			}
				        	}
			        	}
			        	pref.setSummary(listPref.getEntries()[value_list_index]);
			        }
        	} else {
        		pref.setSummary(value);
        	}
        	
       	    applyLockState(pref);	
            
        }
    }
    
    /**
     * Load the list of locked keys from the preferences
     */
    private void loadLockedKeys() {
        lockedKeys = new ArrayList();
        // $DPLocked is a colon-separated key list; "a:b" locks a and b. The locks added below
        // apply whether or not this value exists. The later
        // additions check contains first to avoid duplicates.
        String keys = prefs.getString("$DPLocked", null);
        if(keys != null) {
            StringTokenizer tok = new StringTokenizer(keys, ":");
            while(tok.hasMoreTokens()) {
                lockedKeys.add(tok.nextToken());
            }
        }
            
            // devPappls locks every application toggle, including the combined mail and calendar
            // one.
            if(lockedKeys.contains("devPappls")) {
        		// lock mail, calendar, contacts, notes and tasks
        		lockedKeys.add("mail.enable");
        		lockedKeys.add("calendar.enable");
        		lockedKeys.add("mail.calendar.enable");
        		lockedKeys.add("contacts.enable");
        		lockedKeys.add("notes.enable");
        		lockedKeys.add("tasks.enable");
        	}
            
            // lock task syncing on older servers, only if it's not already locked
            if ( (Utilities.getServerVersion(this) < 853200L) && 
            		!lockedKeys.contains("tasks.enable") ) { 
            	lockedKeys.add("tasks.enable");
            }
            
            // lock OOO control if it is not available on the server
             if ( ((Utilities.getServerVersion(this) < 900001L) || 
            		 (prefs.getInt("devPoooAvailable", 1) == 0)) &&
            		 !lockedKeys.contains("ooo")
            		 ) {
            	lockedKeys.add("ooo");            	
            }
        
            // if we are a MDM version or playstore version, don't listen to the server for 
            // the ask before download behavior
            if ((Utilities.getServerVersion(this) < 900000L) ||
            		MDM.instance().isMdmUpdating() || CommonUtil.isInstalledFromPlayStore() ) {
            	if(!lockedKeys.contains("askBeforeDownload")) {
            		lockedKeys.add("askBeforeDownload");
            	}
            }
            
            if (MDM.instance().isMdmContaining()) {
            	if(!lockedKeys.contains("devPautosync.sms.enable")) {
            		lockedKeys.add("devPautosync.sms.enable");
            	}
            }
            
            // the show all calendars preference needs Ice Cream Sandwich
            if(!CommonUtil.isIceCreamSandwich()){
            	if(!lockedKeys.contains("os.calendars.view")) { 
            		lockedKeys.add("os.calendars.view");
            	}
            }

            // don't allow users to export contacts unless that's allowed in the MDM settings
            if(!MDM.instance().isMdmIsExportContactsAllowed()) { 
            	if(!lockedKeys.contains("devPexportContacts")) { 
            		lockedKeys.add("devPexportContacts"); 
            	}
            }
    }
    
    /**
     * Applies the locked state on a preference. If the preference key is in the
     * list of locked keys, then it will be disabled. Otherwise, it is enabled
     * unless it was disabled when the screen was shown.
     * @param pref
     */
    public static void applyLockState(Preference pref) {
    	
        if(lockedKeys.contains(pref.getKey())) {
            pref.setEnabled(false);
        } else {
        	if ( !disabledKeys.contains(pref.getKey() ) ) {
        		pref.setEnabled(true);
        	}
        }
    }
    
    /** (non-Javadoc)
     * @see android.preference.PreferenceActivity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
	protected void onPause() {
		super.onPause();
		
		TravelerPasswordCheck.performOnPauseActions(getApplicationContext());
		
	}
    
	/**
     * Gets called whenever a preference changes
     * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
    	
        refreshGuiOnPreferenceChange(sharedPreferences, key, getPreferenceScreen());

        // Mark that the out of office state changed
        if(key.equals("devPoooState")) {
        	// This commit re-enters the listener once with the key OOOStateChanged.
        	sharedPreferences.edit().putBoolean("OOOStateChanged", true).commit();
        }
    }
    
    private void updateAutoSyncAddress(PreferenceScreen screen) {
    	if (screen != null) {
    		Preference pref = screen.findPreference("devPautosync.address");
    		if (pref != null ) {
    			if (screen.getSharedPreferences().getBoolean("devPautosync.sms.enable", false)) {
    				pref.setEnabled(true);
    				// This runs on every preference change, so the address editor opens whenever
    				// SMS sync is on and the address is empty.
    				if (TextUtils.isEmpty(screen.getSharedPreferences().getString("devPautosync.address", ""))) {
    					((TravelerEditTextPreference)pref).onClick();
    				}
    			} else {
    				pref.setEnabled(false);
    			}
    		}
    	}
    }
    
    /**
     * Refresh this activity's views after a preference change. The list adapter is
     * notified through the handler.
     * @param sharedPreferences
     * @param key
     * @param prefScreen
     */
    public void refreshGuiOnPreferenceChange(final SharedPreferences sharedPreferences, final String key,
    		final PreferenceScreen prefScreen) {
    	
    	if (prefScreen != null) {
        // Update the summary if there is one
        Preference pref = prefScreen.findPreference(key);
        
	        if ( (pref instanceof EditTextPreference) || 
	        	 (pref instanceof ListPreference)     ||
                 (pref instanceof CheckBoxWithLongTextPreference) ) { 
	        	updateSummary(pref);
	        }  
	
	        // Out of Office summary
	        if ((pref != null) && (key != null)) {
	        	if (key.equals("devPoooState") ||
	        		key.equals("devPoooIndefinite") ||
                    key.equals("devPoooEndTime") ||
                    key.equals("devPoooDisplayHours")) {
	        		
	        		PreferenceScreen oooAff = findOutOfOfficeScreen(prefScreen);
	        		if (oooAff != null) {
	        			updateOooSummary(oooAff);
	        		}
	        	}
	        	
	        }

        	for (int i = 0; i < Preferences.ENABLED_KEY_MAPPING.length; i++ ) {
    			String k1 = Preferences.ENABLED_KEY_MAPPING[i][0];
    			String k2 = Preferences.ENABLED_KEY_MAPPING[i][1];
    			if (k1.equals(key)) {
    			   mirrorBooleanPref(sharedPreferences, k1, k2);
    			}
        	}
	
	        if ("realTimeSyncOption".equals(key)) {
	        	// The option is stored as an int: 1 turns GCM on and SMS off, 2 turns SMS on and
	        	// GCM off, and anything else turns both off. Each commit re-enters this listener
	        	// for enableGCM and devPautosync.sms.enable. syncPreferenceSummaries maps the
	        	// flags back to the list values "1", "2" and "3".
	        	switch(sharedPreferences.getInt("realTimeSyncOption", -1)) {
	        	case 1:
	        		sharedPreferences.edit().putBoolean("enableGCM", true).putBoolean("devPautosync.sms.enable", false).commit();
	        		break;
	        	case 2:
	        		sharedPreferences.edit().putBoolean("enableGCM", false).putBoolean("devPautosync.sms.enable", true).commit();
	        		break;
	        	default:
	        		sharedPreferences.edit().putBoolean("enableGCM", false).putBoolean("devPautosync.sms.enable", false).commit();
	        		break;
	        	}
	        }
	        
        	updateAutoSyncAddress(prefScreen);
            
            if ("devPPeakOperationType".equals(key) || "devPOffPeakOperationType".equals(key) ||
            		"devPPeakStartTime".equals(key) || "devPPeakEndTime".equals(key) ||
            		"realTimeSyncOption".equals(key)) {
            	syncPreferenceSummaries(sharedPreferences, prefScreen);
            }
            
            // The combined mail and calendar checkbox drives both individual flags
            if (key.equals("mail.calendar.enable")) {
            	final SharedPreferences.Editor editor = sharedPreferences.edit();
            	final boolean val = sharedPreferences.getBoolean("mail.calendar.enable", false);
            	editor.putBoolean("mail.enable", val);
            	editor.putBoolean("calendar.enable", val);
            	editor.commit();
            }
            
            // A deselected contact pref will get purged.
            if (key.equals("contacts.enable")) {
            	// Turning contacts off wipes the local contacts database immediately.
            	if (!sharedPreferences.getBoolean("contacts.enable", false)) {
            		ContactsDatabase.wipe(appContext);
            	}
            }
            
        	if (key.equals("server.sslSecurity")) {
        		// A missing value counts as SSL on, which keeps the HTTP port disabled.
        		final boolean useSsl = sharedPreferences.getBoolean(key, true);
        		Preference httpPort = prefScreen.findPreference("server.http.port");
        		if (httpPort != null) {
        			httpPort.setEnabled(!useSsl);
        		}
        	}
        	
            // Pre-flight check for SMS address
            if (key.equals("devPautosync.address")) {
            	final String address = sharedPreferences.getString("devPautosync.address", null);
            	// An address without '@' is blanked and a toast is shown, while an empty address
            	// is accepted. The blanking commit re-enters this listener, and with SMS sync on,
            	// that nested pass reaches updateAutoSyncAddress and opens the address editor
            	// again.
            	if ((address != null) && (address.length() > 0) && address.indexOf('@') == -1) {
                	final SharedPreferences.Editor editor = sharedPreferences.edit();
            		editor.putString("devPautosync.address", "");
            		editor.commit();
            		Toast.makeText(this, R.string.sms_email_invalid, Toast.LENGTH_LONG).show();
            	}
            }
            
            // Get the preference title and value for logging purposes
            Preference pref2 = prefScreen.findPreference(key);
            if (pref2 != null) {
            	String prefKey = key;
        		CharSequence prefTitle = pref2.getTitle();
        		CharSequence prefValue = pref2.getSummary();
        		// The logged value is the checked state for a checkbox, the entry for a list, and
        		// the ringtone title for a ringtone, falling back to its URI string. For any other
        		// type it is the summary. Keys ending in "password", in any case, are masked.
        		if (pref2 instanceof CheckBoxPreference) {
        			CheckBoxPreference cbPref = (CheckBoxPreference) pref2;
        			prefValue = Boolean.toString(cbPref.isChecked());
        		} else if (pref2 instanceof ListPreference) {
        			ListPreference lPref = (ListPreference) pref2;
        			prefValue = lPref.getEntry();
        		} else if (pref2 instanceof RingtonePreference) {
        			prefValue = sharedPreferences.getString(key, "");
        			Ringtone ring = RingtoneManager.getRingtone(appContext, Uri.parse(prefValue.toString()));
        			if (ring != null) { 
        				prefValue = ring.getTitle(appContext);
        			}
        		}
        		
        		// Do not log passwords
        		if (prefKey.toLowerCase().endsWith("password"))
        			prefValue = "******";
            
                if (AppLogger.isLoggable(AppLogger.INFO)) {
                	  AppLogger.zIMPLinfo("com.pelrara.sync.traveler.android.preference", "TravelerPhonePreferences",
                	  		"refreshGuiOnPreferenceChange", 710, R.string.INFO_UPDATED_SETTING, prefTitle, prefValue);
                }
                
            }
            
            // Changing the tasks setting turns off showing tasks in the calendar and calendar widget
    		if(key.equals("tasks.enable")){
    			
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                 
        		if(sharedPreferences.getBoolean("tasks.enable", true)){

        			editor.putBoolean("todo.showInCalendar", false);
        			editor.putBoolean("todo.showInCalendarWidget", false);
        			
        		} else{
        			editor.putBoolean("todo.showInCalendar", false);
        			editor.putBoolean("todo.showInCalendarWidget", false);
        		}     
                
                editor.commit();

            }
            
            // Notify the adapter through the handler instead of directly from the change listener
        		if (handler != null) {
        			// Posting defers the adapter refresh until this callback has returned.
        			Message msg = new Message();
        			msg.what = 16;
        			msg.obj = prefScreen;
        			handler.sendMessage(msg);
        		}
        }
    }
    
    /**
     * Sets the summary text of the list options shows their current state
     * on Preference activity creation
     * @param prefs
     */
    public void refreshAllSummaries(SharedPreferences prefs) {
    	syncPreferenceSummaries(prefs, this.getPreferenceScreen());
    }
    
    /**
     * Sets the summary text of the list options shows their current state
     * @param sharedPreferences
     * @param prefScreen
     */
    public void syncPreferenceSummaries(final SharedPreferences sharedPreferences, PreferenceScreen prefScreen) {
    	if (prefScreen != null) {
	    	ListPreference syncOption = (ListPreference) prefScreen.findPreference("realTimeSyncOption");
	    	if (syncOption != null) {
	    		// When both flags are set, GCM wins over SMS.
	    		if (sharedPreferences.getBoolean("enableGCM", false)) {
	    			syncOption.setValue("1"); // GCM sync
	    		} else if (sharedPreferences.getBoolean("devPautosync.sms.enable", false)) {
	    			syncOption.setValue("2"); // SMS sync
	    		} else {
	    			syncOption.setValue("3"); // Disabled sync
	    		}
	    	}

	    	final boolean offPeakDiffers = sharedPreferences.getInt("devPPeakOperationType", 1) !=
	    		sharedPreferences.getInt("devPOffPeakOperationType", 1);
	    	
	    	// Peak times are minutes after midnight, so the defaults 480 and 1020 are 08:00 and
	    	// 17:00. clear() resets the UTC calendar to the epoch, so adding the minutes and
	    	// formatting with the UTC timeFormat gives that time of day; 1050 shows as 17:30.
	    	int peakStart = sharedPreferences.getInt("devPPeakStartTime", 480);
	    	Preference peakStartPref = prefScreen.findPreference("devPPeakStartTime");
	    	if (peakStartPref != null) {
	    		calendar.clear();
	    		calendar.add(Calendar.MINUTE, peakStart);
	    		peakStartPref.setSummary(timeFormat.format(calendar.getTime()));
	    	}
	    	int peakEnd = sharedPreferences.getInt("devPPeakEndTime", 1020);
	    	Preference peakEndPref = prefScreen.findPreference("devPPeakEndTime");
	    	if (peakEndPref != null) {
	    		calendar.clear();
	    		calendar.add(Calendar.MINUTE, peakEnd);
	    		peakEndPref.setSummary(timeFormat.format(calendar.getTime()));
	    	}
	    	
	    	PreferenceScreen scheduleScreen = (PreferenceScreen) prefScreen.findPreference("autosync.schedule");
	    	if (scheduleScreen != null) {
	    		CharSequence orgSummary = scheduleScreen.getSummary();
	    		if (orgSummary == null)
	    			orgSummary = "";
	    		
	    		if (offPeakDiffers) {
	    			scheduleScreen.setSummary(R.string.IDS_AUTOSYNC_SCHEDULE_VARIES);
	    		} else {
	    			// This looks up the operation type on the activity's current screen, not on
	    			// prefScreen.
	    			if (CommonUtil.isPreHoneycomb()) {
	    				scheduleScreen.setSummary(findPreference("devPPeakOperationType").getSummary());
	    			} else {
		    			ListPreference typePref = (ListPreference) prefScreen.findPreference("devPPeakOperationType");
		    			int currentPeakOperationType = sharedPreferences.getInt("devPPeakOperationType", 1);
		    			// The entries of devPPeakOperationType must be in the same order as
		    			// autosync_schedule_sync_type_values, because the position found in the
		    			// values array is used to index the entries.
		    			int pos = Arrays.asList(getResources().getStringArray(R.array.autosync_schedule_sync_type_values)).
		    				indexOf(Integer.toString(currentPeakOperationType));
		    			scheduleScreen.setSummary(typePref.getEntries()[pos]);
	    			}
	    		}	    			
	    		
	    		// When the summary changed, toggle the enabled state to force the screen to redraw it
	    		if (!orgSummary.equals(scheduleScreen.getSummary())) {
				   // autosync.prefs must exist whenever the schedule summary changes. Disabling
				   // and then re-enabling it forces the redraw, and locks are then re-applied to
				   // every child.
				   PreferenceScreen scheduleList = (PreferenceScreen)prefScreen.findPreference("autosync.prefs");
				   scheduleList.setEnabled(false);
				   scheduleList.setEnabled(true);
				   applyLockStateRecursive((PreferenceGroup)scheduleList);
	    		}
						
				Preference peakDaysPref =  prefScreen.findPreference("devPPeakDays");
				if (peakDaysPref != null) {
					peakDaysPref.setEnabled(offPeakDiffers);
					applyLockState(peakDaysPref);
				}

				// Peak times only matter when peak and off peak operations differ
	    		if (peakStartPref != null) {
	    			// applyLockState runs afterwards, so a locked key stays disabled whatever
	    			// offPeakDiffers is.
	    			peakStartPref.setEnabled(offPeakDiffers);
	    			applyLockState(peakStartPref);
	    		}
	    		if (peakEndPref != null) {
	    			peakEndPref.setEnabled(offPeakDiffers);
	    			applyLockState(peakEndPref);
	    		}
	    		
	    		updateAutoSyncAddress(prefScreen);
	    	}
    	}
    	
    }
    
    /**
     * Stores the task default view preference and fills it with the built-in and the user's to do lists
     * @param preference
     */
    public void populateToDoLists(Preference preference) {
    	defaultViewPref = (NumericLongListPreference) preference;
    	
    	if (defaultViewPref != null) {
    	    // The built-in lists come first in this fixed order, followed by the user's lists.
    	    // Each value is the list id as a string.
    	    List preloadedLists = new ArrayList(50);
    	    preloadedLists.add(SpecialToDoLists.ALL);
    	    preloadedLists.add(SpecialToDoLists.OVERDUE);
    	    preloadedLists.add(SpecialToDoLists.TODAY);
    	    
    	    preloadedLists.add(SpecialToDoLists.COMPLETE);
    	    preloadedLists.add(SpecialToDoLists.PERSONAL);
    	    
    	    preloadedLists.add(SpecialToDoLists.ASSIGNED);
    	    
    		  ToDoStore store = ToDoStore.instance(appContext);
    		  
    		  preloadedLists.addAll(store.retrieveUserLists());
    		  CharSequence[] notesDefViewTitles = new CharSequence[preloadedLists.size()];
    		  CharSequence[] notesDefViewValues = new CharSequence[preloadedLists.size()];
    	      for(int i=0; i<notesDefViewTitles.length; i++) {
    	    	  notesDefViewTitles[i] = ((ToDoList)preloadedLists.get(i)).getName(appContext);
    	    	  notesDefViewValues[i] = Long.toString(((ToDoList)preloadedLists.get(i)).id);
    	      }   

    	    defaultViewPref.setEntries(notesDefViewTitles);
    	    defaultViewPref.setEntryValues(notesDefViewValues);
    	}
    }
    
    /**
     *  Utility function to recursively apply the lock state to the
     *  preferences passed in and any child PreferenceGroups.
     * @param pg
     */
    private void applyLockStateRecursive(PreferenceGroup pg) {
    	int count = pg.getPreferenceCount();
    	if (count > 0) {
    		for (int i = 0; i < count; i++) {
    			Preference p = pg.getPreference(i);
    			if (p != null)
    				applyLockState(p);
				if (p instanceof PreferenceGroup) {
					applyLockStateRecursive((PreferenceGroup)p);
				}
    		}
    	}
    }

    /**
     * Keeps a string key in line with an int key: "0" when the int value is 0, otherwise "1".
     * The string key is written when it is missing or disagrees with the int value.
     * 
     * @param sharedPreferences  for access to all values inside Preferences
     * @param sourceKey          key of the int value
     * @param mirrorKey          key of the mirrored string value
     */
    private void mirrorBooleanPref (SharedPreferences sharedPreferences, 
    		              final String sourceKey, 
    		              final String mirrorKey ) 
    {
    	    	
    	int sourceValue = sharedPreferences.getInt(sourceKey, -1);
    	
		boolean needsSync = true;
		// A missing source reads as -1 and mirrors to "1". Source 5 with mirror "0" writes "1".
		// Source 0 with mirror "0" writes nothing. A missing mirror key is always written, and
		// each write re-enters the change listener with the mirror key.
		String mirrorValue = (sourceValue == 0) ? "0" : "1"; // 0 = false, otherwise true
		
    	if ( sharedPreferences.contains(mirrorKey)) {
    			String currentMirrorValue = sharedPreferences.getString(mirrorKey, "0");
    			
    			if (  ( (sourceValue != 0) || "0".equals(currentMirrorValue) ) &&
    	  			  ( (sourceValue == 0) || !"0".equals(currentMirrorValue) )) {
    				needsSync = false;
    			}
    	}
				           
			     if ( needsSync == true ) {
		   			 sharedPreferences.edit().putString(mirrorKey, mirrorValue).commit();
			}
			    	    	
    }
    
	@Override
	public Dialog onCreateDialog(final int dialogId) {
		Dialog dialog = null;
		switch (dialogId) {
		// Ids 0 and 1 match the showDialog calls in onPreferenceTreeClick. onPrepareDialog
		// re-applies the limits each time the cached dialog is shown again.
		case 0:
			dialog = new TimeSetDialog(this, peakStartListener, 0, 0, 
					android.text.format.DateFormat.is24HourFormat(this), getString(R.string.IDS_AUTOSYNC_PEAK_START_TIME));
			prepareTimeDialog(dialogId, (TimeSetDialog) dialog);
			break;
		case 1:
			dialog = new TimeSetDialog(this, peakEndListener, 0, 0, 
					android.text.format.DateFormat.is24HourFormat(this), getString(R.string.IDS_AUTOSYNC_PEAK_END_TIME));
			prepareTimeDialog(dialogId, (TimeSetDialog) dialog);
			break;
		default:
			break;
		}

		return dialog;
	}
	
	private void prepareTimeDialog(int dialogId, TimeSetDialog dialog) {
		calendar.clear();
		int peakStart = prefs.getInt("devPPeakStartTime", 480);
		int peakEnd = prefs.getInt("devPPeakEndTime", 1020);
		// The start picker ends at the current end time, but no later than 1426. The end picker
		// starts one minute after the start, but no earlier than 15, and ends at 1440. With 480
		// and 1020, the start range is 0..1020 and the end range is 481..1440.
		if (dialogId == 0) {
			calendar.add(Calendar.MINUTE, peakStart);
			dialog.setMinMinutes(0);
			dialog.setMaxMinutes(Math.min(peakEnd, 1426));
		} else {
			calendar.add(Calendar.MINUTE, peakEnd);
			dialog.setMinMinutes(Math.max(peakStart + 1, 15));
			dialog.setMaxMinutes(1440);			
		}
		// The calendar is in UTC, so these fields are the stored minutes split into hours and
		// minutes. An end time of 1440 rolls to the next day and shows as 0:00.
		dialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
		case 1:
			prepareTimeDialog(id, (TimeSetDialog) dialog);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen,
			final Preference preference) {
			boolean handled = false;
	
		// Remember the applications screen so the Out of Office summary can be refreshed later
		if (preferenceScreen.getKey() != null && preferenceScreen.getKey().equals("applications")) {
			// This is kept for onActivityResult, which refreshes the Out of Office summary under
			// this screen.
			applicationsScreen = preferenceScreen;
		}
		
		// These clicks open the time dialogs and still return false.
		if (peakStartPref != null && preference == peakStartPref) {
			showDialog(0);
		} else if (peakEndPref != null && preference == peakEndPref) {
			showDialog(1);
		} else {
            handled = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
		return handled;
	}
	
	/**
	 * Convert hour:minute into minutes and store in prefs
	 * @param preference
	 * @param key
	 * @param hour
	 * @param minute
	 */
	public void saveTimePref(final Preference preference, String key, int hour, int minute) {
		int prevMinutes = prefs.contains(key) ? prefs.getInt(key, 0) : -1;
		// Picking 17:30 stores 1050. An unchanged value is not written, so no change callback
		// follows.
		int newMinutes = hour * 60 + minute;
		if (newMinutes != prevMinutes) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key,newMinutes);
			editor.commit();
		}
	}
	
	/**
	 * Locate the Out of Office preference screen among the given screen and its direct children
	 * @param prefScreen
	 * @return OOO pref screen
	 */
	private PreferenceScreen findOutOfOfficeScreen(final PreferenceScreen prefScreen) {
		// Matching is by the localized title and goes only one level deep. A screen that is itself
		// the Out of Office screen is returned unchanged.
		if (!prefScreen.getTitle().equals(this.appContext.getString(R.string.PREF_OUT_OF_OFFICE))) {
			ListAdapter adapter = prefScreen.getRootAdapter();
			PreferenceScreen possibleScreen;
			for(int i = 0; i < adapter.getCount(); i++) {
				Preference candidate = (Preference)adapter.getItem(i);
				if (candidate != null && candidate instanceof PreferenceScreen) {
					possibleScreen = (PreferenceScreen)candidate;
					if (possibleScreen.getTitle().equals(this.appContext.getString(R.string.PREF_OUT_OF_OFFICE))) {
						    return possibleScreen;
						}
				}
			}
			return null;
		}
		return prefScreen;
	}
	
	/**
	 * Finishes on a cancelled result, and refreshes the Out of Office summary when request 1 succeeds
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel from any request other than 1 closes the preferences. Request 1 succeeding
		// refreshes the Out of Office summary, but only after the applications screen has been
		// opened.
		if (resultCode == Activity.RESULT_CANCELED && requestCode != 1) {
			finish();
			return;
		}
		if(applicationsScreen != null && resultCode == Activity.RESULT_OK && requestCode == 1) { 
			PreferenceScreen oooScreen = findOutOfOfficeScreen(applicationsScreen);

			if (oooScreen != null) {
				updateOooSummary((Preference) oooScreen);
			}
			((BaseAdapter)(applicationsScreen.getRootAdapter())).notifyDataSetChanged();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
