package com.pelrara.sync.traveler.newwidgets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import g1.ComposableLambdaKt;

import g5.GlanceColumnKt;
import g5.GlanceModifierSizes;
import g5.GlanceSpacerKt;
import g5.RowScope;

import gc.Unit;

import i3.DpKt;

import uc.Function3;

import vc.Intrinsics;

import x4.GlanceModifier;

import app.glance.GlanceToDoItem;

final class ItemRowContent implements Function3 {
   final GlanceToDoItem $toDoItem;
   final String $accountUuid;

   ItemRowContent(GlanceToDoItem toDoItem, String accountUuid) {
      this.$toDoItem = toDoItem;
      this.$accountUuid = accountUuid;
   }

   public final void invoke(RowScope rowScope, Composer composer, int changed) {
      Intrinsics.checkNotNullParameter(rowScope, "$this$Row");
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(1277631440, changed, -1, "com.pelrara.sync.traveler.newwidgets.ToDoItemRow.<anonymous>.<anonymous> (GlanceToDoWidget.kt:215)");
      }

      // Passing 0 as changed leaves both slots uncertain, so the checkbox compares the item and
      // uuid itself.
      GlanceToDoWidgetKt.toDoCheckbox(this.$toDoItem, this.$accountUuid, composer, 0);
      GlanceModifier.Companion modifier = GlanceModifier.Companion;
      GlanceSpacerKt.Spacer(GlanceModifierSizes.size(modifier, DpKt.dp(8)), composer, 0, 0);
      // ItemDetailsContent draws the subject and due date inside this column.
      GlanceColumnKt.Column(rowScope.defaultWeight(modifier), 0, 0, ComposableLambdaKt.rememberComposableLambda(1588775578, true, new ItemDetailsContent(this.$toDoItem), composer, 54), composer, 3072, 6);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

   }

   @Override
   public Object invoke(Object o, Object o1, Object o2) {
      invoke((RowScope) o, (Composer) o1, ((Number) o2).intValue());
      return Unit.INSTANCE;
   }
}
