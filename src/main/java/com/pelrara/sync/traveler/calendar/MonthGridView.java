package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.todo.TodoDetailsActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import androidx.core.text.TextUtilsCompat;

public class MonthGridView extends ViewGroup implements SortableItem.ItemConverter, ReloadCallback {

    private Context context;
    private Rect clipRect = new Rect();

    // rect of event bars used during dispatchDraw, shared for all events
    private RectF eventRect = new RectF();

    private Cursor eventCursor = null;
    private Cursor taskCursor = null;
    private boolean hasTasks = false;

    // map of the list of events for each day cell
    private Map dayEvents;

    // number of week rows in the displayed month
    private int rowCount;

    private int dayNumberTextSize;
    private int dayNumberPadding;
    private int gridGapX;
    private int gridGapY;
    private int gridLeft;
    private int headerHeight;
    private int footerHeight;
    private int taskBarHeight;
    private int cellWidth = 67;
    private int cellHeight;
    private int eventBarInset;
    private int weekdayTextSize;
    private int eventMargin;
    private int lineSpacing;
    private int textPadding;
    private int spanPadding;
    private int maxEventLines;
    private int eventPadding;
    // time format
    private DateFormat timeFormat;
    private float textScale;
    // the date of the current month
    private long currentMillis;

    // the row and column of the selected day
    private int selectedRow = -1;
    private int selectedColumn = -1;

    // the row and column of today
    private int todayRow = -1;
    private int todayColumn = -1;

    // used for setting day cells that represent a range (range in milliseconds) of a
    // day and may not be of the same month as the date cell
    private MonthDisplayHelper monthHelper;

    private MonthViewFragment monthViewFragment;
    private ArrayList weekdayViews;

    // flag denoting the layout is for right to left
    private boolean rtl;

    private ImageView todayImage;
    private ImageView selectedImage;
    private ImageView footerImage;

    private long longPressMillis;
    private GestureDetector gestureDetector;

    static class DayEvent {
        SpannableString startLabel;
        SpannableString endLabel;
        // TextView for the subject, we need one for the tablet UI since there
        // can be more than one event in a day
        TextView titleView;
        // TextView for the start Time
        TextView timeView;
        int row; // row of event start
        int column; // column of event start
        int color; // color of the event bar
        int eventType;
        long syncId; // needed for opening the event
        long startTime; // needed for opening the event
        long startMillis; // millis since epoch for event start date and time
        long endMillis; // millis since epoch for event end date and time
        float startOffset; // where bar should start (accounting for day and time)
        float endOffset; // where bar should end
        float baseCellWidth; // the cell width used to determine the startOffset and endOffset
        String subject;
        boolean allDay;

        // true if this entry is a task
        boolean task;

        int taskStatus;

        Long dueDate;
    }

    public MonthGridView(Context c, AttributeSet attrs) {
        super(c, attrs);
        initView(c);
    }

    /**
     * method to determine if this range is a full day range. That is a range that starts at
     * the beginning of a day, 12:00 am and ends at the beginning of a day, 12:00 am.
     *
     * @param startMillis - the start time in milliseconds from January 1, 1970
     * @param endMillis   - the end time in milliseconds from January 1, 1970
     * @return true if this range is a full day range, otherwise false
     */
    private boolean isFullDayRange(long startMillis, long endMillis) {
        // Midnight to midnight in the default zone, non-zero length; seconds are ignored. 00:00 to
        // the next 00:00 is true, and identical instants are false.
        Calendar cal = new GregorianCalendar();
        cal.setTime(new java.util.Date(startMillis));
        boolean startAtBegining = cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0;

        cal.setTime(new java.util.Date(endMillis));
        boolean endAtBegining = cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0;

        return (startMillis != endMillis && startAtBegining && endAtBegining);
    }

