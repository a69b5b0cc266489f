package com.pelrara.sync.traveler.android.launch;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.storage.PasswordCheck;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import integration.CalendarWidgetContract;
import integration.MailContract;
import integration.TodoContract;
import com.pelrara.sync.traveler.android.common.TravelerPasswordNeededActivity;
import com.pelrara.sync.traveler.widgets.CalendarWidget;
import com.pelrara.sync.traveler.widgets.MailWidget;
import com.pelrara.sync.traveler.widgets.ToDoWidget;

/**
 * Stateless password check that also acts as its own Parcelable.Creator. Nothing is written to a
 * parcel, so every unparcel yields the shared INSTANCE.
 */
public class TravelerPasswordCheck extends PasswordCheck implements Parcelable.Creator {
    public static final TravelerPasswordCheck INSTANCE = new TravelerPasswordCheck();

    public static final Parcelable.Creator CREATOR = INSTANCE;
    
    static Handler pauseHandler;

    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    @Override
    public Class getErrorActivity() {
        return TravelerPasswordNeededActivity.class;
    }

    public PasswordCheck fromParcel(Parcel parcel) {
        // Returns the singleton rather than reading anything, because writeToParcel writes no
        // fields.
        return INSTANCE;
    }
    
    public TravelerPasswordCheck[] createArray(int size) {
        return new TravelerPasswordCheck[size];
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // no-op
    }

    @Override
    public boolean isSatisfied(Context context) {
        // The check fails whenever the app-level password is due. Only otherwise does the base
        // class decide.
        return shouldRequirePassword(context) == true ? false : super.isSatisfied(context);
    }

