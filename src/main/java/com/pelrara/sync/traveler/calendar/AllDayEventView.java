/*
 * Lays out and draws the strip above an hour grid: a header row with one labelled cell per shown
 * day, and under it one block per all-day, imported or anniversary event. setEventsCursor reads
 * the event rows and sorts them into per-weekday lists, onMeasure turns those lists into a view
 * height and a top offset for each block, and dispatchDraw paints the background, the header and
 * then the blocks. The lists and the header labels are keyed by Calendar.DAY_OF_WEEK minus one, so
 * Sunday is 0. On tablets a weekday shows at most one all-day block and one anniversary block, and
 * further events turn that block's text into a count. When the all-day header is on, a tap on a
 * header cell opens the day view for that date and finishes the current activity.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TextStyleIds;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ViewIds;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Class for drawing day columns above the hour grid.
 *         This view also lays out the all day events of the shown days.
 */
public abstract class AllDayEventView extends CalendarGridView {

    protected Context    context;
    /**
     * False at construction; initViews reads it only after setupLayout, so a subclass must set it
     * there to get day cell views, day labels and tap handling.
     */
    protected boolean    showAllDay       = false;
    protected DateFormat dateFormat;
    /**
     * Set in onMeasure to the label font's line spacing, so it stays 0 until the first measure
     * pass.
     */
    protected int        headerHeight     = 0;

    /**
     * Picks the event text style in positionEvent when more than one column is shown: 2 and 1
     * select the week styles, anything else the default.
     */
    protected int        textSizeLevel    = 0;

    protected DayHeaderView headerView    = null;
    /**
     * Written by DayHeaderView.onDraw and read by onMeasure as each block's right edge, so blocks
     * measured before the first header draw get a right edge of 0.
     */
    protected int        dayColumnWidth   = 0;
    protected int        allDayRowHeight;
    protected int        eventVerticalPadding;
    protected int        labelTextSize;

    int                  extraSpace       = 0;
    protected GestureDetector gestureDetector;

    /**
     * One Rect reused for every header cell during a draw.
     */
    private Rect         cellRect         = new Rect();
    /**
     * Seven ImageViews, indexed by column position, drawn as the header cell backgrounds; created
     * only when showAllDay is set.
     */
    private ArrayList dayViews;
    /**
     * Maps weekday index (DAY_OF_WEEK - 1) to a Pair of the header label and the millisecond time
     * of that day; filled by updateDayLabels.
     */
    private HashMap dayLabels;
    /**
     * Weekday index (DAY_OF_WEEK - 1) to the list of all-day and imported EventItems of that day,
     * in cursor order.
     */
    private HashMap allDayEventsByDay = new HashMap(7);
    /**
     * Weekday index (DAY_OF_WEEK - 1) to the list of anniversary EventItems of that day.
     */
    private HashMap anniversariesByDay = new HashMap(7);
    /**
     * Ordered Sunday first so that DAY_OF_WEEK - 1 indexes it directly.
     */
    protected String[] dayNames;

    /**
     * Created in onMeasure and then shared with DayHeaderView.onDraw, which needs a measure pass
     * to have run first.
     */
    protected Paint      paint;

