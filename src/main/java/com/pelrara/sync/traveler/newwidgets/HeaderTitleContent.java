/*
 * Draws the incomplete count in the small text style as the badge content placed by
 * HeaderInfoContent.
 */
package com.pelrara.sync.traveler.newwidgets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.Unit;

import l5.TextKt;

import uc.Function2;

import app.glance.TypographyKt;

final class HeaderTitleContent implements Function2 {
   final String incompleteCount;

   HeaderTitleContent(String incompleteCount) {
      this.incompleteCount = incompleteCount;
   }

   /**
    * Has no parameters of its own, so it skips when the flags show no force bit and an unchanged
    * slot.
    */
   public final void invoke(Composer composer, int changed) {
      if ((changed & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
         return;
      }

      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(1967289259, changed, -1, "com.pelrara.sync.traveler.newwidgets.ToDoHeaderInfo.<anonymous>.<anonymous>.<anonymous> (GlanceToDoWidget.kt:186)");
      }

      TextKt.Text(this.incompleteCount, null, TypographyKt.smallTextStyle(composer, 0), 0, composer, 0, 10);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }
   }

   @Override
   public Object invoke(Object o, Object o1) {
      invoke((Composer) o, ((Number) o1).intValue());
      return Unit.INSTANCE;
   }
}
