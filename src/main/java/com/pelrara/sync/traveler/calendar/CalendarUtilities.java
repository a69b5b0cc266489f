/*
 * Collects static helpers for the calendar screens: date arithmetic in the default, a given or the
 * UTC time zone, formatting of event and conflict time ranges into styled text, and reading
 * attendee names, status and roles from vCalendar properties. It also renders recurrence and alarm
 * labels into TextViews and holds shared menu options and navigation view mappings. Most helpers
 * keep no state and read the device's default TimeZone and Locale at call time, so results follow
 * changes to those settings. Several methods build a label by formatting a string resource twice,
 * once with the value and once with an empty string, and use the second length as the end of a
 * coloured prefix span.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.integration.CalendarAlarm;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.ITimezone;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.RecurrenceParts;
import com.pelrara.sync.client.VCalItemRecord;
import com.pelrara.sync.traveler.MenuOption;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.TiledBitmapDrawable;
import com.pelrara.sync.traveler.ArrayResources;
import com.pelrara.sync.traveler.ColorResources;
import com.pelrara.sync.traveler.DrawableResources;
import com.pelrara.sync.traveler.IdResources;
import com.pelrara.sync.traveler.PluralResources;
import com.pelrara.sync.traveler.StringResources;

import integration.DurationFormatter;

import java.io.StringReader;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declared abstract and holding only static members and nested types, so it is used without
 * instances.
 */
public abstract class CalendarUtilities
{
    /**
     * Fixed unit lengths that assume a day of exactly 24 hours; 0x15180 is 86400 seconds and
     * 0x36ee80 is 3600000 milliseconds.
     */
    public static final int DAY_DURATION_MILLIS = 86400000;
    public static final int DAY_DURATION_SECONDS = 0x15180;
    public static final int HOUR_DURATION_MILLIS = 0x36ee80;
    public static final int MINUTE_DURATION_MILLIS = 60000;
    /**
     * Shared UTC zone, used to format all-day dates and to build UTC calendars.
     */
    public static final TimeZone TIMEZONE_UTC = TimeZone.getTimeZone("UTC");
    /**
     * Each array is a list of Calendar field numbers that zeroUnits and getCalWithZeroUnits set to
     * zero one by one; callers pass one of them to truncate the current time.
     */
    public static final int[] UNITS_UPTO_CURRENTDAY = new int[] {11, 12, 13, 14};
    public static final int[] UNITS_UPTO_CURRENTHOUR = new int[] {12, 13, 14};
    /**
     * Identity table from a 1-based day position to the value used in getDayOfWeekString's
     * week-start arithmetic; the lookup index day-1 must lie in 0..6.
     */
    public static final int[] DAY_OF_WEEK = {
        1, 2, 3, 4, 5, 6, 7
    };
    /**
     * Codes returned by getAttendeeStatus, one for each PARTSTAT value it recognises; 0 covers a
     * missing or unrecognised value.
     */
    public static final int ATTENDEE_STATUS_NO_STATUS = 0;
    public static final int ATTENDEE_STATUS_ACCEPTED = 1;
    public static final int ATTENDEE_STATUS_DECLINED = 2;
    public static final int ATTENDEE_STATUS_TENTATIVE = 3;
    public static final int ATTENDEE_STATUS_DELEGATED = 4;
    public static final int ATTENDEE_STATUS_NEEDS_ACTION = 5;
    
    /**
     * Label resources ordered from the largest duration unit down to the 'none' label; the first
     * four come from the plural resource table and the last from the string table, so each must be
     * loaded with the matching Resources call.
     */
    public static final int[] LABELSOFFSET_EVENTDURATION = {PluralResources.duration_weeks, PluralResources.duration_days,
            PluralResources.duration_hours, PluralResources.duration_minutes, StringResources.duration_none};
    public static final int[] LABELSOFFSET_TRACE = null;
    
    // max event duration is 1 day
    public static final int MAX_EVENT_DURATION = DAY_DURATION_MILLIS;
    
    /**
     * Bit flags for getDisplayName: DISPLAY_CN and DISPLAY_EMAIL may be combined, while
     * DISPLAY_EMAIL_IFNULL_CN and DISPLAY_NONNULL_ONLY are recognised only when passed alone.
     */
    public static final int DISPLAY_CN = 1;
    public static final int DISPLAY_EMAIL = 2;
    public static final int DISPLAY_EMAIL_IFNULL_CN = 4;
    public static final int DISPLAY_NONNULL_ONLY = 8;
    
    /**
     * Maps each navigation view id to the activity that shows it; both finders scan this array in
     * order and return the first match, so each id and class should appear once.
     */
    public static final NavViewItem[] NAV_VIEWS = {
        new NavViewItem(0, AgendaViewActivity.class),
        new NavViewItem(1, DayViewActivity.class),
        new NavViewItem(2, WeekViewActivity.class),
        new NavViewItem(3, MonthViewActivity.class),
        new NavViewItem(9, CalendarInboxActivity.class),
    };
    
    /**
     * Immutable pairing of a view id with its activity class, as listed in NAV_VIEWS.
     */
    public static class NavViewItem
    {
        public final int viewId;
        public final Class activityClass;
        
        public NavViewItem(int viewId, Class activityClass)
        {
            this.viewId = viewId;
            this.activityClass = activityClass;
        }
    }
    
    /**
     * Uses equals on the class, so a subclass of a listed activity does not match; null when the
     * class is not listed.
     */
    public static NavViewItem findNavViewByClass(Class<? extends CalendarNavActivity> activityClass)
    {
        for (NavViewItem item : NAV_VIEWS)
        {
            if (item.activityClass.equals(activityClass))
                return item;
        }
        return null;
    }
    
    /**
     * Returns the first entry with the given id, or null for an id not in NAV_VIEWS.
     */
    public static NavViewItem findNavViewByViewId(int viewId)
    {
        for (NavViewItem item : NAV_VIEWS)
        {
            if (item.viewId == viewId)
                return item;
        }
        return null;
    }
    
    /**
     * Shows a Toast on the main thread from any calling thread by posting itself to a Handler
     * bound to the main Looper; the context and message are held until the post runs.
     */
    public static class ToastRunnable implements Runnable
    {
        private Context context;
        private String message;
        private int duration;
        
        public ToastRunnable(Context context, String message, int duration)
        {
            this.context = context;
            this.message = message;
            this.duration = duration;
        }
        
        public static void showToast(Context context, String message, int duration)
        {
            AppLogger.entry("Showing toast %s", message);
            new ToastRunnable(context, message, duration).postToMainThread();
        }

        public void postToMainThread()
        {
            // The Handler is built on the main Looper rather than the caller's, so this works from
            // background threads that have no Looper.
            new Handler(Looper.getMainLooper()).post(this);
        }
        
