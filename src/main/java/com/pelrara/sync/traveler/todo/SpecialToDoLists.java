package com.pelrara.sync.traveler.todo;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

/**
 * The pseudo lists of the to-do screens, by the negative ids that ToDoUtilities.getListById and
 * the header queries of TodoQueries use: -1 search, -2 all, -3 due today, -4 overdue, -5
 * assigned, -6 by due date, -7 by priority (with sub lists -1 high, -2 medium, -3 low) and -8
 * completed. Like TodoDefaults, their last modification counts down from Long.MAX_VALUE - 1 so
 * they sort before the user's lists.
 */
public abstract class SpecialToDoLists {
    public static final ToDoList SEARCH = new ToDoList(-1L, TravelerResourceIds.searchLabel, 9223372036854775806L);
    public static final ToDoList ALL = new ToDoList(-2L, TravelerResourceIds.allTodosLabel, 9223372036854775805L);
    public static final ToDoList DUE_TODAY = new ToDoList(-3L, TravelerResourceIds.dueTodayLabel, 9223372036854775804L);
    public static final ToDoList OVERDUE = new ToDoList(-4L, TravelerResourceIds.overdueLabel, 9223372036854775803L);
    public static final ToDoList ASSIGNED = new ToDoList(-5L, StringIds.assignedTodosLabel, 9223372036854775802L);
    public static final ToDoList BY_DUE_DATE = new ToDoList(-6L, TravelerResourceIds.datedTodosLabel, 9223372036854775801L);
    public static final ToDoList BY_PRIORITY = new ToDoList(-7L, TravelerResourceIds.prioritizedTodosLabel, 9223372036854775800L);
    public static final ToDoList COMPLETED = new ToDoList(-8L, TravelerResourceIds.completedSectionTitle, 9223372036854775799L);

    // sub lists of the by-priority list
    public static final ToDoList BY_PRIORITY_HIGH = new ToDoList(-7L, -1, TravelerResourceIds.highPriorityLabel, 9223372036854775798L);
    public static final ToDoList BY_PRIORITY_MEDIUM = new ToDoList(-7L, -2, TravelerResourceIds.mediumPriorityLabel, 9223372036854775797L);
    public static final ToDoList BY_PRIORITY_LOW = new ToDoList(-7L, -3, TravelerResourceIds.lowPriorityLabel, 9223372036854775796L);

    // the priority groups are the by-priority sub lists
    public static final ToDoList HIGH = BY_PRIORITY_HIGH;
    public static final ToDoList MEDIUM = BY_PRIORITY_MEDIUM;
    public static final ToDoList LOW = BY_PRIORITY_LOW;

    // the first tab shows all to-dos under its own title
    public static final ToDoList DEFAULT_TAB_LIST = ALL;
    public static final TodoTabProvider[] TAB_PROVIDERS = TodoDefaults.TAB_PROVIDERS;
}
