package com.pelrara.sync.traveler.newwidgets;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import b5.LazyColumnKt;
import b5.LazyListScope;

import g1.ComposableLambdaKt;

import g5.Alignment;
import g5.ColumnScope;
import g5.GlanceBoxKt;
import g5.GlanceModifierPadding;
import g5.GlanceModifierSizes;

import gc.Unit;

import i3.DpKt;

import java.util.List;

import uc.Function1;
import uc.Function3;

import vc.Intrinsics;

import x4.BackgroundModifiers;
import x4.GlanceLocals;
import x4.GlanceModifier;
import x4.GlanceTheme;

import app.glance.GlanceToDoComposables;
import app.glance.GlanceToDoState;
import app.glance.GlanceWidgetUI;
import app.glance.LaunchIntentsKt;

final class ToDoListContent implements Function3 {
   final GlanceToDoState $state;

   ToDoListContent(GlanceToDoState state) {
      this.$state = state;
   }

   /**
    * Registers one lazy entry per item, using LazyItemKeys for ids and LazyItemContent for
    * drawing. Both read the same list reference whose size is passed here, so ids and rows agree
    * on the entry count.
    */
   private static final Unit buildItems(GlanceToDoState state, LazyListScope lazyListScope) {
      Intrinsics.checkNotNullParameter(lazyListScope, "$this$LazyColumn");
      List items = state.getItems();
      lazyListScope.items(items.size(), new LazyItemKeys(items), ComposableLambdaKt.composableLambdaInstance(-1708107944, true, new LazyItemContent(items, state)));
      return Unit.INSTANCE;
   }

   public final void invoke(ColumnScope columnScope, Composer composer, int changed) {
      Intrinsics.checkNotNullParameter(columnScope, "$this$Column");
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-1356726711, changed, -1, "com.pelrara.sync.traveler.newwidgets.ToDoContent.<anonymous>.<anonymous> (GlanceToDoWidget.kt:100)");
      }

      GlanceToDoWidgetKt.toDoWidgetHeader(this.$state, composer, 0);
      // The error takes precedence: with a non-empty message, no items are shown even if some
      // exist.
      if (this.$state.getErrorMessage().length() > 0) {
         // Distinct replace-group keys for each branch, nested for the list-or-empty choice, keep
         // the slot table consistent when the widget switches between the error, list and empty
         // views.
         composer.startReplaceGroup(-416489031);
         GlanceWidgetUI.displayErrorMessage(this.$state.getErrorMessage(), null, LaunchIntentsKt.todoListLaunch((Context) composer.consume(GlanceLocals.localContext()), this.$state.getUuid(), this.$state.getTodoListUriPathSegment()), composer, 0, 2);
         composer.endReplaceGroup();
      } else {
         composer.startReplaceGroup(-416273984);
         if (!this.$state.getItems().isEmpty()) {
            composer.startReplaceGroup(-416245030);
            // 4dp of horizontal padding; the vertical padding stays at its default.
            GlanceModifier listModifier = GlanceModifierPadding.paddingHorizontalVertical$default(BackgroundModifiers.background(GlanceModifierSizes.fillMaxWidth(GlanceModifier.Companion), GlanceTheme.INSTANCE.getColors(composer, GlanceTheme.$stable).getBackground()), DpKt.dp(4), 0.0F, 2, null);
            composer.startReplaceGroup(-983250108);
            // The item-building lambda is remembered and rebuilt only for a new state instance, so
            // LazyColumn receives the same content object while the state stays the same.
            boolean stateChanged = composer.changedInstance(this.$state);
            GlanceToDoState state = this.$state;
            Object remembered = composer.rememberedValue();
            if (stateChanged || remembered == Composer.Companion.getEmpty()) {
               remembered = (Function1) scope -> buildItems(state, (LazyListScope) scope);
               composer.updateRememberedValue(remembered);
            }

            Function1 content = (Function1) remembered;
            composer.endReplaceGroup();
            // Mask 2 leaves LazyColumn's horizontal alignment at its default.
            LazyColumnKt.LazyColumn(listModifier, 0, content, composer, 0, 2);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(-415770854);
            // For an empty list, the box fills the widget with the background color and aligns its
            // content at the start.
            GlanceBoxKt.Box(BackgroundModifiers.background(GlanceModifierSizes.fillMaxSize(GlanceModifier.Companion), GlanceTheme.INSTANCE.getColors(composer, GlanceTheme.$stable).getBackground()), Alignment.Companion.getStart(), GlanceToDoComposables.INSTANCE.getEmptyListContent(), composer, Alignment.$stable << 3 | 0x180, 0);
            composer.endReplaceGroup();
         }

         composer.endReplaceGroup();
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
