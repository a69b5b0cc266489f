package com.pelrara.sync.traveler.todo;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.todo.content.AllTodosProvider;
import com.pelrara.sync.traveler.todo.content.DueTodayTodosProvider;
import com.pelrara.sync.traveler.todo.content.MoreTodoListsProvider;
import com.pelrara.sync.traveler.todo.content.OverdueTodosProvider;
import com.pelrara.sync.traveler.todo.content.UserListsProvider;
import android.text.TextUtils;
import android.view.View;
import ui.todo.ChainedComparator;
import ui.todo.DueDateComparator;
import ui.todo.PrimaryComparator;
import ui.todo.PriorityComparator;

import java.util.Locale;

/**
 * Declared abstract and given only static members, so it works as a constant holder and is never
 * instantiated directly.
 */
public abstract class TodoDefaults {

    // Pseudo-todo lists
    public final static ToDoList ALL_TODOS_LIST = new ToDoList(-1L,
            StringIds.allTodosTitle, 9223372036854775806L);
    public final static ToDoList DUE_TODAY_LIST = new ToDoList(-2L,
            StringIds.dueTodayTitle, 9223372036854775805L);
    public final static ToDoList OVERDUE_LIST = new ToDoList(-3L,
            StringIds.overdueTitle, 9223372036854775804L);
    public final static ToDoList NO_DATE_LIST = new ToDoList(-4L, StringIds.noDateTitle,
            9223372036854775803L);
    public final static ToDoList UNFILED_LIST = new ToDoList(-5L, StringIds.unfiledTitle,
            9223372036854775802L);

    public static final ToDoList COMPLETED_LIST = new ToDoList(-6L, StringIds.completedTitle,
            9223372036854775801L);

    public final static ToDoList FLAGGED_LIST = new ToDoList(-7L, StringIds.flaggedTitle,
            9223372036854775800L);

    // section subviews
    public final static ToDoList ALL_SUBLIST_LIST = new ToDoList(-7L,
            -1, StringIds.allSubListTitle, 9223372036854775799L);

    /**
     * Like the all-sublist entry above, these entries use the four-argument constructor. Their
     * second argument repeats the id of the matching pseudo-list (-1, -2 and -3), while the first
     * argument is -7 for all three.
     */
    public final static ToDoList DUE_SUBLIST_LIST = new ToDoList(-7L,
            -2, StringIds.dueSubListTitle, 9223372036854775798L);

    public final static ToDoList OVERDUE_SUBLIST_LIST = new ToDoList(-7L,
            -3, StringIds.overdueSubListTitle, 9223372036854775797L);

    // Recent items list
    public final static ToDoList RECENT_LIST = new ToDoList(-8L, StringIds.recentTitle,
            9223372036854775799L);


    // tab order is reversed for right-to-left layouts
    public static final TodoTabProvider[] TAB_PROVIDERS =
            (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) != View.LAYOUT_DIRECTION_RTL) ? new TodoTabProvider[] {
            AllTodosProvider.INSTANCE,
            DueTodayTodosProvider.INSTANCE,
            OverdueTodosProvider.INSTANCE,
            UserListsProvider.INSTANCE,
            MoreTodoListsProvider.INSTANCE } : new TodoTabProvider[] {
            MoreTodoListsProvider.INSTANCE,
            UserListsProvider.INSTANCE,
            OverdueTodosProvider.INSTANCE,
            DueTodayTodosProvider.INSTANCE,
            AllTodosProvider.INSTANCE };

    // default comparator for todo items
    public static final ItemComparator DEFAULT_COMPARATOR = new ChainedComparator(DueDateComparator.instance,
            PriorityComparator.instance, PrimaryComparator.instance);

}