    /**
     * Returns true if the user should enter an app-level password. This will return true if the
     * user has set a password, MDM is not controlling access, and the timeout period specified by
     * the user has expired since the last recorded timestamp (see <code>getIdleMinutes</code>.)
     */
    public static boolean shouldRequirePassword(Context context) {
        boolean shouldRequirePassword;
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.launch", "TravelerPasswordCheck",
                    "shouldRequirePassword", 84);
        }
        
        SharedPreferences settings = EncryptedSharedPreferences.Companion.getInstance();
        
        // A missing value or "0" means the password is disabled. Any other stored value enables
        // it.
        boolean passwordEnabled = settings.getString("devPAppLevelPw", "0").equals("0") == false;
        if (passwordEnabled == false || MDM.instance().isMdmControllingAccess()) {
        	if (AppLogger.isLoggable(AppLogger.TRACE)) {
        		AppLogger.zIMPLexit("com.pelrara.sync.traveler.android.launch", "TravelerPasswordCheck",
        		        "shouldRequirePassword", 89, "not enabled");
        	}
            return false;
        }
        
        // The timeout is stored as a string of minutes and defaults to 30. A non-numeric value
        // makes parseInt throw.
        int timeout = Integer.parseInt(settings.getString("devPAppLevelPwTimeout", "30"));
        int idleMinutes = getIdleMinutes(context);
        
        // With no recorded timestamp, idleMinutes is -1, so this is false for any timeout of 0 or
        // more. A timeout of 0 requires the password as soon as any timestamp exists.
        shouldRequirePassword = idleMinutes >= timeout;
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
        	AppLogger.zIMPLexit("com.pelrara.sync.traveler.android.launch", "TravelerPasswordCheck",
        	        "shouldRequirePassword", 110, shouldRequirePassword);
        }
        
        return shouldRequirePassword;
    }
    
    /**
     * Returns the number of minutes the app has been in the background or -1 if there is no timestamp available.
     */
    public static int getIdleMinutes(Context context) {
        SharedPreferences settings = EncryptedSharedPreferences.Companion.getInstance();
        long timestamp = settings.getLong("devPAppLevelPwLastTimestamp",  -1L);

        int idleMinutes = -1;
        if (timestamp == -1) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.android.launch", "TravelerPasswordCheck",
                        "getIdleMinutes", 120, "no timestamp");
            }
            idleMinutes = -1;
        } else {
            // Integer division truncates, for example 150000 ms / 60000 = 2 minutes. If the clock
            // moved backwards, the result is negative and stays below any non-negative timeout.
            idleMinutes = (int)Math.floor((System.currentTimeMillis() - timestamp) / (1000 * 60));
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
            	 AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.launch", "TravelerPasswordCheck",
            	         "getIdleMinutes", 128, "idle %d minutes", Integer.valueOf(idleMinutes));
            }
        }
        
        return idleMinutes;
     }

    /**
     * Called when an activity that uses app-level password resumes.
     */
    public static void performOnResumeActions(Activity activity) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
        	AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.launch", "TravelerPasswordCheck",
        	        "performOnResumeActions", 134);
        }
        
        // If MDM denies access to the app, finish the activity.
        if(MDM.instance().isMdmControllingAccess()) {
        	if(!MDM.instance().allowAccess(activity, true)) {
        		if (AppLogger.isLoggable(AppLogger.TRACE)) {
        			AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.launch", "TravelerPasswordCheck",
        			        "performOnResumeActions", 138, "Finishing activity because MDM denied access");
        		}
        		
        		activity.finish();
        	}
        }
        
        SharedPreferences settings = EncryptedSharedPreferences.Companion.getInstance();
        // A timestamp of -1 means the app has not been backgrounded, so no password is requested.
        if (settings.getLong("devPAppLevelPwLastTimestamp", -1L) != -1L
                && shouldRequirePassword(activity)) {
            // Launch the activity to prompt for a password
            Intent intent = new Intent(activity, TravelerPasswordNeededActivity.class);
            // The prompt's result comes back to this activity's onActivityResult under request
            // code 3105.
            activity.startActivityForResult(intent, 3105);
        } else {
            // just clear the timestamp
            SharedPreferences.Editor editor = settings.edit();
            // Resetting to -1 means the next resume cannot prompt until a later pause records a
            // new timestamp.
            editor.putLong("devPAppLevelPwLastTimestamp", -1L);
            editor.commit();
        }
    }

    /**
     * Called when an activity that uses app-level password pauses.
     */
    public static void performOnPauseActions(final Context context) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
        	AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.launch", "TravelerPasswordCheck",
        	        "performOnPauseActions", 157);
        }
        
        // Record when the app was paused and schedule a provider notification once the timeout expires
        if (!shouldRequirePassword(context)) {
        	SharedPreferences settings = EncryptedSharedPreferences.Companion.getInstance();
        	SharedPreferences.Editor editor = settings.edit();
        	// This is only recorded while the password is not yet due, so a pending prompt keeps
        	// the older timestamp and still fires on the next resume.
        	editor.putLong("devPAppLevelPwLastTimestamp", System.currentTimeMillis());
        	editor.commit();
        	
        	// Minutes become milliseconds, for example 30 * 1000 * 60 = 1800000. The
        	// multiplication is done in int before widening to long.
        	long timeout = Integer.parseInt(settings.getString("devPAppLevelPwTimeout", "30")) * 1000 * 60;
			// The handler is created lazily on the first pause and shared by all activities. new
			// Handler() binds to the calling thread's Looper, so the first call must come from a
			// looper thread. Earlier posted runnables are removed, so only the latest pause has
			// one pending.
			if (pauseHandler == null) {
				pauseHandler = new Handler();
			}
			pauseHandler.removeCallbacksAndMessages(null);
			
        	// When the timeout elapses, observers of the three providers are told to requery. The
        	// runnable holds the passed context until then.
        	pauseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// notify the content providers that their data changed
		            context.getContentResolver().notifyChange(MailContract.emailUri, null);
		            context.getContentResolver().notifyChange(CalendarWidgetContract.calendarUri, null);
		            context.getContentResolver().notifyChange(TodoContract.todosUri, null);
				}
			}, timeout);
        }
        
        // Keep the widgets up to date while MDM is controlling access
        if(MDM.instance().isMdmControllingAccess()) {
        	// Runs on every pause while MDM controls access, whether or not an app password is
        	// set.
        	MailWidget.refreshWidgets(context);
        	CalendarWidget.Companion.resetWidgets(context);
        	ToDoWidget.INSTANCE.resetWidgets(context);
        }
    }
    
    /**
     * Stamps the current time rather than -1, which restarts the idle period, and removes the
     * invalidPwCount entry.
     */
    public static void clearPasswordCheckTimestamp(Context context) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
        	AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.launch", "TravelerPasswordCheck",
        	        "clearPasswordCheckTimestamp", 189);
        }
        
        SharedPreferences settings = EncryptedSharedPreferences.Companion.getInstance();
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("devPAppLevelPwLastTimestamp", System.currentTimeMillis());
        editor.remove("invalidPwCount");
        editor.commit();
    }
}