        @Override
        public void run()
        {
            Toast.makeText(context, message, duration).show();
        }
    }
    
    /*
     * MenuOption definitions.
     */
    public static final MenuOption MENUOPTION_ACCEPT = new MenuOption(
        IdResources.menu_accept,
        StringResources.menu_accept,
        DrawableResources.ic_menu_accept,
        DrawableResources.ic_menu_accept,
        MenuItem.SHOW_AS_ACTION_ALWAYS
    );

    /**
     * Like MENUOPTION_ACCEPT, each option passes resource ids and a MenuItem show-as-action
     * constant; ALWAYS asks for a place in the action bar and NEVER keeps the item in the overflow
     * menu.
     */
    public static final MenuOption MENUOPTION_DECLINE = new MenuOption(
        IdResources.menu_decline,
        StringResources.menu_decline,
        DrawableResources.ic_menu_decline,
        DrawableResources.ic_menu_decline,
        MenuItem.SHOW_AS_ACTION_ALWAYS
    );

    public static final MenuOption MENUOPTION_TENTATIVE = new MenuOption(
        IdResources.menu_tentative,
        StringResources.menu_tentative,
        DrawableResources.ic_menu_tentative,
        DrawableResources.ic_menu_tentative,
        MenuItem.SHOW_AS_ACTION_NEVER
    );       

    public static final MenuOption MENUOPTION_UPDATE_CALENDAR = new MenuOption(
        IdResources.menu_update_calendar,
        StringResources.menu_update_calendar,
        DrawableResources.ic_menu_update_calendar,
        DrawableResources.ic_menu_update_calendar,
        MenuItem.SHOW_AS_ACTION_ALWAYS
    );
    
    public static final MenuOption MENUOPTION_ADD_TO_CALENDAR = new MenuOption(
        IdResources.menu_add_to_calendar,
        StringResources.menu_add_to_calendar,
        DrawableResources.ic_menu_add_to_calendar,
        DrawableResources.ic_menu_add_to_calendar,
        MenuItem.SHOW_AS_ACTION_ALWAYS
    );
    
    public static final MenuOption MENUOPTION_REMOVE_FROM_CALENDAR = new MenuOption(
        IdResources.menu_remove_from_calendar,
        StringResources.menu_remove_from_calendar,
        DrawableResources.ic_menu_remove,
        DrawableResources.ic_menu_remove,
        MenuItem.SHOW_AS_ACTION_NEVER
    );       
    
    public static final MenuOption MENUOPTION_UNCHECK = new MenuOption(
            IdResources.menu_uncheck,
            StringResources.menu_uncheck,
            DrawableResources.ic_menu_uncheck,
            DrawableResources.ic_menu_uncheck,
            MenuItem.SHOW_AS_ACTION_ALWAYS
        );  
    
    public static final MenuOption MENUOPTION_ACCEPT_ALL = new MenuOption(
            IdResources.menu_accept_all,
            StringResources.menu_accept_all,
            DrawableResources.ic_menu_accept_all,
            DrawableResources.ic_menu_accept_all,
            MenuItem.SHOW_AS_ACTION_NEVER
        ); 
    
    public static final MenuOption MENUOPTION_FORWARD = new MenuOption(
            IdResources.menu_forward,
            StringResources.menu_forward,
            DrawableResources.ic_menu_forward,
            DrawableResources.ic_menu_forward,
            MenuItem.SHOW_AS_ACTION_NEVER
        );
    
    public static final MenuOption MENUOPTION_MARK_UNREAD = new MenuOption(
            IdResources.menu_mark_unread,
            StringResources.menu_mark_unread,
            DrawableResources.ic_menu_mark_unread,
            DrawableResources.ic_menu_mark_unread,
            MenuItem.SHOW_AS_ACTION_NEVER
        );
    
    public static final MenuOption MENUOPTION_MARK_READ = new MenuOption(
            IdResources.menu_mark_read,
            StringResources.menu_mark_read,
            DrawableResources.ic_menu_mark_read,
            DrawableResources.ic_menu_mark_read,
            MenuItem.SHOW_AS_ACTION_NEVER
        );
    
    /**
     * Click span that forwards a tap to the view showing the text, but only when that view object
     * itself implements View.OnClickListener; otherwise the tap does nothing. updateAlarmView
     * attaches it to the alarm value.
     */
    private static class ViewClickSpan extends ClickableSpan
    {
        @Override
        public void onClick(View view)
        {
            // Tests the view's runtime class, so a listener set through setOnClickListener is not
            // reached; the view must be its own listener.
            if (!View.OnClickListener.class.isAssignableFrom(view.getClass()))
                return;
            
            View.OnClickListener listener = (View.OnClickListener) view;
            listener.onClick(view);
        }
    }

    /**
     * Get down the actual cn or email from property
     * @param attendeeProperty
     * @param displayFlags
     * @return
     */
    public static String getDisplayName(Property attendeeProperty, int displayFlags)
    {
        // Uses the computed names: CN cut at '/' and email without the mailto scheme, each null
        // when empty.
        Pair<String, String> attendeeInfo = getDisplayNames(attendeeProperty);

        // Exact-value checks, so these two flags work only alone; here CN is preferred and email
        // is the fallback when CN is null.
        if(DISPLAY_EMAIL_IFNULL_CN == displayFlags)
            return (attendeeInfo.first == null ? attendeeInfo.second : attendeeInfo.first);

        if(DISPLAY_NONNULL_ONLY == displayFlags)
        {
            return attendeeInfo.first == null ? (
                attendeeInfo.second == null ? null : attendeeInfo.second
                ) : (
                attendeeInfo.second == null ? attendeeInfo.first : String.format("%s <%s>", attendeeInfo.first, attendeeInfo.second));
        }
        
        // Any other value above 3 is rejected, including mixes with 4 or 8 such as 5; a value of 0
        // passes and ends at the final null.
        if (displayFlags > (DISPLAY_CN | DISPLAY_EMAIL))
        {
            throw new IllegalArgumentException(
                String.format( "Invalid display flags %d", displayFlags));
        }
        
        final boolean showCN = (displayFlags & DISPLAY_CN) != 0;
        final boolean showEmail = (displayFlags & DISPLAY_EMAIL) != 0;
        
        // With both bits set the two parts go into the pattern as they are, without the null
        // handling of DISPLAY_NONNULL_ONLY.
        if (showCN)
        {
            if (showEmail)
                return String.format("%s <%s>", attendeeInfo.first, attendeeInfo.second);
            else
                return attendeeInfo.first;
        }
        else if (showEmail)
        {
            return attendeeInfo.second;
        }

        return null;
    }

    /**
     * Get down the actual cn and email from property
     * @param attendeeProperty
     * @return
     */
    public static Pair<String, String> getDisplayNames(Property attendeeProperty)
    {
        return getDisplayNames(attendeeProperty, false);
    }

