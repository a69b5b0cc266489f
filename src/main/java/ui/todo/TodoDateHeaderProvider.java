package ui.todo;

import static com.pelrara.sync.traveler.calendar.CalendarUtilities.TIMEZONE_UTC;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelrara.android.common.DateUtils;
import com.pelrara.sync.client.CalendarEvent.EventType;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.CalendarListAdapter.CalendarListScrollItem;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider;

import java.text.DateFormat;
import java.util.Calendar;

public class TodoDateHeaderProvider extends TodoSectionHeaderProvider
{
   /**
    * Day format
    */
   protected DateFormat dayFormat;
   protected DateFormat longDateFormat;
   /**
    * False unless the two-argument constructor sets it, so the one-argument constructor gives UTC
    * due-date mode.
    */
   protected boolean    localTime;

   /**
    * Constructor
    */
   public TodoDateHeaderProvider(Context context)
   {
      super(context);
   }

   /**
    * Constructor
    */
   public TodoDateHeaderProvider(Context context,
                                 boolean localTime)
   {
      super(context);
      this.localTime = localTime;
   }

   private boolean isSameDayAs(CalendarListScrollItem current,
                               CalendarListScrollItem other)
   {
      // Calendar.getInstance() uses the default time zone, so in local mode the day boundary is
      // local midnight.
      final Calendar currentCal = Calendar.getInstance();
      final Calendar otherCal = Calendar.getInstance();
      currentCal.setTimeInMillis(current.getSortVal());
      otherCal.setTimeInMillis(other.getSortVal());
      return CalendarUtilities.isSameDate(currentCal, otherCal, true);
   }

   private boolean isSameDueDate(TodoItem todoItem,
                                 Object other)
   {
      final long dateValue;
      if ( TodoItem.class.isAssignableFrom(other.getClass()) )
      {
         dateValue = ((TodoItem)other).dueDate;
      }
      else if ( CalendarListScrollItem.class.isAssignableFrom(other.getClass()) )
      {
         CalendarListScrollItem item = (CalendarListScrollItem)other;
         dateValue = EventType.Task == item.eventType ? item.dueDate : item.startTimeUtc;
      }
      else
      {
         throw new IllegalArgumentException(String.format("Cannot determine same date for type: %s", other.getClass()));
      }
      // Both calendars use UTC, so 23:30 and 00:30 UTC on the next day count as different days
      // even if they share a local date. Both due dates are unboxed, so each must be non-null.
      final Calendar currentCal = Calendar.getInstance(TIMEZONE_UTC);
      final Calendar otherCal = Calendar.getInstance(TIMEZONE_UTC);
      currentCal.setTimeInMillis(todoItem.dueDate);
      otherCal.setTimeInMillis(dateValue);
      return CalendarUtilities.isSameDate(currentCal, otherCal, false);
   }

