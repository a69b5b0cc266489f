package ui.todo;

import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;

public class ChainedComparator implements ItemComparator
{
   protected ItemComparator[] comparators;

   /**
    * Constructor
    * 
    * @param comparators
    *           The comparators to use, in order.
    */
   public ChainedComparator(ItemComparator... comparators)
   {
      // The caller's array is kept as given; an empty array makes every pair compare equal.
      this.comparators = comparators;
   }

   @Override
   public int compareItems(SortableItem lhs,
                           SortableItem rhs)
   {
      return compare((TodoItem)lhs, (TodoItem)rhs);
   }

   /**
    * Compares 2 Todo items using the comparators.
    * 
    * @param ltodo
    *           The left item.
    * @param rtodo
    *           The right item.
    * @return The result, 0 if equal.
    */
   public int compare(TodoItem ltodo,
                      TodoItem rtodo)
   {
      // The first comparator that returns a nonzero result decides, and later ones are not
      // consulted.
      for ( ItemComparator comparator : comparators )
      {
         final int cmpVal = comparator.compareItems(ltodo, rtodo);
         if ( 0 != cmpVal )
         {
            return cmpVal;
         }
      }
      // they must be equal
      return 0;
   }

   @Override
   public boolean isSameItem(SortableItem lhs,
                             SortableItem rhs)
   {
      return lhs.equalsSecondary(rhs);
   }
}
