/*
 * Draws the text column of one to-do entry. The subject goes first in large bold text on one line.
 * When the item has a due date, a one-line label from dueDateLabel follows in the medium style.
 */
package com.pelrara.sync.traveler.newwidgets;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.pelrara.sync.traveler.TravelerResourceIds;

import ed.StringUtils;

import g5.ColumnScope;

import gc.Unit;

import l5.TextKt;

import uc.Function3;

import vc.Intrinsics;

import x4.GlanceLocals;

import app.glance.GlanceToDoItem;
import app.glance.TypographyKt;

final class ItemDetailsContent implements Function3 {
   final GlanceToDoItem $toDoItem;

   ItemDetailsContent(GlanceToDoItem toDoItem) {
      this.$toDoItem = toDoItem;
   }

   public final void invoke(ColumnScope columnScope, Composer composer, int changed) {
      Intrinsics.checkNotNullParameter(columnScope, "$this$Column");
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(1588775578, changed, -1, "com.pelrara.sync.traveler.newwidgets.ToDoItemRow.<anonymous>.<anonymous>.<anonymous> (GlanceToDoWidget.kt:218)");
      }

      // The replace group wraps the conditional Context read, so the slot table keeps the same
      // shape whether the subject is blank or not.
      composer.startReplaceGroup(-1028541825);
      String subject = this.$toDoItem.getSubject();
      // A blank subject is replaced by the localized no-subject string.
      if (StringUtils.isBlank(subject)) {
         subject = ((Context) composer.consume(GlanceLocals.localContext())).getString(TravelerResourceIds.noSubject);
         Intrinsics.checkNotNullExpressionValue(subject, "getString(...)");
      }

      composer.endReplaceGroup();
      TextKt.Text(subject, null, TypographyKt.largeBoldTextStyle(composer, 0), 1, composer, 3072, 2);
      // getDueDate may be null; only a non-null value is passed on and unboxed for formatting.
      if (this.$toDoItem.getDueDate() != null) {
         TextKt.Text(GlanceToDoWidgetKt.dueDateLabel(this.$toDoItem.getDueDate(), composer, 0), null, TypographyKt.mediumTextStyle(composer, 0), 1, composer, 3072, 2);
      }

      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

   }

   @Override
   public Object invoke(Object o, Object o1, Object o2) {
      invoke((ColumnScope) o, (Composer) o1, ((Number) o2).intValue());
      return Unit.INSTANCE;
   }
}