    /**
     * @param timeZone
     * @param time
     * @return the offset in milliseconds from the start of a day.
     */
    public static long getOffsetFromStartOfDay(TimeZone timeZone, long time) {

        // Truncates a calendar in the given zone to local midnight of the same date.
        Calendar fromStartOfDay = Calendar.getInstance(timeZone);
        fromStartOfDay.setTimeInMillis(time);
        fromStartOfDay.set(Calendar.HOUR_OF_DAY, 0);
        fromStartOfDay.set(Calendar.MINUTE, 0);
        fromStartOfDay.set(Calendar.SECOND, 0);
        fromStartOfDay.set(Calendar.MILLISECOND, 0);

        long startOfDayMillis = fromStartOfDay.getTimeInMillis();
        // Elapsed time since midnight differs from the wall-clock offset by the DST saving when
        // DST starts or ends in between. With DST starting at 02:00, at 10:00 wall time only 9
        // hours have elapsed; midnight is outside DST and the time is inside, so dstAdjust is
        // minus one hour and the result is 10 hours.
        boolean dstAtmidnight = timeZone.inDaylightTime(new Date(startOfDayMillis));
        boolean dstAtTime = timeZone.inDaylightTime(new Date(time));

        long dstAdjust = 0;
        if (dstAtmidnight != dstAtTime) {
            dstAdjust = dstAtmidnight ? timeZone.getDSTSavings() : -timeZone.getDSTSavings();
        }

        return time - startOfDayMillis - dstAdjust;
    }

    /**
     * @param time
     * @param fullDayIfZero
     * @return the offset in milliseconds from the start of a day, will return 24 hrs or 1 day (86400000) if middle night
     */
    public static long getOffsetFromStartOfDay(long time, boolean fullDayIfZero) {
        // At exactly local midnight the offset is 0; fullDayIfZero turns that into 86400000 so a
        // midnight value can count as a full day rather than its start.
        long diff = getOffsetFromStartOfDay(TimeZone.getDefault(), time);
        if (fullDayIfZero && diff == 0L)
            diff = DAY_DURATION_MILLIS;
        return diff;
    }

    /**
     * @param offset
     * @param unitArrays
     * @return Calendar with offset from today
     */
    public static Calendar getTodayDayOffsetCal(int offset, int[] unitArrays) {

        return getTodayDayOffsetCal(offset, unitArrays, TimeZone.getDefault());
    }

    /**
     * @param offset
     * @param unitArrays
     * @param timeZone
     * Return Calendar with offset from today's time in millis
     */
    public static Calendar getTodayDayOffsetCal(int offset, int[] unitArrays, TimeZone timeZone) {

        // Starts from now in the zone, zeroes the listed fields, then adds whole calendar days, so
        // across a DST change the wall-clock fields stay put rather than moving by a fixed 24
        // hours; negative offsets go back.
        Calendar cal = Calendar.getInstance(timeZone);
        zeroUnits(cal, unitArrays);
        cal.add(Calendar.DAY_OF_YEAR, offset);

        return cal;
    }

    /**
     * @param offset
     * @param unitArrays
     * @return Return time in millis with offset from today's
     */
    public static long getTodayDayOffset(int offset, int[] unitArrays) {

        return getTodayDayOffset(offset, unitArrays, TimeZone.getDefault());
    }

    /**
     * @param offset
     * @param unitArrays
     * @param timeZone
     * @return Return time in millis with offset from today's
     */
    public static long getTodayDayOffset(int offset, int[] unitArrays, TimeZone timeZone) {

        return getTodayDayOffsetCal(offset, unitArrays, timeZone).getTimeInMillis();
    }

    /**
     * @param offset
     * @param unitArrays
     * @return Return time in millis with offset from today's
     */
    public static long getTodayWeekOffset(int offset, int[] unitArrays) {

        return getTodayWeekOffset(offset, unitArrays, TimeZone.getDefault());
    }

    /**
     * @param offset
     * @param unitArrays
     * @return Calendar with week offset from today
     */
    public static Calendar getTodayWeekOffsetCal(int offset, int[] unitArrays) {

        return getTodayWeekOffsetCal(offset, unitArrays, TimeZone.getDefault());
    }

    /**
     * @param offset
     * @param unitArrays
     * @param timeZone
     * @return Calendar with week offset from today
     */
    public static Calendar getTodayWeekOffsetCal(int offset, int[] unitArrays, TimeZone timeZone) {

        Calendar cal = Calendar.getInstance(timeZone);
        zeroUnits(cal, unitArrays);
        // Steps in weeks from today's truncated time; offset 0 gives today, not the first day of
        // the week.
        cal.add(Calendar.WEEK_OF_YEAR, offset);

        return cal;
    }

    /**
     * @param offset
     * @param unitArrays
     * @param timeZone
     * @return Return time in millis with offset from today's
     */
    public static long getTodayWeekOffset(int offset, int[] unitArrays, TimeZone timeZone) {

        return getTodayWeekOffsetCal(offset, unitArrays, timeZone).getTimeInMillis();
    }

    /**
     * @param rangeStart in millis
     * @param rangeEnd in millis
     * @param start in millis
     * @param end in millis
     * @return true if the interval overlaps the range, false otherwise
     */
    public static boolean isInRange(long rangeStart, long rangeEnd, long start, long end)
    {
        // Overlap test on half-open intervals: intervals that only touch do not overlap, so a
        // range 100..200 and an event 200..300 give false.
        return (start < rangeEnd) && (end > rangeStart);
    }
    
    /**
     * @param rangeStart in millis
     * @param rangeEnd in millis
     * @param time in millis
     * @return true if in rage, false otherwise
     */
    public static boolean isInRange(long rangeStart, long rangeEnd, long time)
    {
        // A point is treated as an empty interval and must lie strictly between the bounds: with
        // range 100..200, time 100 and time 200 give false and 150 gives true.
        return isInRange(rangeStart, rangeEnd, time, time);
    }

    /**
     * @param attendeeProperty
     * @param rawValues - whether to return the raw values of cn and email or computed values. 
     *                    Computed values are after removal of everything after '/' from cn and 
     *                    "mailto:" from email.
     * @return the {cn, email} pair
     */
    public static Pair<String, String> getDisplayNames(Property attendeeProperty, boolean rawValues)
    {
        // With a null property both parts stay empty and come back as null.
        String cn = "";
        String email = "";

        if (attendeeProperty != null)
        {
            cn = attendeeProperty.getSimpleParameter("CN");
            email = attendeeProperty.getValue();

            // Raw mode still turns empty strings into null but keeps any '/' suffix and the mailto
            // scheme.
            if (rawValues)
            {
                return new Pair<String, String>(TextUtils.isEmpty(cn) ? null : cn,
                                                TextUtils.isEmpty(email) ? null : email);
            }

            // get everything in front of the '/', if there is one
            if (cn != null)
            {
                // 'Ann Lee/Sales' becomes 'Ann Lee'; a CN that starts with '/' becomes empty and
                // therefore null.
                int slash = cn.indexOf('/');
                if (slash >= 0)
                    cn = cn.substring(0, slash);
            }

            // The scheme is case-insensitive: "mailto:" goes as "MAILTO:" does.
            if (email != null && email.regionMatches(true, 0, "MAILTO:", 0, "MAILTO:".length()))
            {
                email = email.substring("MAILTO:".length());
            }
        }

        return new Pair<String, String>(TextUtils.isEmpty(cn) ? null : cn,
                                        TextUtils.isEmpty(email) ? null : email);
    }

