package com.pelrara.android.common.appwidget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.LotusService;
import com.pelrara.android.common.R;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Base class constructs for creating Lotus application widgets.
 * Usage:
 * 1. Create a widget provider subclass of LotusWidget.WidgetProvider.
 * 2. Create a subclass of LotusWidget.WidgetService.
 * Callback methods in LotusWidget.WidgetProvider forward to the service:
 * - onUpdate()
 * - onEnabled()
 * - onDisabled()
 * - onDeleted()
 * Callback methods in LotusWidget.WidgetService:
 * - refresh() Refresh the widget data.
 * - buildRemoteViewScrolling(Context context, int widgetId)
 * - buildRemoteViewNonScrolling(Context context, int widgetId)
 * - getServiceClass() (in the provider) Get the WidgetService subclass
 * that receives the provider's callbacks.
 * - onDeleted
 * - onUpdate
 * - onClicked
 */
public abstract class LotusWidget {

  /**
   * Returns true if the Android version is Honeycomb or later.
   *
   * @return true if the Android version is Honeycomb or later
   */
  public static boolean isHoneycombOrLater() {
    // API level 11 is Honeycomb; every scrolling versus non-scrolling choice in this class depends
    // on this check.
    return (Build.VERSION.SDK_INT >= 11);
  }

