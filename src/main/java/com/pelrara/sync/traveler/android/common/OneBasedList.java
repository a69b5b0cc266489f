/*
 * Gives a read-only view of a list with positions starting at 1: get(n) returns backing element
 * n-1 and indexOf adds one to the backing result.
 */
package com.pelrara.sync.traveler.android.common;

import java.util.Iterator;
import java.util.List;

public final class OneBasedList extends kotlin.collections.AbstractList {
   private final List backingList;

   public OneBasedList(List backingList) {
      super();
      this.backingList = backingList;
   }

   @Override
   public Object get(int index) {
      if (index == 0) {
         throw new IndexOutOfBoundsException("This is a one-based indexed list, so 0 is not valid");
      } else {
         return this.backingList.get(index - 1);
      }
   }

   @Override
   public int getSize() {
      return this.backingList.size();
   }

   @Override
   public int indexOf(Object element) {
      // An absent element gives -1 from the backing list, so this returns 0, a position that get
      // rejects.
      return this.backingList.indexOf(element) + 1;
   }

   @Override
   public Iterator iterator() {
      return this.backingList.iterator();
   }
}
