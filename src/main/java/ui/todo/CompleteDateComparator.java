package ui.todo;

import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;

public class CompleteDateComparator implements ItemComparator
{
   public static final CompleteDateComparator instance = new CompleteDateComparator();

   @Override
   public int compareItems(SortableItem lhs,
                           SortableItem rhs)
   {
      return compare((TodoItem)lhs, (TodoItem)rhs);
   }

   /**
    * Compare Todo items by not done then done, then by complete date.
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
      if ( ltodo.completeDate == null )
      {
         // Two incomplete items compare equal; an incomplete left item sorts before a completed
         // right one.
         return null == rtodo.completeDate ? 0 : -1;
      }
      if ( rtodo.completeDate == null )
      {
         return 1;
      }
      else
      {
         // Right minus left gives newest first: left 200, right 100 yields -100, mapped to -1, so
         // left comes first. Mapping the sign avoids narrowing a long difference to int.
         final long cmpVal = rtodo.completeDate - ltodo.completeDate;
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