  /**
   * Tells any widgets of the given ID to update their content.
   *
   * @param context The context
   * @param widgetId The widget ID
   */
  public static void updateWidget(Context context, int widgetId) {
    final String methodName = "updateWidget";

    if (AppLogger.isLoggable(AppLogger.TRACE))
      AppLogger.zIMPLentry("com.pelrara.android.common.appwidget", "LotusWidget", methodName, 811,
          "widgetId: %d", widgetId);

    AppWidgetManager awm = AppWidgetManager.getInstance(context);
    AppWidgetProviderInfo info = awm.getAppWidgetInfo(widgetId);
    // getAppWidgetInfo returns null for an ID that is not bound to a provider, so there is nothing
    // to update.
    if (info == null) {
      if (AppLogger.isLoggable(AppLogger.TRACE))
        AppLogger.zIMPLexit("com.pelrara.android.common.appwidget", "LotusWidget", methodName, 817,
            "AppWidgetProviderInfo null for widgetId: %d", widgetId);

      return;
    }

    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    // An explicit component limits the broadcast to the widget's own provider. AppWidgetProvider
    // then routes it to onUpdate with these IDs.
    intent.setComponent(info.provider);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
        new int[] { widgetId });
    context.sendBroadcast(intent);
  }

  /**
   * Save a widget preference.
   * @param prefs The preferences for the application (which has widgets)
   * @param widgetId The widget ID
   * @param pref The preference to save
   * @param value The value of the preference
   */
  public static void saveWidgetPref(
      SharedPreferences prefs, int widgetId, String pref, String value) {
    SharedPreferences.Editor editor = prefs.edit();
    // The key has the form widgetPref_<id>_<pref>, e.g. "widgetPref_42_rows". commit() writes
    // before returning, and its result is not checked.
    editor.putString("widgetPref_" + widgetId + "_" + pref, value);
    editor.commit();
  }

  /**
   * Load a widget preference.
   * @param prefs The preferences for the application (which has widgets)
   * @param widgetId The widget ID
   * @param pref The preference to load
   * @return the requested preference, or "" if not found
   */
  public static String loadWidgetPref(SharedPreferences prefs, int widgetId,
      String pref) {
    // A missing value comes back as "", which getRows and getColumns turn into 0.
    return prefs.getString("widgetPref_" + widgetId + "_" + pref, "");
  }

  /**
   * Clear out all the preferences for a widget ID.
   * @param prefs The preferences for the application (which has widgets)
   * @param widgetId The widget ID
   */
  public static void clearWidgetPrefs(SharedPreferences prefs, int widgetId) {
    SharedPreferences.Editor editor = prefs.edit();
    // Removals are only staged in the editor until commit(), so iterating getAll() here is not
    // disturbed.
    for (String key : prefs.getAll().keySet()) {
      // The trailing underscore keeps widget 4 from matching "widgetPref_42_rows".
      if (key.startsWith("widgetPref_" + widgetId + "_")) {
        editor.remove(key);
      }
    }
    editor.commit();
  }

  /**
   * Get the widget IDs for components.
   *
   * @param awm The AppWidgetManager instance
   * @param components The ComponentNames
   * @return the widget IDs for the components
   */
  protected static int[] getWidgetIdsForComponents(
      AppWidgetManager awm,
      ComponentName[] components)
  {
    // IDs are concatenated in component order without removing duplicates. An empty component
    // array gives an empty result.
    ArrayList<Integer> allList = new ArrayList<Integer>();
    for (ComponentName comp : components) {
      int[] widgetIds = awm.getAppWidgetIds(comp);
      for (int wid : widgetIds) {
        allList.add(wid);
      }
    }

    int[] results = new int[allList.size()];
    for (int i = 0; i < results.length; i++) {
      results[i] = allList.get(i);
    }

    return results;
  }

  /**
   * Determines whether the requesting context is blocked by MDM policy.
   *
   * @param context The context requesting access
   * @return true if the context is blocked by MDM policy
   */
  protected static boolean isBlockedByMdm(Context context) {
    // Access is blocked only while MDM controls access and also refuses it.
    return (MDM.instance().isMdmControllingAccess() &&
        !MDM.instance().allowAccess(context, false));
  }

  /**
   * The base class for a Lotus widget provider. It forwards the
   * provider callbacks to the associated LotusWidget.WidgetService.
   */
  public static abstract class WidgetProvider
  extends AppWidgetProvider {

    /**
     * Get the Class for the Lotus WidgetService associated with
     * this Lotus WidgetProvider.
     *
     * @return the Lotus WidgetService for this Lotus WidgetProvider
     */
    protected abstract Class getServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
      if (AppLogger.isLoggable(AppLogger.TRACE))
        AppLogger.zIMPLentry("com.pelrara.android.common.appwidget", "LotusWidget$WidgetProvider", "onReceive", 766,
            "intent = %s", intent);

      if (WidgetService.ACTION_SET_WIDGET_SIZE.equals(intent.getAction())) {
        if (AppLogger.isLoggable(AppLogger.TRACE))
          AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetProvider", "onReceive", 768,
              "received com.motorola.blur.home.ACTION_SET_WIDGET_SIZE");

        Intent putExtraIntent = new Intent(context, getServiceClass());
        putExtraIntent.putExtra(WidgetService.CALL_ACTION, WidgetService.ACTION_SET_WIDGET_SIZE);
        // All extras are passed on, because the service reads appWidgetId, spanX and spanY from
        // them.
        putExtraIntent.putExtras(intent.getExtras());
        context.startService(putExtraIntent);
      }

      // Still called so the standard widget actions reach the overrides below.
      super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
      // The service counts enable and disable calls to decide when to stop itself.
      Intent putExtraIntent = new Intent(context, getServiceClass());
      putExtraIntent.putExtra(WidgetService.CALL_ACTION, WidgetService.ON_ENABLED);
      context.startService(putExtraIntent);
    }

    @Override
    public void onDisabled(Context context) {
      Intent putExtraIntent = new Intent(context, getServiceClass());
      putExtraIntent.putExtra(WidgetService.CALL_ACTION, WidgetService.ON_DISABLED);
      context.startService(putExtraIntent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
      if (AppLogger.isLoggable(AppLogger.TRACE))
        AppLogger.zIMPLentry("com.pelrara.android.common.appwidget", "LotusWidget$WidgetProvider", "onDeleted", 793,
            "appWidgetIds: %s", Arrays.toString(appWidgetIds));

      Intent putExtraIntent = new Intent(context, getServiceClass());
      putExtraIntent.putExtra(WidgetService.CALL_ACTION, WidgetService.ON_DELETE);
      putExtraIntent.putExtra(WidgetService.CALL_APP_WIDGET_IDS, appWidgetIds);
      context.startService(putExtraIntent);
    }

    @Override
    public void onUpdate(
        Context context,
        AppWidgetManager appWidgetManager,
        int[] appWidgetIds)
    {
      if (AppLogger.isLoggable(AppLogger.TRACE))
        AppLogger.zIMPLentry("com.pelrara.android.common.appwidget", "LotusWidget$WidgetProvider", "onUpdate", 802,
            "appWidgetIds: %s", Arrays.toString(appWidgetIds));

      Intent putExtraIntent = new Intent(context, getServiceClass());
      putExtraIntent.putExtra(WidgetService.CALL_ACTION, WidgetService.ON_UPDATE);
      putExtraIntent.putExtra(WidgetService.CALL_APP_WIDGET_IDS, appWidgetIds);
      context.startService(putExtraIntent);
    }

  } // public static abstract class WidgetProvider

  /**
   * The base class for a Lotus widget service, which handles the calls
   * forwarded by LotusWidget.WidgetProvider and builds the widget views.
   */
  public static abstract class WidgetService extends LotusService {
    /** Intent extra lookup key for a Lotus widget service call action identifier. */
    public static final String CALL_ACTION = "callAction";

    /** Intent extra lookup key for a Lotus widget service call secondary action identifier. */
    public static final String SECONDARY_CALL_ACTION = "secondaryCallAction";

    /** Intent extra lookup key for a Lotus widget service call AppWidget ids. */
    public static final String CALL_APP_WIDGET_IDS = "callAppWidgetIds";

    /** Constant lookup key for widget ID. */
    public static final String sExtraAppWidgetId = "appWidgetId";

    /** Constant lookup key for widget index. */
    public static final String sExtraAppWidgetIndex = "Index";

    /** AppWidgetProvider callback. */
    public static final String ON_ENABLED = "onEnabled";

    /** AppWidgetProvider callback. */
    public static final String ON_DISABLED = "onDisabled";

    /** AppWidgetProvider callback. */
    public static final String ON_DELETE = "onDelete";

    /** AppWidgetProvider callback. */
    public static final String ON_UPDATE = "onUpdate";

    /** Action to set the dimensions of the widget. */
    public static final String ACTION_SET_WIDGET_SIZE = "com.motorola.blur.home.ACTION_SET_WIDGET_SIZE";

    /** Call action for widget component click. */
    public static final String ON_CLICKED = "onClicked";

    /** Secondary call action for widget scroll to a new index. */
    public static final String ON_SCROLLED = "onScrolled";

    /** Call action for reset. */
    public static final String ON_RESET = "onReset";

    /** Secondary call action for starting an activity. */
    public static final String ON_START_ACTIVITY = "onStartActivity";

    /** Intent extra lookup key for a Lotus widget service clicked activity intent. */
    public static final String EXTRA_CLICKED_ACTIVITY_INTENT = "com.pelrara.android.common.WidgetService.clickedActivityIntent";

    public static final String BROADCAST_WIDGET_TIME_FORMAT_CHANGED = "com.pelrara.android.common.WidgetService.widgetTimeFormatChanged";

    /**
     * Stays 0 until updateLayoutValues() first runs.
     */
    private int density;
    private boolean isPortrait;
    private int widgetProviderCount = 0;
    private boolean started = false;
    private boolean isScreenOn = true;

    boolean dirtyBit = false;     // widgets are being updated only when the screen is on. if a refresh occurs while screen is off,
    // class is reset in an onscreenon event
    private boolean screenConfigurationChanged = true;    // refresh views when starting service or screen configuration changed

    // WidgetData for each widget ID.
    public class WidgetData
    {
      /**
       * −1 means not yet set; the indexes are cleared together and set again by
       * onUpdateNonScrolling.
       */
      int defaultIndex = -1;        // index the widget returns to when it is reset
      int currentIndex = -1;        // index currently shown

      /**
       * One Runnable per widget, so Handler.removeCallbacks cancels only that widget's pending
       * reset.
       */
      Runnable resetRunnable = null; // Runnable to reset appwidget index if necessary
      int widgetId;                 // widget ID

      public WidgetRemoteViewsAdapter widgetAdapter; // adapter created for this widget, if any

      @SuppressLint("NewApi")
      public WidgetData(final int widgetId)
      {
        this.widgetId = widgetId;

        // Runs on the handler's thread. It creates the adapter once, if the subclass supplies one.
        // On Honeycomb and later it asks the list view to reload its data; before that it rebuilds
        // the whole view.
        resetRunnable = new Runnable()
          {
            @Override
            public void run()
            {
              if(widgetAdapter == null)
              {
                // The default createWidgetRemoteViewsAdapter() returns null, in which case this is
                // retried on every run.
                widgetAdapter = createWidgetRemoteViewsAdapter(getApplicationContext(), widgetId);

                if(widgetAdapter != null)
                {
                  widgetAdapter.initialize();
                }
              }

              if(isHoneycombOrLater())
              {
                int[] widgetIds = new int[] { widgetId };
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, getListResourceId());
              }
              else
              {
                if(!keepsScrollPositionAcrossRefreshes())
                {
                  // With both indexes at −1, the next onUpdateNonScrolling treats the widget as
                  // new and captures a fresh default index.
                  defaultIndex = -1;
                  currentIndex = -1;
                }
                onUpdate(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()), widgetId);
              }
            }
          };
      }

      @Override
      public String toString()
      {
        return "WidgetData[ widgetId: " + widgetId + ", defaultIndex: " + defaultIndex +
            ", currentIndex: " + currentIndex + " ]";
      }
    }

    private boolean using24HourTimeFormat = false;
    private DateFormat timeFormat = null;

    private Handler delayedResetHandler = null;       // handler and runnable to reset appwidget index if necessary
    private Map<Integer, WidgetData> widgetId2WidgetDataMap = null; // mapping between widgetId's and WidgetData's

    /**
     * This view ID is passed to notifyAppWidgetViewDataChanged and setScrollPosition; subclasses
     * with a collection view must return it.
     */
    protected int getListResourceId()
    {
      return 0;
    }

    protected boolean onClicked(Intent intent)
    {
      boolean eventHandled = false;

      // With no secondary action the click is ignored and false is returned.
      String actionWidgetClicked = intent.getStringExtra(SECONDARY_CALL_ACTION);

      if (!TextUtils.isEmpty(actionWidgetClicked))
      {
        if (ON_START_ACTIVITY.equals(actionWidgetClicked))
        {
          Intent activityIntent = intent.getParcelableExtra(EXTRA_CLICKED_ACTIVITY_INTENT);

          if (activityIntent != null)
          {
            // Only an activity launch reports the event as handled; a scroll updates the widget
            // but returns false.
            eventHandled = true;
            // Needed because the activity is started from a Service context, which has no task of
            // its own.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (AppLogger.isLoggable(AppLogger.TRACE))
              AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", "onClicked", 131,
                  "Widget component clicked (activity intent: %s)", activityIntent);

            startActivity(activityIntent);
          }
        }
        else if( ON_SCROLLED.equals(actionWidgetClicked))
        {
          Bundle extras = intent.getExtras();
          // A missing extra reads as 0.
          int widgetId = extras.getInt( sExtraAppWidgetId );
          int clickTypeIndex = extras.getInt( sExtraAppWidgetIndex );
          WidgetData widgetData = getWidgetData( widgetId );

          // Stored before onUpdate so the rebuilt view shows the requested page.
          widgetData.currentIndex = clickTypeIndex;

          // checkTimeFormatChange() has side effects (cache update, possible reset and broadcast),
          // so it is called once here and its result decides the scope of the update.
          if(checkTimeFormatChange())
          {
            // we want to refresh everything, so all widgets are updated
            onUpdate(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()), getWidgetIds());
          }
          else
          {
            // we just want to update the reference widget
            onUpdate(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()), widgetId);
          }

          // Restarts the 60 s timer on each scroll. A widget left off its default index is reset
          // 60 s after the last scroll.
          delayedResetHandler.removeCallbacks(widgetData.resetRunnable);
          if(widgetData.currentIndex != widgetData.defaultIndex)
          {
            delayedResetHandler.postDelayed(widgetData.resetRunnable, 60000L);
          }
        }
      }

      return eventHandled;
    }

    public WidgetData getWidgetData(int widgetId)
    {
      // Creates the entry on demand, so any lookup registers the widget with reset(),
      // getWidgetIds() and localDestroy(). The map exists only after localStart().
      WidgetData widgetData = widgetId2WidgetDataMap.get(widgetId);

      if(widgetData == null)
      {
        widgetData = new WidgetData(widgetId);
        widgetId2WidgetDataMap.put(widgetId, widgetData);
      }

      return widgetData;
    }

    public void deleteWidgetData(int widgetId)
    {
      if (AppLogger.isLoggable(AppLogger.TRACE))
        AppLogger.zIMPLentry("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService",
            "deleteWidgetData", 207, "widgetId %d", widgetId);

      // Pending resets, preferences and the adapter are cleaned up only for a widget that has
      // WidgetData. An unknown ID is a no-op, and its stored preferences stay.
      WidgetData widgetData = widgetId2WidgetDataMap.remove(widgetId);
      if(widgetData != null)
      {
        delayedResetHandler.removeCallbacks(widgetData.resetRunnable);
        SharedPreferences prefs = LotusApplication.getAppPreferences(getApplicationContext());
        clearWidgetPrefs(prefs, widgetId);

        if(widgetData.widgetAdapter != null)
        {
          widgetData.widgetAdapter.release();
        }
      }
    }

    protected WidgetRemoteViewsAdapter createWidgetRemoteViewsAdapter(Context context, int widgetId)
    {
      return null;
    }

    protected void localStart()
    {
      // These values are the baseline that checkTimeFormatChange compares against.
      this.using24HourTimeFormat = android.text.format.DateFormat.is24HourFormat(this);
      this.timeFormat = android.text.format.DateFormat.getTimeFormat(this);
      // Handler() binds to the calling thread's Looper; onStartCommand runs on the main thread, so
      // the reset runnables do too.
      this.delayedResetHandler = new Handler();
      this.widgetId2WidgetDataMap = new HashMap<Integer, WidgetData>();

      // Registered dynamically to receive screen, configuration and time format broadcasts
      class MyBroadcastReceiver extends BroadcastReceiver
      {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
          // Ignore broadcasts delivered after the receiver was released in localDestroy().
          if(myBroadcastReceiver == null)
          {
            if (AppLogger.isLoggable(AppLogger.TRACE))
              AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService$MyBroadcastReceiver",
                  "onReceive", 239, "Unexpected broadcast receive call (myBroadcastReceiver is null)");
            return;
          }

          String action = intent.getAction();

          if (AppLogger.isLoggable(AppLogger.TRACE))
            AppLogger.zIMPLentry("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService$MyBroadcastReceiver",
                "onReceive", 243, "broadcastreceiver received intent %s", intent);

          if( action != null && action.equals(Intent.ACTION_SCREEN_OFF))
          {
            // Only the state is recorded; reset() then defers its work through dirtyBit.
            isScreenOn = false;
          }
          else if( action != null && action.equals(Intent.ACTION_SCREEN_ON) )
          {
            isScreenOn = true;

            // When a deferred reset is pending, the time format is not checked here; the next
            // check picks up any change.
            if(dirtyBit)
            {
              dirtyBit = false;

              // A reset was requested while the screen was off; do it now.
              reset(true);
            }
            else if(checkTimeFormatChange())
            {
              reset(true);
            }

            if(isHoneycombOrLater())
            {
              // Every widget's list returns to the top each time the screen turns on.
              scrollRemoteViewsToTop();
            }
          }
          else if(action != null && action.equals(Intent.ACTION_CONFIGURATION_CHANGED) )
          {
            // Makes the next non-scrolling update re-read orientation and density.
            screenConfigurationChanged = true;
            refresh();
          }
          else if (
              action != null &&
              BROADCAST_WIDGET_TIME_FORMAT_CHANGED.equals(action) &&
              checkTimeFormatChange())
          {
            reset(true);
          }
        }
      }

      myBroadcastReceiver = new MyBroadcastReceiver();

      IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
      intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
      intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
      intentFilter.addAction(BROADCAST_WIDGET_TIME_FORMAT_CHANGED);

      // Registered at runtime because ACTION_SCREEN_ON and ACTION_SCREEN_OFF are only delivered to
      // receivers registered this way.
      registerReceiver(myBroadcastReceiver, intentFilter);
    }

    protected void localDestroy()
    {
      // Iterates over a copy because deleteWidgetData removes entries from the map; iterating the
      // live key set would throw ConcurrentModificationException.
      for(int widgetId : new HashSet<Integer>(widgetId2WidgetDataMap.keySet()))
      {
        deleteWidgetData(widgetId);
      }

      unregisterReceiver(myBroadcastReceiver);
      // Null marks the receiver as released, which its onReceive checks.
      myBroadcastReceiver = null;

      delayedResetHandler = null;
    }

    private BroadcastReceiver myBroadcastReceiver = null;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) 
    {
      if (AppLogger.isLoggable(AppLogger.TRACE))
        AppLogger.zIMPLentry("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", "onStartCommand", 292,
            "flags=%d, startId=%d, intent=%s", flags, startId, intent);

      if (intent != null) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
          Iterator<String> it = extras.keySet().iterator();
          while (it.hasNext()) {
            String extraKey = it.next();
            String extraVal = ""+extras.get(extraKey);
            if (AppLogger.isLoggable(AppLogger.TRACE))
              AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", "onStartCommand", 298,
                  "|%s| -> |%s|", extraKey, extraVal);
          }
        }
      }

      // Start-up work runs on the first command rather than in onCreate; the flag pairs it with a
      // single localDestroy in onDestroy.
      if (!started) {
        localStart();
        started = true;
      }

      if (intent != null)
      {
        String callAction = intent.getStringExtra(CALL_ACTION);

        if (ON_ENABLED.equals(callAction)) {
          if (AppLogger.isLoggable(AppLogger.TRACE))
            AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", "onStartCommand", 309,
                "ON_ENABLED widgetProviderCount was %d", widgetProviderCount);

          // A provider sends ON_ENABLED when its first widget is added and ON_DISABLED when its
          // last is removed, so this counts providers that currently have widgets.
          widgetProviderCount++;
        }
        else if (ON_DISABLED.equals(callAction)) {
          if (AppLogger.isLoggable(AppLogger.TRACE))
            AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", "onStartCommand", 312,
                "ON_DISABLED widgetProviderCount was %d", widgetProviderCount);

          // A disable at 0 is ignored so the count never goes negative. The service stops only on
          // the 1 → 0 step.
          if (widgetProviderCount > 0) {
            widgetProviderCount--;

            if (widgetProviderCount == 0) {
              stopSelf();
            }
          }
        }
        else if (ON_UPDATE.equals(callAction))
        {
          onUpdate(getApplicationContext(),
              AppWidgetManager.getInstance(getApplicationContext()),
              intent.getIntArrayExtra(CALL_APP_WIDGET_IDS));
        }
        else if (ON_DELETE.equals(callAction))
        {
          onDeleted(getApplicationContext(),
              intent.getIntArrayExtra(CALL_APP_WIDGET_IDS));
        }
        else if (ACTION_SET_WIDGET_SIZE.equals(callAction))
        {
          final int widgetId = intent.getIntExtra(sExtraAppWidgetId, 0);
          // 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so an intent without a widget ID is
          // dropped.
          if (widgetId != 0)
          {
            SharedPreferences prefs = LotusApplication.getAppPreferences(getApplicationContext());
            // spanY is stored as "rows" and spanX as "columns". A missing span is stored as "0",
            // which getOptRowNum treats as unknown.
            String digit = Integer.toString(intent.getIntExtra("spanY", 0));
            saveWidgetPref(prefs, widgetId, "rows", digit);
            digit = Integer.toString(intent.getIntExtra("spanX", 0));
            saveWidgetPref(prefs, widgetId, "columns", digit);

            onUpdate(getApplicationContext(),
                AppWidgetManager.getInstance(getApplicationContext()),
                new int[] { widgetId });
          }
        }
        else if( ON_RESET.equals(callAction))
        {
          int[] ids = intent.getIntArrayExtra(CALL_APP_WIDGET_IDS);

          for(int widgetId : ids)
          {
            // Registers each ID so the reset below, which walks the map, includes them.
            getWidgetData(widgetId);
          }

          reset(true);
        }
        else if (ON_CLICKED.equals(callAction))
        {
          // The time format is checked before the click is handled, so the widgets reflect the
          // current format.
          if(checkTimeFormatChange())
          {
            reset(true);
          }
          onClicked(intent);
        }
      }

      // START_STICKY lets the system restart the service with a null intent after killing it,
      // which the null checks here allow for.
      return START_STICKY;
    }

    @Override
    public final void onDestroy()
    {
      if (started) {
        localDestroy();
        started = false;
      }
    }

    @Override
    public IBinder onBind(Intent intent) {
      return null;
    }

    /**
     * Screen density.
     *
     * @return The density
     */
    protected int getDensity() {
      return density;
    }

    /**
     * Orientation.
     *
     * @return Whether it is portrait
     */
    protected boolean isPortrait() {
      return isPortrait;
    }

    /**
     * Updates all the widgets.
     */
    public void reset(){
      reset(false);
    }

    /**
     * Updates all the widgets.
     * @param forceUpdateNow whether to reset every widget immediately
     */
    public void reset(boolean forceUpdateNow)
    {
      final String methodName = "reset";

      if (AppLogger.isLoggable(AppLogger.TRACE))
        AppLogger.zIMPLentry("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", methodName, 370,
            "class: %s, forceUpdateNow: %b, widgetId2WidgetDataMap.size: %d, isScreenOn: %b", getClass().getName(), forceUpdateNow, widgetId2WidgetDataMap.size(), isScreenOn );

      // While the screen is off nothing is posted, even when forced; the screen-on handler later
      // does a forced reset instead.
      if(!isScreenOn)
      {
        // we use this variable to refresh the widget when then the screen is on again
        dirtyBit = true;
      }
      else
      {
        for(WidgetData widgetData : widgetId2WidgetDataMap.values())
        {
          // Cancels any pending reset first, so each widget has at most one reset queued.
          delayedResetHandler.removeCallbacks(widgetData.resetRunnable);

          // Reset now when forced or when the widget already shows its default index;
          // otherwise reset after a delay.
          if(forceUpdateNow || widgetData.currentIndex == widgetData.defaultIndex)
          {
            if (AppLogger.isLoggable(AppLogger.TRACE))
              AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", methodName, 380,
                  "Forced reset of widget %d", widgetData.widgetId );

            delayedResetHandler.post(widgetData.resetRunnable);
          }
          else
          {
            if (AppLogger.isLoggable(AppLogger.TRACE))
              AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", methodName, 383,
                  "Timed reset of widget %d", widgetData.widgetId );

            delayedResetHandler.postDelayed(widgetData.resetRunnable, 60000L);
          }
        }
      }
    }

    /**
     * Scrolls the list of every widget back to the top.
     */
    @SuppressLint("NewApi")
    protected void scrollRemoteViewsToTop()
    {
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

      int[] widgetIds = getWidgetIds();

      for(int widgetId : widgetIds)
      {
        RemoteViews views = buildRemoteViewScrolling(this, widgetId);
        // setScrollPosition exists from API 11 on, which is why this is only called on Honeycomb
        // and later.
        views.setScrollPosition(getListResourceId(), 0);
        appWidgetManager.updateAppWidget(widgetId, views);
      }
    }

    /**
     * Checks if the time format or time zone changed.
     * @return true if the time format changed; false otherwise (no time format change)
     */
    protected boolean checkTimeFormatChange(){
      final String methodName = "checkTimeFormatChange";

      // Services that don't override usesTimeFormat() always report no change and never touch the
      // cached format.
      if(!usesTimeFormat())
      {
        return false;
      }

      boolean result = false;

      boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(this);
      String timeZoneId = TimeZone.getDefault().getID();

      boolean same24HourFormat = (is24HourFormat == using24HourTimeFormat);
      // A change is either the 12/24-hour setting or the default time zone differing from the zone
      // of the cached DateFormat, which was fixed when that format was created.
      boolean same = same24HourFormat && (timeZoneId.equals(timeFormat.getCalendar().getTimeZone().getID()));

      if(!same)
      {
        result = true;
        using24HourTimeFormat = is24HourFormat;

        if(same24HourFormat)
        {
          if (AppLogger.isLoggable(AppLogger.TRACE))
            AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", methodName, 415,
                "Time zone change detected in widget service. New time zone: %s", timeZoneId);
        }
        else
        {
          if (AppLogger.isLoggable(AppLogger.TRACE))
            AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", methodName, 418,
                "Time format change detected in widget service. Using 24 hour time format? %b", using24HourTimeFormat);
        }

        // Refreshes the cache so the same change is reported only once. On Honeycomb and later
        // every widget is reset immediately; older versions leave the reset to the caller.
        timeFormat = android.text.format.DateFormat.getTimeFormat(this);
        if(isHoneycombOrLater())
        {
          reset(true);
        }

        sendBroadcast(new Intent(BROADCAST_WIDGET_TIME_FORMAT_CHANGED));
      }

      return result;
    }

    /**
     * Returns a Date format that corresponds to how the user expects
     * time to be displayed by the current app (12-hour vs 24-hour clock).
     */
    public DateFormat getTimeFormat(){
      // May reset widgets and broadcast as a side effect, so the returned format matches the
      // current settings.
      checkTimeFormatChange();
      return timeFormat;
    }

    protected boolean usesTimeFormat(){
      return false;
    }

    /**
     * Whether a non-scrolling widget keeps its current index when it is reset.
     *
     * @return Whether to keep the scroll position
     */
    protected boolean keepsScrollPositionAcrossRefreshes()
    {
      return false;
    }

    protected void onDeleted(Context context, int[] appWidgetIds) {
      for (int appWidgetId : appWidgetIds) {
        deleteWidgetData(appWidgetId);
      }
    }

    protected void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

      for (int appWidgetId : appWidgetIds) {
        onUpdate(context, appWidgetManager, appWidgetId);
      }
    }

    /**
     * Updates using scrolling views. Overrides can invoke this.
     */
    protected void onUpdateScrolling(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
      RemoteViews views = buildRemoteViewScrolling(context, appWidgetId);
      AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
      appWidgetManager2.updateAppWidget(appWidgetId, views);
    }

    void onUpdateNonScrolling(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
      WidgetData widgetData = getWidgetData(appWidgetId);

      // Captured before building, because the build is expected to set currentIndex through
      // setIndex or getWindow. The index it settles on the first time becomes the default that
      // later resets return to.
      boolean firstRun = widgetData.defaultIndex == -1 && widgetData.currentIndex == -1;

      // Must run before the build so getDensity() and isPortrait() reflect the current screen.
      updateLayoutValues(context);

      AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);

      RemoteViews views = buildRemoteViewNonScrolling(context, appWidgetId);
      if(views == null)
      {
        return;
      }
      appWidgetManager2.updateAppWidget(appWidgetId, views);

      if(firstRun)
      {
        widgetData.defaultIndex = widgetData.currentIndex;
      }
    }

    /**
     * Creates RemoteViews for each widget.
     */
    protected void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
      // we keep track of the header and its current index
      getWidgetData(appWidgetId);

      if(isHoneycombOrLater())
      {
        onUpdateScrolling(context, appWidgetManager, appWidgetId);
      }
      else
      {
        onUpdateNonScrolling(context, appWidgetManager, appWidgetId);
      }
    }

    protected int[] getWidgetIds()
    {
      int[] newIds = new int[widgetId2WidgetDataMap.size()];
      // IDs come back in HashMap order, not sorted.
      Iterator<Integer> iter = widgetId2WidgetDataMap.keySet().iterator();
      int newIdIdx = 0;
      while (iter.hasNext()) {
        newIds[newIdIdx] = iter.next();
        newIdIdx++;
      }
      return newIds;
    }

    /**
     * Subclasses must override to re-load their data from their source of truth.
     */
    protected abstract void refresh();

    /**
     * Creates the widget view for scrolling (Honeycomb or later) and
     * non-scrolling widgets.
     * @param context The context
     * @param appWidgetId The widget ID
     * @return RemoteViews
     */
    protected abstract RemoteViews buildRemoteViewScrolling(Context context, int appWidgetId);
    protected abstract RemoteViews buildRemoteViewNonScrolling(Context context, int appWidgetId);

    /**
     * @return The rows configured
     */
    protected int getRows(int appWidgetId) {
      int rows = 0;

      SharedPreferences prefs = LotusApplication.getAppPreferences(getApplicationContext());

      try {
        // A missing or non-numeric value leaves rows at 0, meaning unknown.
        rows = Integer.parseInt(loadWidgetPref(prefs, appWidgetId, "rows"));
      }
      catch (Exception e) {}

      return rows;
    }

    /**
     * @return The columns configured
     */
    protected int getColumns(int appWidgetId) {
      int cols = 0;

      SharedPreferences prefs = LotusApplication.getAppPreferences(getApplicationContext());

      try {
        cols = Integer.parseInt(loadWidgetPref(prefs, appWidgetId, "columns"));
      }
      catch (Exception e) {}

      return cols;
    }

    /**
     * Button to expand the widget.
     */
    protected void setPlusButton( RemoteViews views, PendingIntent pendingIntent){
      views.setOnClickPendingIntent(R.id.lotus_widget_ImageButton_plus, pendingIntent);
    }

    /**
     * Calculates the number of entries that should exist at a time.
     * @return Item number that should show
     */
    protected int getOptRowNum(Context context, int appWidgetId) {
      int rows = getRows(appWidgetId);
      int cols = getColumns(appWidgetId);
      int density = getDensity();
      int heightDp = 1;
      int widthDp = 1;

      // A stored span of 0 or a missing one means the size is unknown, so rows and columns are
      // derived from the provider's minimum size.
      if (rows == 0 || cols == 0) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo appWidgetProviderInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

        if (appWidgetProviderInfo != null) {
          int minHeight = appWidgetProviderInfo.minHeight;
          int minWidth = appWidgetProviderInfo.minWidth;

          // A size of the form 74·n − 2 is taken as dp already (146 → 2 cells). Any other size is
          // treated as pixels and converted to dp first. For example, 292 at density 240 becomes
          // 194, and (194 + 2) / 74 = 2 cells.
          if ((minHeight + 2) % 74 == 0 && (minWidth + 2) % 74 == 0) {
            heightDp = minHeight * density / 160;
            widthDp = minWidth * density / 160;
          }
          else {
            minHeight = minHeight * 160 / density;
            minWidth = minWidth * 160 / density;
          }

          rows = (minHeight + 2) / 74;
          cols = (minWidth + 2) / 74;
        }
        else {
          // With no provider info, a single row is assumed; the later mapping turns it into 2
          // entries in portrait or 1 in landscape.
          rows = 1;
        }
      }
      else {
        heightDp = (rows * 74 - 2) * density / 160;
        widthDp = (cols * 74 - 2) * density / 160;
      }

      // Converts widget cell rows into the number of list entries shown. In portrait, 1 row gives
      // 2 entries and n rows give 2n + 1 (3 → 7); in landscape n rows give 2n − 1 (3 → 5).
      rows = isPortrait() ? (rows == 1 ? 2 : rows * 2 + 1) : rows * 2 - 1;

      return rows;
    }

    /**
     * Saves the index of the view (not the list).
     */
    protected void setIndex( int appWidgetId, int newIndex)
    {
      WidgetData widgetData = getWidgetData(appWidgetId);
      widgetData.currentIndex = newIndex;
    }

    /**
     * Gets the index of the view (not the list).
     */
    protected int getIndex(int appWidgetId)
    {
      WidgetData widgetData = getWidgetData(appWidgetId);
      return widgetData.currentIndex;
    }

    /**
     * Determines which items of the list will appear on screen.
     * Updates the current index for the widgetId appropriately.
     * @param appWidgetId The widget ID
     * @param rowNum The number of rows shown
     * @param lastIndex The number of items in the list
     * @return {from, to}, or null if no index is set
     */
    protected int[] getWindow(final int appWidgetId, final int rowNum, final int lastIndex) {
      WidgetData widgetData = getWidgetData(appWidgetId);
      int from = widgetData.currentIndex;
      if (from == -1) {
        // -1: unselect the list item
        return null;
      }

      int to;
      if (lastIndex <= rowNum) {
        // All the entries fit on screen.
        to = lastIndex - 1;
        from = 0;
      }
      else {
        // There are more entries than will fit on screen.
        if (from + rowNum >= lastIndex) {
          // The next page will be the last page. So the bottom entry is the
          // last entry of the list and the top entry is set one rownum from
          // the bottom of the list.
          to = lastIndex - 1;
          from = to - rowNum + 1;
        }
        else {
          // Current page stays in place. The bottom entry is one rownum from
          // the top of the screen.
          to = from + rowNum - 1;
        }
      }
      // The clamped top is written back so the next/previous arithmetic starts from what is
      // actually shown.
      widgetData.currentIndex = from;

      return new int[] {from, to};
    }

    /**
     * Determines the previous list window.
     * @param from
     * @param rowNum
     * @param lastIndex
     * @return the previous index, not less than 0.
     */
    protected int getPrevious(int from, int rowNum, int lastIndex) {
      // From 3 with rowNum 5, this gives 0 rather than −2.
      int prev = from - rowNum;
      return prev >= 0 ? prev : 0;
    }

    /**
     * Determines the next list window.
     * @param from
     * @param rowNum
     * @param lastIndex
     * @return the next index, not less than 0.
     */
    protected int getNext(int from, int rowNum, int lastIndex) {
      int next = from + rowNum;
      // Stops the next page from running past the end. With rowNum 5 and lastIndex 12, from 2
      // gives 7 and from 5 gives 7 (10 + 5 > 12). When the list is shorter than rowNum, the
      // negative result is raised to 0.
      next = next + rowNum > lastIndex ? (lastIndex - rowNum) : next;
      return next >= 0 ? next : 0;
    }

    /**
     * Set up pi to scroll the widget to the given index.
     * @param direction true when scrolling down, false when scrolling up
     * @return pi to scroll
     */
    protected PendingIntent getPiForScroll(Context context, final int appWidgetId, final int index, final boolean direction)
    {
      Bundle bundle = new Bundle();
      bundle.putInt( sExtraAppWidgetId, appWidgetId );
      bundle.putInt( sExtraAppWidgetIndex, index );
      bundle.putString(SECONDARY_CALL_ACTION, ON_SCROLLED);

      // Up and down get different ids, so the two buttons never share one PendingIntent.
      return getPiForClick(context, String.format("scroll%s", direction ? "Down" : "Up"), bundle);
    }

    /**
     * Builds a fill-in intent that starts the given activity when clicked.
     * @return the fill-in intent, or null if intent is null
     */
    protected Intent getFillIntentForActivity(Context context, Intent intent)
    {
      Intent eventIntent = null;

      if (intent != null)
      {
        eventIntent = new Intent();
        eventIntent.putExtra(WidgetService.SECONDARY_CALL_ACTION, ON_START_ACTIVITY);
        eventIntent.putExtra(WidgetService.EXTRA_CLICKED_ACTIVITY_INTENT, intent);
      }

      return eventIntent;
    }

    /**
     * Builds a pending intent that starts the given activity when clicked.
     * @return the pending intent, or null if intent is null
     */
    protected PendingIntent getPiForActivity(Context context, String id, Intent intent)
    {
      PendingIntent pendingIntent = null;

      if (intent != null)
      {
        Bundle extras = new Bundle();

        extras.putString(WidgetService.SECONDARY_CALL_ACTION, ON_START_ACTIVITY);
        extras.putParcelable(WidgetService.EXTRA_CLICKED_ACTIVITY_INTENT, intent);
        pendingIntent = getPiForClick(context, id, extras);
      }

      return pendingIntent;
    }

    protected PendingIntent getPiForClick(Context context, String id, Bundle extras)
    {
      // The service that we will deliver the intent to
      Intent namedIntent = new Intent(context, getClass());
      // The key tells the service which pi was clicked
      namedIntent.putExtra(CALL_ACTION, WidgetService.ON_CLICKED);
      namedIntent.putExtra("id", id);

      if( extras != null )
      {
        namedIntent.putExtras(extras);
      }

      // Setting the intent's own URI as its data makes each click intent distinct for
      // PendingIntent matching, which ignores extras; with request code 0, intents with equal data
      // would share one PendingIntent. Only simple-typed extras such as "id" and the scroll index
      // go into the URI, so two activity intents built with the same id still share one.
      Uri uri = Uri.parse(namedIntent.toUri(Intent.URI_INTENT_SCHEME));
      if (AppLogger.isLoggable(AppLogger.TRACE))
        AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", "getPiForClick", 683,
            "Intent URI for click: %s (extras: %s)", uri, extras);

      namedIntent.setData(uri);

      // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so
      // rebuilding a view rebinds its buttons to the latest index or activity.
      PendingIntent pi = PendingIntent.getService(context,
          0,                      // no requestCode
          namedIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);

      return pi;
    }

    /**
     * Shows the given message, or hides the message view.
     * @param msg the message (or null to hide the view)
     */
    protected void setRemoteMessage(RemoteViews views, String msg) {
      setRemoteMessage(views, msg, null);
    }

    /**
     * Shows the given message, or hides the message view.
     * @param msg the message (or null to hide the view)
     */
    protected void setRemoteMessage(RemoteViews views, String msg, PendingIntent pi)
    {
      // An empty message hides the view the same way null does.
      if (msg != null && !"".equals(msg)) {
        views.setViewVisibility(R.id.lotus_widget_LinearLayout_message, View.VISIBLE);
        views.setTextViewText(R.id.lotus_widget_TextView_message, msg);
        if (pi != null) {
          views.setOnClickPendingIntent(R.id.lotus_widget_TextView_message, pi);
        }
      }
      else {
        views.setViewVisibility(R.id.lotus_widget_LinearLayout_message, View.GONE);
      }
    }

    protected void setRemoteProgressBar(RemoteViews views, boolean showProgress) {
      if (showProgress) {
        views.setViewVisibility(R.id.lotus_widget_message_progressbar, View.VISIBLE);
      }
      else {
        views.setViewVisibility(R.id.lotus_widget_message_progressbar, View.GONE);
      }
    }

    /**
     * Button to scroll to the next items; hidden when pendingIntent is null.
     */
    protected void setNextButton(RemoteViews views, PendingIntent pendingIntent){

      if (pendingIntent == null) {
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout does not
        // shift.
        views.setViewVisibility(R.id.lotus_widget_ImageButton_next, View.INVISIBLE);
      }
      else {
        views.setViewVisibility(R.id.lotus_widget_ImageButton_next, View.VISIBLE);
        views.setOnClickPendingIntent(R.id.lotus_widget_ImageButton_next, pendingIntent);
      }
    }

    /**
     * Button to scroll to the previous items; hidden when pendingIntent is null.
     */
    protected void setPreviousButton(RemoteViews views, PendingIntent pendingIntent)
    {
      if (pendingIntent == null)
      {
        views.setViewVisibility(R.id.lotus_widget_ImageButton_pre, View.INVISIBLE);
      }
      else
      {
        views.setViewVisibility(R.id.lotus_widget_ImageButton_pre, View.VISIBLE);
        views.setOnClickPendingIntent(R.id.lotus_widget_ImageButton_pre, pendingIntent);
      }
    }

    protected void updateLayoutValues(Context context) {
      // Display values are re-read only at start-up or after a configuration change.
      if (!screenConfigurationChanged) {
        return;
      }
      screenConfigurationChanged = false;

      WindowManager windowManager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();

      int displayWidth = display.getWidth();
      int displayHeight = display.getHeight();

      // A square display counts as landscape.
      isPortrait = displayWidth < displayHeight;

      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      density = displayMetrics.densityDpi;

      if(density== 0)
      {
        // 160 is the medium-density baseline, where dp and px are equal, so getOptRowNum's
        // conversions cannot divide by zero from this source.
        density = 160;
        if (AppLogger.isLoggable(AppLogger.TRACE))
          AppLogger.zIMPLtrace("com.pelrara.android.common.appwidget", "LotusWidget$WidgetService", "updateLayoutValues", 754,
              "DEVICE RETURNED 0 DENSITY, setting it to medium");
      }
    }

  } // public static class WidgetService

}
