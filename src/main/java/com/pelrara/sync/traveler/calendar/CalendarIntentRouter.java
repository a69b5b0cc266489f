/*
 * Turns incoming calendar launch requests into an explicit Intent for one of six calendar
 * activities. Both entry points pick a numeric view id, then pass it with a Bundle of extras to
 * buildViewIntent, which maps the id to an activity class and its title resource. buildIntent
 * takes the id from launch extras and stored preferences, while buildIntentForUri takes it from
 * URI parameters. The static viewIds table is shared between them to translate view names into the
 * same ids.
 */
package com.pelrara.sync.traveler.calendar;

import app.crypto.AppCrypto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.BaseContactsHandler;
import com.pelrara.sync.traveler.UriParamReader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarIntentRouter extends BaseContactsHandler {

    /**
     * View names that may appear in a URI "view" parameter, mapped to the ids accepted by
     * viewClassFor and viewTitleRes.
     */
    private static Map viewIds = new HashMap();

    static {
        viewIds.put("day", Integer.valueOf(1));
        viewIds.put("week", Integer.valueOf(2));
        viewIds.put("month", Integer.valueOf(3));
        viewIds.put("agenda", Integer.valueOf(0));
        viewIds.put("calendarinbox", Integer.valueOf(9));
        viewIds.put("details", Integer.valueOf(8));
    }

    private void putStartTime(Bundle bundle) {
        bundle.putLong(mapParamKey("starttime"), System.currentTimeMillis());
    }

    /**
     * Returns null when viewClassFor knows no class for the id, so callers can get a null Intent
     * back. The title is looked up only after that check, so viewTitleRes always sees one of the
     * six known ids.
     */
    private Intent buildViewIntent(Context context, int viewId, Bundle bundle) {
        Class<?> clazz;
        if ((clazz = viewClassFor(viewId)) == null)
            return null;
        AppLogger.trace("Starting default calendar activity: %s", new Object[]{context.getString(viewTitleRes(viewId))});
        Intent intent = new Intent(context, clazz);
        // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TOP brings an
        // existing instance forward instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null)
            intent.putExtras(bundle);
        return intent;
    }

    private Class viewClassFor(int viewId) {
        switch (viewId) {
            case 0:
                return AgendaViewActivity.class;

            case 1:
                return DayViewActivity.class;

            case 2:
                return WeekViewActivity.class;

            case 3:
                return MonthViewActivity.class;

            case 8:
                return EventViewActivity.class;

            case 9:
                return CalendarInboxActivity.class;
        }
        return null;
    }

    /**
     * The name must be a key of viewIds, because the looked-up value is unboxed directly.
     */
    private int viewIdFor(String viewName) {
        return ((Integer) viewIds.get(viewName)).intValue();
    }

    private int viewTitleRes(int viewId) {
        switch (viewId) {
            case 0:
                return TravelerResourceIds.viewNameAgenda;

            case 1:
                return TravelerResourceIds.viewNameDay;

            case 2:
                return TravelerResourceIds.viewNameWeek;

            case 3:
                return TravelerResourceIds.viewNameMonth;

            case 8:
                return TravelerResourceIds.viewNameDetails;
        }
        // Id 9, the inbox, falls through to this default.
        return TravelerResourceIds.viewNameInbox;
    }

    @Override
    protected void initParamMap() {
        // The base entries are added first, and the entries below are added on top of them.
        super.initParamMap();
        paramMap.put("eventid", "com.pelrara.sync.traveler.calendar.extra.syncId");
        paramMap.put("starttime", "com.pelrara.sync.traveler.calendar.extra.startTime");
        paramMap.put("com.pelrara.sync.traveler.calendar.extra.viewInitTime",
                "com.pelrara.sync.traveler.calendar.extra.viewInitTime");
    }


    @Override
    public Intent buildIntent(Context context, SharedPreferences sharedpreferences, Intent intent) {
        // -1 marks "not chosen yet", so the preference fallback below runs only when no launch
        // extra picked a view.
        int viewId = -1;
        Bundle bundle = intent.getExtras();
        if (AppCrypto.getInstance().isActive()) {
            // When the intent has no extras, the Bundle is null, but hasExtra is then false, so
            // the Bundle is never read here.
            if (intent.hasExtra("extraId")) {
                String extraId = bundle.getString("extraId");
                if (extraId != null && extraId.equals("launchCalendarToday")) {
                    viewId = sharedpreferences.getInt("calendar.lastViewUsed", viewIdFor("agenda"));
                    putLongParam(bundle, "com.pelrara.sync.traveler.calendar.extra.viewInitTime", Calendar.getInstance().getTimeInMillis());
                } else if (extraId != null && extraId.equals("launchCalendarTomorrow")) {
                    viewId = sharedpreferences.getInt("calendar.lastViewUsed", viewIdFor("agenda"));
                    // "Tomorrow" opens the same last-used view, but its initial time is shifted
                    // one day ahead.
                    putLongParam(bundle, "com.pelrara.sync.traveler.calendar.extra.viewInitTime", CalendarUtilities.getTodayDayOffset(1, CalendarUtilities.UNITS_UPTO_CURRENTDAY));
                }
            }
            if (viewId == -1) {
                viewId = sharedpreferences.getInt("calendar.defaultView", 4);
                // 4 is a sentinel for "last used" with no activity of its own. For example, a
                // stored defaultView of 4 with lastViewUsed of 2 opens WeekViewActivity.
                if (4 == viewId) {
                    AppLogger.trace("Default calendar view is \"%s\"", new Object[]{context.getString(TravelerResourceIds.viewNameLastUsed)});
                    viewId = sharedpreferences.getInt("calendar.lastViewUsed", viewIdFor("agenda"));
                }
            }
        } else {
            // When AppCrypto is not active, preferences and extras are ignored and Agenda (id 0)
            // always opens.
            viewId = viewIdFor("agenda");
        }
        return buildViewIntent(context, viewId, bundle);
    }

    @Override
    public Intent buildIntentForUri(Context context, SharedPreferences preferences,
                                    Intent intent) {
        Uri uri = intent.getData();
        int viewId;
        // An eventid parameter takes priority over any view parameter and opens the details view
        // (id 8, EventViewActivity).
        if (BaseContactsHandler.hasParam(intent, "eventid"))
            viewId = viewIdFor("details");
        else
            viewId = resolveViewFromUri(preferences, uri);
        return buildViewIntent(context, viewId, createBundle(uri));
    }

    @Override
    protected Bundle createBundle(Uri uri) {
        UriParamReader uriparamreader;
        Bundle bundle;
        bundle = new Bundle();
        uriparamreader = UriParamReader.instance;
        if (uriparamreader.hasParam(uri, "eventid"))
            copyLongParam(uri, bundle, "eventid");
        // When the URI gives no start time, the current time is stored instead, so the target view
        // always receives one.
        if (uriparamreader.hasParam(uri, "starttime"))
            copyLongParam(uri, bundle, "starttime");
        else
            putStartTime(bundle);
        return bundle;
    }

    int resolveViewFromUri(SharedPreferences sharedpreferences, Uri uri) {
        // The last used view is the fallback whenever the URI has no usable view name.
        int viewId = sharedpreferences.getInt("calendar.lastViewUsed", viewIdFor("agenda"));
        if (UriParamReader.instance.hasParam(uri, "view")) {
            String view = UriParamReader.instance.getParamOrDefault(uri, "view", viewIds, null);
            // A view name of "week", for example, looks up id 2.
            if (view != null)
                viewId = ((Integer) viewIds.get(view)).intValue();
        }
        return viewId;
    }

}
