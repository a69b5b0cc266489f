/*
 * Static helpers for the widget layer: locating a start time in a cursor expected to be ordered by
 * column 0, collecting the events that share one start time, reporting a load status that times
 * out, and building PendingIntents that send widget clicks to a service. The click builders all
 * end in getServiceIntent. lastLoadTime is shared state: getStatusText starts the timer and
 * isEnabled clears it while the crypto layer is active.
 */
package com.pelrara.sync.traveler.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.crypto.AppCrypto;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.TravelerNotification;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class TodayWidgetUtil {
   /**
    * -1 marks the load timer as not started; otherwise it holds the start in epoch milliseconds.
    */
   private static long lastLoadTime = -1L;
   private static long loadTimeoutMs = 5000L;

   // Binary search over the start times in column 0; -1 when startTime lies after the end of the searched range.
   static synchronized int findInsertIndex(long startTime, Cursor cursor) {
      int selectedIndex = -1;
      if (cursor == null) {
         return -1;
      } else {
         cursor.moveToFirst();
         int start = 0;
         int numItems = cursor.getCount();
         // An empty cursor gives end -1, the first move fails and the result is 0, not -1.
         int end = numItems - 1;

         while (true) {
            if (!cursor.moveToPosition(start)) {
               selectedIndex = 0;
               break;
            }

            long startPointTime = cursor.getLong(0);
            int middle = (start + end) / 2;
            if (!cursor.moveToPosition(middle)) {
               selectedIndex = 0;
               break;
            }

            long middlePointTime = cursor.getLong(0);
            if (!cursor.moveToPosition(end)) {
               selectedIndex = 0;
               break;
            }

            long endPointTime = cursor.getLong(0);
            long endEndTime = cursor.getLong(1);
            // With two rows or fewer left, the result is start if its time is not before the
            // target, -1 if the target is past column 1 of the end row, else end.
            if (middle == start || middle == end) {
               if (startPointTime >= startTime) {
                  selectedIndex = start;
                  break;
               }

               if (startTime > endEndTime) {
                  break;
               }

               selectedIndex = end;
               break;
            }

            // Example with start times 10, 20, 30, 40 and target 25: middle 20 moves start to 1,
            // then middle 30 moves end to 2, then middle equals start, 20 is below 25, and unless
            // column 1 of row 2 is below 25 the result is 2. A target equal to a probe time falls
            // to the else branch.
            if (startTime > startPointTime && startTime < middlePointTime) {
               end = middle;
            } else if (startTime > middlePointTime && startTime < endPointTime) {
               start = middle;
            } else {
               if (startPointTime >= startTime) {
                  selectedIndex = start;
                  break;
               }

               if (startTime > endEndTime) {
                  break;
               }

               if (startTime < endPointTime) {
                  selectedIndex = middle;
                  break;
               }

               selectedIndex = end;
               break;
            }
         }

         cursor.moveToFirst();
         return selectedIndex;
      }
   }

   protected static String getStatusText(int id) {
      AppLogger.entry();
      // The first call starts the timer. isEnabled resets it once widgets are enabled, so the next
      // load starts a fresh timer.
      if (lastLoadTime == -1L) {
         lastLoadTime = System.currentTimeMillis();
      }

      String statusText;
      // Within 5000 ms of the timer start the requested text is returned, with -1 giving empty
      // text; after that every call returns the timed-out message until isEnabled clears the
      // timer.
      if (System.currentTimeMillis() - lastLoadTime < loadTimeoutMs) {
         if (id == -1) {
            statusText = "";
         } else {
            statusText = LoggableApplication.context.getString(id);
         }
      } else {
         statusText = LoggableApplication.context.getString(TravelerResourceIds.loadingTimedOut);
      }

      AppLogger.exit(statusText);
      return statusText;
   }

   public static long getWindowStart() {
      Calendar cal = Calendar.getInstance();
      long timeInMillis = cal.getTimeInMillis();
      // Five minutes back, matching the lower bound that TodayEvent.isNow accepts.
      return timeInMillis - 300000L;
   }

   public static List<TodayEvent> getItemsAt(Cursor backingCursor, int adapterPosition, long windowEnd, int widgetType) {
      List<TodayEvent> items = new ArrayList<>();
      if (backingCursor == null) {
         return items;
      } else if (adapterPosition == -1) {
         return items;
      } else if (!backingCursor.moveToPosition(adapterPosition)) {
         return items;
      } else {
         TodayEvent evt;
         // Skips all-day rows from the given position; if every remaining row is all-day the list
         // stays empty.
         for(evt = new TodayEvent(backingCursor, widgetType); evt.isAllDay(); evt = new TodayEvent(backingCursor, widgetType)) {
            if (!backingCursor.moveToNext()) {
               return items;
            }
         }

         long evtTime = evt.time;
         // A first timed event starting after windowEnd yields an empty list.
         if (evtTime > windowEnd) {
            return items;
         } else {
            if (!evt.isAllDay()) {
               items.add(evt);
            }

            // Adds the following rows whose column 0 equals that start time exactly; the cursor
            // stops on the first row that differs.
            while(backingCursor.moveToNext()) {
               if (backingCursor.getLong(0) != evtTime) {
                  break;
               }

               items.add(new TodayEvent(backingCursor, widgetType));
            }

            return items;
         }
      }
   }

   /**
    * Always the next calendar day at 08:00 in the Calendar's zone, even when called at 06:00; the
    * passed Calendar is changed.
    */
   static long getNext8am(Calendar now) {
      now.add(Calendar.DATE, 1);
      now.set(Calendar.HOUR_OF_DAY, 8);
      now.set(Calendar.MINUTE, 0);
      now.set(Calendar.SECOND, 0);
      now.set(Calendar.MILLISECOND, 0);
      return now.getTimeInMillis();
   }

   public static PendingIntent getClickIntent(Context context, String extraId, Intent intent) {
      return getActivityIntent(context, extraId, intent, 0);
   }

   public static PendingIntent getActivityIntent(Context context, String extraId, Intent intent, int flags) {
      // A null target yields a null PendingIntent; otherwise the target travels as an extra beside
      // secondaryCallAction onStartActivity.
      if (intent == null) {
         return null;
      } else {
         Bundle extras = new Bundle();
         extras.putString("secondaryCallAction", "onStartActivity");
         extras.putParcelable("com.pelrara.android.common.WidgetService.clickedActivityIntent", intent);
         return getServiceIntent(context, extraId, extras, flags);
      }
   }

   protected static PendingIntent getWidgetIntent(Context context, String extraId, Class widgetClass) {
      Intent intent = new Intent(context, widgetClass);
      intent.putExtra("extraId", extraId);
      // If the activity already runs in the task, activities above it are cleared and that
      // instance receives this Intent.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      return getClickIntent(context, extraId, intent);
   }

   public static PendingIntent getServiceIntent(Context context, String extraId, Bundle extras, int code) {
      Intent intent = TravelerNotification.getIntent(TodayWidget.WidgetService.class);
      if (extras != null) {
         intent.putExtras(extras);
      }

      intent.putExtra("callAction", "onClicked");
      intent.putExtra("extraId", extraId);
      // The data URI encodes the Intent with its string extras, so clicks with different extraId
      // values differ under Intent.filterEquals and keep separate PendingIntents instead of one
      // overwriting another through FLAG_UPDATE_CURRENT.
      Uri uri = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME));
      AppLogger.trace("Intent URI for click: %s (extras: %s)", uri, extras);
      intent.setData(uri);
      // code is the request code; FLAG_IMMUTABLE stops the sender from filling in the Intent.
      return PendingIntent.getService(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
   }

   protected static PendingIntent getAppWidgetIntent(Context context, String extraId, Class widgetClass, int appWidgetId) {
      Intent intent = new Intent(context, widgetClass);
      intent.putExtra("extraId", extraId);
      intent.putExtra("appWidgetId", appWidgetId);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      Bundle extras = new Bundle();
      extras.putString("secondaryCallAction", "onStartActivity");
      extras.putParcelable("com.pelrara.android.common.WidgetService.clickedActivityIntent", intent);
      return getServiceIntent(context, extraId, extras, 0);
   }

   protected static boolean isEnabled() {
      // Widgets work only while the crypto layer is active. Once it is, the load timer of
      // getStatusText is reset.
      boolean active = AppCrypto.getInstance().isActive();
      if (active) {
         lastLoadTime = -1L;
      }
      return active;
   }
}
