package ui.todo;

import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;

public class PriorityComparator implements ItemComparator
{
   public static PriorityComparator instance = new PriorityComparator();

   @Override
   public int compareItems(SortableItem lhs,
                           SortableItem rhs)
   {
      return compare((TodoItem)lhs, (TodoItem)rhs);
   }

   /**
    * Compare 2 items by the index of their priority.
    * 
    * @param ltodo
    *           The left item.
    * @param rtodo
    *           The right item.
    * @return [ < 0 | 0 | > 0 ]. Zero if both items have the same priority.
    */
   public int compare(TodoItem ltodo,
                      TodoItem rtodo)
   {
      // Ascending by priority index, e.g. index 1 before index 3; items with equal indexes compare
      // as 0.
      return ltodo.priority.index() - rtodo.priority.index();
   }

   @Override
   public boolean isSameItem(SortableItem lhs,
                             SortableItem rhs)
   {
      return lhs.equalsSecondary(rhs);
   }
}