    public AllDayEventView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        this.context = ctx;
        initViews(attrs);


    }


    /**
     * Reads sizes from resources, builds the header view and, when setupLayout turns showAllDay
     * on, the day cells and the tap detector.
     */
    private void initViews(AttributeSet attrs) {
        Resources r = getResources();
        allDayRowHeight = r.getDimensionPixelSize(ViewIds.allDayRowHeight); 
        eventVerticalPadding = r.getDimensionPixelSize(ViewIds.eventVerticalPadding); 
        labelTextSize = r.getDimensionPixelSize(ViewIds.dayLabelTextSize); 
        textSize = r.getDimensionPixelSize(ViewIds.timeLabelTextSize); 
        // Stays 0 until onMeasure sizes it from a sample hour label.
        timeLabelWidth = 0;

        dateFormat = DateUtils.createShortDateFormat(context);

        dayNames = new String[] { context.getString(TravelerResourceIds.sundayName), context.getString(TravelerResourceIds.mondayName), context.getString(TravelerResourceIds.tuesdayName), context.getString(TravelerResourceIds.wednesdayName),
                context.getString(TravelerResourceIds.thursdayName), context.getString(TravelerResourceIds.fridayName), context.getString(TravelerResourceIds.saturdayName), };

        if (attrs == null)
            headerView = new DayHeaderView(getContext());
        else
            headerView = new DayHeaderView(getContext(), attrs);

        // Must run before the showAllDay check below, because the subclass decides there whether
        // the header cells exist.
        setupLayout();

        if (showAllDay) {
            dayViews = new ArrayList(7);
            for (int day = 0; day < 7; day++) {
                ImageView im = new ImageView(getContext());
                im.setBackgroundResource(DrawableIds2.dayHeaderBackground); 
                dayViews.add(im);
            }
            dayLabels = new HashMap(7);
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    // In right-to-left layouts the columns are mirrored, so the tap is mirrored too.
                    int x = rightToLeft ? getWidth() - (int) ev.getX() : (int) ev.getX();
                    int y = (int) ev.getY();

                    // only taps on the day header row open the day view
                    if (y > headerHeight + (allDayRowHeight / 2))
                        return false;

                    int width = getWidth();
                    // Columns are flush with the right edge: the remainder of the width split into
                    // columnCount parts goes to the left margin.
                    int viewLeft = timeLabelWidth + ((width - timeLabelWidth) % columnCount);
                    if (x < viewLeft)
                        return false;

                    // Column position plus the selected day's weekday, wrapped to 0..6. Example:
                    // width 720, timeLabelWidth 80, 7 columns gives viewLeft 83 and cell width 91;
                    // a tap at x 300 is column 2, and with a Tuesday selected (DAY_OF_WEEK 3)
                    // gives (2 + 2) % 7 = 4, the Thursday label.
                    int day = ((x - viewLeft) / ((width - viewLeft) / columnCount) + (selectedDay.get(Calendar.DAY_OF_WEEK) - 1))
                            % 7;
                    Intent intent = new Intent(getContext(), DayViewActivity.class);
                    try {
                    
                        // The flag is looked up by name at run time. If the field lookup or read
                        // throws, the catch adds the compiled-in constant instead.
                        Field field = Intent.class.getField("FLAG_ACTIVITY_REORDER_TO_FRONT"); 
                        intent.addFlags(field.getInt(intent));
                    } catch (Exception e) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
                    }
                    // Takes the date from dayLabels, so setEventsCursor must have filled them
                    // before a tap; the cast below requires the context to be an Activity.
                    getContext().startActivity(intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", (Serializable) ((Pair) getDayLabels().get(day)).second));  
                    ((Activity) getContext()).finish();
                    return true;
                }
            });
        }

        headerView.setVisibility(VISIBLE);
        // Added as a child here, but setEventsCursor later calls removeAllViews; the header still
        // appears because dispatchDraw calls its onDraw directly.
        addView(headerView);
    }

    ArrayList getDayViews() {
        return dayViews;
    }

    HashMap getDayLabels() {
        return dayLabels;
    }

    Rect getCellRect() {
        return cellRect;
    }

    // largest number of all day rows needed by any shown day
    private int getMaxEventRows() {
        // Only 7 columns (Sunday to Saturday) and 5 columns (Monday to Friday, indices 1 to 5) are
        // scanned; any other count leaves the range empty and the result 0.
        int startI = 0, endI = 0;
        if (7 == columnCount) {
            startI = 0;
            endI = 7;
        } else if (5 == columnCount) {
            startI = 1;
            endI = 6;
        }

        int value = 0;
        int allDay = 0;
        int annt = 0;
        for (int i = startI; i < endI; i++) {
            ArrayList curList = (ArrayList) allDayEventsByDay.get(i);
            ArrayList annList = (ArrayList) anniversariesByDay.get(i);
            allDay = curList == null ? 0 : curList.size();
            annt = annList == null ? 0 : annList.size();
            // On a tablet each list counts as at most one row, since extra events fold into the
            // first block.
            if (CommonUtil.isTablet(context)) {
                allDay = Math.min(allDay, 1);
                annt = Math.min(annt, 1);
            }
            if (value < allDay + annt)
                value = allDay + annt;
        }
        // Tablets never need more than two rows, one all-day block and one anniversary block,
        // because extra events collapse into a count label in setEventsCursor.
        if (CommonUtil.isTablet(context) && 2 < value)
            return 2;
        else
            return value;
    }

    /**
     * A day with no list yet counts as 0 events.
     */
    private int countEvents(ArrayList arRef) {
        if (null == arRef)
            return 0;

        return arRef.size();
    }

    /**
     * Builds the seven header labels for the week holding selectedDay, keyed by weekday index,
     * whatever the number of shown columns.
     */
    private void updateDayLabels() {
        Calendar calendar = (Calendar) selectedDay.clone();
        // Moves the copy to the locale's first weekday within the same week, so the loop covers
        // one whole week.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        for (int day = 1; day <= 7; day++) {
            int dow = calendar.get(Calendar.DAY_OF_WEEK);
            String name = "";
            if (CommonUtil.isTablet(context))
            {
                name = android.text.format.DateUtils.getDayOfWeekString(dow, android.text.format.DateUtils.LENGTH_MEDIUM); 
            }
            else
            {
                //try to get it into a usable format
                name = dayNames[dow - 1];
                // Checks the first UTF-16 code unit: a high byte above 0x0f means a unit of 0x1000
                // or more, which keeps one character; otherwise two. Example: a name starting with
                // a Latin letter has high byte 0 and gives two letters.
                try {
                    byte[] utf16Bytes = name.getBytes("utf-16be"); 
                    int highByte = (utf16Bytes[0]) & 0xFF;
                    if ((highByte) > 0x0f)
                        name = name.substring(0, 1);
                        // for double byte characters only use one character for name
                        // because not all phones can display the double byte so two bytes
                        // could result in 4 or 6 characters
                    else
                        name = name.substring(0, 2); // use 2 character of name
                } catch (Exception ex) {
                    // On a name of one character or none, substring or the byte index throws, and
                    // the name stays as it was.
                    AppLogger.trace(ex);
                }
            }

            // The label is the short name, a space and the day of month, such as a two-letter name
            // followed by 14; the stored time is that date at selectedDay's time of day.
            dayLabels.put(dow - 1, new Pair<String, Long>(name + " " + String.format("%d", calendar.get(Calendar.DAY_OF_MONTH)), calendar.getTimeInMillis())); 
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    @Override
    public void execute() {
        // The per-day lists are emptied after the inherited work, so the next measure sees no
        // all-day rows until setEventsCursor refills them.
        super.execute();

        if (null != allDayEventsByDay) {
            allDayEventsByDay.clear();
        }

        if (null != anniversariesByDay) {
            anniversariesByDay.clear();
        }

    }

    /**
     * Draw events on the canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Background first, so the header and the blocks are painted over it.
        canvas.drawColor(context.getResources().getColor(StringIds.allDayBackgroundColor)); 
        headerView.onDraw(canvas);
        drawEvents(canvas);
    }

    @Override
    protected void positionEvent(EventItem event) {
        int eventStyle = 0;
        // A single column always uses its own style. Otherwise textSizeLevel 2 and 1 pick the week
        // styles, and any other level uses the default.
        if (this.columnCount <= 1) {
            eventStyle = TextStyleIds.singleColumnEventText;
        } else {
            switch (textSizeLevel) {
                case 2:
                    eventStyle = TextStyleIds.workWeekEventText;
                    break;
                case 1:
                    eventStyle = TextStyleIds.fiveDayEventText;
                    break;
                default:
                    eventStyle = TextStyleIds.dayEventText;
            }
        }

        // Blocks always show a single line, whatever the subject length.
        event.view.setLines(1);
        event.view.setMaxLines(1);
        // An empty or null subject leaves the view's text untouched.
        if (!TextUtils.isEmpty(event.subject)) {
            TextAppearanceSpan textStyle = new TextAppearanceSpan(getContext(), eventStyle);
            SpannableString span = new SpannableString(event.subject);
            span.setSpan(textStyle, 0, event.subject.length(), 0);
            event.view.setText(span);
            LoggableApplication.Companion.getTextHelper().applyTo(event.view, true);
        }
    }

    /**
     * Height is computed only when the height spec is not EXACTLY; in that case the blocks also
     * get their bounds here, while an exact height leaves them as they were.
     */
    @Override
    /**
     * Measure the view
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = -1;
        int height = -1;
        int widthSize = 0;
        int heightSize = 0;
        widthSize = View.MeasureSpec.getMode(widthMeasureSpec);
        heightSize = View.MeasureSpec.getMode(heightMeasureSpec);

        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);
        switch (widthSize) {
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.EXACTLY:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                // An unbounded width falls back to 480 pixels.
                width = 480;
                break;
            default:
                width = -1;
                break;
        }
        switch (heightSize) {
            case View.MeasureSpec.EXACTLY:
                break;
            default:
                height = -1;
                break;
        }

        paint = new Paint();
        paint.setColor(context.getResources().getColor(StringIds.timeLabelTextColor)); 
        paint.setAntiAlias(false);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextAlign(Paint.Align.RIGHT);
        // sample time label used to size the time column
        String sampleTime = android.text.format.DateFormat.is24HourFormat(getContext()) ? "12 AM" : getContext().getString(TravelerResourceIds.hourLabelFormat, 12).toUpperCase();  
        // I don't really care what the number is, so convert everything to "H" so that
        // each number has the same width so that all times are the same width
        sampleTime = sampleTime.replaceAll("[\\d ]", "H");
        // Sets the width of the time label column that viewLeft in the tap handler and the header
        // is built on.
        timeLabelWidth = (int) paint.measureText(sampleTime); 

        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1.0f);
        // The returned value is the label font's recommended line spacing, used as the header text
        // height.
        headerHeight = paint.getFontMetricsInt(paint.getFontMetricsInt());

        if (overlapLayoutEnabled) {
            for (EventItem event : (ArrayList<EventItem>) eventBlocks) {
                positionEvent(event);
            }
        }

        if (height == -1) {
            if (eventBlocks.size() > 0) {
                EventItem item = (EventItem) eventBlocks.get(0);

                // A measured first block overrides the hourHeight set from its text line height in
                // setEventsCursor; a height of 0 keeps the earlier value.
                item.view.measure(widthMeasureSpec, heightMeasureSpec);
                if (item.view.getMeasuredHeight() > 0)
                    hourHeight = item.view.getMeasuredHeight();
                AppLogger.trace("Measured hour height is %d, and the first event's height is %d", hourHeight, item.view.getMeasuredHeight());

                if (CommonUtil.isTablet(context)) {
                    // one row for a single column, otherwise the rows of the busiest day
                    if (1 == columnCount) {
                        // A single tablet column puts all blocks side by side in one row.
                        height = hourHeight + (headerHeight + allDayRowHeight) * (showAllDay ? 1 : 0);
                    } else {
                        // Example: a busiest day with 2 rows, hourHeight 40, headerHeight 20,
                        // allDayRowHeight 30 and the header shown gives 2 * 40 + 50 = 130.
                        height = hourHeight * getMaxEventRows() + (headerHeight + allDayRowHeight) * (showAllDay ? 1 : 0);
                    }
                } else {
                    if (1 == columnCount) {
                        int cnt = 0;
                        // A single phone column stacks every block of every day, so the height
                        // counts all entries of both maps.
                        for (ArrayList list : (Collection<ArrayList>) allDayEventsByDay.values()) {
                            cnt += list.size();
                        }
                        for (ArrayList list : (Collection<ArrayList>) anniversariesByDay.values()) {
                            cnt += list.size();
                        }
                        height = hourHeight * cnt + (headerHeight + allDayRowHeight) * (showAllDay ? 1 : 0);
                    } else {
                        height = hourHeight * getMaxEventRows() + (headerHeight + allDayRowHeight) * (showAllDay ? 1 : 0);
                    }
                }

            } else {
                // With no events only the header row, if shown, takes space.
                height = (headerHeight + allDayRowHeight) * (showAllDay ? 1 : 0);
            }

            // One pixel more than the header so blocks start below the grid line drawn at the
            // header's baseline.
            int offset = (headerHeight + allDayRowHeight + 1) * (showAllDay ? 1 : 0);

            for (EventItem eventItem : (ArrayList<EventItem>) eventBlocks) {
                if (CommonUtil.isTablet(context)) {
                    if (1 == columnCount
                            || CalendarEvent.EventType.AllDayEvent.getIndex() == eventItem.typeIndex
                            || CalendarEvent.EventType.Imported.getIndex() == eventItem.typeIndex) {
                        eventItem.bounds.top = offset;
                    } else if (CalendarEvent.EventType.Anniversary.getIndex() == eventItem.typeIndex) {
                        // On a tablet an anniversary takes the second row only when its weekday
                        // also has an all-day block, and otherwise the first.
                        if (null != allDayEventsByDay.get(eventItem.dayOfWeek - 1)
                                && ((ArrayList) allDayEventsByDay.get(eventItem.dayOfWeek - 1)).size() > 0) {
                            eventItem.bounds.top = hourHeight + offset;
                        } else {
                            eventItem.bounds.top = offset;
                        }
                    }
                } else {
                    if (CalendarEvent.EventType.AllDayEvent.getIndex() == eventItem.typeIndex
                            || CalendarEvent.EventType.Imported.getIndex() == eventItem.typeIndex) {
                        // On a phone all-day and imported blocks stack in list order: the third
                        // event of a day, index 2, has its top at offset + 2 * hourHeight.
                        eventItem.bounds.top = offset + (((ArrayList) allDayEventsByDay.get(eventItem.dayOfWeek - 1)).indexOf(eventItem))
                                * hourHeight;
                    } else if (CalendarEvent.EventType.Anniversary.getIndex() == eventItem.typeIndex) {
                        ArrayList arRef = (ArrayList) allDayEventsByDay.get(eventItem.dayOfWeek - 1);
                        int preSize = 0;
                        if (null != arRef)
                            preSize = arRef.size();

                        int currentIndex = ((ArrayList) anniversariesByDay.get(eventItem.dayOfWeek - 1)).indexOf(eventItem);
                        // Anniversaries stack after the day's all-day events: with two all-day
                        // events, the first anniversary has its top at offset + 2 * hourHeight.
                        eventItem.bounds.top = offset + (preSize + currentIndex) * hourHeight;
                    }
                }

                eventItem.bounds.bottom = eventItem.bounds.top + hourHeight;
                eventItem.hourHeightAtLayout = hourHeight;
                eventItem.bounds.right = dayColumnWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!showAllDay)
            return super.onTouchEvent(ev);

        // Returning true on ACTION_DOWN is what keeps the later MOVE and UP events of the gesture
        // coming to this view, so the detector can see a complete tap.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureDetector.onTouchEvent(ev);
                return true;

            case MotionEvent.ACTION_UP:
                gestureDetector.onTouchEvent(ev);
                return true;

            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(ev);
                return true;

            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(ev);
                return true;

            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Set the events cursor
     * 
     * @param c
     *            all day events cursor
     */
    @Override
    public void setEventsCursor(Cursor c) {
        // Labels are rebuilt on every new cursor, so they follow any change of selectedDay.
        if (showAllDay)
            updateDayLabels();
        eventsCursor = c;
        eventBlocks.clear();
        allDayEventsByDay.clear();
        anniversariesByDay.clear();
        // Drops the block views of the previous cursor; the loop below adds one view for each new
        // block.
        removeAllViews();

        Calendar calendar = Calendar.getInstance();

        // An empty cursor is after its last row at once, leaving every list empty.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // Only rows whose column 2 is 0 become blocks.
            if (c.getInt(2) == 0) {
                EventItem event = new EventItem();
                event.view = new EventTextView(event, getContext());
                event.eventId = c.getLong(0);
                // Shifts the start by the default zone's offset before reading calendar fields, so
                // a start stored as UTC midnight lands on the same local date. Example: at UTC+2,
                // midnight UTC less 2 hours is 22:00 UTC, which is midnight local time.
                event.eventId -= TimeZone.getDefault().getOffset(event.eventId);
                calendar.setTimeInMillis(event.eventId);
                event.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                event.dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                event.calendarColor = c.getInt(11);
                CalendarEvent.EventType eventType = null;
                if (!c.isNull(10)) {
                    eventType = CalendarEvent.EventType.indexOf(c.getInt(10));
                }
                // A missing column 10, or an index that indexOf does not map, falls back to
                // working the type out from the start time and column 8.
                if (eventType == null) {
                    eventType = CalendarEvent.computeEventType(event.eventId, event.eventId, null, true,
                            c.getString(8));
                }

                ArrayList arRef;
                switch (eventType) {
                    case Anniversary:
                        event.typeIndex = CalendarEvent.EventType.Anniversary.getIndex();
                        event.view.setBackgroundResource(DrawableIds2.anniversaryBackground); 
                        arRef = (ArrayList) anniversariesByDay.get(event.dayOfWeek - 1);
                        break;
                    case Imported:
                        event.typeIndex = CalendarEvent.EventType.Imported.getIndex();
                        Drawable imported = getResources().getDrawable(DrawableIds2.importedEventBackground); 
                        // SRC_IN keeps the drawable's shape and fills it with the event's calendar
                        // color.
                        imported.setColorFilter(CalendarColors.getInstance().getCalendarColor(event.calendarColor),
                                PorterDuff.Mode.SRC_IN);
                        event.view.setBackgroundDrawable(imported);
                        arRef = (ArrayList) allDayEventsByDay.get(event.dayOfWeek - 1);
                        break;
                    // Every type other than anniversary and imported is treated as a plain all-day
                    // event and shares the all-day list with imported events.
                    default:
                        event.typeIndex = CalendarEvent.EventType.AllDayEvent.getIndex();
                        event.view.setBackgroundResource(DrawableIds2.allDayEventBackground); 
                        arRef = (ArrayList) allDayEventsByDay.get(event.dayOfWeek - 1);
                        break;
                }

                if (null == arRef) {
                    arRef = new ArrayList();
                }

                boolean bNormal = false;
                // On a tablet a day already holding a block of this kind reuses that first block;
                // bNormal keeps the new row from adding a second view.
                if (CommonUtil.isTablet(context)) {
                    if (arRef.size() > 0) {
                        bNormal = true;
                        event = (EventItem) arRef.get(0);
                    }

                    // On a single tablet column an all-day block and an anniversary of the same
                    // day split the row into two columns, the anniversary taking column 1.
                    if (1 == columnCount) {
                        if (CalendarEvent.EventType.AllDayEvent.getIndex() == event.typeIndex
                                || CalendarEvent.EventType.Imported.getIndex() == event.typeIndex) {
                            // share the row with the day's anniversary, if there is one
                            ArrayList aRef = (ArrayList) anniversariesByDay.get(event.dayOfWeek - 1);
                            if (null != aRef && aRef.size() > 0) {
                                ((EventItem) aRef.get(0)).columnIndex = 1;
                                ((EventItem) aRef.get(0)).columnCount = 2;
                                event.columnCount = 2;
                            }

                        } else if (CalendarEvent.EventType.Anniversary.getIndex() == event.typeIndex) {
                            ArrayList aRef = (ArrayList) allDayEventsByDay.get(event.dayOfWeek - 1);
                            if (null != aRef && aRef.size() > 0) {
                                event.columnIndex = 1;
                                event.columnCount = 2;
                                ((EventItem) aRef.get(0)).columnCount = 2;
                            }
                        }
                    }
                }

                // For a merged tablet block these values overwrite the first block's with this
                // row's times and ids.
                event.end = c.getLong(1);
                // the unadjusted first column is the start; eventId, used above for the local
                // day, now takes the row's id
                event.begin = c.getLong(0);
                // eventId held the zone-shifted start up to here and now takes the id from column
                // 4.
                event.eventId = c.getLong(4);
                event.originalId = c.getLong(5);

                if (CommonUtil.isTablet(context)) {
                    // Only the first block of each kind on a day shows its subject; later rows
                    // relabel that block with a count. Example: a day's third all-day row finds 2
                    // entries in the list and gives the count 3.
                    if (CalendarEvent.EventType.AllDayEvent.getIndex() != event.typeIndex
                            && CalendarEvent.EventType.Imported.getIndex() != event.typeIndex
                            || 0 != countEvents((ArrayList) allDayEventsByDay.get(event.dayOfWeek - 1))) {
                        if (CalendarEvent.EventType.Anniversary.getIndex() != event.typeIndex
                                || 0 != countEvents((ArrayList) anniversariesByDay.get(event.dayOfWeek - 1))) {
                            if (CalendarEvent.EventType.AllDayEvent.getIndex() == event.typeIndex
                                    || CalendarEvent.EventType.Imported.getIndex() == event.typeIndex) {
                                // The count is the list size plus this row, since the row is added
                                // to the list only further down.
                                event.subject = String.format(context.getString(TravelerResourceIds.allDayEventCountFormat), countEvents((ArrayList) allDayEventsByDay.get(event.dayOfWeek - 1)) + 1);
                                if (CommonUtil.isTablet(context)) {
                                    event.view.setOnClickListener(null);
                                }
                            } else if (CalendarEvent.EventType.Anniversary.getIndex() == event.typeIndex) {
                                event.subject = String.format(context.getString(TravelerResourceIds.anniversaryCountFormat), countEvents((ArrayList) anniversariesByDay.get(event.dayOfWeek - 1)) + 1);
                                if (CommonUtil.isTablet(context)) {
                                    event.view.setOnClickListener(null);
                                }
                            }
                        } else {
                            event.subject = CalendarEvent.getDisplaySubject(c.getString(6), context);
                        }
                    } else {
                        event.subject = CalendarEvent.getDisplaySubject(c.getString(6), context);
                    }
                } else {
                    event.subject = CalendarEvent.getDisplaySubject(c.getString(6), context);
                }

                // The first row sets hourHeight from its text line height plus padding on both
                // sides: a 24-pixel line with 4-pixel padding gives 32.
                if (c.isFirst()) {
                    Paint paint = event.view.getPaint();
                    textLineHeight = paint.getFontMetricsInt(paint.getFontMetricsInt());
                    if (textLineHeight > 0) {
                        hourHeight = textLineHeight + (eventVerticalPadding * 2);
                    }
                }

                event.view.setPadding(rightToLeft ? 0 : eventPaddingStart, allDayHeight,
                        rightToLeft ? eventPaddingStart : 0, allDayHeight);

                event.bounds = new Rect();

                // A merged tablet row adds the first block to its list once more, so the list size
                // keeps counting rows even though no new view exists.
                arRef.add(event);

                if (CalendarEvent.EventType.AllDayEvent.getIndex() == event.typeIndex
                        || CalendarEvent.EventType.Imported.getIndex() == event.typeIndex) {
                    // Written back because a new list made above is not yet in the map.
                    allDayEventsByDay.put(event.dayOfWeek - 1, arRef);
                } else if (CalendarEvent.EventType.Anniversary.getIndex() == event.typeIndex) {
                    anniversariesByDay.put(event.dayOfWeek - 1, arRef);
                }

                // Only a new block gets a place in eventBlocks and a child view; merged rows only
                // change the existing block.
                if (!bNormal) {
                    eventBlocks.add(event);
                    addView(event.view);
                }
            }
        }
    }

    /**
     * Configure the layout for the number of days to show
     */
    protected abstract void setupLayout();

    /**
     * Shows the days of the week at the top of the view
     */
    public class DayHeaderView extends View {

        public DayHeaderView(Context context) {
            super(context);
        }

        public DayHeaderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Draw the view
         */
        @Override
        public void onDraw(Canvas canvas) {
            // viewLeft and cellWidth use the same split as the tap handler, so taps and drawn
            // cells line up.
            int width = canvas.getWidth();
            int baseline = (headerHeight + allDayRowHeight) * (showAllDay ? 1 : 0);
            int viewLeft = timeLabelWidth + ((width - timeLabelWidth) % columnCount);
            int cellWidth = (width - viewLeft) / columnCount;
            dayColumnWidth = cellWidth;

            int strokeColor = getResources().getColor(StringIds.gridLineColor); 

            if (showAllDay) {
                int color = paint.getColor();
                float strokeWidth = paint.getStrokeWidth();
                paint.setStrokeWidth(1.0f);
                paint.setColor(strokeColor);
                canvas.drawLine(0, baseline, width, baseline, paint);
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
            }

            // A missing selectedDay falls back to the current date, so the columns start today.
            if (selectedDay == null)
                selectedDay = Calendar.getInstance();

            // Columns start at selectedDay itself, not at the week's first day; the labels still
            // match because they are looked up by weekday.
            Calendar cal = (Calendar) selectedDay.clone();

            for (int day = 0; day < columnCount; day++) {
                if (showAllDay) {

                    String dateString = dateFormat.format(cal.getTime());
                    String todayDateString = dateFormat.format(Calendar.getInstance().getTime());
                    // Today's column is found by comparing short-date strings and gets a bold
                    // label.
                    if (dateString.equals(todayDateString)) {
                        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    } else {
                        paint.setTypeface(Typeface.SANS_SERIF);
                    }

                    // draw the view with the correct background
                    getCellRect().left = viewLeft + 1;
                    getCellRect().right = getCellRect().left + cellWidth;
                    getCellRect().top = 0;
                    getCellRect().bottom = getCellRect().top + headerHeight + allDayRowHeight;
                    // Mirrors the cell across the view. Example: width 720 and a cell from 84 to
                    // 175 becomes 545 to 636.
                    if (rightToLeft) {
                        int newRight = getCellRect().left;
                        getCellRect().left = width
                                - getCellRect().right;
                        getCellRect().right = width - newRight;
                    }

                    CalendarUtilities.drawView((View) getDayViews().get(day), getCellRect(), canvas);

                    paint.setAntiAlias(true);
                    // Keyed by the column date's weekday, the same key updateDayLabels used.
                    Pair<String, Long> label = (Pair<String, Long>) getDayLabels().get(cal.get(Calendar.DAY_OF_WEEK) - 1);
                    if (label != null) {
                        if (rightToLeft == false)
                            canvas.drawText(label.first, viewLeft + cellWidth / 2, headerHeight + allDayRowHeight / 2, paint);
                        else
                            canvas.drawText(label.first, width - viewLeft - cellWidth / 2, headerHeight
                                    + allDayRowHeight / 2, paint);
                    }
                    paint.setAntiAlias(false);
                }

                cal.add(Calendar.DAY_OF_YEAR, 1);

                if (day != columnCount && showAllDay) {
                    int color = paint.getColor();
                    float strokeWidth = paint.getStrokeWidth();
                    paint.setStrokeWidth(1.0f);
                    paint.setColor(strokeColor);
                    // A grid line at each column's left edge, as tall as the header plus one
                    // hourHeight per block.
                    if (rightToLeft == false)
                        canvas.drawLine(viewLeft, 0, viewLeft, eventBlocks.size() * hourHeight + baseline, paint);
                    else
                        canvas.drawLine(width - viewLeft, 0, width - viewLeft,
                                eventBlocks.size() * hourHeight + baseline, paint);
                    paint.setColor(color);
                    paint.setStrokeWidth(strokeWidth);
                }
                // Moves to the next column; cellWidth stays the same for every column.
                viewLeft += cellWidth;
            }
        }
    }
}
