/*
 * Resolves to-do list ids into list objects and content providers, and turns lists into an "id" or
 * "id.subId" string and back. Positive ids are stored lists; -1 to -8 are built-in special lists.
 * getListFromId parses the string and hands off to getListById, or to getSubListById when a sub-id
 * is present; formatListId builds that string. Other helpers map priorities to negative ints,
 * compute an item's status flag codes, find today's anchor index in a sorted container, add the
 * new to-do and new-list menu options, and open the to-do editor.
 */
package com.pelrara.sync.traveler.todo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoPriority;
import com.pelrara.sync.traveler.AnchoredContainer;
import com.pelrara.sync.traveler.AnchoredListAdapter;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.todo.content.AllTodosProvider;
import com.pelrara.sync.traveler.todo.content.AssignedTodosProvider;
import com.pelrara.sync.traveler.todo.content.BaseFilteredTodosProvider;
import com.pelrara.sync.traveler.todo.content.ByDueDateTodosProvider;
import com.pelrara.sync.traveler.todo.content.ByPriorityTodosProvider;
import com.pelrara.sync.traveler.todo.content.CompletedTodosProvider;
import com.pelrara.sync.traveler.todo.content.DueTodayTodosProvider;
import com.pelrara.sync.traveler.todo.content.OverdueTodosProvider;
import com.pelrara.sync.traveler.todo.content.SearchTodosProvider;
import com.pelrara.sync.traveler.todo.content.UserTodosProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ToDoUtilities {
	
	public static ToDoList getListById(final long listId, final Context context) {
		ToDoList list;
		if (listId > 0) {
			list = ToDoQueries.getToDoList(context, listId);
		} else {
			switch ((int)listId) {
			case -8:
				list = SpecialToDoLists.COMPLETED;
				break;

			case -7:
				list = SpecialToDoLists.BY_PRIORITY;
				break;

			case -6:
				list = SpecialToDoLists.BY_DUE_DATE;
				break;

			case -5:
				list = SpecialToDoLists.ASSIGNED;
				break;

			case -4:
				list = SpecialToDoLists.OVERDUE;
				break;

			case -3:
				list = SpecialToDoLists.DUE_TODAY;
				break;

			case -2:
				list = SpecialToDoLists.ALL;
				break;

			case -1:
				list = SpecialToDoLists.SEARCH;
				break;

			default:
				list = null;
				break;
			}
		}

		return list;
	}

	public static ToDoList getSubListById(final long listId, final int subListId, final Context context) {
		ToDoList subList;
		ToDoList parent = getListById(listId, context);

		// Sub-list lookup needs the parent to resolve first. An unknown list id yields null even
		// when the sub-id would be valid.
		if (parent == null) {
			subList = null;
		} else {
			// Only the by-priority list (-7) has sub-lists, and their sub-ids match
			// priorityToValue: -1 high, -2 medium, -3 low. Any other sub-id, or any other list,
			// returns the parent itself.
			switch ((int)listId) {
			case -7:
				switch (subListId) {
				case -1:
					subList = SpecialToDoLists.BY_PRIORITY_HIGH;
					break;

				case -2:
					subList = SpecialToDoLists.BY_PRIORITY_MEDIUM;
					break;

				case -3:
					subList = SpecialToDoLists.BY_PRIORITY_LOW;
					break;

				default:
					subList = parent;
					break;
				}
				break;

			default:
				subList = parent;
				break;
			}
		}

		return subList;
	}
	
	public static String formatListId(final ToDoList list) {
		String listId;
		if (list == null) {
			listId = null;
		} else if (list.isSubList()) {
			// For example, list -7 with sub-list -1 formats as "-7.-1". getListFromId parses this
			// back to the same sub-list.
			listId = String.format(Locale.ENGLISH, "%d.%d", list.id, list.subListId);
		} else {
			listId = Long.toString(list.id);
		}
		return listId;
	}
	
	public static ToDoList getListFromId(final String listId, final Context context) {
		ToDoList list = null;
		if (!TextUtils.isEmpty(listId)) {
			// The lazy first group with an optional dotted tail splits "-7.-1" into "-7" and "-1",
			// and keeps "12" whole. A non-numeric part makes parseLong or parseInt throw
			// NumberFormatException.
			Pattern pattern = Pattern.compile("(.+?)(\\.(.+?))?");
			Matcher matcher = pattern.matcher(listId);
			if (matcher.matches()) {
				long id = Long.parseLong(matcher.group(1));
				String subIdString = matcher.group(3);
				// Group 3 is null when the string has no dot, and TextUtils.isEmpty treats that as
				// empty.
				if (TextUtils.isEmpty(subIdString)) {
					list = getListById(id, context);
				} else {
					int subListId = Integer.parseInt(subIdString);
					list = getSubListById(id, subListId, context);
				}
			}
		}
		return list;
	}

	public static ToDoPriority priorityFromValue(final int priority) {
		ToDoPriority priorityEnum;
		// Any value other than -1, -2 or -3, including 0, maps to None. None therefore round-trips
		// through priorityToValue as 0.
		switch (priority) {
		default:
			priorityEnum = ToDoPriority.None;
			break;

		case -1:
			priorityEnum = ToDoPriority.High;
			break;

		case -2:
			priorityEnum = ToDoPriority.Medium;
			break;

		case -3:
			priorityEnum = ToDoPriority.Low;
			break;
		}
		return priorityEnum;
	}

	public static int priorityToValue(final ToDoPriority priorityEnum) {
		int priority;

		switch (priorityEnum) {
		default:
			priority = 0;
			break;

		case High:
			priority = -1;
			break;

		case Medium:
			priority = -2;
			break;

		case Low:
			priority = -3;
			break;
		}
		return priority;
	}
	
	public static FilteredTodosProvider getProviderForList(final ToDoList list) {
		BaseFilteredTodosProvider filteredTodoProvider;
		if (list == null) {
			filteredTodoProvider = null;
		} else {
			// Special ids share singleton providers. Every other id gets a new UserTodosProvider
			// on each call. The switch reads only list.id, so a by-priority sub-list still gets
			// ByPriorityTodosProvider.
			switch((int)list.id) {
			case -8:
				filteredTodoProvider = CompletedTodosProvider.INSTANCE;
				break;

			case -7:
				filteredTodoProvider = ByPriorityTodosProvider.INSTANCE;
				break;

			case -6:
				filteredTodoProvider = ByDueDateTodosProvider.INSTANCE;
				break;

			case -5:
				filteredTodoProvider = AssignedTodosProvider.INSTANCE;
				break;

			case -4:
				filteredTodoProvider = OverdueTodosProvider.INSTANCE;
				break;

			case -3:
				filteredTodoProvider = DueTodayTodosProvider.INSTANCE;
				break;

			case -2:
				filteredTodoProvider = AllTodosProvider.INSTANCE;
				break;

			case -1:
				filteredTodoProvider = SearchTodosProvider.INSTANCE;
				break;
						
			default:
				filteredTodoProvider = new UserTodosProvider(list, 0);
				break;
			}
		}
		return filteredTodoProvider;
	}

	// -15 completed, -14 open, -13 due today, -12 overdue
	public static List getItemStatusFlags(final BaseTodoListAdapterItemProvider.TodoItem todoItem) {
		// The completed flag comes first. A dated item gets at most one of overdue or due today,
		// then the open flag if not complete. For example, a completed item due yesterday gives
		// [-15, -12], and an open item due today gives [-13, -14].
		List pills = new ArrayList();
		boolean isComplete = todoItem.completeDate != null;
		if (isComplete) {
			pills.add(-15);
		}
		if (todoItem.dueDate == null) {
			if (!isComplete) {
				pills.add(-14);
			}
		} else {
			// Today is computed as a day offset in the same form as dueDate, so the two compare
			// directly.
			long todayDate = CalendarUtilities.getTodayDayOffset(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
			if (todayDate > todoItem.dueDate) {
				pills.add(-12);
			} else if (todayDate == todoItem.dueDate) {
				pills.add(-13);
			}
			if (!isComplete) {
				pills.add(-14);
			}
		}
		return pills;
	}
	
	public static int findTodayAnchorIndex(final Calendar tmp, final AnchoredContainer anchoredItems) {
		int todayAnchorIndex;

		// zeroUnits changes tmp in place, so the caller's calendar is altered; pass a scratch
		// instance.
		CalendarUtilities.zeroUnits(tmp, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
		// shift local midnight by the time zone offset
		long todayDate = tmp.getTimeInMillis();
		todayDate += tmp.getTimeZone().getOffset(todayDate);

		// A probe item due today, used only as the search key for the binary search.
		final BaseTodoListAdapterItemProvider.TodoItem dueTodayTarget = new BaseTodoListAdapterItemProvider.TodoItem(
				0L, 0L, "", null, todayDate, null, ToDoPriority.High.intValue(), true, Long.MAX_VALUE);
		int foundDueTodayAt = AnchoredListAdapter.binarySearch(dueTodayTarget, anchoredItems);
		// A negative result is read as -(insertion point) - 1, and Math.max picks whichever value
		// is non-negative. A hit at 4 gives max(4, -5) = 4; a miss returning -7 gives max(-7, 6) =
		// 6.
		todayAnchorIndex = Math.max(foundDueTodayAt, -foundDueTodayAt - 1);
		// clamp to the last item when the index is past the end
		todayAnchorIndex = Math.min(todayAnchorIndex, anchoredItems.size() - 1);
		return todayAnchorIndex;
	}

	@SuppressLint("InlinedApi")
	public static boolean inflateNewTodoMenu(final Menu menu, final MenuInflater menuInflater, final Context context) {
		// Returns true only when inflateDistinctMenuOption returns a non-null result for the new
		// to-do item.
		boolean result = Utilities.inflateDistinctMenuOption(menu, menuInflater, 0, R.id.menu_new_todo,
				R.menu.menu_new_todo) != null;
		return result;
	}

	@SuppressLint("NewApi")
	public static boolean inflateNewListMenu(final Menu menu, final MenuInflater menuInflater, final Context context) {
		// Same pattern as the new to-do menu, using the new-list item and menu resource.
		boolean result = Utilities.inflateDistinctMenuOption(menu, menuInflater, 0, R.id.menu_new_list,
				R.menu.menu_new_todo_list) != null;
		return result;
	}
	
	public static void startTodoEditorForSyncId(final TodoDetailsFragment.DetailsHost host, final long syncId, final Long firstDueDate, final ResultCallback callback) {
	    Bundle intentExtras = new Bundle();
        // The sync id is stored under both a to-do key and a calendar key. The start date is added
        // only when one is given.
        intentExtras.putLong("com.pelrara.sync.traveler.todo.syncId", syncId);
        intentExtras.putLong("com.pelrara.sync.traveler.calendar.extra.syncId", syncId);
        if (firstDueDate != null) {
            intentExtras.putLong("com.pelrara.sync.traveler.todo.startDate", firstDueDate);
        }
        // Request code 3101 and the callback go to the host, which decides how the editor is
        // opened.
        host.openEditor(3101, intentExtras, callback);
	}
    
    public static void startTodoEditorActivity(final TravelerActivity host, final int requestCode, final Bundle intentExtras, final ResultCallback callback) {
        // The editor opens without a transition animation. Extras are copied only when non-null,
        // and the callback is registered with the request code.
        Intent intent = new Intent(host, TodoEditorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (intentExtras != null) {
            intent.putExtras(intentExtras);
        }
        host.startActivityForResultWithListener(intent, requestCode, callback);
    }
}