    private void initView(Context c) {
        this.context = c;
        Calendar cal = Calendar.getInstance();
        // need month helper to compute events since they may extend into another month
        monthHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getFirstDayOfWeek());
        // Row of the last day plus one gives the week rows, either 4, 5 or 6.
        rowCount = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth()) + 1;
        dayEvents = new HashMap();
        timeFormat = DateUtils.createTimeFormat(c);

        Resources res = getResources();

        gridGapY = res.getDimensionPixelSize(ViewIds.gridGapY);
        gridGapX = res.getDimensionPixelSize(ViewIds.gridGapX);
        eventPadding = res.getDimensionPixelSize(ViewIds.eventPadding);
        eventBarInset = res.getDimensionPixelSize(ViewIds.eventBarInset);
        taskBarHeight = res.getDimensionPixelSize(ViewIds.taskBarHeight);
        footerHeight = res.getDimensionPixelSize(ViewIds.footerHeight);
        weekdayTextSize = res.getDimensionPixelSize(ViewIds.weekdayTextSize);
        headerHeight = res.getDimensionPixelSize(ViewIds.headerHeight);
        eventMargin = res.getDimensionPixelSize(ViewIds.eventMargin);
        lineSpacing = res.getDimensionPixelSize(ViewIds.lineSpacing);
        textPadding = res.getDimensionPixelSize(ViewIds.textPadding);
        spanPadding = res.getDimensionPixelSize(ViewIds.spanPadding);

        rtl = (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1);

        weekdayViews = new ArrayList();
        buildWeekdayViews();

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            public void handleTap(MotionEvent ev) {
                int tapX = (int) ev.getX();
                int tapY = (int) ev.getY();

                if (headerHeight + gridGapY > tapY) return;

                // Map the touch to a grid cell. With headerHeight 40, gridGapY 2 and cellHeight
                // 100, tapY 250 gives (250 - 2 - 40) / 102 = row 2. Row and column are then capped
                // at the last row and column 6 so touches in the trailing margin select the edge
                // cell.
                int row = (tapY - gridGapY - headerHeight) / (gridGapY + cellHeight);
                int column = (tapX - gridLeft) / (gridGapX + cellWidth);
                if (row > rowCount - 1) row = rowCount - 1;
                if (column > 6) column = 6;

                // In right-to-left layout the columns are drawn mirrored, so visual column c holds
                // logical column 6 - c.
                if (rtl) {
                    column = 6 - column;
                }

                boolean withinCurrentMonth = monthHelper.isWithinCurrentMonth(row, column);

                // Report back that the time is changed
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(currentMillis);
                // A tap on a leading day in row 0 belongs to the previous month; any other
                // out-of-month day belongs to the next month. Only days inside the current month
                // become the selection.
                if (!withinCurrentMonth) {
                    if (0 == row) {
                        cal.add(Calendar.MONTH, -1);
                    } else {
                        cal.add(Calendar.MONTH, 1);
                    }
                } else {
                    selectedRow = row;
                    selectedColumn = column;
                }
                // The day number from the month helper is applied after the month shift, so the
                // result lands on the tapped date in the adjacent month.
                cal.set(Calendar.DATE, monthHelper.getDayAt(row, column));
                if (!CommonUtil.isTablet(getContext())) {
                    monthViewFragment.setSelectedDate(cal.getTimeInMillis(), true, true);
                } else {
                    // are there events in this cell?
                    ArrayList eventList = (ArrayList) dayEvents.get(String.valueOf((row * 7 + column)));
                    // On tablets an empty cell selects the date and, outside simplified mode,
                    // opens a new event editor for days in the current month. A single entry opens
                    // that entry directly. Several entries only select the date.
                    if (eventList == null || eventList.isEmpty()) {
                        monthViewFragment.setSelectedDate(cal.getTimeInMillis(), false, true);
                        if (!monthViewFragment.isSimplified() && withinCurrentMonth) {
                            Context context = getContext();
                            Intent intent;

                            if(FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled()) {
                                intent = new Intent(context, EventEditorComposableActivity.class)
                                        .putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", cal.getTimeInMillis());
                            } else {
                                intent = new Intent(context, EventEditorActivity.class)
                                        .putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", cal.getTimeInMillis());
                            }
                            context.startActivity(intent);
                        }
                    } else if (1 == eventList.size()) {
                        monthViewFragment.setSelectedDate(cal.getTimeInMillis(), false, true);
                        if (!monthViewFragment.isSimplified() && withinCurrentMonth) {
                            Context context = getContext();
                            DayEvent dayEvent = (DayEvent) eventList.get(0);
                            if (!dayEvent.task) {
                                if (dayEvent.eventType == CalendarEvent.EventType.Imported.getIndex()) {
                                    CalendarColors.getInstance().openImportedEvent(getContext(), dayEvent.syncId, dayEvent.startMillis);
                                } else {
                                    context.startActivity(new Intent(context, EventViewActivity.class).putExtra(
                                            "com.pelrara.sync.traveler.calendar.extra.syncId", dayEvent.syncId).putExtra(
                                            "com.pelrara.sync.traveler.calendar.extra.startTime", dayEvent.startTime));
                                }
                            } else {
                                // tasks with status 1 open the task details
                                if (1 == dayEvent.taskStatus) {
                                    Intent intent = new Intent(context, TodoDetailsActivity.class).putExtra(
                                            "com.pelrara.sync.traveler.todo.syncId", dayEvent.syncId);
                                    if (null != dayEvent.dueDate) {
                                        intent.putExtra("com.pelrara.sync.traveler.todo.startDate", dayEvent.dueDate);
                                    }
                                    context.startActivity(intent);
                                } else {
                                    monthViewFragment.setSelectedDate(cal.getTimeInMillis(),
                                            !monthViewFragment.isSimplified(), true);
                                }
                            }
                        }
                    } else {
                        monthViewFragment.setSelectedDate(cal.getTimeInMillis(), !monthViewFragment.isSimplified(), true);
                    }
                }
            }

            @Override
            public void onLongPress(MotionEvent ev) {
                int tapX = (int) ev.getX();
                int tapY = (int) ev.getY();

                if (headerHeight + gridGapY > tapY) return;

                int row = (tapY - gridGapY - headerHeight) / (gridGapY + cellHeight);
                int column = (tapX - gridLeft) / (gridGapX + cellWidth);
                if (row > rowCount - 1) row = rowCount - 1;
                if (column > 6) column = 6;

                if (rtl) {
                    column = 6 - column;
                }

                boolean withinCurrentMonth = monthHelper.isWithinCurrentMonth(row, column);

                // Report back that the time is changed
                if (withinCurrentMonth) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(currentMillis);
                    cal.set(Calendar.DATE, monthHelper.getDayAt(row, column));

                    // Stored before performLongClick so the long-click listener can read the
                    // pressed date through getLongPressMillis. Out-of-month days do not trigger a
                    // long click.
                    longPressMillis = cal.getTimeInMillis();
                    performLongClick();
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                handleTap(e);
                return true;
            }
        });
    }

    // create the header views showing the names of the weekdays
    private void buildWeekdayViews() {
        weekdayViews.clear();
        final int textColor = getResources().getColor(StringIds.weekdayHeaderText);
        for (int dayOfWeek = 1; dayOfWeek <= 7; dayOfWeek++) {
            TextView view = new TextView(getContext());
            view.setBackgroundResource(DrawableIds2.weekdayHeaderBackground);
            view.setMaxLines(1);
            view.setText(CalendarUtilities.getDayOfWeekString(dayOfWeek));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekdayTextSize);
            view.setTextColor(textColor);
            view.setTypeface(Typeface.SANS_SERIF);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            weekdayViews.add(view);
        }
    }

    /**
     * Bind event to day event.
     *
     * @param ev  Event to bind
     * @param cal calendarof event
     * @param allDay boolean allDay
     */
    private void bindEvent(DayEvent ev, Calendar cal, boolean allDay) {
        // Event cursor columns used here: 0 start, 1 end, 5 sync id, 6 subject. Both startTime and
        // startMillis come from column 0. startTime is passed to EventViewActivity to open this
        // occurrence.
        ev.syncId = eventCursor.getLong(5);
        ev.startTime = eventCursor.getLong(0);
        ev.startMillis = eventCursor.getLong(0);
        ev.endMillis = eventCursor.getLong(1);
        ev.subject = CalendarEvent.getDisplaySubject(eventCursor.getString(6), getContext());
        ev.baseCellWidth = cellWidth;
        ev.allDay = allDay;

        // identify cell of event beginning
        assignCell(ev, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        // get event type from cursor, if not present compute it
        CalendarEvent.EventType eventType = null;
        // Column 10 holds a cached event type; when it is null or unknown the type is computed
        // from the times and columns 8 and 9.
        boolean eventTypeIsCached = !eventCursor.isNull(10);
        if (eventTypeIsCached) {
            int eventTypeIndex = eventCursor.getInt(10);
            eventType = CalendarEvent.EventType.indexOf(eventTypeIndex);
        }

        if (null == eventType) {
            eventType = CalendarEvent.computeEventType(ev.startMillis, ev.endMillis, eventCursor.getString(9),
                    allDay, eventCursor.isNull(8) ? null : eventCursor.getString(8));
            ev.eventType = eventType.getIndex();
        }

        // get color based on event type
        switch (eventType) {
            case Appointment:
                ev.eventType = CalendarEvent.EventType.Appointment.getIndex();
                ev.color = context.getResources().getColor(StringIds.appointment);
                break;
            case AllDayEvent:
                ev.eventType = CalendarEvent.EventType.AllDayEvent.getIndex();
                ev.color = context.getResources().getColor(StringIds.allDayEvent);
                break;
            case Anniversary:
                ev.eventType = CalendarEvent.EventType.Anniversary.getIndex();
                ev.color = context.getResources().getColor(StringIds.anniversary);
                break;
            case Reminder:
                ev.eventType = CalendarEvent.EventType.Reminder.getIndex();
                ev.color = context.getResources().getColor(StringIds.reminder);
                break;
            case Imported:
                ev.eventType = CalendarEvent.EventType.Imported.getIndex();
                // Imported events take their color from the importer, keyed by column 11.
                ev.color = CalendarColors.getInstance().getCalendarColor(eventCursor.getInt(11));
                break;              
            case Meeting:
            default:
                ev.eventType = CalendarEvent.EventType.Meeting.getIndex();
                ev.color = context.getResources().getColor(StringIds.meeting);
                break;
        }
    }

    /**
     * Bind the cursor to a day event object.
     *
     * @param ev day event
     */
    private void bindTask(DayEvent ev) {
        // this is a task, so mark it as such
        ev.task = true;

        // Task cursor columns: 0 status, 1 start, 2 sync id, 3 optional due date.
        ev.syncId = taskCursor.getLong(2);
        ev.startTime = taskCursor.getLong(1);
        ev.startMillis = taskCursor.getLong(1);
        // A task covers one whole day, 86,400,000 ms.
        ev.endMillis = taskCursor.getLong(1) + 86400000L;
        ev.dueDate = taskCursor.isNull(3) ? null : taskCursor.getLong(3);

        // save the status, it decides what a tap on the task opens
        ev.taskStatus = taskCursor.getInt(0);
        // The status is passed as the argument of the title format string.
        ev.subject = getContext().getString(TravelerResourceIds.taskTitleFormat, ev.taskStatus);

        ev.baseCellWidth = cellWidth;

        // tasks are stored in UTC, shift the start to the local date before assigning the cell
        Calendar calendar = Calendar.getInstance();
        int offset = TimeZone.getDefault().getOffset(ev.startMillis);
        // Subtracting the zone offset moves a UTC instant onto the same wall-clock reading in the
        // local zone. The calendar fields then give the stored date. At UTC+2 (offset 7,200,000) a
        // task at 00:00 UTC becomes 22:00 UTC the day before, which reads as 00:00 on the stored
        // date locally.
        calendar.setTimeInMillis(ev.startMillis - offset);
        assignCell(ev, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        ev.eventType = CalendarEvent.EventType.Task.getIndex();
    }

    private boolean hasTypeFlag(int eventType, int typeFlags) {
        // One bit per type index; index 3 tests mask 8.
        return (0 != ((1 << eventType) & typeFlags));
    }

    private int countTypeFlags(int typeFlags) {
        int countTypes = 0;
        for (CalendarEvent.EventType type : CalendarEvent.EventType.values()) {
            if (hasTypeFlag(type.getIndex(), typeFlags)) {
                countTypes++;
            }
        }
        return countTypes;
    }

    /*
     * add this event to the day's list of events
     */
    private void addToDayMap(DayEvent ev) {
        // Row 2, column 3 gives index 17, stored under the key "17"; handleTap and drawDayCell
        // look cells up with the same string. A negative index is never stored.
        int eventIndex = ev.row * 7 + ev.column;
        if (-1 < eventIndex) {
            ArrayList eventList = (ArrayList) dayEvents.get(String.valueOf(eventIndex));
            if (null == eventList) {
                eventList = new ArrayList();
                dayEvents.put(String.valueOf(eventIndex), eventList);
            }
            eventList.add(ev);
        }
    }

    private void loadEvents() {
        // Reloading replaces all cells, so entries are never duplicated.
        dayEvents.clear();
        boolean isAllDay;
        long startMillis;
        long endMillis;
        Calendar cal = null;

        // Tasks are added before events, so in each cell's list tasks come first. Bars and tablet
        // text are drawn in list order.
        if (hasTasks && taskCursor.moveToFirst()) {
            do {
                DayEvent ev = new DayEvent();
                bindTask(ev);
                setupTextViewsForEvent(ev);
                addToDayMap(ev);
            } while (taskCursor.moveToNext());
        }

        if (null != eventCursor) {
            // Rewind so iteration always starts at the first row, wherever the cursor was left.
            eventCursor.moveToPosition(-1);
            while (eventCursor.moveToNext()) {
                startMillis = eventCursor.getLong(0);
                // A value of 0 in column 2 makes the event take the all-day path.
                isAllDay = eventCursor.getInt(2) == 0 ? true : false;

                if (!isAllDay) {
                    endMillis = eventCursor.getLong(1);

                    long startOffset = CalendarUtilities.getOffsetFromStartOfDay(startMillis, false);
                    if (0 > startOffset) {
                        AppLogger.trace("Should never happen!!, starts before this date");
                        continue;
                    }

                    // The second argument is true unless the event has zero length.
                    long endOffset = CalendarUtilities.getOffsetFromStartOfDay(endMillis, startMillis != endMillis);
                    if (0 > endOffset) {
                        AppLogger.trace("Should never happen!!, ends before this date");
                        continue;
                    }

                    if (0 > startOffset) startOffset = 0;
                    // Clamp the end at 24 hours so a bar never runs past its cell.
                    if (endOffset > 86400000L) endOffset = 86400000L;

                    float pixelsPerHour = cellWidth / 24.0f;

                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(startMillis);

                    DayEvent ev = new DayEvent();
                    bindEvent(ev, cal, isAllDay);
                    // Convert milliseconds from the start of the day to pixels: ms * (pixels per
                    // hour) / 3,600,000 ms per hour. With cellWidth 96 there are 4 px per hour, so
                    // a 09:00 start (32,400,000 ms) sits at 36 px and a 10:30 end at 42 px.
                    ev.startOffset = ((startOffset * pixelsPerHour) / 3.6E06F);
                    ev.endOffset = ((endOffset * pixelsPerHour) / 3.6E06F);

                    // give the bar a minimum width of a quarter hour, at least one pixel
                    float delta = pixelsPerHour / 4f;
                    if (1.0f > delta) delta = 1.0f;
                    if (ev.endOffset - ev.startOffset < delta) {
                        ev.endOffset = ev.startOffset + delta;
                    }

                    // set up the views to be used in the tablet UI
                    if (CommonUtil.isTablet(getContext()) && !monthViewFragment.isSimplified()) {
                        setupTextViewsForEvent(ev);
                    }
                    addToDayMap(ev);

                } else {
                    cal = Calendar.getInstance();
                    // All-day events are placed the same way as tasks. The start is shifted by the
                    // local zone offset so the calendar fields read the date of the UTC start, not
                    // the local date of that instant.
                    cal.setTimeInMillis(startMillis - TimeZone.getDefault().getOffset(startMillis));

                    DayEvent ev = new DayEvent();
                    bindEvent(ev, cal, isAllDay);

                    // set up the views to be used in the tablet UI
                    if (CommonUtil.isTablet(getContext()) && !monthViewFragment.isSimplified()) {
                        setupTextViewsForEvent(ev);
                    }

                    addToDayMap(ev);
                }
            }
        }
    }

    // apply orientation changes to this UI
    private void applyOrientation(int orientation) {
        // Every listed orientation uses scale 1; any other value leaves textScale unchanged.
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
            case Configuration.ORIENTATION_SQUARE:
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                textScale = 1f;
                break;
        }
    }

    private void measureGrid(int w, int h) {

        // The footer shows only on phones in portrait outside simplified mode; otherwise its
        // height is 0.
        footerHeight = !monthViewFragment.isSimplified() && CommonUtil.isPortrait(getContext()) &&
                !CommonUtil.isTablet(getContext()) ? footerHeight : 0;

        // Weekday labels are measured against the display width; the header grows to the tallest
        // label.
        int wspec = View.MeasureSpec.makeMeasureSpec(
                ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(),
                View.MeasureSpec.AT_MOST);
        int hspec = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED);
        Iterator i = weekdayViews.iterator();
        while (i.hasNext()) {
            TextView v = (TextView) i.next();
            v.measure(wspec, hspec);
            headerHeight = Math.max(headerHeight, v.getMeasuredHeight());
        }

        // adjust header height so that col spacer is flush with bottom of header
        headerHeight = headerHeight + ((h - headerHeight - footerHeight - gridGapY * rowCount) % rowCount);

        // compute height of each row
        cellHeight = (h - headerHeight - footerHeight - gridGapY * rowCount) / rowCount;

        // compute the width of each column
        cellWidth = (w - (gridGapX * 6)) / 7;

        // Center the grid: the pixels left over from the integer division go half to the left
        // margin. With w 724 and gridGapX 2, cellWidth is 712 / 7 = 101 and gridLeft is (724 - 618
        // - 101) / 2 = 2.
        gridLeft = (w - (cellWidth + gridGapX) * 6 - cellWidth) / 2;

        // Number of subject-plus-time entries that fit in a cell above the event bar strip. With
        // cellHeight 124, inset 8, subject line 24, time line 20 and spacing 4: 116 / 48 = 2
        // entries.
        if (CommonUtil.isTablet(context) && !monthViewFragment.isSimplified()) {
            TextAppearanceSpan timeStyle = new TextAppearanceSpan(context, ResourceIdsE.timeTextAppearance);
            int timeLineHeight = timeStyle.getTextSize() + spanPadding * 2;
            TextAppearanceSpan subjectStyle = new TextAppearanceSpan(context, ResourceIdsE.titleTextAppearance);
            int subjectLineHeight = subjectStyle.getTextSize() + spanPadding * 2;
            // the multiplier is to compute the number lines that the daytime view may display
            int calculatedHeight = (cellHeight - eventBarInset);
            float calculatedWidth = (timeLineHeight * textScale);
            calculatedHeight = (int) (calculatedHeight / (subjectLineHeight + calculatedWidth + lineSpacing));

            maxEventLines = calculatedHeight;
        }
    }

    /**
     * compute the cell location for an event
     *
     * @param ev         the event to place
     * @param year       year of the event start
     * @param month      month of the event start
     * @param dayOfMonth day of month of the event start
     */
    private void assignCell(DayEvent ev, int year, int month, int dayOfMonth) {
        // initialize starting position of event in grid
        if (month == monthHelper.getMonth()) {
            // Days of the shown month map directly. Earlier months are searched in the first row
            // and later months in the last row. If the day is not in that row the column keeps its
            // previous value, and when it occurs twice the last match wins.
            ev.row = monthHelper.getRowOf(dayOfMonth);
            ev.column = monthHelper.getColumnOf(dayOfMonth);

        } else if ((year == monthHelper.getYear() && month < monthHelper.getMonth()) ||
                (year < monthHelper.getYear())) {
            // the event begins in the prior month
            ev.row = 0;
            int[] digits = monthHelper.getDigitsForRow(0);
            for (int i = 0; i < digits.length; i++) {
                if (digits[i] == dayOfMonth) {
                    ev.column = i;
                }
            }

        } else if ((year == monthHelper.getYear() && month > monthHelper.getMonth()) ||
                (year > monthHelper.getYear())) {
            // the event begins in the next month
            ev.row = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth());
            int[] digits = monthHelper.getDigitsForRow(ev.row);
            for (int i = 0; i < digits.length; i++) {
                if (digits[i] == dayOfMonth) {
                    ev.column = i;
                }
            }
        }
    }

    /**
     * Remove the view from the ImageView to reduce memory consumption
     *
     * @param view ImageView to recycle
     */
    private void recycleImage(ImageView view) {
        // Detach drawable callbacks and the image so the drawables no longer hold this view.
        if (null != view) {
            Drawable d = view.getBackground();
            if (null != d) d.setCallback(null);
            d = view.getDrawable();
            if (null != d) d.setCallback(null);
            view.setImageDrawable(null);
        }
    }
    
    /**
     * Mirror horizontally across the canvas: with width 720, left 10 and right 110 become 610 and
     * 710.
     */
    private void setRtlRect(Canvas canvas) {
        if (rtl) {
            int width = canvas.getWidth();
            int right = clipRect.right;

            clipRect.right = width - clipRect.left;
            clipRect.left = width - right;
        }
    }

    /**
     * Draw the footer image
     *
     * @param canvas canvas to draw on
     * @param paint  paint
     */
    private void drawFooter(Canvas canvas, Paint paint) {
        // update the clipping rectangle to draw the footer background
        clipRect.top = getHeight() - footerHeight;
        // Bottom and right are inclusive; drawImage adds one while drawing.
        clipRect.bottom = getHeight() - 1;
        clipRect.left = 0;
        clipRect.right = getWidth() - 1;

        if (null == this.footerImage) {
            this.footerImage = new ImageView(getContext());
            this.footerImage.setImageDrawable(this.getResources().getDrawable(DrawableIds2.footerBackground));
        }
        drawImage(footerImage, clipRect, canvas);
    }

    private void drawDayCell(int row, int column, Canvas canvas, Paint paint) {
        Resources res = getResources();
        int cellTop = headerHeight + gridGapY + ((gridGapY + cellHeight) * row);
        int cellLeft = gridLeft + ((gridGapX + cellWidth) * column);

        // update the clipping rectangle to draw the current cell of the calendar
        clipRect.left = cellLeft;
        clipRect.top = cellTop;
        clipRect.right = cellLeft + cellWidth + gridGapX;
        clipRect.bottom = cellTop + cellHeight;

        paint.setStyle(Paint.Style.FILL);

        // clear the whole background
        if (0 == column) {
            clipRect.left = 0;
        } else if (6 == column) {
            clipRect.right = canvas.getWidth() - 1;
        }

        // Mirror after extending, so in right-to-left layout column 0 reaches the right edge.
        setRtlRect(canvas);

        // highlight today
        if (row == todayRow && column == todayColumn) {
            if (null == todayImage) {
                todayImage = new ImageView(getContext());
                todayImage.setImageDrawable(this.getResources().getDrawable(DrawableIds2.todayHighlight));
            }
            drawImage(todayImage, clipRect, canvas);
        }

        // highlight selected day
        if (!monthViewFragment.isWeekSelectorUsed() && row == selectedRow && column == selectedColumn) {
            if (null == selectedImage) {
                selectedImage = new ImageView(getContext());
                selectedImage.setImageDrawable(this.getResources().getDrawable(DrawableIds2.selectedDayHighlight));
            }
            drawImage(selectedImage, clipRect, canvas);
        }

        // Back to the cell's own horizontal bounds before placing the day number.
        clipRect.left = cellLeft;
        clipRect.right = cellLeft + cellWidth + gridGapX;
        setRtlRect(canvas);

        // draw the day number text
        if (!monthHelper.isWithinCurrentMonth(row, column)) {
            paint.setColor(res.getColor(StringIds.otherMonthDayNumber));
        } else {
            paint.setColor(res.getColor(StringIds.dayNumber));
        }
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(dayNumberTextSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The day number is right aligned, so x is its right edge: on tablets inset from the
        // cell's right side, on phones 90% across the cell, pulled further left in column 6.
        int x = CommonUtil.isTablet(getContext()) ? clipRect.right - dayNumberPadding * 2 :
                clipRect.left + (clipRect.right - clipRect.left) * 9 / 10 -
                        ((6 == column) ? gridLeft * 2 + 1 : 0);
        int textBaseline =
                (int) (clipRect.top + paint.getTextSize() + dayNumberPadding);

        int day = monthHelper.getDayAt(row, column);
        if (CommonUtil.isTablet(getContext()) && rtl) {
            // In right-to-left tablet layout the number sits at the left: its measured width plus
            // padding from the left edge.
            x = clipRect.left + (int) paint.measureText(String.format("%d", day)) + dayNumberPadding * 2;
        }
        canvas.drawText(String.format("%d", day), x, textBaseline, paint);

        paint.setAntiAlias(false);

        ArrayList eventList = (ArrayList) dayEvents.get(String.valueOf((row * 7 + column)));

        // After mirroring, logical column 0 is on the right, so in right-to-left layout it is the
        // right edge that extends to the canvas.
        if (!rtl) {
            if (0 == column) {
                clipRect.left = 0;
            } else if (6 == column) {
                clipRect.right = canvas.getWidth() - 1;
            }
        } else {
            if (0 == column) {
                clipRect.right = canvas.getWidth() - 1;
            } else if (6 == column) {
                clipRect.left = 0;
            }
        }

        // event bars
        clipRect.top = clipRect.bottom - eventBarInset;
        clipRect.left = clipRect.left + 1;

        if (!monthViewFragment.isWeekSelectorUsed() && ((row == todayRow && column == todayColumn) ||
                row == selectedRow && column == selectedColumn)) {
            clipRect.left++;
            clipRect.right--;
            clipRect.bottom--;
        }
        paint.setColor(res.getColor(StringIds.eventBarBackground));
        canvas.drawRect(clipRect, paint);

        if (null != eventList && false == eventList.isEmpty()) {
            // drawEventBar changes the paint color, so it is saved and restored.
            int color = paint.getColor();
            // draw the event bars, collecting the all day types already drawn
            int drawnEventFlags = 0;
            Iterator eventIterator = eventList.iterator();
            while (eventIterator.hasNext()) {
                DayEvent ev = (DayEvent) eventIterator.next();
                // The mask collects the all-day types already drawn in this cell.
                drawnEventFlags |= drawEventBar(canvas, paint, ev, drawnEventFlags);
            }

            paint.setColor(color);
            
            // now draw all the text associated with the events for this day
            if (CommonUtil.isTablet(getContext()) && !monthViewFragment.isSimplified()) {
                // the multiplier is to compute the number lines that the daytime view may display
                TextAppearanceSpan timeStyle = new TextAppearanceSpan(context, ResourceIdsE.timeTextAppearance);
                int timeLineHeight = timeStyle.getTextSize() + spanPadding * 2;
                TextAppearanceSpan subjectStyle = new TextAppearanceSpan(context, ResourceIdsE.titleTextAppearance);
                int subjectLineHeight = subjectStyle.getTextSize() + spanPadding * 2;

                // now step through the selected events for this grid day
                Iterator i = eventList.iterator();
                int lineCount = 0;
                while (i.hasNext() && lineCount < maxEventLines) {
                    DayEvent ev = (DayEvent) i.next();

                    // move the clip rectangle to the next position for the subject
                    clipRect.top = cellTop + eventMargin + (int) (lineCount * (subjectLineHeight + lineSpacing +
                            timeLineHeight * textScale));
                    if (!rtl) {
                        clipRect.left = cellLeft + eventMargin;
                        // In left-to-right layout text stops before the day number: x minus the
                        // number's width minus the margin.
                        clipRect.right = x - eventMargin - (int) paint.measureText(String.format("%d", day));
                    } else {
                        clipRect.left = x + eventMargin;
                        clipRect.right = clipRect.right - eventMargin;
                    }
                    clipRect.bottom = clipRect.top + subjectLineHeight;

                    // draw the Text View that denotes the subject
                    if (null != ev.titleView) {
                        if (ev.task) {
                            // adjust the width and height for the task in case it
                            // is more than one line high

                            int wspec = View.MeasureSpec.makeMeasureSpec(clipRect.right - clipRect.left,
                                    View.MeasureSpec.EXACTLY);
                            int hspec = View.MeasureSpec.makeMeasureSpec(clipRect.bottom - clipRect.top,
                                    View.MeasureSpec.EXACTLY);

                            ev.titleView.measure(wspec, hspec);
                            ev.titleView.layout(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);

                            // now adjust the clipRect to be the correct height
                            int lineCnt = Math.min(ev.titleView.getLineCount(), maxEventLines * 2);
                            if (1 < lineCnt) {
                                clipRect.bottom += (subjectLineHeight * (lineCnt - 1));

                                // increment by lines used minus 1, the loop adds one more
                                lineCount += ((lineCnt - 1) / 2);
                            }

                            // Save and restore so the clip and the translation apply only to this
                            // title and not to later drawing on the shared canvas.
                            int saveCount = canvas.save();
                            canvas.clipRect(clipRect);
                            canvas.translate(clipRect.left, clipRect.top);

                            ev.titleView.draw(canvas);

                            canvas.restoreToCount(saveCount);
                        }
                        // move the clip rectangle and draw the text view
                        CalendarUtilities.drawView(ev.titleView, clipRect, canvas);
                    }

                    if (!ev.task) {
                        // move the clip rectangle to the next position for the time
                        clipRect.top = clipRect.bottom;
                        clipRect.bottom = clipRect.top + (int) (timeLineHeight * textScale );

                        // draw the Text View that denotes the start/end times of the event
                        if (null != ev.timeView) {
                            // Portrait shows only the start time; landscape shows the start-end
                            // range.
                            ev.timeView.setText(CommonUtil.isPortrait(getContext()) ?
                                    ev.startLabel : ev.endLabel);
                            CalendarUtilities.drawView(ev.timeView, clipRect, canvas);
                        }
                    }

                    lineCount++;
                }
            }
        }
    }

    private void drawWeekdayHeaders(Canvas canvas, Paint paint) {

        // draw weekdays across the top of the calendar
        for (int column = 0; column < weekdayViews.size(); column++) {
            int cellLeft = gridLeft + (gridGapX + cellWidth) * column;
            // update the clipping rectangle to draw the weekday header background
            clipRect.left = cellLeft;
            clipRect.top = 0;
            // One extra pixel overlaps the next header. Column 6 is widened by the margin on both
            // sides plus one so it reaches the right edge.
            clipRect.right = clipRect.left + cellWidth + gridGapX + 1;
            clipRect.bottom = headerHeight;

            if (column == 0) {
                clipRect.left = 0;
            } else if (6 == column) {
                clipRect.right += gridLeft * 2 + 1;
            }
            setRtlRect(canvas);

            TextView v = (TextView) weekdayViews.get(column);
            CalendarUtilities.drawView(v, clipRect, canvas);
        }
    }

    /**
     * Draw the event bar for event.
     *
     * @param canvas     canvas to draw on
     * @param paint      paint
     * @param ev         day event
     * @param typeColors bitmask of the all day types already drawn in this cell
     * @return bitmask of type flags drawn
     */
    private int drawEventBar(Canvas canvas, Paint paint, DayEvent ev, int typeColors) {

        if (CalendarEvent.EventType.Task.getIndex() == ev.eventType) {
            // Tasks draw no bar; they appear only as text in the tablet layout.
            return 0;
        }

        if (!ev.allDay) {
            boolean isCurrentDay = (ev.row == todayRow && ev.column == todayColumn);
            boolean isSelectedDay = (ev.row == selectedRow && ev.column == selectedColumn);

            eventRect.top = headerHeight + gridGapY + (((gridGapY + cellHeight) * ev.row)) + cellHeight - eventBarInset;
            eventRect.bottom =
                    eventRect.top + eventBarInset - (isCurrentDay || isSelectedDay ? 1 : 0);

            /* If the cell width has changed, adjust start and end offsets so the event bar maintains proper sizing */
            if (cellWidth != ev.baseCellWidth) {
                ev.startOffset = (ev.startOffset * cellWidth) / ev.baseCellWidth;
                ev.endOffset = (ev.endOffset * cellWidth) / ev.baseCellWidth;
                if (1.0f > ev.endOffset - ev.startOffset) {
                    ev.endOffset = ev.startOffset + 1.0f;
                }
                ev.baseCellWidth = cellWidth;
            }

            eventRect.left = gridLeft + (((cellWidth + gridGapX) * ev.column)) + ev.startOffset;
            eventRect.right = eventRect.left + ev.endOffset - ev.startOffset;

            paint.setColor(ev.color);
            if (rtl) {
                int width = canvas.getWidth();
                float right = eventRect.right;

                eventRect.right = width - eventRect.left;
                eventRect.left = width - right;
            }
            canvas.drawRect(eventRect, paint);
            
            // Timed bars return no flags, so they never count toward the all-day stacking in this
            // cell.
            return 0;
        }

        // if hasAll then -- no point trying to add more to the bar in the grid view we have
        // all the possible types already
        if (3 == countTypeFlags(typeColors)) {
            return typeColors;
        }

        // whether this cell is today or the selected day
        boolean isCurrentDay = (ev.row == todayRow && ev.column == todayColumn);
        boolean isSelectedDay = (ev.row == selectedRow && ev.column == selectedColumn);

        // all day events are drawn as a bar above the event bar of the cell
        eventRect.top = headerHeight + gridGapY + (((gridGapY + cellHeight) * ev.row)) + cellHeight -
                eventBarInset - taskBarHeight;
        eventRect.bottom = eventRect.top + taskBarHeight;
        eventRect.left = gridLeft + (((cellWidth + gridGapX) * ev.column)) +
                ((isCurrentDay || isSelectedDay) ? eventPadding : 0);
        eventRect.right = eventRect.left + cellWidth + gridGapX - ((isCurrentDay || isSelectedDay) ? eventPadding + 1 : 0);

        if (rtl) {
            int width = canvas.getWidth();
            float right = eventRect.right;

            eventRect.right = width - eventRect.left;
            eventRect.left = width - right;
        }

        // Each all-day type is drawn only once per cell. Earlier types are stacked upward with
        // drawRectInset. Level 0 is the bar position and each higher level moves one bar height
        // up, so earlier types end up above the newest one.
        if (!hasTypeFlag(ev.eventType, typeColors)) {
            if (2 == countTypeFlags(typeColors)) {
                drawRectInset(eventRect, paint, canvas, context.getResources().getColor(StringIds.allDayEvent), 2);
                drawRectInset(eventRect, paint, canvas, context.getResources().getColor(StringIds.anniversary), 1);
                if( CalendarEvent.EventType.Imported.getIndex() == ev.eventType ) {
                	drawRectInset(eventRect, paint, canvas, ev.color, 0);
                }
            }

            if (1 == countTypeFlags(typeColors)) {
                if( hasTypeFlag( CalendarEvent.EventType.Imported.getIndex(), typeColors ) ) {
                    drawRectInset(eventRect, paint, canvas, ev.color, 1);
                }
                else if( CalendarEvent.EventType.Imported.getIndex() == ev.eventType ) {
                	drawRectInset(eventRect, paint, canvas, ev.color, 0);
                    if (hasTypeFlag(CalendarEvent.EventType.AllDayEvent.getIndex(), typeColors )) {
                    	drawRectInset(eventRect, paint, canvas, context.getResources().getColor(StringIds.allDayEvent), 1);
                    }
                    else  {
                    	drawRectInset(eventRect, paint, canvas, context.getResources().getColor(StringIds.anniversary), 1);
                    }
                }
                else {
                	drawRectInset(eventRect, paint, canvas, context.getResources().getColor(StringIds.allDayEvent), 1);
                	drawRectInset(eventRect, paint, canvas, context.getResources().getColor(StringIds.anniversary), 0);
                }
            }

            if (0 == countTypeFlags(typeColors)) {
                drawRectInset(eventRect, paint, canvas, ev.color, 0);
            }

            // Return only this event's type bit. The caller ORs it into the cell's running mask,
            // which countTypeFlags and hasTypeFlag read on the next event.
            return 1 << ev.eventType;
        }

        // A repeated all-day type adds nothing to the mask and draws nothing.
        return 0;
    }

    private void drawGridLines(Canvas canvas, Paint paint) {

        paint.setColor(getResources().getColor(StringIds.gridLine));
        paint.setAntiAlias(false);

        float strokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(1f);

        if (monthViewFragment.isWeekSelectorUsed() && selectedRow >= 0) {
            // draw the selected date in week select mode
            if (null == selectedImage) {
                selectedImage = new ImageView(getContext());
                selectedImage.setImageDrawable(this.getResources().getDrawable(DrawableIds2.selectedWeekHighlight));
            }

            clipRect.left = 0;

            // This equals cellHeight; the highlight spans the full width of the selected week row.
            int cellHeightOffset = gridGapY + cellHeight - gridGapY;
            clipRect.top = headerHeight + gridGapY + (cellHeightOffset + gridGapY + 0) * selectedRow + 1;
            clipRect.right = canvas.getWidth();
            clipRect.bottom = clipRect.top + gridGapY + cellHeight - 1;
            drawImage(selectedImage, clipRect, canvas);
        }

        // left-most grid line
        canvas.drawLine(0, gridGapY, 0, canvas.getHeight(), paint);

        // draw the vertical grid lines
        for (int i = 1; i < 7; i++) {
            float lineX = gridLeft + (gridGapX + cellWidth) * i;
            // Vertical lines stop above the footer only on phones in portrait.
            canvas.drawLine(lineX, gridGapY, lineX, getHeight() -
                    (CommonUtil.isPortrait(getContext()) && !CommonUtil.isTablet(getContext()) ?
                    footerHeight : 0), paint);
        }

        // right-most grid line
        canvas.drawLine(canvas.getWidth(), gridGapY, canvas.getWidth(), canvas.getHeight(), paint);

        // draw the horizontal grid lines
        for (int i = 1; i < rowCount; i++) {
            float y = headerHeight + gridGapY + ((gridGapY + cellHeight) * i);
            canvas.drawLine(0, y, canvas.getWidth(), y, paint);
        }

        // draw the header line
        canvas.drawLine(0, headerHeight, canvas.getWidth(), headerHeight, paint);

        // return the paint back to the original state
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * FIT_XY stretches the image over the rectangle. Right and bottom are treated as inclusive by
     * adding one, then restored because clipRect is shared by all drawing steps.
     */
    private void drawImage(ImageView view, Rect rect, Canvas canvas) {
        // stretch the image over the rect, including its right and bottom edge
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        rect.right++;
        rect.bottom++;
        CalendarUtilities.drawView(view, rect, canvas);
        rect.right--;
        rect.bottom--;
    }

    /**
     * draw an event bar at the correct location in the cell.
     *
     * @param rect   event bar rectangle
     * @param paint  paint
     * @param canvas canvas to draw on
     * @param color  color of event bar
     * @param type   the type of indicator to be drawn
     */
    private void drawRectInset(RectF rect, Paint paint, Canvas canvas, int color, int type) {
        // Work on a copy so the shared eventRect keeps its position for the next level. With bar
        // height 4 and type 2 the copy moves up 8 px.
        RectF r = new RectF(rect);
        float height = r.height();

        float topOffset;

        // Move the rect up by as many bar heights as the indicator type
        topOffset = height * type;
        r.top -= topOffset;
        r.bottom -= topOffset;

        paint.setColor(color);
        canvas.drawRect(r, paint);
    }

    boolean isPlaceholderSubject(DayEvent ev) {

        return ev.subject.equals(context.getString(TravelerResourceIds.placeholderSubjectA)) ||
                ev.subject.equals(context.getString(TravelerResourceIds.placeholderSubjectB));
    }

    /**
     * function to set the month that the grid view is to display
     *
     * @param currentMillis - the date that we need to identify the visible month to display
     */
    void updateMonth(long currentMillis) {

        timeFormat = DateUtils.createTimeFormat(context);
        this.currentMillis = currentMillis;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentMillis);

        // need month helper to compute events since they may extend into another month
        monthHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.getFirstDayOfWeek());
        // Row of the last day plus one gives the week rows of the newly shown month.
        int oldRowCount = rowCount;
        rowCount = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth()) + 1;
        if (rowCount != oldRowCount) {
            // force dispatchDraw to measure the cells again for the new row count
            cellHeight = 0;
        }

        textScale = CommonUtil.isPortrait(context) ? 1f : 1f;

        cal.setTimeInMillis(System.currentTimeMillis());
        boolean isTablet = CommonUtil.isTablet(getContext());
        if (monthHelper.getYear() == cal.get(Calendar.YEAR) && monthHelper.getMonth() == cal.get(Calendar.MONTH)) {
            todayRow = monthHelper.getRowOf(cal.get(Calendar.DATE));
            todayColumn = monthHelper.getColumnOf(cal.get(Calendar.DATE));
        } else {
            todayRow = -1;
            todayColumn = -1;
        }
        // On phones with no selection yet, the day of currentMillis becomes selected. todayRow and
        // todayColumn are set only when the shown month is the current month, otherwise cleared.
        if (!isTablet && selectedRow < 0 && selectedColumn < 0) {
            cal.setTimeInMillis(currentMillis);
            selectedRow = monthHelper.getRowOf(cal.get(Calendar.DATE));
            selectedColumn = monthHelper.getColumnOf(cal.get(Calendar.DATE));
        }
    }

    /**
     * method used by MonthView to define the data used for the calendar, need a cursor for events and a
     * cursor for tasks
     *
     * @param eventCursor cursor to display
     * @param taskCursor cursor to display
     */
    void setCursors(Cursor eventCursor, Cursor taskCursor) {

        // loadEvents places entries with the current month helper, so updateMonth must run first.
        // On tablets setMonthViewFragment must also run first, since loadEvents queries the
        // fragment.
        this.eventCursor = eventCursor;
        this.taskCursor = taskCursor;
        hasTasks = taskCursor != null;

        loadEvents();
    }

    /**
     * method used by MonthView to set the selected date in the month Grid View
     *
     * @param currentMillis the date that we need to identify the visible month to display.
     */
    void setSelectedDate(long currentMillis) {
        this.currentMillis = currentMillis;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentMillis);
        selectedRow = monthHelper.getRowOf(cal.get(Calendar.DATE));
        selectedColumn = monthHelper.getColumnOf(cal.get(Calendar.DATE));
    }

    @Override
    public void execute() {
        // After this, monthViewFragment and gestureDetector are null, so the view must not be
        // drawn or touched again.
        this.recycleImage(footerImage);
        this.recycleImage(todayImage);
        this.recycleImage(selectedImage);
        if (null != weekdayViews) {
            weekdayViews.clear();
        }
        monthViewFragment = null;
        gestureDetector = null;

        // ignore failures while removing the child views
        try {
            this.removeAllViews();
        } catch (Exception ignored) {
        }
    }

    /**
     * @see com.pelrara.sync.traveler.SortableItem$ItemConverter#toSortableItem(java.lang.Object)
     */
    @Override
    public com.pelrara.sync.traveler.SortableItem toSortableItem(Object obj) {
        Cursor c = (Cursor) obj;
        // Columns 0 and 4 of the cursor feed the sortable item.
        return new com.pelrara.sync.traveler.SortableItem(c.getLong(0), c.getLong(4), true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Measure lazily when drawing happens before any size change has sized the cells.
        if (0 >= cellHeight) {
            measureGrid(getWidth(), getHeight());
        }
        Paint paint = new Paint();
        canvas.drawColor(this.context.getColor(StringIds.gridBackground));

        drawWeekdayHeaders(canvas, paint);
        if (!monthViewFragment.isSimplified() &&
                CommonUtil.isPortrait(getContext()) && !CommonUtil.isTablet(getContext())) {
            drawFooter(canvas, paint);
        }

        // draw the grid lines on top of event drawings
        drawGridLines(canvas, paint);
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < 7; column++) {
                // draw each day cell
                drawDayCell(row, column, canvas, paint);
            }
        }
    }

    Calendar getDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentMillis);
        return cal;

    }

    long getLongPressMillis() {
        return longPressMillis;
    }

    Point getSelectedPoint() {
        // The corner after the selected cell: the left edge of the next column and the top of the
        // next row.
        return new Point(gridLeft + (gridGapX + cellWidth) * (selectedColumn + 1),
                headerHeight + gridGapY + (gridGapY + cellHeight) * (selectedRow + 1));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (CommonUtil.isTablet(getContext())) {
            applyOrientation(newConfig.orientation);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    // handle all drawing in the dispatchDraw method
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are never laid out here; the text views are drawn directly during dispatchDraw.
        return;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        measureGrid(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // These four actions are passed to the detector and consumed so it sees whole gestures for
        // taps and long presses.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureDetector.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_UP:
                gestureDetector.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(ev);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /*
     * reference the calendar fragment so that we can call back to it to make
     * some of the selections
     */
    void setMonthViewFragment(MonthViewFragment frag) {
        this.monthViewFragment = frag;
        // initialize text size here as we cannot guarantee order of method calls
        Resources r = getResources();
        // Simplified mode uses its own day number size and padding; drawDayCell reads both.
        dayNumberTextSize = this.monthViewFragment.isSimplified() ?
                r.getDimensionPixelSize(ViewIds.dayNumberTextSizeSimplified) :
                r.getDimensionPixelSize(ViewIds.dayNumberTextSize);
        dayNumberPadding = this.monthViewFragment.isSimplified() ?
                r.getDimensionPixelSize(ViewIds.dayNumberPaddingSimplified) :
                r.getDimensionPixelSize(ViewIds.dayNumberPadding);
    }

    /**
     * Create the text views that will be used to display the subject and the time
     * of the event in the tablet UI.
     *
     * @param ev - the events populated cursor information.
     */
    void setupTextViewsForEvent(DayEvent ev) {

        Context context = getContext();
        int bgColor = context.getResources().getColor(StringIds.eventTextBackground);


        // Placeholder subjects get no time line. A null subject still gets one because the null
        // check comes first.
        if (null == ev.subject || !isPlaceholderSubject(ev)) {

            // Time label
            String startText;
            String timeLabel;
            // All-day events, anniversaries and midnight-to-midnight ranges show the no-time label
            // instead of clock times.
            if (CalendarEvent.EventType.AllDayEvent.getIndex() != ev.eventType &&
                    CalendarEvent.EventType.Anniversary.getIndex() != ev.eventType
                    && !isFullDayRange(ev.startMillis, ev.endMillis)) {

                Date startDateTime = new Date(ev.startMillis);
                Date endDateTime = new Date(ev.endMillis);
                StringBuffer startBuf = new StringBuffer(timeFormat.format(startDateTime));

                // The end time is appended only when it is non-zero and after the start.
                if (0 != ev.endMillis && ev.endMillis > ev.startMillis) {
                    startBuf.append(" - ");
                    startBuf.append(timeFormat.format(endDateTime));
                }

                timeLabel = startBuf.toString();
                startText = timeFormat.format(new Date(ev.startMillis));
            } else {
                startText = context.getString(TravelerResourceIds.noTimeLabel);
                timeLabel = context.getString(TravelerResourceIds.noTimeLabel);
            }

            TextAppearanceSpan span = new TextAppearanceSpan( context, ResourceIdsE.timeTextAppearance);
            ev.startLabel = new SpannableString(startText);
            ev.startLabel.setSpan(span, 0, startText.length(), 0);
            ev.endLabel = new SpannableString(timeLabel);
            ev.endLabel.setSpan(span, 0, timeLabel.length(), 0);

            ev.timeView = new TextView(context);
            ev.timeView.setBackgroundColor(bgColor);
            ev.timeView.setPadding(textPadding, 0, 0, 0);
            ev.timeView.setTextSize(span.getTextSize());
            ev.timeView.setEllipsize(null);
            ev.timeView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        // Subject label

        if (!TextUtils.isEmpty(ev.subject)) {

            SpannableString subjectText = new SpannableString(ev.subject);
            TextAppearanceSpan span = new TextAppearanceSpan(context, ResourceIdsE.titleTextAppearance);
            subjectText.setSpan(span, 0, subjectText.length(), 0);

            ev.titleView = new TextView(context);
            ev.titleView.setBackgroundColor(bgColor);
            ev.titleView.setText(subjectText);
            ev.titleView.setPadding(textPadding, 0, 0, 0);
            ev.titleView.setTextSize(span.getTextSize());
            ev.titleView.setEllipsize(null);

            LoggableApplication.Companion.getInstance().configureTextView(ev.titleView,true);
        }
    }
}
