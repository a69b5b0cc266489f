package com.pelrara.sync.traveler.newwidgets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import g1.ComposableLambdaKt;

import g5.GlanceBoxKt;
import g5.GlanceModifierPadding;
import g5.GlanceModifierSizes;
import g5.GlanceSpacerKt;
import g5.RowScope;

import gc.Unit;

import i3.DpKt;

import java.util.Arrays;
import java.util.Locale;

import l5.TextKt;

import uc.Function3;

import vc.Intrinsics;
import vc.StringCompanionObject;

import x4.BackgroundModifiers;
import x4.GlanceModifier;
import x4.GlanceTheme;

import app.layout.LayoutModifiers;

import app.glance.TypographyKt;

final class HeaderInfoContent implements Function3 {
   final String $todoListName;
   final String $incompleteCount;

   HeaderInfoContent(String todoListName, String incompleteCount) {
      this.$todoListName = todoListName;
      this.$incompleteCount = incompleteCount;
   }

   public final void invoke(RowScope rowScope, Composer composer, int changed) {
      Intrinsics.checkNotNullParameter(rowScope, "$this$Row");
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-1299146382, changed, -1, "com.pelrara.sync.traveler.newwidgets.ToDoHeaderInfo.<anonymous>.<anonymous> (GlanceToDoWidget.kt:173)");
      }

      TextKt.Text(this.$todoListName, null, TypographyKt.largeMediumWeightPrimaryTextStyle(composer, 0), 1, composer, 3072, 2);
      String count = this.$incompleteCount;
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      // The zero to compare against is formatted in the default locale, so the count string is
      // matched in that locale's digits. For example, a count of "3" differs from "0" and shows
      // the badge, while "0" hides it.
      String zeroCount = String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{Integer.valueOf(0)}, 1));
      Intrinsics.checkNotNullExpressionValue(zeroCount, "format(...)");
      // The count badge is only shown when there are incomplete items
      if (!Intrinsics.areEqual(count, zeroCount)) {
         GlanceModifier.Companion modifier = GlanceModifier.Companion;
         GlanceSpacerKt.Spacer(GlanceModifierSizes.size(modifier, DpKt.dp(8)), composer, 0, 0);
         GlanceModifier badgeBackground = BackgroundModifiers.background(modifier, GlanceTheme.INSTANCE.getColors(composer, GlanceTheme.$stable).getSecondary());
         float badgeInset = 4;
         // The badge uses the secondary color, 4dp horizontal and 2dp vertical padding, and a 4dp
         // corner radius; 384 marks its content lambda as static.
         GlanceBoxKt.Box(LayoutModifiers.cornerRadius(GlanceModifierPadding.paddingHorizontalVertical(badgeBackground, DpKt.dp(badgeInset), DpKt.dp(2)), DpKt.dp(badgeInset)), null,
                 ComposableLambdaKt.rememberComposableLambda(1967289259, true, new HeaderTitleContent(this.$incompleteCount), composer, 54), composer, 384, 2);
      }

      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

   }

   /**
    * Untyped entry reached through Function3; it unboxes the flags and forwards to the typed
    * invoke.
    */
   @Override
   public Object invoke(Object o, Object o1, Object o2) {
      invoke((RowScope) o, (Composer) o1, ((Number) o2).intValue());
      return Unit.INSTANCE;
   }
}
