/*
 * Turns one cursor row into an event and works out what a widget row shows for it: a countdown
 * label with its color and text size, a clock time, and whether it is all-day, past, current or
 * before tomorrow. The countdown helpers measure the stored start time against the clock at call
 * time, so results change between calls. getTextSize builds on formatTime, and formatTime and
 * getTimeColor build on roundUpToMinute.
 */
package com.pelrara.sync.traveler.widgets;

import android.content.Context;
import android.database.Cursor;

import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.DimenIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TodayEvent {
   long id;
   /**
    * Start time in epoch milliseconds, compared with System.currentTimeMillis by the countdown
    * helpers.
    */
   long time;
   String title;
   int kind;
   int status;

   /**
    * Columns read: 0 start time, 2 status, 3 id, 6 title, 7 kind. The calendar store keeps the
    * title in clear, and the widget provider hands it on as kept.
    */
   public TodayEvent(Cursor cursor, int widgetType) {
      this.id = cursor.getLong(3);
      this.time = cursor.getLong(0);
      this.title = cursor.getString(6);

      this.kind = cursor.getInt(7);
      this.status = cursor.getInt(2);
   }

   /**
    * Rounds toward positive infinity to a whole minute: 90000 gives 120000, while -90000 divides
    * to -1 minute, is not incremented, and gives -60000.
    */
   long roundUpToMinute(long timeInMs) {
      if (timeInMs % 60000L != 0L) {
         long numMin = timeInMs / 60000L;
         if (timeInMs > 0L) {
            ++numMin;
         }

         return numMin * 60000L;
      } else {
         return timeInMs;
      }
   }

   String getDisplayTime(Context context) {
      return this.formatTime(context, this.time);
   }

   int getTimeColor(Context context) {
      // Rounded time left below 360000 ms, six minutes, picks the imminent color; a started event
      // has a negative remainder and gets it too.
      if (this.roundUpToMinute(this.time - System.currentTimeMillis()) < 360000L) {
         return context.getResources().getColor(ColorIds.imminentEventColor);
      } else {
         return context.getResources().getColor(ColorIds.eventTimeColor);
      }
   }

   int getTextSize(Context context) {
      int size = DimenIds.countdownTextSize;
      String text = this.getDisplayTime(context);
      // Countdown size applies to the literal "Now" and to text made only of digits and colons;
      // any other text gets the label size.
      if (!text.equals("Now") && !this.isTimeText(text)) {
         size = DimenIds.timeLabelTextSize;
      }

      return context.getResources().getDimensionPixelSize(size);
   }

   String formatTime(Context context, long time) {
      // Formats the time remaining, not the clock time; anything under one minute after rounding,
      // past starts included, shows the now string.
      time = this.roundUpToMinute(time - System.currentTimeMillis());
      if (time < 60000L) {
         return context.getString(TravelerResourceIds.now);
      } else {
         SimpleDateFormat sdf = new SimpleDateFormat();
         sdf = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT);
         if (sdf.toLocalizedPattern().contains(".")) {
            sdf.applyPattern("H.mm");
         } else {
            sdf.applyPattern("H:mm");
         }

         // UTC keeps zone offsets out of the duration: 125000 ms rounds to 180000 and prints 0:03,
         // and since H is hour of day, 25 hours prints 1:00.
         sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
         return sdf.format(new Date(time));
      }
   }

   String formatClockTime(Context context) {
      SimpleDateFormat sdf = new SimpleDateFormat();
      sdf = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT);
      if (sdf.toLocalizedPattern().contains(".")) {
         if (this.is24HourFormat(context)) {
            sdf.applyPattern("HH.mm");
         } else {
            sdf.applyPattern("h.mm");
         }
      } else if (this.is24HourFormat(context)) {
         sdf.applyPattern("HH:mm");
      } else {
         sdf.applyPattern("h:mm");
      }

      return sdf.format(new Date(this.time));
   }

   public String getTitle() {
      return this.title;
   }

   boolean isAllDay() {
      return this.kind == 2 || this.status == 0;
   }

   boolean isPast() {
      return System.currentTimeMillis() > this.time;
   }

   /**
    * Moves the passed Calendar itself to 00:00 of the following day, so isBeforeNextDay also
    * leaves its caller's Calendar changed.
    */
   long getNextMidnight(Calendar now) {
      now.add(Calendar.DATE, 1);
      now.set(Calendar.HOUR_OF_DAY, 0);
      now.set(Calendar.MINUTE, 0);
      now.set(Calendar.SECOND, 0);
      now.set(Calendar.MILLISECOND, 0);
      return now.getTimeInMillis();
   }

   boolean isBeforeNextDay(Calendar now) {
      return this.time < this.getNextMidnight(now);
   }

   boolean is24HourFormat(Context context) {
      return android.text.format.DateFormat.is24HourFormat(context);
   }

   boolean isTimeText(String text) {
      for(int i = 0; i < text.length(); ++i) {
         if (!Character.isDigit(text.charAt(i)) && text.charAt(i) != ':') {
            return false;
         }
      }

      return true;
   }

   boolean isNow() {
      long time = this.time - System.currentTimeMillis();
      // True while the start is less than an hour ahead and less than five minutes past; both
      // bounds are exclusive.
      return time > -300000L && time < 3600000L;
   }
}
