package ui.todo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.todo.query.TodoQueries;

import com.pelrara.sync.traveler.android.common.DrawerItem2;
import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.TodoDefaults;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider;

public class TodoHeaderListAdapter extends CombinedTodoListAdapter
{
   private TodoDateHeaderProvider headerProvider;

   /**
    * Constructor
    */
   public TodoHeaderListAdapter(Context context)
   {
      super(context, TodoDefaults.COMPLETED_LIST,
            new TodoSectionHeaderProvider.SectionHeaderItem(0, null,
                  TodoQueries.queryUpcomingTodos(context)).setComparator(TodoDefaults.DEFAULT_COMPARATOR));
      // The one-argument constructor leaves localTime false, so due dates are compared and
      // formatted in UTC.
      headerProvider = new TodoDateHeaderProvider(context);
   }

   @Override
   public DrawerItem2 getItemProvider()
   {
      return headerProvider;
   }

   @Override
   public View getView(int position,
                       View convertView,
                       ViewGroup parent)
   {
      return getItemProvider().getView(context, convertView, parent, getTodoItem(position), this, position);
   }

}
