/*
 * Lays out and paints a scrollable 24-hour calendar grid for one day or several day columns. An
 * inner hour view draws the hour rows, time labels, half-hour lines, column separators and a
 * current-time marker, and the enclosing group paints event blocks over it. Events arrive through
 * setEventsCursor, which builds one EventItem and text view per timed row, sizes its vertical
 * bounds from its time of day, and gives it a sub-column among overlapping events on the same
 * weekday. Child layout is not used: dispatchDraw calls the grid's onDraw, then placeEvent
 * computes each event's horizontal bounds at draw time, and each view is drawn into them, mirrored
 * for right-to-left locales. onMeasure must run before drawing because it creates gridPaint and
 * sets textLineHeight, timeLabelWidth and hourHeight; selectedDay and the scroll view must be set
 * before the first draw.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.common.Utilities;

import androidx.core.text.TextUtilsCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public abstract class CalendarGridView extends ViewGroup implements View.OnClickListener, ReloadCallback, ViewTreeObserver.OnScrollChangedListener
{
    /**
     * Per-event layout record. bounds holds the pixel rectangle: top and bottom come from the time
     * of day, and left and right are filled in by placeEvent. columnIndex out of columnCount is
     * the event's sub-column among overlapping events. hourHeightAtLayout records the hour height
     * the bounds were computed with, so they can be rescaled later.
     */
    public static class EventItem
    {
        long eventId;
        long originalId;
        String subject;
        Rect bounds;
        TextView view;
        String location;
        long begin;
        long end;
        int dayOfWeek;
        int columnCount = 1;
        int columnIndex = 0;
        int dayOfYear;
        int hourHeightAtLayout;
        int calendarColor;
        int typeIndex;

    }
    /**
     * Paints the hour grid. It is added as a child, but it is painted by the enclosing group's
     * dispatchDraw, and it reads the enclosing view's paint, sizes, column count and RTL flag.
     */
    public class HourGridView extends View
    {
        public HourGridView(Context context)
        {
            super(context);
        }
        public HourGridView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            int height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // UNSPECIFIED falls through into AT_MOST with a width of 480 pixels; in the other
            // modes the offered width is used as is.
            switch (widthMode)
            {
            case MeasureSpec.UNSPECIFIED:

                widthSize = 480;

            case MeasureSpec.AT_MOST:
                width = widthSize;
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            }
            switch (heightMode)
            {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // still wrap_content, the height is 24 hours
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            }
            // Every display shape goes through setHourHeight, and each mode passed here sets five
            // text lines per hour, the same as the fallbacks below. For example, textLineHeight 19
            // gives hourHeight 95. Measuring therefore changes hourHeight, which placeEvent later
            // uses to rescale event bounds.
            WindowManager windowService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowService != null)
            {
                Display display = windowService.getDefaultDisplay();
                if (display != null)
                {
                    int displayMode = Configuration.ORIENTATION_LANDSCAPE;
                    if (display.getWidth() == display.getHeight())
                    {
                        displayMode = Configuration.ORIENTATION_SQUARE;
                    }
                    else if (display.getWidth() < display.getHeight())
                    {
                        displayMode = Configuration.ORIENTATION_PORTRAIT;
                    }
                    setHourHeight(displayMode);
                }
                else
                {
                    hourHeight = 5 * textLineHeight;
                }
            }
            else
            {
                hourHeight = 5 * textLineHeight;
            }
            // Unless the height is exact, the view is as tall as 24 hours, e.g. 24 × 95 = 2280
            // pixels.
            setMeasuredDimension(width, (height == android.view.ViewGroup.LayoutParams.MATCH_PARENT) ? hourHeight * 24
                    : height);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            boolean is24Hour = DateFormat.is24HourFormat(getContext());
            int canvasWidth = canvas.getWidth();
            // Pixels that don't divide evenly among the day columns are given to the hour label
            // cell. For example, width 1085, label 100 and 7 columns give 985 % 7 = 5 extra
            // pixels.
            int extraPixels = ((canvasWidth) - (timeLabelWidth)) % columnCount;
            Resources res = getResources();

            hourCellBackground.getPaint().setTextSize(gridPaint.getTextSize());
            // The gutter background covers everything past the label column, on the left side of
            // the label column in RTL.
            if (!rightToLeft)
            {
                gutterBackground.setBounds(timeLabelWidth, 0, canvasWidth, 24 * hourHeight);
            }
            else
            {
                gutterBackground.setBounds(0, 0, canvasWidth - timeLabelWidth, 24 * hourHeight);
            }
            gutterBackground.draw(canvas);
            // The current-time marker is drawn only in single-column mode on today's date, and the
            // time is sampled once per draw.
            boolean todayIsVisible = CalendarGridView.this.isShowingToday() && columnCount == 1;
            if (todayIsVisible)
            {
                CalendarGridView.this.captureNow();
            }

            int top = 0;

            int right = 0;
            for (int row = 0; row < 24; row++)
            {
                if (!rightToLeft)
                {
                    hourCellBackground.setBounds(0, top, timeLabelWidth + extraPixels, top + hourHeight);
                }
                else
                {
                    hourCellBackground.setBounds(canvasWidth - (timeLabelWidth + extraPixels), top, canvasWidth, top
                            + hourHeight);
                }
                hourCellBackground.draw(canvas);

                // now we draw the time text in the hour cell
                gridPaint.setAntiAlias(true);
                String timeText;
                // gridPaint is right-aligned (set in onMeasure), so x = timeLabelWidth makes each
                // label end at the label column's edge. In RTL, x is a quarter of the label width
                // in from the right edge.
                if (is24Hour)
                {
                    timeText = String.format("%02d:00", row);
                    if (!rightToLeft)
                    {
                        canvas.drawText(timeText, timeLabelWidth, top + textLineHeight, gridPaint);
                    }
                    else
                    {
                        canvas.drawText(timeText, (canvasWidth - timeLabelWidth / 4), top + textLineHeight, gridPaint);
                    }
                }
                else
                {
                    // Row 0 becomes 12 AM, row 12 becomes 12 PM and row 13 becomes 1 PM.
                    boolean afterNoon = row >= 12; // 0 - 11 is allowed for 12
                                                   // hour format
                    int hour12 = (afterNoon ? row - 12 : row);
                    if (hour12 == 0)
                    {
                        hour12 = 12;
                    }
                    if (afterNoon)
                    {
                        timeText = getContext().getString(TravelerResourceIds.pmHourFormat, hour12);
                    }
                    else
                    {
                        timeText = getContext().getString(TravelerResourceIds.amHourFormat, hour12);
                    }

                    if (!rightToLeft)
                    {
                        canvas.drawText(timeText, timeLabelWidth, top + textLineHeight, gridPaint);
                    }
                    else
                    {
                        canvas.drawText(timeText, (canvasWidth - timeLabelWidth / 4), top + textLineHeight, gridPaint);
                    }
                }
                // right ends up as the end of the label cell on the leading side. In RTL it is the
                // cell's width, so the separator code below can mirror it against canvasWidth.
                right = hourCellBackground.getBounds().right;
                if (rightToLeft)
                {

                    right = (hourCellBackground.getBounds().right - hourCellBackground.getBounds().left);
                }

                // Lines are drawn without anti-aliasing. The label color and stroke are saved and
                // restored so the next row's text keeps them.
                gridPaint.setAntiAlias(false);
                int oldColor = gridPaint.getColor();
                float oldStrokeWidth = gridPaint.getStrokeWidth();
                // draw the top line of the hour cell
                gridPaint.setColor(res.getColor(StringIds.gridLineColor)); // grid
                canvas.drawLine(0, top, canvasWidth, top, gridPaint);

                // Reached at most once per draw, in the current hour's row. startRefreshTimer only
                // creates its handler the first time.
                if (1 == columnCount && todayIsVisible && row == nowHour)
                {
                    CalendarGridView.this.startRefreshTimer();
                    drawNowLine(canvas, right, top, canvasWidth);
                }
                // Draw the line for the half hour
                gridPaint.setColor(res.getColor(StringIds.halfHourLineColor)); // grid
                gridPaint.setStrokeWidth(1);

                canvas.drawLine(0, top + hourHeight / 2, canvasWidth, top + hourHeight / 2, gridPaint);

                gridPaint.setColor(oldColor);
                gridPaint.setStrokeWidth(oldStrokeWidth);

                top += hourHeight;
            }
            if (columnCount > 1)
            {
                // Separators are spaced evenly after the label cell; the one at i = 0 marks the
                // edge of the label column.
                int columnWidth = (canvasWidth - right) / columnCount;
                // now draw column separators
                int oldColor = gridPaint.getColor();
                float oldStrokeWidth = gridPaint.getStrokeWidth();
                gridPaint.setStrokeWidth(1);
                gridPaint.setColor(res.getColor(StringIds.gridLineColor)); // gridColor
                for (int i = 0; i < columnCount; i++)
                {
                    if (!rightToLeft)
                    {
                        canvas.drawLine(right + i * columnWidth, 0, right + i * columnWidth, top, gridPaint);
                    }
                    else
                    {
                        canvas.drawLine(canvasWidth - (right + i * columnWidth), 0, canvasWidth - (right + i * columnWidth), top,
                                gridPaint);
                    }
                }
                gridPaint.setColor(oldColor);
                gridPaint.setStrokeWidth(oldStrokeWidth);
            }
        }

        /**
         * Converts a minute count into a y offset below y, rounded to the nearest pixel. For
         * example, y 190, 30 minutes and hourHeight 95 give 190 + 47.5, which rounds to 238.
         */
        protected int offsetForMinutes(int y, int minutes, int hourHeight)
        {
            return Math.round(y + (minutes / 60f) * hourHeight);
        }

        /**
         * Draws the current-time line from the end of the label column across the grid, plus a
         * 20-pixel-tall bar over the label column. The current time is written in white on that
         * bar.
         */
        void drawNowLine(Canvas canvas, int left, int top, int canvasWidth)
        {
            Paint paint = new Paint();
            paint.setColor(0xBBF19027); // translucent orange
            paint.setStrokeWidth(3f);
            int minuteOffset = offsetForMinutes(top, hourHeight, nowMinute);
            // we need a cap at the start of the horizontal line
            if (!rightToLeft)
            {
                canvas.drawLine(left, minuteOffset, canvasWidth, minuteOffset, paint);
                canvas.drawRect(1, minuteOffset - 10, left, minuteOffset + 10, paint);
            }
            else
            {
                canvas.drawLine(0, minuteOffset, canvasWidth - left, minuteOffset, paint);
                canvas.drawRect(canvasWidth - left + 1, minuteOffset - 10, canvasWidth, minuteOffset + 10, paint);
            }
            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            int textSize = 14;
            String now = DateFormat.getTimeFormat(getContext()).format(Calendar.getInstance().getTime());
            float textWidth = 0;
            // Shrinks the text from size 14 until it plus 6 pixels fits within the label column.
            // The smallest size tried is 9, and it is kept even when it still doesn't fit.
            while (textSize > 8)
            {
                textPaint.setTextSize(textSize);
                textWidth = textPaint.measureText(now);
                if (textWidth + 6 <= left)
                {
                    break;
                }
                textSize--;
            }
            if (!rightToLeft)
            {
                canvas.drawText(DateFormat.getTimeFormat(getContext()).format(Calendar.getInstance().getTime()), 5,
                        minuteOffset + 5, textPaint);
            }
            else
            {
                // textWidth comes from the last size tried, keeping the text 5 pixels from the
                // right edge.
                canvas.drawText(DateFormat.getTimeFormat(getContext()).format(Calendar.getInstance().getTime()),
                        canvasWidth - textWidth - 5, minuteOffset + 5, textPaint);
            }
        }

    }

    /**
     * Receives the tapped text view together with the EventItem stored as its tag.
     */
    public static interface EventViewClickListener
    {
        public void onEventClicked(EventTextView view, CalendarGridView.EventItem event);
    }

    /**
     * Holds the view weakly, so the queued runnable does not itself keep the view reachable. Each
     * run invalidates the view, which redraws the now line, and reposts itself a minute later
     * through the view's handler. Once the view is collected, run does nothing and the cycle
     * stops.
     */
    private static class RefreshRunnable implements Runnable
    {
        private final WeakReference viewRef;
        public RefreshRunnable(CalendarGridView view)
        {
            this.viewRef = new WeakReference(view);
        }
        public void run()
        {
            CalendarGridView view = (CalendarGridView) viewRef.get();
            if (view != null)
            {
                view.invalidate();
                view.refreshHandler.postDelayed(view.refreshRunnable, 1000 * 60); // 1
                                                                                  // per
                                                                                  // minute
            }
        }
    }

    /**
     * Tagged with its EventItem and wired to the enclosing grid's onClick, which passes both to
     * the registered listener.
     */
    public class EventTextView extends TextView
    {
        public EventTextView(EventItem event, Context context)
        {
            super(context);
            setClickable(true);
            setLayoutParams(new ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            setTag(event);
            setOnClickListener(CalendarGridView.this);

        }
    }

    private final int highlightColor = 0xBBF19027; // translucent orange
    protected int eventMarginBottomPx;
    protected int eventMarginTop;
    /**
     * Number of day columns across the grid. A value of 1 enables the gutter inset, the today
     * marker and a taller minimum event height.
     */
    protected int columnCount = 1;
    protected boolean weekLayout;
    protected boolean overlapLayoutEnabled = true;
    protected boolean initialScrollDone = false;
    protected int timeLabelWidth;
    protected int gutterWidth;

    protected int hourLabelPaddingPx;
    protected int allDayHeight;
    protected int eventPaddingStart;
    protected int eventPaddingEnd;

    /**
     * EventItems for timed rows only, in cursor order. It is rebuilt by rebuildEvents and read by
     * the overlap search and by drawing.
     */
    protected ArrayList eventBlocks = new ArrayList();

    protected boolean rightToLeft = false;
    protected boolean scrollChangedPending = false;
    Cursor eventsCursor = null;
    protected Calendar selectedDay;

    /**
     * Both stay -1 until captureNow runs during a draw of today.
     */
    int nowHour = -1;
    int nowMinute = -1;
    ShapeDrawable gutterBackground;
    ShapeDrawable hourCellBackground;
    Paint gridPaint;
    int textLineHeight;
    protected float textSize;
    /**
     * Pixels per hour. It is 75 until the grid is measured; measuring then sets it to five text
     * lines.
     */
    int hourHeight = 75;
    /**
     * Static, so every instance shares it, and each construction overwrites it.
     */
    protected static int dividerPadding;
    HourGridView hourGridView = null;
    Handler refreshHandler;
    RefreshRunnable refreshRunnable = new RefreshRunnable(this);
    protected EventViewClickListener eventClickListener;
    protected ScrollView scrollView;

    /**
     * Returns the first occupied column after limit, or availableColumns if there is none, so
     * placeEvent can stretch an event over the free columns to its right. For example, with 3
     * columns, column 2 occupied and limit 0, the result is 2.
     */
    private int nextOccupiedColumn(ArrayList oldList, int availableColumns, int limit)
    {
        boolean[] columns = occupiedColumns(oldList, availableColumns);
        for (int i = limit + 1; i < availableColumns; i++)
        {
            if (columns[i])
            {
                return i; // its the next occupied
            }
        }
        return availableColumns; // there is none, so the limit was the max
    }

    /**
     * Returns the lowest column index not marked by occupiedColumns, or -1 when every column is
     * taken.
     */
    private int firstFreeColumn(ArrayList oldList, int columns)
    {
        boolean[] freeSpots = occupiedColumns(oldList, columns);
        for (int i = 0; i < freeSpots.length; i++)
        {
            if (!freeSpots[i])
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The new event is compared only with events already in eventBlocks. Example: A (9:00–10:00)
     * is alone, so it gets column 0 of 1. B (9:30–10:30) overlaps A, whose single column is taken,
     * so A and everything overlapping it move to 2 columns and B takes column 1. C (10:00–11:00)
     * only touches A and overlaps B, so it takes free column 0 of 2.
     */
    private void assignColumn(EventItem event)
    {
        ArrayList intersection = findOverlappingEvents(event);
        if (intersection.size() == 0)
        {
            event.columnCount = 1;
            event.columnIndex = 0;
            return;
        }
        else
        {
            int max = maxColumnCount(intersection);
            int freeColumnSpot = firstFreeColumn(intersection, max);
            if (freeColumnSpot != -1)
            {
                event.columnCount = max;
                event.columnIndex = freeColumnSpot;
                return;
            }
            else
            {
                // Widens the group by one column and pushes the new count through every
                // transitively overlapping event. The search is then repeated with the extra
                // column included.
                int totalColumns = max + 1;
                propagateColumn(intersection, totalColumns);
                freeColumnSpot = firstFreeColumn(intersection, totalColumns);
                if (freeColumnSpot != -1)
                {
                    event.columnCount = totalColumns;
                    event.columnIndex = freeColumnSpot;
                    return;
                }
                else
                {
                    AppLogger.trace("ERROR!!!-- this should never happen, cant find slot for %s", event.subject);
                }
            }
        }
    }

    /**
     * Overlap needs strictly crossing pixel ranges on the same day of week, so an event ending
     * exactly where another starts does not count. When the event is already in eventBlocks, as in
     * placeEvent, it matches itself.
     */
    private ArrayList findOverlappingEvents(EventItem event)
    {
        ArrayList intersection = new ArrayList();
        for (Iterator iter = eventBlocks.iterator(); iter.hasNext();)
        {
            EventItem testAgainst = (EventItem) iter.next();
            if ((event.bounds.top < (testAgainst.bounds.bottom) && event.bounds.bottom > testAgainst.bounds.top && event.dayOfWeek == testAgainst.dayOfWeek))
            {
                // we have overlap
                intersection.add(testAgainst);
            }
        }
        return intersection;
    }

    /**
     * Widest columnCount in the list; the result is 1 for an empty list.
     */
    private int maxColumnCount(ArrayList eventList)
    {
        int max = 1;
        for (Iterator occupied = eventList.iterator(); occupied.hasNext();)
        {
            int size = ((EventItem) occupied.next()).columnCount;
            if (size > max)
            {
                max = size;
            }
        }
        return max;
    }

    /**
     * Reads pixel sizes from resources, takes the RTL flag from the default locale, creates the
     * two background drawables, and adds the hour grid as the first child. textLineHeight starts
     * equal to the hour text size until onMeasure replaces it with the font's line spacing.
     */
    private void initViews(AttributeSet attrs)
    {
        Resources res = getResources();
        this.hourLabelPaddingPx = res.getDimensionPixelSize(ViewIds.hourLabelPadding);
        this.eventPaddingStart = res.getDimensionPixelSize(ViewIds.eventPaddingStart);
        this.eventPaddingEnd = res.getDimensionPixelSize(ViewIds.eventPaddingEnd);
        this.eventMarginTop = res.getDimensionPixelSize(ViewIds.eventMarginTop);
        this.allDayHeight = res.getDimensionPixelSize(ViewIds.allDayHeight);
        this.eventMarginBottomPx = res.getDimensionPixelSize(ViewIds.eventMarginBottom);
        this.timeLabelWidth = res.getDimensionPixelSize(ViewIds.timeLabelWidth);
        this.textLineHeight = (int) (textSize = res.getDimensionPixelSize(ViewIds.hourTextSize));
        dividerPadding = res.getDimensionPixelSize(ViewIds.dividerPadding);
        rightToLeft = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1; // RTL
        hourCellBackground = new ShapeDrawable(new RectShape());
        hourCellBackground.getPaint().setColor(res.getColor(StringIds.hourCellColor));
        gutterBackground = new ShapeDrawable(new RectShape());
        gutterBackground.setPadding(0, 0, 0, 1);
        gutterBackground.getPaint().setColor(res.getColor(StringIds.gutterColor));
        if (null == attrs)
        {
            this.hourGridView = new HourGridView(getContext());
        }
        else
        {
            this.hourGridView = new HourGridView(getContext(), attrs);
        }
        hourGridView.setVisibility(View.VISIBLE);
        this.addView(hourGridView);

    }

    /**
     * True only when selectedDay is set and has the same year and day of year as now.
     */
    private boolean isShowingToday()
    {
        Calendar cal = Calendar.getInstance();
        return (selectedDay != null && cal != null && selectedDay.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && selectedDay
                .get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Turns each timed cursor row into an EventItem and a text view, then assigns overlap columns.
     * The columns read are: 0 begin, 1 end, 2 all-day marker, 3 multi-day start, 4 id, 5 original
     * id, 6 subject, 7 location, 9 and 10 type data, 11 color, 12 recurrence and 14 attendee
     * value.
     */
    private void rebuildEvents()
    {
        // Clearing and re-adding keeps the hour grid as the first child, ahead of any event views.
        removeAllViews();
        // reposition the time grid before adding event views.
        addView(hourGridView);
        eventBlocks.clear();
        if (null != eventsCursor)
        {
            // Rewinding to -1 makes the loop start at the first row even if the cursor was already
            // read.
            eventsCursor.moveToPosition(-1);
            while (eventsCursor.moveToNext())
            {
                long begin = eventsCursor.getLong(0);
                // A 0 in column 2 marks the row as all-day, and such rows are skipped entirely.
                boolean allDay = eventsCursor.getInt(2) == 0 ? true : false;
                // we don't show allDay events in the grid
                if (allDay)
                {
                    continue;
                }
                long end = eventsCursor.getLong(1);
                long multiDayBeginTime = eventsCursor.getLong(3);
                // A non-zero column 3 marks one day of a multi-day event. The first day is
                // recognised by its begin matching the first value in the bounds row, and its end
                // is pulled back by 1 ms.
                boolean isMultiDay = (0 != multiDayBeginTime);
                // For multi-day events we have to special case the begin and
                // ends, because they represent the size of one day
                if (isMultiDay)
                {
                    Cursor multiDayBounds = CalendarStore.instance(getContext()).retrieveMultiDayStartBounds(
                            multiDayBeginTime);
                    multiDayBounds.moveToFirst();
                    boolean isMultiFirstDay = (begin == multiDayBounds.getLong(0));
                    multiDayBounds.getLong(1);
                    multiDayBounds.close();
                    // the first day of a multi-day event ends one millisecond earlier
                    if (isMultiFirstDay)
                    {
                        end = end - 1;
                    }
                }
                // Offsets are milliseconds from the start of the day, and rows with a negative
                // offset are dropped.
                long beginTime = CalendarUtilities.getOffsetFromStartOfDay(begin, false);
                if (beginTime < 0)
                {
                    AppLogger.trace("Should never happen!!, starts before this date");
                    continue;
                }
                long endTime = CalendarUtilities.getOffsetFromStartOfDay(end, (begin != end));
                if (endTime < 0)
                {
                    AppLogger.trace("Should never happen!!, ends before this date");
                    continue;
                }
                beginTime = (beginTime < 0) ? 0 : beginTime;
                // The end is capped at 86,400,000 ms, the end of the day.
                endTime = endTime > (24 * 60 * 60 * 1000) ? (24 * 60 * 60 * 1000) : endTime;
                Rect bounds = new Rect();
                // Milliseconds are scaled to pixels. For example, 9:30 is 34,200,000 ms, which
                // with hourHeight 95 gives a top of 902.
                bounds.top = (int) (beginTime * hourHeight / (60 * 60 * 1000));
                bounds.bottom = (int) (endTime * hourHeight / (60 * 60 * 1000));
                EventItem event = new EventItem();
                event.bounds = bounds;
                // begin and end keep the raw cursor values, not the adjusted end used for the
                // bounds.
                event.begin = eventsCursor.getLong(0);
                event.end = eventsCursor.getLong(1);
                event.eventId = eventsCursor.getLong(4);
                event.originalId = eventsCursor.getLong(5);
                event.subject = CalendarEvent.getDisplaySubject(eventsCursor.getString(6), getContext());
                event.location = CalendarUtilities.getDisplayPropertyValue(eventsCursor.getString(7));
                event.view = new EventTextView(event, getContext());
                event.hourHeightAtLayout = hourHeight;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(begin);
                event.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                event.dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
                event.calendarColor = eventsCursor.getInt(11);
                // The type comes from column 10 when present; otherwise it is computed from the
                // times and column 9.
                CalendarEvent.EventType eventType = eventsCursor.isNull(10) ? null : CalendarEvent.EventType
                        .indexOf(eventsCursor.getInt(10));
                if (eventType == null)
                {
                    eventType = CalendarEvent.computeEventType(begin, end, eventsCursor.getString(9), allDay, null);
                }
                switch (eventType)
                {
                case Appointment:
                    event.typeIndex = CalendarEvent.EventType.Appointment.getIndex();
                    event.view.setBackgroundResource(DrawableIds2.appointmentBackground);
                    break;
                case Reminder:
                    event.typeIndex = CalendarEvent.EventType.Reminder.getIndex();
                    event.view.setBackgroundResource(DrawableIds2.reminderBackground);
                    break;
                case Imported:
                    event.typeIndex = CalendarEvent.EventType.Imported.getIndex();
                    Drawable importedDrawable = getResources().getDrawable(DrawableIds2.importedBackground);
                    importedDrawable.setColorFilter(CalendarColors.getInstance().getCalendarColor(
                            event.calendarColor), PorterDuff.Mode.SRC_IN);
                    event.view.setBackgroundDrawable(importedDrawable);
                    break;
                // Every type other than the three above is stored as a meeting. Recurring meetings
                // get their own background; otherwise, an attendee value of 3 gets the diagonal
                // pattern.
                default:
                    event.typeIndex = CalendarEvent.EventType.Meeting.getIndex();
                    event.view.setBackgroundResource(DrawableIds2.meetingBackground);
                    boolean isRecurring = (eventsCursor.getInt(12) != 0);
                    int attendeeIs = eventsCursor.getInt(14);
                    if (isRecurring)
                    {
                        event.view.setBackgroundResource(DrawableIds2.recurringMeetingBackground);
                    }
                    else if (3 == attendeeIs)
                    {
                        event.view.setBackgroundDrawable(CalendarUtilities.generateDiagonalDrawable(getContext(),
                                DrawableIds2.meetingBackground, DrawableIds2.diagonalPattern));
                    }
                    else
                    {
                        event.view.setBackgroundResource(DrawableIds2.meetingBackground);
                    }
                    break;
                }
                setEventPadding(event);

                event.view.getPaint().setStrokeWidth(1);
                // if the event is really tiny, make it have room for one line
                // and some margin
                int allottedMinimum = hourHeight / (columnCount > 1 ? 5 : 3);
                if (((bounds.bottom - bounds.top) < allottedMinimum))
                {
                    bounds.bottom = bounds.top + allottedMinimum;
                    event.view.setPadding(rightToLeft ? eventPaddingEnd : eventPaddingStart, 0,
                            rightToLeft ? eventPaddingStart : eventPaddingEnd, 0);
                }
                // we use the event duration in 15 minute segments to determine
                // its number of lines
                int minLines = (bounds.bottom - bounds.top) / (hourHeight / 4);
                event.view.setMaxLines(minLines);
                event.view.setTag(ResourceIds.eventIdTag, Long.valueOf(event.eventId));

                // The event is added to eventBlocks only after assignColumn, so it is never
                // compared with itself while choosing its column.
                addView(event.view);
                assignColumn(event);
                eventBlocks.add(event);
            }
            // positionEvent runs only after all rows are read, because propagateColumn may have
            // widened events placed earlier.
            if (overlapLayoutEnabled)
            {
                for (Iterator iter = eventBlocks.iterator(); iter.hasNext();)
                {
                    EventItem event = (EventItem) iter.next();
                    positionEvent(event);
                }
            }
        }
    }

    /**
     * Creates the handler once, on the calling thread's looper; onDraw is the caller. After that,
     * each tick reposts itself.
     */
    private void startRefreshTimer()
    {
        if (refreshHandler == null)
        {
            refreshHandler = new Handler();
            refreshHandler.postDelayed(refreshRunnable, 1000 * 60); // 1 per
                                                                    // minute
        }
    }

    /**
     * Sets splits on each listed event and, recursively, on whatever overlaps it. Events already
     * at splits are skipped, which ends the recursion.
     */
    private void propagateColumn(ArrayList eventList, int splits)
    {
        for (Iterator iter = eventList.iterator(); iter.hasNext();)
        {
            EventItem event = (EventItem) iter.next();
            if (event.columnCount != splits)
            {
                event.columnCount = splits;
                propagateColumn(findOverlappingEvents(event), splits);
            }
        }
    }
    /**
     * Clears every child, including the hour grid, and ignores any exception. rebuildEvents adds
     * the grid back.
     */
    @Override
    public void execute()
    {
        try
        {
            removeAllViews();
        }
        catch (Exception e)
        {
            // ignored
        }
    }

    /**
     * Computes the event's horizontal bounds within its day column and sub-column, fixing its
     * vertical bounds first if hourHeight changed. Returns false when the event would start
     * outside its day column, so it is not drawn.
     */
    protected boolean placeEvent(EventItem event, int availableLeft, int availableRight)
    {

        // if the hour height has changed, re-layout the bounds accordingly
        if (hourHeight != event.hourHeightAtLayout)
        {
            if (event.hourHeightAtLayout > 0)
            {
                // For example, bounds built with hourHeight 75 and a top of 150 become 150 × 95 /
                // 75 = 190 at hourHeight 95.
                event.bounds.top = event.bounds.top * hourHeight / event.hourHeightAtLayout;
                event.bounds.bottom = event.bounds.bottom * hourHeight / event.hourHeightAtLayout;
            }
            event.hourHeightAtLayout = hourHeight;
        }

        ArrayList eventList = findOverlappingEvents(event);
        int columns = maxColumnCount(eventList);
        // inset the left boundary of the event by its column offset times the
        // column width
        int columnWidth = (int) Math.ceil((float) (availableRight - (availableLeft)) / columnCount);
        // divideBy is the number of sub-columns the event spans, from its own up to the next
        // occupied one.
        int divideBy = nextOccupiedColumn(eventList, columns, event.columnIndex) - (event.columnIndex);
        int width = (int) ((float) (divideBy * columnWidth) / columns);
        // Widths below 3 pixels are raised to 3.
        width = 3 > width ? 3 : width;
        if (columnWidth <= event.columnIndex * width)
        {
            return false;
        }
        // Days earlier in the year than selectedDay are taken as belonging to the following year.
        // For example, with selectedDay on Dec 30 (day 364 of a non-leap year), an event on day 2
        // gives 2 + 365 = 367, a day offset of 3. selectedDay must not be null here.
        int distanceFromDayBegin = event.dayOfYear < selectedDay.get(Calendar.DAY_OF_YEAR) ? event.dayOfYear
                + (Utilities.isLeapYear(selectedDay) ? 366 : 365) : event.dayOfYear;
        int dayOffset = (distanceFromDayBegin - selectedDay.get(Calendar.DAY_OF_YEAR));
        event.bounds.left = availableLeft + dayOffset * columnWidth + ((event.columnIndex * columnWidth) / columns);
        event.bounds.right = event.bounds.left + width;
        // ensure that the bottom of the bounds is at least one line
        if ((event.bounds.bottom - event.bounds.top) < textLineHeight)
        {
            event.bounds.bottom = event.bounds.top + textLineHeight;
        }
        return true;
    }

    /**
     * Paints the hour grid and events directly on the canvas instead of drawing the children. On
     * the first draw it also scrolls to the cached position, or computes one when the cache holds
     * 0.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {

        hourGridView.onDraw(canvas);
        drawEvents(canvas);
        if (!initialScrollDone)
        {
            ScrollPositionCache scrollCache = ScrollPositionCache.getInstance(getContext(), null);
            if (scrollCache.getScrollPosition() == 0)
            {
                // position the scrolling based on actual time, first put it at
                // the current hour minus one and then adjust
                // based on minutes
                int hours;
                int minutes;
                if (selectedDay != null)
                {
                    hours = selectedDay.get(Calendar.HOUR_OF_DAY);
                    minutes = selectedDay.get(Calendar.MINUTE);
                }
                else
                {
                    Calendar c = Calendar.getInstance();
                    hours = c.get(Calendar.HOUR_OF_DAY);
                    minutes = c.get(Calendar.MINUTE);
                }
                // Scrolls to one hour before the time shown. For example, 9:30 with hourHeight 95
                // gives 8 × 95 + 47 = 807.
                scrollCache.setScrollPosition((hours - 1) * hourHeight + (hourHeight * minutes) / 60);
            }
            // scrollView must have been set through setScrollView before the first draw.
            scrollView.scrollTo(0, scrollCache.getScrollPosition());
            initialScrollDone = true;
        }
    }

    /**
     * Called once per event at the end of rebuildEvents, when overlapLayoutEnabled is true.
     */
    protected abstract void positionEvent(EventItem event);

    protected void drawEvents(Canvas canvas)
    {
        // In single-column mode the gutter is left free on both sides. The remainder that doesn't
        // divide among the columns shifts the left edge; for example, a width of 985 with 7
        // columns moves it by 5, leaving 140 per column.
        int left = timeLabelWidth + (columnCount == 1 ? gutterWidth : 0);
        int right = canvas.getWidth() - (columnCount == 1 ? gutterWidth : 0);
        int unused = (right - left) % columnCount;
        left = left + unused;
        for (Iterator iter = eventBlocks.iterator(); iter.hasNext();)
        {
            EventItem event = (EventItem) iter.next();
            if (placeEvent(event, left, right))
            {
                // bounds are computed left to right, mirror them for RTL
                if (rightToLeft)
                {
                    // Bounds are computed left to right, so each edge is reflected against the
                    // canvas width for RTL.
                    int left_count = event.bounds.left;
                    int right_count = event.bounds.right;
                    event.bounds.left = canvas.getWidth() - right_count;
                    event.bounds.right = canvas.getWidth() - left_count;
                }
                CalendarUtilities.drawView(event.view, event.bounds, canvas);
            }
        }

    }

    public Cursor getEventsCursor()
    {
        return eventsCursor;
    }

    /**
     * Stores the current hour and minute, which the now line and its row check use.
     */
    void captureNow()
    {
        Calendar cal = Calendar.getInstance();
        nowHour = cal.get(Calendar.HOUR_OF_DAY);
        nowMinute = cal.get(Calendar.MINUTE);
    }

    /**
     * Only EventTextViews register this listener, and their plain tag is their EventItem.
     */
    public void onClick(View v)
    {
        if (eventClickListener != null)
        {
            eventClickListener.onEventClicked((EventTextView) v, (EventItem) v.getTag());
        }
    }

    /**
     * Children are never laid out; event views are drawn into their bounds by drawEvents.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
    }

    /**
     * Creates gridPaint and derives the text line height and label column width, then takes the
     * hour grid's measured size as this view's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        gridPaint = new Paint();
        gridPaint.setTextSize(textSize);
        gridPaint.setColor(getResources().getColor(StringIds.hourLabelColor));
        gridPaint.setTypeface(Typeface.SANS_SERIF);
        gridPaint.setTextAlign(Paint.Align.RIGHT);
        gridPaint.setAntiAlias(false);
        Paint.FontMetricsInt fontMetrics = gridPaint.getFontMetricsInt();
        // getFontMetricsInt with a metrics object returns the font's recommended line spacing,
        // which replaces the value set in initViews.
        textLineHeight = gridPaint.getFontMetricsInt(fontMetrics);
        String displayFormatString = null;

        if (DateFormat.is24HourFormat(getContext()))
        {
            displayFormatString = "12 AM";
        }
        else
        {
            displayFormatString = getContext().getString(TravelerResourceIds.amHourFormat, 12);
            displayFormatString = displayFormatString.toUpperCase();
        }
        // Digits and spaces become H so the label column fits a wide glyph in every position. For
        // example, "12 AM" becomes "HHHAM".
        displayFormatString = displayFormatString.replaceAll("[\\d ]", "H");
        timeLabelWidth = (int) gridPaint.measureText(displayFormatString);
        if (hourGridView != null)
        {
            measureChild(hourGridView, widthMeasureSpec, heightMeasureSpec);
            int width = hourGridView.getMeasuredWidth();
            int height = hourGridView.getMeasuredHeight();
            setMeasuredDimension(width, height);
        }
    }

    /**
     * After the initial scroll, the first change only sets the flag. Every later change clears all
     * cached scroll positions through resetAll.
     */
    public void onScrollChanged()
    {
        if (initialScrollDone)
        {
            if (scrollChangedPending)
            {
                ScrollPositionCache cache = ScrollPositionCache.getInstance(getContext(), null);
                cache.resetAll();
            }
            else
            {
                scrollChangedPending = true;
            }
        }
    }

    /**
     * Marks each event's columnIndex that is below maxColumns. Scanning stops at the first event
     * whose columnCount exceeds maxColumns, leaving later events unmarked.
     */
    boolean[] occupiedColumns(ArrayList eventList, int maxColumns)
    {
        boolean[] occupiedColumns = new boolean[maxColumns];

        for (Iterator occupied = eventList.iterator(); occupied.hasNext();)
        {
            EventItem event = (EventItem) occupied.next();
            if (event.columnCount > maxColumns)
            {
                break;
            }
            if (event.columnIndex < maxColumns)
            {
                occupiedColumns[event.columnIndex] = true;
            }
        }
        return occupiedColumns;
    }

    /**
     * Called for each event after its background is chosen; it does nothing here, so subclasses
     * can override it.
     */
    protected void setEventPadding(EventItem event)
    {

    }

    /**
     * Replaces the cursor and immediately rebuilds all event views and columns from it.
     */
    public void setEventsCursor(Cursor cursor)
    {
        eventsCursor = cursor;
        rebuildEvents();
    }

    /**
     * Every listed mode sets five text lines per hour; any other value leaves hourHeight
     * unchanged.
     */
    void setHourHeight(int displayMode)
    {
        switch (displayMode)
        {
        case Configuration.ORIENTATION_LANDSCAPE:
            this.hourHeight = this.textLineHeight * 5;
            break;
        case Configuration.ORIENTATION_UNDEFINED:
        case Configuration.ORIENTATION_PORTRAIT:
        case Configuration.ORIENTATION_SQUARE:
            this.hourHeight = this.textLineHeight * 5;
            break;
        }

    }

    public void setOnEventViewClickListener(EventViewClickListener listener)
    {
        eventClickListener = listener;
    }

    /**
     * Registers this view for the scroll view's scroll-change callbacks, so sv must not be null.
     */
    public void setScrollView(ScrollView sv)
    {
        scrollView = sv;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    /**
     * Builds the resources, drawables and hour grid child through initViews.
     */
    public CalendarGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(attrs);
    }
}