    /**
     * If preference is CN, return it, otherwise fall back to email.
     * @param attendeeProperty
     * @return the CN or email for a vCalItem attendee
     */
    public static String getDisplayName(Property attendeeProperty)
    {
         // DISPLAY_NONNULL_ONLY returns both parts, one of them, or null.
         return getDisplayName(attendeeProperty, DISPLAY_NONNULL_ONLY);
    }

    public static Spanned buildTimeSequence(Context context, long startTime,
            long endTime, boolean allDay, DateFormat timeFormat, DateFormat dateFormat)
    {   
        // These calendars use the default time zone for the date comparisons; the DateFormat
        // objects use their own calendars when formatting.
        String formattedTime = null;        
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);
        Date startDate = startCal.getTime();
        
        // An end of 0 or an end not after the start takes the no-end branch, which shows only the
        // start.
        if(CalendarUtilities.hasEndTime(startTime, endTime))
        {
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(endTime);
            
            // Same calendar date in the default zone: one date with the start and end times.
            if(isSameDate(startCal, endCal, true))
            {
                formattedTime = context.getString(
                        StringResources.time_sequence_same_day,
                        dateFormat.format(startDate),
                        timeFormat.format(startDate),
                        timeFormat.format(endCal.getTime()));   
            }
            else
            {
                if(allDay)
                {
                    // getting end date, offsetting from the incoming UTC end time.
                    Calendar endUtc = dateFormat.getCalendar();
                    // All-day dates are formatted in UTC, so the calendar the format held is saved
                    // in endUtc before it is replaced.
                    dateFormat.setCalendar(Calendar.getInstance(TIMEZONE_UTC));
                    // All-day ends are exclusive, at the midnight after the last day, so one day
                    // is taken off before comparing: start day 5 with end at midnight of day 6
                    // gives the single-day label, end at midnight of day 8 gives day 5 to day 7.
                    endCal.add(Calendar.DATE, -1);
                    // The full date (day, month and year) is compared here.
                    if (!isSameDate(startCal, endCal, true))
                        formattedTime = context.getString(StringResources.time_sequence_all_day_multi_day,
                                dateFormat.format(startDate),
                                dateFormat.format(endCal.getTime()));
                    else
                        formattedTime = context.getString(StringResources.time_sequence_all_day,
                                dateFormat.format(startDate));
                    // Puts back the saved calendar; until this line the passed DateFormat formats
                    // in UTC, which any other user of the same instance would also see.
                    dateFormat.setCalendar(endUtc);
                }
                else
                {
                    // Timed event spanning different dates: both dates and both times are shown.
                    Date endDate = endCal.getTime();
                    
                    formattedTime = context.getString(
                            StringResources.time_sequence_multi_day, 
                            dateFormat.format(startDate),
                            timeFormat.format(startDate),
                            dateFormat.format(endDate),
                            timeFormat.format(endDate));                   
                }
            }
        }   
        else // no end time
        {
            formattedTime = context.getString(
                    StringResources.time_sequence_no_end,
                    dateFormat.format(startDate),
                    timeFormat.format(startDate));
        }

