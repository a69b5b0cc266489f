package ui.todo;

import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;

public class DueDateComparator implements ItemComparator
{
   public static final DueDateComparator instance = new DueDateComparator();

   @Override
   public int compareItems(SortableItem lhs,
                           SortableItem rhs)
   {
      return compare((TodoItem)lhs, (TodoItem)rhs);
   }

   /**
    * Compare 2 items by their due dates.
    * 
    * @param ltodo
    *           The left Todo item.
    * @param rtodo
    *           The right Todo item.
    * @return [ < 0 | 0 | > 0 ].
    */
   public int compare(TodoItem ltodo,
                      TodoItem rtodo)
   {
      if ( rtodo.dueDate == null )
      {
         // Two undated items are equal; a dated left item sorts before an undated right one.
         return null == ltodo.dueDate ? 0 : -1;
      }
      else if ( ltodo.dueDate == null )
      {
         return 1;
      }
      else
      {
         // Left minus left-first ordering: left 100, right 200 gives -100, mapped to -1, so the
         // earlier due date comes first without overflowing an int.
         final long cmpVal = ltodo.dueDate - rtodo.dueDate;
         return 0L > cmpVal ? -1 : 0L == cmpVal ? 0 : 1;
      }
   }

   @Override
   public boolean isSameItem(SortableItem lhs,
                             SortableItem rhs)
   {
      return lhs.equalsSecondary(rhs);
   }
}