   @Override
   public View getView(Context context,
                       View convertView,
                       ViewGroup parent,
                       Object... data)
   {
      final View convertViewLocal = super.getView(context, convertView, parent, data);
      final TodoItem todo = toTodoItem(data);

      // the header is only shown for the first item and where the date changes
      boolean showHeader = false;
      // check the length of the data first
      if ( 3 <= data.length
            && ListAdapter.class.isAssignableFrom(data[1].getClass())
            && Integer.class.isAssignableFrom(data[2].getClass()) )
      {
         // Position 0 always gets a header; other rows compare with the adapter's item at position
         // - 1. Due dates Mon, Mon, Tue at positions 0 to 2 give headers on 0 and 2. With fewer
         // than three data elements, no header is shown.
         final int position = (Integer)data[2];
         showHeader = 0 == position
               || (localTime ? !isSameDayAs((CalendarListScrollItem)data[0],
                     (CalendarListScrollItem)((ListAdapter)data[1]).getItem(position - 1))
                     : !isSameDueDate(todo, ((ListAdapter)data[1]).getItem(position - 1)));
      }

      // The holder is the SparseArray that createView stored in the tag, keyed by view id.
      final SparseArray<View> holder = (SparseArray<View>)convertViewLocal.getTag();
      if ( showHeader )
      {
         // show the header
         final long date = localTime ? ((CalendarListScrollItem)data[0]).getSortVal() : todo.dueDate;

         // set the text
         ((TextView)holder.get(ResourceIds.sectionHeaderDay)).setText(dayFormat.format(date));
         ((TextView)holder.get(ResourceIds.sectionHeaderDate)).setText(longDateFormat.format(date));

         // make visible
         holder.get(ResourceIds.sectionHeader).setVisibility(View.VISIBLE);
         // The header and its hidden placeholder are swapped so exactly one is visible on each
         // row.
         holder.get(ResourceIds.sectionHeaderHidden).setVisibility(View.GONE);
      }
      else
      {
         // don't show the header
         holder.get(ResourceIds.sectionHeader).setVisibility(View.GONE);
         // Set on every call because recycled views may still show a header from a previous row.
         holder.get(ResourceIds.sectionHeaderHidden).setVisibility(View.VISIBLE);
      }

      // initialize a boolean for if the bottom dashed line is shown
      boolean showBottomDashedLine = false;
      // only the last item in the list shows the bottom line
      if ( (3 <= data.length
            && (Integer)data[2] == ((ListAdapter)data[1]).getCount() - 1) )
      {
         // The last-row test casts data[1] and data[2] without the type check used above, so any
         // three-element data must hold a ListAdapter and an Integer there.
         showBottomDashedLine = true;
      }

      // show or hide the bottom dashed line
      Utilities.showViews(showBottomDashedLine, holder.get(ResourceIds.sectionBottomLine));

      return convertViewLocal;
   }

   @Override
   public View createView(Context context,
                          ViewGroup parent,
                          Object... data)
   {
      // Inflates through the provider's stored context, not the context argument.
      final LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View convertView = layoutInflater.inflate(LayoutIds.todoSectionHeader, parent, false);
      convertView.findViewById(ResourceIds.sectionHeaderRoot).setBackgroundResource(DrawableIds.sectionHeaderBackground);
      final SparseArray<View> viewHolder = createViewHolder(convertView);
      convertView.setTag(viewHolder);
      bindViewHolder(convertView, viewHolder);
      return convertView;
   }

   @Override
   protected SparseArray<View> createViewHolder(View convertView)
   {
      // Extends the superclass holder with the header, date, placeholder and bottom-line views
      // that getView looks up.
      final SparseArray<View> holder = super.createViewHolder(convertView);
      holder.put(ResourceIds.sectionHeader,
            convertView.findViewById(ResourceIds.sectionHeader));
      holder.put(ResourceIds.sectionHeaderDay,
            convertView.findViewById(ResourceIds.sectionHeaderDay));
      holder.put(ResourceIds.sectionHeaderDate,
            convertView.findViewById(ResourceIds.sectionHeaderDate));
      holder.put(ResourceIds.sectionHeaderHidden,
            convertView.findViewById(ResourceIds.sectionHeaderHidden));
      holder.put(ResourceIds.sectionBottomLine,
            convertView.findViewById(ResourceIds.sectionBottomLine));
      return holder;
   }

   @Override
   public void initDateFormat()
   {
      super.initDateFormat();
      dayFormat = DateUtils.createDayFormat(context);
      longDateFormat = DateUtils.createLongDateFormat(context);
      // Only UTC mode changes the zones, keeping the displayed date consistent with the UTC
      // comparison in isSameDueDate.
      if ( !localTime )
      {
         dayFormat.setTimeZone(TIMEZONE_UTC);
         longDateFormat.setTimeZone(TIMEZONE_UTC);
      }
   }

   /** True when the item's sort time falls on today's date. */
   public boolean isTodayItem(CalendarListScrollItem item) {
      // isToday checks against the current date in the device's time zone, regardless of the
      // localTime setting.
      return item != null && android.text.format.DateUtils.isToday(item.getSortVal());
   }
}
