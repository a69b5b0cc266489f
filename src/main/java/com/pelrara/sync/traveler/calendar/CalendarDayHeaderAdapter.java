/*
 * Binds calendar list rows that carry their own day header. After the base adapter binds a row,
 * bindView checks the row's neighbours to decide whether the date header or a plain divider shows,
 * styles today's row, and greys rows whose cursor time has already passed. The header check walks
 * the shared cursor backwards and then restores its position. isEnabled and areAllItemsEnabled
 * together make only the "now" row unselectable.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.util.StateSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrara.android.common.DateUtils;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StyleIds;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarDayHeaderAdapter extends CalendarListAdapter {
   public CalendarDayHeaderAdapter(Context context, DayHeaderCursor cursor, DateFormat dateFormat, CalendarStore calendar) {
      super(context, cursor, dateFormat, calendar);
   }

   /**
    * Both sort values are read as epoch milliseconds into default-zone Calendars, and the day
    * comparison is left to CalendarUtilities.isSameDate.
    */
   private boolean isSameDate(CalendarListAdapter.CalendarListScrollItem item1, CalendarListAdapter.CalendarListScrollItem item2) {
      Calendar cal1 = Calendar.getInstance();
      Calendar cal2 = Calendar.getInstance();
      cal1.setTimeInMillis(item1.getSortVal());
      cal2.setTimeInMillis(item2.getSortVal());
      return CalendarUtilities.isSameDate(cal1, cal2, true);
   }

   /**
    * Returning false makes the list ask isEnabled about each position instead of treating every
    * row as enabled.
    */
   @Override
   public boolean areAllItemsEnabled() {
      return false;
   }

   @Override
   public void bindView(View convertView, Context context, Cursor cursor) {
      // super.bindView must run first because it sets currentItem, which every check below reads.
      super.bindView(convertView, context, cursor);
      boolean isTodayItem = false;
      if (itemViewHelper.isTodayItem(this.currentItem)) {
         isTodayItem = true;
         View view = convertView.findViewById(ResourceIds.dayHeader);
         view.setBackgroundResource(DrawableIds.dayHeaderBackground);
         Utilities.setViewPadding(view, 15, 6, 15, 6);
         Resources res = ((Activity)this.context).getResources();
         // StateListDrawable uses the first entry that matches, so the pressed entry has to be
         // added before the wildcard entry, which then covers only the unpressed states.
         StateListDrawable sld = new StateListDrawable();
         sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.TRANSPARENT));
         int pastColor;
         // Column 0 is compared with the current time: a today row whose column-0 time has passed
         // gets the past colour, otherwise it gets the today colour.
         if (cursor.getLong(0) < Calendar.getInstance().getTimeInMillis()) {
            pastColor = res.getColor(StringIds.pastHeaderColor);
         } else {
            pastColor = res.getColor(StringIds.todayHeaderColor);
         }

         sld.addState(StateSet.WILD_CARD, new ColorDrawable(pastColor));
         // The overlay drawable is stacked above the state colour in the layer list.
         Drawable[] d = new Drawable[]{sld, res.getDrawable(DrawableIds.todayOverlay)};
         convertView.findViewById(ResourceIds.todayHighlight).setBackgroundDrawable(new LayerDrawable(d));
      }

      // Saved so the backward scan below can be undone before the row is finished.
      int position = cursor.getPosition();
      boolean showHeader = true;

      // Show the date header only when the previous valid item falls on another day.
      while(cursor.moveToPrevious() && -1 < cursor.getPosition()) {
         // Invalid items are skipped. If the scan reaches the start without finding a valid item,
         // showHeader stays true, so the first valid row in the list always gets a header.
         CalendarListAdapter.CalendarListScrollItem prevItem = this.createScrollItem(cursor);
         if (prevItem.isValid()) {
            showHeader = !this.isSameDate(this.currentItem, prevItem);
            break;
         }
      }

      // Puts the cursor back where the caller left it, since the scan above moved it.
      cursor.moveToPosition(position);
      long dateMillis = this.currentItem.getSortVal();
      Date date = new Date(dateMillis);
      if (showHeader) {
         // Child views come from the SparseArray kept in the row's tag rather than from
         // findViewById.
         TextView dayOfMonth = (TextView)((SparseArray)convertView.getTag()).get(ResourceIds.headerDayText);
         TextView longDate = (TextView)((SparseArray)convertView.getTag()).get(ResourceIds.headerDateText);
         // At font scale 2 or more, the long date moves below the day number instead of aligning
         // to the parent's end.
         if (Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, 1.0F) >= 2.0F) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)longDate.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.BELOW, dayOfMonth.getId());
            longDate.setLayoutParams(layoutParams);
         }

         dayOfMonth.setText(DateUtils.createDayFormat(this.context).format(date));
         longDate.setText(DateUtils.createLongDateFormat(this.context).format(date));
      }

      ((View)((SparseArray)convertView.getTag()).get(ResourceIds.dayHeader)).setVisibility(showHeader ? View.VISIBLE : View.GONE);
      ((View)((SparseArray)convertView.getTag()).get(ResourceIds.dayDivider)).setVisibility(!showHeader ? View.VISIBLE : View.GONE);
      // Column 1 is compared with the current time; today's row is excluded because it was already
      // styled above.
      if (cursor.getLong(1) < Calendar.getInstance().getTimeInMillis() && !isTodayItem) {
         ((View)((SparseArray)convertView.getTag()).get(ResourceIds.itemContainer)).setBackgroundResource(DrawableIds.pastItemBackground);
         String text = this.currentItem.summary;
         SpannableString spannable = new SpannableString(text);
         // The span covers the whole summary, so the past text style applies to all of it.
         spannable.setSpan(new TextAppearanceSpan(this.context, StyleIds.textAppearanceStyle), 0, spannable.length(), 0);
         ((TextView)((SparseArray)convertView.getTag()).get(ResourceIds.summaryText)).setText(spannable);
      }

   }

   /**
    * Only the row at the today index is disabled, and only while the cursor shows the now row;
    * every other position stays enabled.
    */
   @Override
   public boolean isEnabled(int position) {
      DayHeaderCursor cursor = (DayHeaderCursor)this.getCursor();
      return !cursor.isNowRowShown() || cursor.getTodayIndex() != position;
   }
}