        // The resource strings are parsed as HTML, so markup in them becomes styling spans in the
        // result.
        return Html.fromHtml(formattedTime);
    }
    
    /**
     * Labels a conflicting time range against calEvent: it first checks whether calEvent lies on
     * one date, then whether the range starts and ends on that date, and picks a short or full
     * resource according to abbrevLabels.
     */
    public static Spanned buildConflictingEventTimeSequence(Context context, CalendarEvent calEvent,
            long startTime, long endTime, boolean allDayEvent, boolean abbrevLabels, DateFormat timeFormat, DateFormat dateFormat)
    {
        String formattedTime = null;
        
        if (!CalendarUtilities.hasEndTime(startTime, endTime))
        {
            // A range without a valid end time gets no label, and callers receive null rather than
            // empty text.
            return null;
        }
        
        TimeZone tz = TimeZone.getDefault();

        Calendar evStartCal = Calendar.getInstance();
        Calendar evEndCal = Calendar.getInstance();

        if (!calEvent.allDay)
        {
            evStartCal.setTimeInMillis(calEvent.startTime);
            evEndCal.setTimeInMillis(calEvent.endTime);
        }
        else // put it in UTC
        {
            // Each all-day time is shifted by the default zone offset at that instant before the
            // dates are compared.
            evStartCal.setTimeInMillis(calEvent.startTime - tz.getOffset(calEvent.startTime));
            evEndCal.setTimeInMillis(calEvent.endTime - tz.getOffset(calEvent.endTime));
            // All-day event ends at 00:00 of the next day; subtract a day to get its last day
            evEndCal.add(Calendar.DAY_OF_MONTH, -1);
        }
        boolean eventSingleDay = isSameDate(evStartCal, evEndCal, true);

        // reuse the calendars for the conflicting time range
        evStartCal.setTimeInMillis(startTime);
        // Compares the range start with the event's last day, which evEndCal still holds; this
        // must run before the next line reuses evEndCal.
        boolean startsOnEventDay = eventSingleDay && isSameDate(evStartCal, evEndCal, true);
        evEndCal.setTimeInMillis(endTime);
        if (allDayEvent)
        {
            // All-day event ends at 00:00 of the next day; subtract a day to get its last day
            evEndCal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // True only when the event is on one date and the range both starts and ends on that date;
        // a timed range inside day 5 gives the times-only label, one running into day 6 falls to
        // the multi-day branch.
        boolean allOnOneDay = startsOnEventDay && isSameDate(evStartCal, evEndCal, true);
        
        Date cEvStartDate = evStartCal.getTime();
        
        if (allOnOneDay)
        {
            // Within one day an all-day conflict needs no times, so its resource takes no
            // arguments.
            if (allDayEvent)
            {
                formattedTime = context.getString(abbrevLabels ? StringResources.conflict_all_day_short : StringResources.conflict_all_day);
            }
            else
            {
                formattedTime = context.getString(abbrevLabels ? StringResources.conflict_same_day_short : StringResources.conflict_same_day,
                        timeFormat.format(cEvStartDate),
                        timeFormat.format(evEndCal.getTime()));
            }
        }
        else if (!allDayEvent)
        {
            Date cEvEndDate = evEndCal.getTime();
            formattedTime = context.getString(abbrevLabels ? StringResources.time_sequence_multi_day_short : StringResources.time_sequence_multi_day,
                    dateFormat.format(cEvStartDate),
                    timeFormat.format(cEvStartDate),
                    dateFormat.format(cEvEndDate),
                    timeFormat.format(cEvEndDate));
        }
        else if (isSameDate(evStartCal, evEndCal, true))
        {
            // Remaining all-day ranges not confined to the event's day: a single date when the
            // range itself is one date, otherwise a first-to-last date range.
            formattedTime = context.getString(abbrevLabels ? StringResources.time_sequence_all_day_short : StringResources.time_sequence_all_day,
                    dateFormat.format(cEvStartDate));
        }
        else
        {                    
            formattedTime = context.getString(abbrevLabels ? StringResources.time_sequence_all_day_multi_day_short : StringResources.time_sequence_all_day_multi_day,
                    dateFormat.format(cEvStartDate),
                    dateFormat.format(evEndCal.getTime()));
        }
        
        return Html.fromHtml(formattedTime);
    }
    
    /**
     * False when end is 0 or not after start, for example start 500 and end 500.
     */
    public static boolean hasEndTime(long startTime, long endTime)
    {
        return !(0 == endTime || endTime <= startTime);
    }
    
    /**
     * With ignoreTz each calendar's fields are read in its own zone; otherwise a clone of cal1 is
     * moved to cal0's zone so both instants are read in one zone, and the caller's cal1 is left
     * unchanged. Either argument null gives false.
     */
    public static boolean isSameDate(Calendar cal0, Calendar cal1, boolean ignoreTz)
    {
        if(null == cal0 || null == cal1)
            return false;
        
        if(!ignoreTz)
        {
            cal1 = (Calendar) cal1.clone();
            cal1.setTimeZone(cal0.getTimeZone());
        }
        
        // Day, month and year must all agree; the time of day is not compared.
        if(    cal0.get(Calendar.DAY_OF_MONTH) == cal1.get(Calendar.DAY_OF_MONTH)
            && cal0.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)
            && cal0.get(Calendar.YEAR) == cal1.get(Calendar.YEAR))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Renders a view into a rectangle of a canvas outside normal layout: it forces the view to
     * exactly the rectangle's size, lays it out there and draws it clipped to the rectangle.
     */
    public static void drawView(View view, Rect rect, Canvas canvas)
    {
        int widthSpec = View.MeasureSpec.makeMeasureSpec((rect.right - rect.left), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec((rect.bottom - rect.top), View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);

        view.layout(rect.left, rect.top, rect.right, rect.bottom);

        // Restoring to the returned count undoes both the clip and the translation, so the canvas
        // is left as it was received.
        int saveState = canvas.save();

        canvas.clipRect(rect);
        // View.draw paints from the view's own origin, so the canvas is first moved to the
        // rectangle's top-left corner.
        canvas.translate(rect.left, rect.top);
        view.draw(canvas);
        canvas.restoreToCount(saveState);
    }
    
    /**
     * Returns the parsed iCal zone with its Java zone for a full VTIMEZONE block, only a Java zone
     * for a plain id, and a pair of nulls for empty data or a parse failure.
     */
    public static Pair<ITimezone, TimeZone> buildTimeZoneFromData(String data)
    {
        ITimezone imcTimeZone = null;
        TimeZone tz = null;
        
        if (!TextUtils.isEmpty(data))
        {
            // it might be a full VTIMEZONE from iCal
            if (data.startsWith("BEGIN"))
            {
                try
                {
                    // wrap the data in a vCalendar item so it can be parsed
                    StringReader reader = new StringReader("BEGIN:VCALENDAR\r\n" + data + "END:VCALENDAR");
                    // The first timezone of the wrapped text is taken; END:VCALENDAR is appended
                    // with no separator, so data should end with its own line break. A parse error
                    // or an empty timezone list throws here and is caught below.
                    imcTimeZone = IParser.parseICal(reader).getTimezones()[0];
                }
                catch (Exception e)
                {
                    AppLogger.trace(e, "Failed to create time zone from data:\n%s", data);
                    return new Pair<ITimezone, TimeZone>(null, null);
                }
                tz = imcTimeZone.getTimeZone();
            }
            else // might be TZID from iCal
            {
                // Plain ids go to TimeZone.getTimeZone, which returns GMT for an id it does not
                // know rather than null.
                tz = TimeZone.getTimeZone(data);
            }
        }
        
        return new Pair<ITimezone, TimeZone>(imcTimeZone, tz);
    }
    
    public static String getComma(Context context)
    {
        return context.getResources().getString(StringResources.comma);
    }

    /**
     * Integer division and remainder truncate toward zero, so 330 minutes give 5 and 30 while -330
     * give -5 and -30, both negative.
     */
    public static String getGMTOffsetString(Context context, int minutes)
    {
        return "(" + context.getResources().getString(StringResources.gmt_offset, minutes / 60, minutes % 60) + ")";
    }

    public static String getDayOfWeekString(int day)
    {
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

        // Maps a 1-based position in the locale's week to a Calendar weekday. With Monday first
        // (2), position 1 gives (0+1)%7+1 = 2, Monday, and position 7 gives 1, Sunday; with Sunday
        // first (1), position 1 gives 1. Hebrew, under either of its language codes, gets the
        // shortest names.
        return DateUtils.getDayOfWeekString(((firstDayOfWeek - 2) + DAY_OF_WEEK[day-1]) % 7 + 1,
                                            Locale.getDefault().getLanguage().startsWith("he") || Locale.getDefault().getLanguage().startsWith("iw")
                                            ? DateUtils.LENGTH_SHORTEST
                                            : DateUtils.LENGTH_MEDIUM);
    }

    /**
     * Formatting with an empty argument yields the label text with nothing after it.
     */
    public static String getUntilLabelFromStringRes(Context context)
    {
        return context.getResources().getString(StringResources.recurrence_until_label, "");
    }

    public static String getFrequencyLabelFromStringRes(Context context)
    {
        return context.getResources().getString(StringResources.recurrence_interval_label, "");
    }

    public static long getViewInitTime(Bundle extras)
    {
        // Falls back to the current time when the extra is absent; extras itself must not be null.
        return extras.getLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis());
    }
    
    /*
     * This is a shortcut function for calculating the days offset required to arrive at the
     * coming Monday.
     */
    public static int getDaysOffsetUntilUpcomingMonday(Calendar cal)
    {
        // Calendar numbers Sunday 1 to Saturday 7, so (9 - day) % 7 gives 1 for Sunday, 6 for
        // Tuesday and 2 for Saturday; Monday gives 7, so the result is always 1 to 7 and never
        // today.
        int colWeekday = cal.get(Calendar.DAY_OF_WEEK);
        if (colWeekday != Calendar.MONDAY)
        {
            colWeekday = (9 - colWeekday)%7;
        }
        else
        {
            colWeekday = 7;
        }
        return colWeekday;
    }

    /*
     * Return a Calendar at the given time with the given units set to zero.
     */
    public static Calendar getCalWithZeroUnits(long time, int[] unitsToZero)
    {
        // Same as zeroUnits applied to a new default-zone calendar set to the time; a null array
        // leaves the calendar untouched.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        if(null != unitsToZero)
        {
            for(int i = 0; i < unitsToZero.length; i++)
                cal.set(unitsToZero[i], 0);
        }
        return cal;
    }

    /*
     * Return EventType ImageResource.
     */
    public static Integer getEventTypeImageResource(CalendarEvent.EventType eventType, boolean isMutlipleAttendee)
    {
        // The multiple-attendee icon takes precedence over every event type.
        if(isMutlipleAttendee){
            return DrawableResources.ic_event_multiple_attendees;
        }
        switch(eventType){
            case Appointment:
                return DrawableResources.ic_event_appointment;
            case Imported:
                return DrawableResources.ic_event_imported;
            case Meeting:
                return DrawableResources.ic_event_meeting;
            case Reminder:
                return DrawableResources.ic_event_reminder;
            case Anniversary:
                return DrawableResources.ic_event_anniversary;
            case AllDayEvent:
                return DrawableResources.ic_event_all_day;
            // Types without an icon give null, so the Integer result must be checked; a null
            // eventType with isMutlipleAttendee false throws at the switch.
            default:
                return null;	
        }
    }

    public static final int getFirstDayOfWorkWeek()
    {
        Locale curLocale = Locale.getDefault();
        String country = curLocale.getCountry();
        // A locale with no country falls back to a Monday-to-Friday week.
        if(country == null || country.length() <= 0)
            //Default as Monday
            return Calendar.MONDAY;

        // Arrays.binarySearch needs sorted input; both country lists are in ascending order and
        // must stay so when codes are added. The Saturday list is checked first.
        if(Arrays.binarySearch(saturdayWednesdayWorkWeek, country) >= 0)
            return Calendar.SATURDAY;

        if(Arrays.binarySearch(sundayThursdayWorkWeek, country) >= 0)
            return Calendar.SUNDAY;
        else
            //Default as Monday
            return Calendar.MONDAY;
    }

    /**
     * Mirrors getFirstDayOfWorkWeek, returning the matching last day for each country list.
     */
    public static final int getLastDayOfWorkWeek()
    {
        Locale curLocale = Locale.getDefault();
        String country = curLocale.getCountry();
        if(country == null || country.length() <= 0)
            //Default as Friday
            return Calendar.FRIDAY;

        if(Arrays.binarySearch(saturdayWednesdayWorkWeek, country) >= 0)
            return Calendar.WEDNESDAY;

        if(Arrays.binarySearch(sundayThursdayWorkWeek, country) >= 0)
            return Calendar.THURSDAY;
        else
            //Default as Friday
            return Calendar.FRIDAY;
    }

    /**
     * Reads the fields in the calendar's own zone; any non-zero second or millisecond makes it
     * false.
     */
    public static boolean isMidnight(Calendar value)
    {
        if(value == null)
            return false;

        return (value.get(Calendar.HOUR_OF_DAY) == 0
            && value.get(Calendar.MINUTE) == 0
            && value.get(Calendar.SECOND) == 0
            && value.get(Calendar.MILLISECOND) == 0);
    }

    public static boolean isMidnightInMillis(long value)
    {
        // Uses the default zone, so the same instant can be midnight on one device and not on
        // another.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(value);

        return isMidnight(cal);
    }

    /**
     * Shows the alarm label and value in the TextView, with the label part in the label colour
     * and, when enabled, the value part as a tap target forwarded by ViewClickSpan.
     */
    public static void updateAlarmView(TextView sitTextView,
                                             CalendarAlarm alarm,
                                             Long timeInLocal,
                                             boolean isAllday,
                                             DateFormat alarmTimeFormatter,
                                             boolean enableClickableLabel,
                                             Context context)
    {
        String alarmString = context.getString(StringResources.alarm_label, DurationFormatter.formatAlarmTime(alarm, timeInLocal, isAllday, alarmTimeFormatter, context));
        SpannableString alarmSpan = new SpannableString(alarmString);
        // The label formatted with an empty value gives the prefix length, which marks where the
        // value starts; this holds only while the placeholder ends the resource string.
        int startIdx = context.getString(StringResources.alarm_label, "").length();

        ForegroundColorSpan blackSpanning = new ForegroundColorSpan(context.getResources().getColor(ColorResources.label_text));
        alarmSpan.setSpan(blackSpanning, 0, startIdx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if(enableClickableLabel){
            alarmSpan.setSpan(new ViewClickSpan(), startIdx, alarmSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod routes touches to ClickableSpans; without it the span would never
            // receive the tap.
            sitTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        sitTextView.setText(alarmSpan);
    }
    
    /**
     * Read the published date/time values
     * @param fileds - a string of ';'-prefixed numeric values
     * @return the values, or null if there are none
     */
    public static Vector<Long> readDatesString(String fileds)
    {   
        if (TextUtils.isEmpty(fileds))
            return null;
        
        // find all the values
        Pattern pattern = Pattern.compile(";(\\d+)");
        // Each match is a ';' followed by digits, and any other text is skipped: ';100;200x;300'
        // gives 100, 200 and 300, while digits without a leading ';' are ignored.
        Matcher matcher = pattern.matcher(fileds);

        Vector<Long> dates = new Vector<Long>();
        int start = 0;
        // find(start) resets the matcher and searches from start, which then moves to the end of
        // each match; a digit run too long for a long makes parseLong throw.
        while(matcher.find(start) == true)
        {
            long curDate = Long.parseLong(matcher.group(1));
            dates.add(curDate);
            
            start = matcher.end();
        }

        // An input with no match returns null, like an empty input, never an empty Vector.
        return (dates.size() > 0 ? dates : null);
    }
    
    public static int getAttendeeStatus(Property prop)
    {
        int retVal = ATTENDEE_STATUS_NO_STATUS;
        
        // Matching is exact and case-sensitive; a missing PARTSTAT or any other value gives
        // ATTENDEE_STATUS_NO_STATUS. prop must not be null.
        String partStat = prop.getSimpleParameter("PARTSTAT");
        if("ACCEPTED".equals(partStat))
            retVal = ATTENDEE_STATUS_ACCEPTED;
        else if("DECLINED".equals(partStat))
            retVal = ATTENDEE_STATUS_DECLINED;
        else if("TENTATIVE".equals(partStat))
            retVal = ATTENDEE_STATUS_TENTATIVE;
        else if("DELEGATED".equals(partStat))
            retVal = ATTENDEE_STATUS_DELEGATED;
        else if("NEEDS-ACTION".equals(partStat))
            retVal = ATTENDEE_STATUS_NEEDS_ACTION;
        else
            retVal = ATTENDEE_STATUS_NO_STATUS;
        
        return retVal;
    }
    
    public static boolean isTentativeEvent(int status)
    {
        return status == ATTENDEE_STATUS_TENTATIVE;
    }
    
    /**
     * Returns true when the record, its attendee list or the email is missing, and otherwise scans
     * the attendees: the user's own entry decides the result at once, and chair entries seen
     * before it can turn the default to false.
     */
    public static boolean isEventBroadcastForUser(VCalItemRecord vCalItemRecord, String userEmail)
    {
        boolean roomCalendar = true;
        
        if (vCalItemRecord != null && vCalItemRecord.getAttendees() != null && !TextUtils.isEmpty(userEmail))
        {
            roomCalendar = true;
            // Only attendees with at least one CN parameter are examined; one without CN is
            // skipped even when its address is the user's, because the address test sits inside
            // the CN loop.
            for (Property attendee : vCalItemRecord.getAttendees().getAttendeeProperties(15))
            {
                Parameter parameter[] = attendee.getParameters("CN");
                int paramLen = (parameter == null) ? 0 : parameter.length;
                for (int i = 0; i < paramLen; i++) 
                {
                    // An attendee is the user when its address is the email or any CN value
                    // contains it (a substring match).
                    if (parameter[i].getValue().contains(userEmail) || ("MAILTO:" + userEmail).equalsIgnoreCase(attendee.getValue()))
                    {
                        // For the user's entry a ROLE parameter decides when present, true if it
                        // contains NON-PARTICIPANT and false otherwise; with no ROLE the result is
                        // true unless RSVP is TRUE.
                        Boolean nonParticipent = isRoleInParams(attendee, "NON-PARTICIPANT");
                        if (nonParticipent != null)
                        {
                            return nonParticipent;
                        }    
                        else
                        {
                            return !isRsvpTrueInParmas(attendee);
                        }
                    }
                    else
                    {
                        // Another entry counts only when its ROLE contains CHAIR: a chair with
                        // RSVP TRUE sets roomCalendar to false, and once false it stays false for
                        // the rest of the scan.
                        Boolean isChair = isRoleInParams(attendee, "CHAIR");
                        if (roomCalendar && isChair != null && isChair == true)
                        {
                            roomCalendar = !isRsvpTrueInParmas(attendee);
                        }
                    }
                }
            }
        }
        
        // Reached only when no CN-bearing entry matched the user.
        return roomCalendar;
    }

    private static boolean isRsvpTrueInParmas(Property attendee)
    {
        Parameter parameters[] = attendee.getParameters("RSVP");
        int paramLen = (parameters == null) ? 0 : parameters.length;
        for (int i = 0; i < paramLen; i++) {
            // Case-sensitive substring test: a value containing 'TRUE' matches, 'true' does not.
            if (parameters[i].getValue().contains("TRUE"))
                return true;
        }
        return false;
    }

    private static Boolean isRoleInParams(Property attendee, String roleType)
    {
        // the result is one of three values: true (contains role), false(don't contain), or null (no role)
        Parameter parameter[] = attendee.getParameters("ROLE");
        if (parameter != null)
        {            
            for (int j = 0; j < parameter.length; j++)
            {
                // Substring test, so a ROLE value containing the role name anywhere counts.
                if (parameter[j].getValue().contains(roleType))
                    return true;
            }

            // a ROLE parameter exists but does not contain the role
            return false;
        }

        return null;
    }

    /**
     * Two-letter country codes as Locale.getCountry returns them, kept in ascending order for
     * binarySearch.
     */
    private final static String[] saturdayWednesdayWorkWeek = { "AF", "SA", "YE" };
    private final static String[] sundayThursdayWorkWeek = { "AE", "BD", "BH", "DZ", "EG",
                                                             "IL", "IQ", "JO", "KW", "MR",
                                                             "MV", "NP", "OM", "QA", "SD",
                                                             "SY" };

    /**
     * Null and empty values come back unchanged; others lose leading and trailing whitespace.
     */
    public static String getDisplayPropertyValue(String value)
    {
        if (TextUtils.isEmpty(value))
            return value;
        
        return value.trim();
    }

    /**
     * Builds a UTC calendar whose fields read as the local wall-clock time of the offset day,
     * since getTodayDayOffsetInUTC shifts the instant by the local offset.
     */
    public static Calendar getTodayDayOffsetCalInUTC(int offset, int[] unitArrays) {
        long utcTimeInLocal = getTodayDayOffsetInUTC(offset, unitArrays);
        Calendar cal = Calendar.getInstance(TIMEZONE_UTC);
        cal.setTimeInMillis(  utcTimeInLocal );
        return cal;
    }

    public static long getTodayDayOffsetInUTC(int offset, int[] unitArrays) {
        long offsetInLocal = getTodayDayOffset(offset, unitArrays);
        // Adds the local offset at that instant: in a UTC+2 zone local midnight is 22:00 UTC the
        // day before, and adding two hours gives 00:00 UTC on the local date.
        return offsetInLocal + TimeZone.getDefault().getOffset( offsetInLocal);
    }

    public static long getTodayWeekOffsetInUTC(int offset, int[] unitArrays) {
        long offsetInLocal = getTodayWeekOffset(offset, unitArrays);
        return offsetInLocal + TimeZone.getDefault().getOffset( offsetInLocal);
    }

    public static Calendar zeroUnits(Calendar calendar, int[] unitsToZero)
    {
        // Each entry is a Calendar field number set to 0 in array order; a null calendar or array
        // is returned as given.
        if(calendar != null && unitsToZero != null)
        {
            for(int i = 0; i < unitsToZero.length; i++)
                calendar.set(unitsToZero[i], 0);
        }

        return calendar;
    }

    /**
     * Local midnight of today in the default zone, truncating the same fields as
     * getOffsetFromStartOfDay.
     */
    static long getMidnightThisMorningInMillis()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        
        return cal.getTimeInMillis();
    }
    
    public static long convertLocalToUTC(Long time)
    {
        // The offset is looked up at the input instant, not at the result, so near a DST change
        // converting one way and back can differ by the DST saving; a null Long throws on
        // unboxing.
        return time - TimeZone.getDefault().getOffset(time);
    }
    
    public static long convertUTCToLocal(Long time)
    {
        return time + TimeZone.getDefault().getOffset(time);
    }
    
    /**
     * Both resources are cast without checks, so the first must be a nine-patch and the second a
     * bitmap drawable, or a ClassCastException follows.
     */
    public static Drawable generateDiagonalDrawable(Context context, int primaryDrawable, int secondaryDrawable)
    {
        NinePatchDrawable npd =
            (NinePatchDrawable) context.getResources().getDrawable(primaryDrawable);
        BitmapDrawable bd =
            (BitmapDrawable) context.getResources().getDrawable(secondaryDrawable);
        
        // pass both the bitmap and the ninepatch
        return (Drawable) new TiledBitmapDrawable(npd, bd.getBitmap());
    }
    
    public static String getEmailAddress(Property attendee)
    {
        String email = attendee.getValue();

        // Only the upper-case 'MAILTO:' prefix is removed here, whereas getDisplayNames removes it
        // in any case; 'mailto:a@b' comes back as it is.
        if (email != null && email.startsWith("MAILTO:"))
        {
            email = email.substring("MAILTO:".length());
        }

        return email;
    }
    
    /**
     * Joins with the delimiter between items: ',' with 'a', 'b', 'c' gives 'a,b,c'; null or no
     * strings give an empty string, one string comes back alone, and a null item after the first
     * is appended as 'null'.
     */
    public static String aggregateString(String delimiter, String...strings)
    {
        if (strings == null || strings.length <= 0)
        {
            return "";
        }

        StringBuffer buffer = new StringBuffer(strings[0]);

        for (int i = 1; i < strings.length; i++)
        {
            buffer.append(delimiter);
            buffer.append(strings[i]);
        }

        return buffer.toString();
    }
    
    /**
     * Fills the recurrence rows from recurParts, colours each label prefix and sets visibility:
     * the whole block is hidden when there is no recurrence, and the timezone row appears only for
     * a zone other than the device's.
     */
    public static void updateRecurrenceViews(View recurStuff, TextView sitRecur, TextView interval, TextView byPart, TextView until, TextView timezone, RecurrenceParts recurParts, DateFormat untilFormatter, Context context)
    {
        if (recurParts == null || recurParts.frequency == 0)
        {
            Utilities.showViews(false, recurStuff);
            return;
        }
        
        int byPartRes = 0;
        Resources resource = context.getResources();
        
        int blackColor = context.getResources().getColor(ColorResources.label_text);
        ForegroundColorSpan blackSpanning = new ForegroundColorSpan(blackColor);
        
        // Frequencies 2, 3 and 4 get a by-part resource and 1 and 5 hide that row; any other value
        // hides the detail rows, shows the first unsupported text and returns, leaving
        // recurStuff's visibility as it was.
        switch(recurParts.frequency) {
        
        case 1:
            Utilities.showViews(false, byPart);
            byPartRes = 0;
            break;
            
        case 2:
            byPartRes = StringResources.recurrence_by_part_weekly;
            break;
            
        case 3:
            byPartRes = StringResources.recurrence_by_part_monthly;
            break;
            
        case 4:
            byPartRes = StringResources.recurrence_by_part_yearly;
            break;

        case 5:
            Utilities.showViews(false, byPart);
            byPartRes = 0;
            break;
        
        default:
            {
                Utilities.showViews(false, interval, byPart, until, timezone);
                sitRecur.setText(resource.getStringArray(ArrayResources.recurrence_unsupported)[0]);
            }
            return;
         
        }

        // Recurring by which parts
        if (byPartRes != 0)
        {
            String byPartText = resource.getString(byPartRes, recurParts.byPartToString(context));
            SpannableString byPartSpan = new SpannableString(byPartText);
            int startIdx = resource.getString(byPartRes,"").length();
            byPartSpan.setSpan(blackSpanning, 0, startIdx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            byPart.setText(byPartSpan);
            Utilities.showViews(true, byPart);
        }

        // recur frequency and interval
        int frequency = recurParts.frequency;
        // The frequency value indexes the string array directly, so each array needs an entry at
        // every frequency handled above.
        String recurringString = resource.getStringArray(recurParts.hasExceptions ? ArrayResources.recurrence_frequencies_with_exceptions : ArrayResources.recurrence_frequencies)[frequency];
        recurringString = resource.getString(StringResources.recurrence_label, recurringString);
        SpannableString sitRecurSpan = new SpannableString(recurringString);
        int startIdx = resource.getString(StringResources.recurrence_label,"").length();
        sitRecurSpan.setSpan(blackSpanning, 0, startIdx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sitRecur.setText(sitRecurSpan);
        String intervalFormat = resource.getString(StringResources.recurrence_interval_label, recurParts.intervalToString(context, false));
        SpannableString intervalSpan = new SpannableString(intervalFormat);
        startIdx = resource.getString(StringResources.recurrence_interval_label,"").length();
        intervalSpan.setSpan(blackSpanning, 0, startIdx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        interval.setText(intervalSpan);
        
        // Until
        Date untilDate = recurParts.until.getTime();
        // untilDate was taken before this shift, so the shown date uses the original value; the
        // shifted value is written back into recurParts.until and stays on the caller's object.
        long utcMidnightInMillis = recurParts.until.getTimeInMillis() - TimeZone.getDefault().getOffset(recurParts.until.getTimeInMillis());
        recurParts.until.setTimeInMillis(utcMidnightInMillis);

        String untilString = resource.getString(StringResources.recurrence_until_label, untilFormatter.format(untilDate)); 
        SpannableString untilSpan = new SpannableString(untilString);
        startIdx = resource.getString(StringResources.recurrence_until_label,"").length();
        untilSpan.setSpan(blackSpanning, 0, startIdx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        until.setText(untilSpan);

        Utilities.showViews(true, interval, until);

        // Recurrence timezone 
        TimeZone tz = recurParts.getTimeZone();

        // Zones are compared by id only, so two ids with the same rules still count as different.
        boolean recurIsMyZone = TimeZone.getDefault().getID().equals(tz.getID());

        // The timezone text is set only for a foreign zone; the row is hidden otherwise, so text
        // left from an earlier call is not shown.
        if (recurIsMyZone == false)
        {   
            // getRawOffset leaves out daylight saving, so the label shows the standard offset; a
            // raw offset of 19800000 ms gives 330 minutes, shown as 5 and 30.
            int offsetInMinutes = tz.getRawOffset() / 60000;
            
            String tzString = resource.getString(StringResources.gmt_offset, offsetInMinutes / 60, offsetInMinutes % 60);
            tzString = resource.getString(StringResources.recurrence_timezone_label, tzString);
            SpannableString tzSpan = new SpannableString(tzString);
            startIdx = resource.getString(StringResources.recurrence_timezone_label,"").length();
            tzSpan.setSpan(blackSpanning, 0, startIdx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            timezone.setText(tzSpan);
        }
        
        // Set the views
        Utilities.showViews(recurIsMyZone == false, timezone);
        Utilities.showViews(true, recurStuff);
    }
}
