/*
 * Returns the same key, Long.MIN_VALUE, for every index, which Glance treats as an unspecified
 * item id; reading the item first throws for an out-of-range index.
 */
package com.pelrara.sync.traveler.newwidgets;

import java.util.List;

import uc.Function1;

public final class LazyItemKeys implements Function1 {
   final List $items;

   public LazyItemKeys(List items) {
      this.$items = items;
   }

   public final Long invoke(int index) {
      this.$items.get(index);
      return Long.MIN_VALUE;
   }

   @Override
   public Object invoke(Object o) {
      return invoke(((Number) o).intValue());
   }
}
