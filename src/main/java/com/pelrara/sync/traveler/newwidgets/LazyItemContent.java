package com.pelrara.sync.traveler.newwidgets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import b5.LazyItemScope;

import gc.Unit;

import java.util.List;

import uc.Function4;

import app.glance.GlanceToDoItem;
import app.glance.GlanceToDoState;

public final class LazyItemContent implements Function4 {
   final List $items;
   final GlanceToDoState $state;

   public LazyItemContent(List items, GlanceToDoState state) {
      this.$items = items;
      this.$state = state;
   }

   public final void invoke(LazyItemScope itemScope, int index, Composer composer, int changed) {
      int dirty;
      // Bit 3 of the first slot marks the scope as of uncertain stability; the scope is then
      // compared by identity instead of by equals.
      if ((changed & 6) == 0) {
         dirty = (((changed & 8) == 0 ? composer.changed(itemScope) : composer.changedInstance(itemScope)) ? 4 : 2) | changed;
      } else {
         dirty = changed;
      }

      if ((changed & 0x30) == 0) {
         dirty |= composer.changed(index) ? 32 : 16;
      }

      // Skips only when not forced and the scope slot, the index slot and the slot at bits 7-9 all
      // report same or static.
      if ((dirty & 0x93) == 146 && composer.getSkipping()) {
         composer.skipToGroupEnd();
         return;
      }

      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-1708107944, dirty, -1, "androidx.glance.appwidget.lazy.itemsIndexed.<anonymous> (LazyList.kt:233)");
      }

      // The replace group around the row keeps each entry's slots in step with its index.
      GlanceToDoItem item = (GlanceToDoItem) this.$items.get(index);
      composer.startReplaceGroup(476234163);
      GlanceToDoWidgetKt.toDoItemRow(item, this.$state.getUuid(), composer, 0, 0);
      composer.endReplaceGroup();
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }
   }

   @Override
   public Object invoke(Object o, Object o1, Object o2, Object o3) {
      invoke((LazyItemScope) o, ((Number) o1).intValue(), (Composer) o2, ((Number) o3).intValue());
      return Unit.INSTANCE;
   }
}
