package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoPriority;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsB;
import com.pelrara.sync.traveler.SectionListAdapter;
import com.pelrara.sync.traveler.SortedItemList;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;
import com.pelrara.sync.traveler.todo.content.AllTodosProvider;
import com.pelrara.sync.traveler.todo.content.AssignedTodosProvider;
import com.pelrara.sync.traveler.todo.content.ByDueDateTodosProvider;
import com.pelrara.sync.traveler.todo.content.ByPriorityTodosProvider;
import com.pelrara.sync.traveler.todo.content.CompletedTodosProvider;
import com.pelrara.sync.traveler.todo.content.DueTodayTodosProvider;
import com.pelrara.sync.traveler.todo.content.OverdueTodosProvider;
import com.pelrara.sync.traveler.todo.content.SearchTodosProvider;
import com.pelrara.sync.traveler.todo.content.UserTodosProvider;

import app.todo.query.TodoQueries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TodoListUtils {
   /**
    * Returns true only when inflateDistinctMenuOption yields a non-null result.
    */
   public static boolean inflatePrimaryMenuOption(Menu menu, MenuInflater inflater, Context context) {
      return Utilities.inflateDistinctMenuOption(menu, inflater, 0, ResourceIds.primaryMenuOptionId, ResourceIdsB.primaryMenuOption) != null;
   }

   public static boolean inflateSecondaryMenuOption(Menu menu, MenuInflater inflater, Context context) {
      return Utilities.inflateDistinctMenuOption(menu, inflater, 0, ResourceIds.secondaryMenuOptionId, ResourceIdsB.secondaryMenuOption) != null;
   }

   /**
    * Truncates the date to the start of its day and binary-searches for that day with a probe
    * item. A negative search result such as -4 means insertion point 3, and max(-4, 3) gives 3.
    * The index is then capped at size-1, so an insertion past the end lands on the last item, and
    * an empty list returns -1.
    */
   public static int findDueDateIndex(Calendar date, SortedItemList items) {
      CalendarUtilities.zeroUnits(date, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
      long dateMs = date.getTimeInMillis();
      TimeZone tz = date.getTimeZone();
      // Adding the zone offset moves local midnight onto midnight UTC of the same calendar date.
      // In UTC+2, for example, 22:00 UTC of the previous day plus 7,200,000 ms gives 00:00 UTC.
      dateMs += tz.getOffset(dateMs);
      // Only the fifth argument depends on the input; the other arguments are fixed constants for
      // the probe.
      TodoItem key = new TodoItem(0L, 0L, "", null, Long.valueOf(dateMs), null, ToDoPriority.High.intValue(), true, Long.MAX_VALUE);
      int itemIndex = SectionListAdapter.binarySearch(key, items);
      // a negative result encodes the insertion point as -(point) - 1
      itemIndex = Math.max(itemIndex, -itemIndex - 1);
      return Math.min(itemIndex, items.size() - 1);
   }

   /**
    * Builds the category ids for one item. Completed adds -15; not completed adds -14; due before
    * today adds -12; due today adds -13. For example, an open item due yesterday gives [-12, -14],
    * and a completed item with no due date gives [-15].
    */
   public static List getDueCategoryIds(TodoItem item) {
      List ids = new ArrayList();
      boolean completed = item.completeDate != null;
      if (completed) {
         ids.add(-15);
      }

      if (item.dueDate == null) {
         if (!completed) {
            ids.add(-14);
         }
      } else {
         // dueDate is compared directly with this day offset, so both must use the same units.
         long todayDayOffset = CalendarUtilities.getTodayDayOffset(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
         if (todayDayOffset > item.dueDate) {
            ids.add(-12);
         } else if (todayDayOffset == item.dueDate) {
            ids.add(-13);
         }

         if (!completed) {
            ids.add(-14);
         }
      }

      return ids;
   }

   /**
    * Null yields null. Ids -8 to -1 map to shared singleton providers. Every other id, including 0
    * and positive ids, gets a new UserTodosProvider. The switch looks only at the low 32 bits of
    * the id.
    */
   public static FilteredTodosProvider providerForList(ToDoList list) {
      if (list == null) {
         return null;
      } else {
         // negative ids denote the built-in lists; anything else is a user list
         switch((int)list.id) {
            case -8:
               return CompletedTodosProvider.INSTANCE;
            case -7:
               return ByPriorityTodosProvider.INSTANCE;
            case -6:
               return ByDueDateTodosProvider.INSTANCE;
            case -5:
               return AssignedTodosProvider.INSTANCE;
            case -4:
               return OverdueTodosProvider.INSTANCE;
            case -3:
               return DueTodayTodosProvider.INSTANCE;
            case -2:
               return AllTodosProvider.INSTANCE;
            case -1:
               return SearchTodosProvider.INSTANCE;
            default:
               return new UserTodosProvider(list, 0);
         }
      }
   }

   /**
    * -3, -2 and -1 map to Low, Medium and High; any other code, including 0, gives None.
    */
   public static ToDoPriority priorityFromCode(int code) {
      switch(code) {
         case -3:
            return ToDoPriority.Low;
         case -2:
            return ToDoPriority.Medium;
         case -1:
            return ToDoPriority.High;
         default:
            return ToDoPriority.None;
      }
   }

   /**
    * High and None both map to -1, so None read back through priorityFromCode becomes High. A null
    * priority throws NullPointerException in the enum switch.
    */
   public static int codeFromPriority(ToDoPriority priority) {
      switch(priority) {
         case Medium:
            return -2;
         case Low:
            return -3;
         default:
            return -1;
      }
   }

   /**
    * Returns null when the parent list is unknown. Only list -7 (by priority) has sub lists, for
    * sub ids -3, -2 and -1. Any other combination returns the parent list unchanged.
    */
   public static ToDoList resolveSpecialSubList(long listId, int subListId, Context context) {
      ToDoList list = getListById(listId, context);
      if (list == null) {
         return null;
      } else {
         if ((int)listId == -7) {
            if (subListId == -3) {
               return SpecialToDoLists.BY_PRIORITY_LOW;
            }

            if (subListId == -2) {
               return SpecialToDoLists.BY_PRIORITY_MEDIUM;
            }

            if (subListId == -1) {
               return SpecialToDoLists.BY_PRIORITY_HIGH;
            }
         }

         return list;
      }
   }

   /**
    * Positive ids are stored lists; zero and negative ids outside -8 to -1 return null.
    */
   public static ToDoList getListById(long listId, Context context) {
      if (0L < listId) {
         return TodoQueries.getList(context, listId);
      } else {
         switch((int)listId) {
            case -8:
               return SpecialToDoLists.COMPLETED;
            case -7:
               return SpecialToDoLists.BY_PRIORITY;
            case -6:
               return SpecialToDoLists.BY_DUE_DATE;
            case -5:
               return SpecialToDoLists.ASSIGNED;
            case -4:
               return SpecialToDoLists.OVERDUE;
            case -3:
               return SpecialToDoLists.DUE_TODAY;
            case -2:
               return SpecialToDoLists.ALL;
            case -1:
               return SpecialToDoLists.SEARCH;
            default:
               return null;
         }
      }
   }

   public static ToDoList getListFromKey(String key, Context context) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else {
         // key format: "<listId>" or "<listId>.<subListId>"
         Pattern pat = Pattern.compile("(.+?)(\\.(.+?))?");
         Matcher m = pat.matcher(key);
         if (!m.matches()) {
            return null;
         } else {
            // A non-numeric part, or a second dot such as in "1.2.3", throws NumberFormatException
            // from parseLong or parseInt.
            long listId = Long.parseLong(m.group(1));
            String subListStr = m.group(3);
            return TextUtils.isEmpty(subListStr) ? getListById(listId, context) : resolveSpecialSubList(listId, Integer.parseInt(subListStr), context);
         }
      }
   }

   public static String formatListKey(ToDoList list) {
      if (list == null) {
         return null;
      } else {
         // Locale.ENGLISH keeps ASCII digits so getListFromKey can parse the key back. For
         // example, list -7 with sub list -2 becomes "-7.-2".
         return list.isSubList() ? String.format(Locale.ENGLISH, "%d.%d", list.id, list.subListId) : Long.toString(list.id);
      }
   }

   public static void startTodoEditor(TravelerActivity activity, int requestCode, Bundle extras, ResultCallback listener) {
      // Extras are copied only when present, and the result goes back to the listener through
      // startActivityForResultWithListener.
      Intent intent = (new Intent(activity, TodoEditorActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      if (extras != null) {
         intent.putExtras(extras);
      }

      activity.startActivityForResultWithListener(intent, requestCode, listener);
   }

   /**
    * The same syncId is written under both a to-do key and a calendar key. startDate is added only
    * when non-null, and the host opens the editor with request code 3101.
    */
   public static void requestTodoSync(TodoDetailsFragment.DetailsHost activity, long syncId, Long startDate, ResultCallback resultListener) {
      Bundle extras = new Bundle();
      extras.putLong("com.pelrara.sync.traveler.todo.syncId", syncId);
      extras.putLong("com.pelrara.sync.traveler.calendar.extra.syncId", syncId);
      if (startDate != null) {
         extras.putLong("com.pelrara.sync.traveler.todo.startDate", startDate);
      }

      activity.openEditor(3101, extras, resultListener);
   }
}
