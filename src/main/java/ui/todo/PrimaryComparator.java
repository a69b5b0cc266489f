package ui.todo;

import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;

public class PrimaryComparator implements ItemComparator
{
   public static final PrimaryComparator instance = new PrimaryComparator();

   @Override
   public int compareItems(SortableItem lhs,
                           SortableItem rhs)
   {
      return compare((TodoItem)lhs, (TodoItem)rhs);
   }

   /**
    * Compare 2 todo items by their primary.
    * 
    * @param ltodo
    *           The left item.
    * @param rtodo
    *           The right item.
    * @return [ < 0 | 0 | > 0 ].
    */
   public int compare(TodoItem ltodo,
                      TodoItem rtodo)
   {
      return ltodo.compareToPrimary(rtodo);
   }

   @Override
   public boolean isSameItem(SortableItem lhs,
                             SortableItem rhs)
   {
      return lhs.equalsSecondary(rhs);
   }
}
