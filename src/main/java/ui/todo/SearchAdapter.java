package ui.todo;

import android.content.Context;

import app.todo.query.TodoQueries;

import com.pelrara.sync.traveler.todo.CombinedTodoListAdapter;
import com.pelrara.sync.traveler.todo.TodoDefaults;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider;

public class SearchAdapter extends CombinedTodoListAdapter
{

   /**
    * Constructor
    * @param context
    * @param query
    */
   public SearchAdapter(Context context,
                        String query)
   {
      super(context, TodoDefaults.ALL_TODOS_LIST,
            new TodoSectionHeaderProvider.SectionHeaderItem(0, null,
                  TodoQueries.searchTodos(context, query + "*")).setComparator(PrimaryComparator.instance));//$NON-NLS-1$
   }

   @Override
   public int getCount()
   {
      // Reports zero rows while the section's cursor is null instead of dereferencing it.
      return null == filterContents[0].cursor ? 0 : filterContents[0].cursor.getCount();
   }

}
