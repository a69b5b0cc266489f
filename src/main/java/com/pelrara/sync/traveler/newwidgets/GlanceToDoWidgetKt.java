package com.pelrara.sync.traveler.newwidgets;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import a5.ActionCallbacks;

import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import g1.ComposableLambdaKt;

import g5.Alignment;
import g5.ColumnScope;
import g5.GlanceBoxKt;
import g5.GlanceColumnKt;
import g5.GlanceModifierPadding;
import g5.GlanceModifierSizes;
import g5.GlanceRowKt;
import g5.GlanceSpacerKt;
import g5.RowScope;

import gc.Unit;

import i3.DpKt;
import i3.SizeValue;
import i3.SpUnits;
import i3.TextSizes;

import i5.SemanticsModifiers;
import i5.SemanticsProperties;
import i5.SemanticsReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import l5.TextKt;
import l5.TextStyle;

import m5.ColorProvider;

import uc.Function1;
import uc.Function2;
import uc.Function3;

import vc.Intrinsics;

import x4.BackgroundModifiers;
import x4.GlanceImages;
import x4.GlanceLocals;
import x4.GlanceModifier;
import x4.GlanceTheme;

import app.action.ActionModifiers;

import app.glance.GlanceToDoComposables;
import app.glance.GlanceToDoItem;
import app.glance.GlanceToDoState;
import app.glance.GlanceWidgetUI;
import app.glance.LaunchIntentsKt;
import app.glance.TypographyKt;

public abstract class GlanceToDoWidgetKt {
   /**
    * Entry composable of the widget. Bits 1-3 of changed carry the change status of state (2 same,
    * 4 different, 6 static), and bits 4-6 carry that of widgetId. Bit 0 of defaults means state
    * was omitted, and bit 1 means widgetId was omitted.
    */
   public static final void toDoWidgetContent(GlanceToDoState state, int widgetId, Composer composer, int changed, int defaults) {
      int dirty = changed;
      Composer restartComposer = composer.startRestartGroup(-1897042926);
      GlanceToDoState currentState;
      // Only when the caller leaves the state slot uncertain does the composer compare it by
      // identity; an omitted state counts as unchanged (2).
      if ((changed & 6) == 0) {
         int stateDirty;
         if ((defaults & 1) == 0) {
            currentState = state;
            if (restartComposer.changedInstance(state)) {
               stateDirty = 4;
            } else {
               stateDirty = 2;
            }
         } else {
            currentState = state;
            stateDirty = 2;
         }
         dirty = stateDirty | changed;
      } else {
         currentState = state;
      }

      // An omitted widgetId is marked static (0x30), so it does not count as a change by itself.
      int widgetIdDefault = defaults & 2;
      if (widgetIdDefault != 0) {
         dirty |= 0x30;
      } else if ((changed & 0x30) == 0) {
         dirty |= restartComposer.changed(widgetId) ? 32 : 16;
      }

      // Skips the body only when force bit 0 is clear and both slots report same or static. For
      // example, an unchanged state (2) and an unchanged widgetId (16) give 18.
      if ((dirty & 0x13) == 18 && restartComposer.getSkipping()) {
         restartComposer.skipToGroupEnd();
      } else {
         restartComposer.startDefaults();
         // On a forced restart with valid defaults, the earlier default values are kept rather
         // than rebuilt, so the arguments handed back by the restart lambda are used as they are.
         if ((changed & 1) != 0 && !restartComposer.getDefaultsInvalid()) {
            restartComposer.skipToGroupEnd();
            if ((defaults & 1) != 0) {
               dirty &= ~0xe;
            }
         } else {
            if ((defaults & 1) != 0) {
               // An omitted state becomes a placeholder built from empty strings and nulls. Its
               // slot bits are cleared because the caller did not supply this object.
               currentState = new GlanceToDoState("", "", null, null, null, null, null, null, 0L, 508, null);
               dirty &= ~0xe;
            }

            if (widgetIdDefault != 0) {
               // -1 stands for an omitted widget id; only the configuration launch below uses the
               // id.
               widgetId = -1;
            }
         }
         restartComposer.endDefaults();

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1897042926, dirty, -1, "com.pelrara.sync.traveler.newwidgets.ToDoWidgetContent (GlanceToDoWidget.kt:83)");
         }

         // Without an account the widget asks to be configured
         if (currentState.getEmailAddress().length() > 0) {
            // Each branch sits in its own replace group with a distinct key, so the slot table
            // stays consistent when the email address switches between empty and non-empty across
            // compositions.
            restartComposer.startReplaceGroup(1653791394);
            toDoContent(currentState, restartComposer, dirty & 0xe, 0);
            restartComposer.endReplaceGroup();
         } else {
            restartComposer.startReplaceGroup(1653792579);
            // Tapping the configuration prompt launches the configuration screen for this widget
            // id, using the Context read from the Glance composition locals.
            GlanceWidgetUI.needsConfiguration(LaunchIntentsKt.glanceToDoConfigLaunch((Context) restartComposer.consume(GlanceLocals.localContext()), widgetId), restartComposer, 0);
            restartComposer.endReplaceGroup();
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      // A scope comes back only when the body can be invalidated. The scope replays this call with
      // the values resolved above, including any substituted widget id.
      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         GlanceToDoState finalState = currentState;
         int finalWidgetId = widgetId;
         scope.updateScope((scopeComposer, force) -> restartToDoWidgetContent(finalState, finalWidgetId, changed, defaults, (Composer) scopeComposer, (Integer) force));
      }

   }

   private static final void toDoContent(GlanceToDoState state, Composer composer, int changed, int defaults) {
      int dirty = changed;
      Composer restartComposer = composer.startRestartGroup(-1325284111);
      GlanceToDoState currentState;
      if ((changed & 6) == 0) {
         int stateDirty;
         if ((defaults & 1) == 0) {
            currentState = state;
            if (restartComposer.changedInstance(state)) {
               stateDirty = 4;
            } else {
               stateDirty = 2;
            }
         } else {
            currentState = state;
            stateDirty = 2;
         }
         dirty = stateDirty | changed;
      } else {
         currentState = state;
      }

      if ((dirty & 3) == 2 && restartComposer.getSkipping()) {
         restartComposer.skipToGroupEnd();
      } else {
         restartComposer.startDefaults();
         if ((changed & 1) != 0 && !restartComposer.getDefaultsInvalid()) {
            restartComposer.skipToGroupEnd();
            if ((defaults & 1) != 0) {
               dirty &= ~0xe;
            }
         } else if ((defaults & 1) != 0) {
            currentState = new GlanceToDoState("", "", null, null, null, null, null, null, 0L, 508, null);
            dirty &= ~0xe;
         }
         restartComposer.endDefaults();

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1325284111, dirty, -1, "com.pelrara.sync.traveler.newwidgets.ToDoContent (GlanceToDoWidget.kt:91)");
         }

         GlanceToDoState contentState = currentState;
         GlanceBoxKt.Box(BackgroundModifiers.background(GlanceModifierSizes.fillMaxSize(GlanceModifier.Companion), GlanceTheme.INSTANCE.getColors(restartComposer, GlanceTheme.$stable).getBackground()), Alignment.Companion.getCenterHorizontally(), ComposableLambdaKt.rememberComposableLambda(1767733459, true, new Function2() {
            public final void invoke(Composer boxComposer, int boxChanged) {
               // Skips the box body when it is not forced and its own slot reports same.
               if ((boxChanged & 3) == 2 && boxComposer.getSkipping()) {
                  boxComposer.skipToGroupEnd();
                  return;
               }

               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(1767733459, boxChanged, -1, "com.pelrara.sync.traveler.newwidgets.ToDoContent.<anonymous> (GlanceToDoWidget.kt:99)");
               }

               // In the flags 3072 and 7, 3072 marks the content slot (bits 10-12) as static, and
               // mask 7 leaves the column's first three parameters at their defaults.
               GlanceColumnKt.Column(null, 0, 0, ComposableLambdaKt.rememberComposableLambda(-1356726711, true, new ToDoListContent(contentState), boxComposer, 54), boxComposer, 3072, 7);
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }
            }

            @Override
            public Object invoke(Object o, Object o1) {
               invoke((Composer) o, ((Number) o1).intValue());
               return Unit.INSTANCE;
            }
         }, restartComposer, 54), restartComposer, Alignment.$stable << 3 | 0x180, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         GlanceToDoState finalState = currentState;
         scope.updateScope((scopeComposer, force) -> restartToDoContent(finalState, changed, defaults, (Composer) scopeComposer, (Integer) force));
      }

   }

   public static final void toDoWidgetHeader(GlanceToDoState state, Composer composer, int changed) {
      Intrinsics.checkNotNullParameter(state, "state");
      Composer restartComposer = composer.startRestartGroup(1390152337);
      int dirty;
      if ((changed & 6) == 0) {
         dirty = (restartComposer.changedInstance(state) ? 4 : 2) | changed;
      } else {
         dirty = changed;
      }

      if ((dirty & 3) == 2 && restartComposer.getSkipping()) {
         restartComposer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1390152337, dirty, -1, "com.pelrara.sync.traveler.newwidgets.ToDoWidgetHeader (GlanceToDoWidget.kt:135)");
         }

         // The widget size is read once and captured, so the row lambda decides on the icon from
         // the size of this composition.
         final long localSize = ((SizeValue) restartComposer.consume(GlanceLocals.localSize())).getPacked();
         final float minWidthForIcon = DpKt.dp(300);
         GlanceModifier background = BackgroundModifiers.background(GlanceModifierSizes.fillMaxHeight(GlanceModifierSizes.fillMaxWidth(GlanceModifier.Companion)), GlanceTheme.INSTANCE.getColors(restartComposer, GlanceTheme.$stable).getSurfaceVariant());
         float verticalPadding = DpKt.dp(2);
         GlanceModifier clickableModifier = ActionModifiers.withModifier(GlanceModifierPadding.paddingHorizontalVertical(background, DpKt.dp(4), verticalPadding), LaunchIntentsKt.todoListLaunch((Context) restartComposer.consume(GlanceLocals.localContext()), state.getUuid(), state.getTodoListUriPathSegment()));
         // The semantics lambda is remembered and is rebuilt only when a different state instance
         // arrives or the slot is still empty, so unchanged state hands the same object to
         // semantics.
         restartComposer.startReplaceGroup(613961809);
         boolean stateChanged = restartComposer.changedInstance(state);
         Object remembered = restartComposer.rememberedValue();
         if (stateChanged || remembered == Composer.Companion.getEmpty()) {
            remembered = (Function1) receiver -> applyHeaderSemantics(state, (SemanticsReceiver) receiver);
            restartComposer.updateRememberedValue(remembered);
         }

         Function1 semantics = (Function1) remembered;
         restartComposer.endReplaceGroup();
         // 3072 marks the row's content lambda as static, and mask 2 leaves its horizontal
         // alignment at the default.
         GlanceRowKt.Row(SemanticsModifiers.semantics(clickableModifier, semantics), 0, Alignment.Companion.getCenterVertically(), ComposableLambdaKt.rememberComposableLambda(-1350513931, true, new Function3() {
            public final void invoke(RowScope rowScope, Composer rowComposer, int rowChanged) {
               Intrinsics.checkNotNullParameter(rowScope, "$this$Row");
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(-1350513931, rowChanged, -1, "com.pelrara.sync.traveler.newwidgets.ToDoWidgetHeader.<anonymous> (GlanceToDoWidget.kt:148)");
               }

               // The list icon is only shown when the widget is wide enough
               boolean wideEnough = DpKt.compareDp(SizeValue.widthOf(localSize), minWidthForIcon) >= 0;
               // This replace group keeps the slot table aligned whether or not the icon is
               // emitted.
               rowComposer.startReplaceGroup(154511689);
               if (wideEnough) {
                  GlanceToDoWidgetKt.toDoIcon(rowComposer, 0);
               }

               rowComposer.endReplaceGroup();
               // When the icon is shown, the info column only takes the remaining weight. Without
               // the icon it also gets 12dp of start padding. Example: a widget 250dp wide is
               // below 300dp, so it shows no icon and applies 12dp start padding.
               GlanceToDoWidgetKt.toDoHeaderInfo(state.getTodoListName(), state.getIncompleteCount(), state.getEmailAddress(),
                       wideEnough ? rowScope.defaultWeight(GlanceModifier.Companion)
                       : GlanceModifierPadding.padding$default(rowScope.defaultWeight(GlanceModifier.Companion), DpKt.dp(12), 0.0F, 0.0F, 0.0F, 14, null), rowComposer, 0, 0);
               // The create icon sits at the end of the row in both layouts.
               GlanceToDoWidgetKt.createToDoIcon(state.getUuid(), state.getTodoListUriPathSegment(), rowComposer, 0, 0);
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }

            }

            @Override
            public Object invoke(Object o, Object o1, Object o2) {
               invoke((RowScope) o, (Composer) o1, ((Number) o2).intValue());
               return Unit.INSTANCE;
            }
         }, restartComposer, 54), restartComposer, 3072, 2);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         scope.updateScope((scopeComposer, force) -> restartToDoWidgetHeader(state, changed, (Composer) scopeComposer, (Integer) force));
      }

   }

   /**
    * Stacks the list name and count row above the email line. The four parameters use slots at
    * bits 1-3, 4-6, 7-9 and 10-12 of changed, and bits 0-3 of defaults mark omitted arguments.
    * Only an omitted modifier is replaced, by the empty GlanceModifier.
    */
   public static final void toDoHeaderInfo(final String todoListName, final String incompleteCount, final String emailAddress, GlanceModifier modifier, Composer composer, int changed, int defaults) {
      int dirty = changed;
      Intrinsics.checkNotNullParameter(todoListName, "todoListName");
      Intrinsics.checkNotNullParameter(incompleteCount, "incompleteCount");
      Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");
      Composer restartComposer = composer.startRestartGroup(1261840408);
      // Omitted strings are marked static (6, 0x30, 0x180) and keep whatever value was passed in.
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 6) == 0) {
         dirty = (restartComposer.changed(todoListName) ? 4 : 2) | changed;
      }

      if ((defaults & 2) != 0) {
         dirty |= 0x30;
      } else if ((changed & 0x30) == 0) {
         dirty |= restartComposer.changed(incompleteCount) ? 32 : 16;
      }

      if ((defaults & 4) != 0) {
         dirty |= 0x180;
      } else if ((changed & 0x180) == 0) {
         dirty |= restartComposer.changed(emailAddress) ? 256 : 128;
      }

      int modifierDefault = defaults & 8;
      GlanceModifier currentModifier;
      if (modifierDefault != 0) {
         dirty |= 0xc00;
         currentModifier = modifier;
      } else if ((changed & 0xc00) == 0) {
         currentModifier = modifier;
         dirty |= restartComposer.changed(modifier) ? 2048 : 1024;
      } else {
         currentModifier = modifier;
      }

      // 0x493 tests the force bit and the low bit of each of the four slots. 1170 (0x492) means no
      // force and all four slots report same or static.
      if ((dirty & 0x493) == 1170 && restartComposer.getSkipping()) {
         restartComposer.skipToGroupEnd();
      } else {
         if (modifierDefault != 0) {
            currentModifier = GlanceModifier.Companion;
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1261840408, dirty, -1, "com.pelrara.sync.traveler.newwidgets.ToDoHeaderInfo (GlanceToDoWidget.kt:168)");
         }

         // dirty >> 9 & 0xe moves the modifier's slot (bits 10-12) into the column's first slot,
         // so Column learns whether its modifier changed. Mask 6 leaves both alignments at their
         // defaults.
         GlanceColumnKt.Column(currentModifier, 0, 0, ComposableLambdaKt.rememberComposableLambda(-43396082, true, new Function3() {
            public final void invoke(ColumnScope columnScope, Composer columnComposer, int columnChanged) {
               Intrinsics.checkNotNullParameter(columnScope, "$this$Column");
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(-43396082, columnChanged, -1, "com.pelrara.sync.traveler.newwidgets.ToDoHeaderInfo.<anonymous> (GlanceToDoWidget.kt:172)");
               }

               GlanceRowKt.Row(null, 0, Alignment.Companion.getCenterVertically(), ComposableLambdaKt.rememberComposableLambda(-1299146382, true, new HeaderInfoContent(todoListName, incompleteCount), columnComposer, 54), columnComposer, 3072, 3);
               // The email is drawn on one line in the onSurface color at 12sp, after
               // clampTextSize; 3072 marks the max-lines argument as static.
               String email = emailAddress;
               long textSize = TypographyKt.clampTextSize(SpUnits.sp(12));
               ColorProvider color = GlanceTheme.INSTANCE.getColors(columnComposer, GlanceTheme.$stable).getOnSurface();
               TextKt.Text(email, null, new TextStyle(color, TextSizes.toTextSize(textSize), null, null, null, null, null, 124, null), 1, columnComposer, 3072, 2);
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }

            }

            @Override
            public Object invoke(Object o, Object o1, Object o2) {
               invoke((ColumnScope) o, (Composer) o1, ((Number) o2).intValue());
               return Unit.INSTANCE;
            }
         }, restartComposer, 54), restartComposer, dirty >> 9 & 0xe | 0xc00, 6);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         GlanceModifier finalModifier = currentModifier;
         scope.updateScope((scopeComposer, force) -> restartToDoHeaderInfo(todoListName, incompleteCount, emailAddress, finalModifier, changed, defaults, (Composer) scopeComposer, (Integer) force));
      }

   }

   public static final void toDoItemRow(final GlanceToDoItem toDoItem, String accountUuid, Composer composer, int changed, int defaults) {
      int dirty = changed;
      Intrinsics.checkNotNullParameter(toDoItem, "toDoItem");
      Composer restartComposer = composer.startRestartGroup(-1163750294);
      // An omitted item is marked static; otherwise changed compares it by equals.
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 6) == 0) {
         dirty = (restartComposer.changed(toDoItem) ? 4 : 2) | changed;
      }

      int uuidDefault = defaults & 2;
      String currentUuid;
      if (uuidDefault != 0) {
         dirty |= 0x30;
         currentUuid = accountUuid;
      } else if ((changed & 0x30) == 0) {
         currentUuid = accountUuid;
         dirty |= restartComposer.changed(accountUuid) ? 32 : 16;
      } else {
         currentUuid = accountUuid;
      }

      if ((dirty & 0x13) == 18 && restartComposer.getSkipping()) {
         restartComposer.skipToGroupEnd();
      } else {
         if (uuidDefault != 0) {
            currentUuid = "";
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1163750294, dirty, -1, "com.pelrara.sync.traveler.newwidgets.ToDoItemRow (GlanceToDoWidget.kt:202)");
         }

         GlanceModifier rowModifier = GlanceModifierSizes.fillMaxWidth(BackgroundModifiers.background(GlanceModifier.Companion, GlanceTheme.INSTANCE.getColors(restartComposer, GlanceTheme.$stable).getBackground()));
         float horizontalPadding = 8;
         float start = DpKt.dp(horizontalPadding);
         float end = DpKt.dp(horizontalPadding);
         GlanceModifier clickableModifier = ActionModifiers.withModifier(GlanceModifierPadding.padding$default(rowModifier, start, DpKt.dp(4), end, 0.0F, 8, null), LaunchIntentsKt.todoItemLaunch((Context) restartComposer.consume(GlanceLocals.localContext()), currentUuid, toDoItem.getSyncId(), toDoItem.getStartDate()));
         restartComposer.startReplaceGroup(-1516638302);
         // Reuses the dirty slot instead of asking the composer again. Only value 4 (different)
         // forces a new semantics lambda, so a same or static item keeps the remembered one.
         boolean itemChanged = (dirty & 0xe) == 4;
         Object remembered = restartComposer.rememberedValue();
         if (itemChanged || remembered == Composer.Companion.getEmpty()) {
            remembered = (Function1) receiver -> applyItemSemantics(toDoItem, (SemanticsReceiver) receiver);
            restartComposer.updateRememberedValue(remembered);
         }

         Function1 semantics = (Function1) remembered;
         restartComposer.endReplaceGroup();
         // The resolved uuid is captured for the column lambda, so the children see the
         // substituted default.
         String uuid = currentUuid;
         GlanceColumnKt.Column(SemanticsModifiers.semantics(clickableModifier, semantics), 0, 0, ComposableLambdaKt.rememberComposableLambda(949380532, true, new Function3() {
            public final void invoke(ColumnScope columnScope, Composer columnComposer, int columnChanged) {
               Intrinsics.checkNotNullParameter(columnScope, "$this$Column");
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(949380532, columnChanged, -1, "com.pelrara.sync.traveler.newwidgets.ToDoItemRow.<anonymous> (GlanceToDoWidget.kt:211)");
               }

               GlanceModifier.Companion modifier = GlanceModifier.Companion;
               // The inner row gets 2dp of top padding, and ItemRowContent fills it with the
               // checkbox and details.
               GlanceRowKt.Row(GlanceModifierPadding.padding$default(GlanceModifierSizes.fillMaxWidth(modifier), 0.0F, DpKt.dp(2), 0.0F, 0.0F, 13, null), 0, Alignment.Companion.getCenterVertically(), ComposableLambdaKt.rememberComposableLambda(1277631440, true, new ItemRowContent(toDoItem, uuid), columnComposer, 54), columnComposer, 3072, 2);
               GlanceSpacerKt.Spacer(GlanceModifierSizes.size(modifier, DpKt.dp(6)), columnComposer, 0, 0);
               // Divider below the item
               GlanceBoxKt.Box(BackgroundModifiers.background(GlanceModifierSizes.height(GlanceModifierSizes.fillMaxWidth(modifier), DpKt.dp(1)), GlanceTheme.INSTANCE.getColors(columnComposer, GlanceTheme.$stable).getOnSurfaceVariant()), null, GlanceToDoComposables.INSTANCE.getDividerContent(), columnComposer, 384, 2);
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }

            }

            @Override
            public Object invoke(Object o, Object o1, Object o2) {
               invoke((ColumnScope) o, (Composer) o1, ((Number) o2).intValue());
               return Unit.INSTANCE;
            }
         }, restartComposer, 54), restartComposer, 3072, 6);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         String finalUuid = currentUuid;
         scope.updateScope((scopeComposer, force) -> restartToDoItemRow(toDoItem, finalUuid, changed, defaults, (Composer) scopeComposer, (Integer) force));
      }

   }

   /**
    * Shows a 24dp checked or unchecked image chosen from isComplete, with the content description
    * "Completed" or "Incomplete". A tap runs ToggleTodoCompletionActionCallback with parameters
    * built from the item's sync id, start date, current completion flag and account uuid. Both
    * arguments are required, and there is no defaults mask.
    */
   public static final void toDoCheckbox(GlanceToDoItem toDoItem, String accountUuid, Composer composer, int changed) {
      int dirty = changed;
      Intrinsics.checkNotNullParameter(toDoItem, "toDoItem");
      Intrinsics.checkNotNullParameter(accountUuid, "uuid");
      Composer restartComposer = composer.startRestartGroup(2130457862);
      if ((changed & 6) == 0) {
         dirty = (restartComposer.changed(toDoItem) ? 4 : 2) | changed;
      }

      if ((changed & 0x30) == 0) {
         dirty |= restartComposer.changed(accountUuid) ? 32 : 16;
      }

      // Skips when not forced and both the item and the uuid report same or static (2 | 16 = 18).
      if ((dirty & 0x13) == 18 && restartComposer.getSkipping()) {
         restartComposer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2130457862, dirty, -1, "com.pelrara.sync.traveler.newwidgets.ToDoCheckbox (GlanceToDoWidget.kt:244)");
         }

         GlanceImages.Image(GlanceImages.imageProvider(toDoItem.isComplete() ? DrawableIds.checkboxChecked : DrawableIds.checkboxUnchecked),
                 toDoItem.isComplete() ? "Completed" : "Incomplete",
                 ActionModifiers.withModifier(GlanceModifierSizes.size(GlanceModifier.Companion, DpKt.dp(24)),
                 ActionCallbacks.actionRunCallback(ToggleTodoCompletionActionCallback.class,
                 ToggleTodoCompletionActionCallback.Companion.buildParameters(toDoItem.getSyncId(), toDoItem.getStartDate(), toDoItem.isComplete(), accountUuid))), 0, null, restartComposer, 0, 24);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         scope.updateScope((scopeComposer, force) -> restartToDoCheckbox(toDoItem, accountUuid, changed, (Composer) scopeComposer, (Integer) force));
      }

   }

   /**
    * Draws the 48dp widget icon with a localized content description. With no parameters, changed
    * carries at most the force bit, so the body is skipped whenever changed is 0 and skipping is
    * allowed.
    */
   public static final void toDoIcon(Composer composer, int changed) {
      Composer restartComposer = composer.startRestartGroup(-1191613654);
      if (changed == 0 && restartComposer.getSkipping()) {
         restartComposer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1191613654, changed, -1, "com.pelrara.sync.traveler.newwidgets.ToDoIcon (GlanceToDoWidget.kt:269)");
         }

         Context context = (Context) restartComposer.consume(GlanceLocals.localContext());
         GlanceImages.Image(GlanceImages.imageProvider(DrawableIds.toDoWidgetIcon), context.getString(TravelerResourceIds.toDoIconDescription), GlanceModifierSizes.size(GlanceModifier.Companion, DpKt.dp(48)), 0, null, restartComposer, 0, 24);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         scope.updateScope((scopeComposer, force) -> restartToDoIcon(changed, (Composer) scopeComposer, (Integer) force));
      }

   }

   public static final void createToDoIcon(String uuid, String todoListPath, Composer composer, int changed, int defaults) {
      Intrinsics.checkNotNullParameter(uuid, "uuid");
      Composer restartComposer = composer.startRestartGroup(889871640);
      int dirty;
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 6) == 0) {
         dirty = (restartComposer.changed(uuid) ? 4 : 2) | changed;
      } else {
         dirty = changed;
      }

      int pathDefault = defaults & 2;
      if (pathDefault != 0) {
         dirty |= 0x30;
      } else if ((changed & 0x30) == 0) {
         dirty |= restartComposer.changed(todoListPath) ? 32 : 16;
      }

      if ((dirty & 0x13) == 18 && restartComposer.getSkipping()) {
         restartComposer.skipToGroupEnd();
      } else {
         if (pathDefault != 0) {
            todoListPath = "";
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(889871640, dirty, -1, "com.pelrara.sync.traveler.newwidgets.CreateToDoIcon (GlanceToDoWidget.kt:280)");
         }

         Context context = (Context) restartComposer.consume(GlanceLocals.localContext());
         GlanceImages.Image(GlanceImages.imageProvider(DrawableIds.addToDo), context.getString(TravelerResourceIds.createToDo), ActionModifiers.withModifier(GlanceModifierSizes.size(GlanceModifier.Companion, DpKt.dp(36)), LaunchIntentsKt.todoEditorLaunch(context, uuid, todoListPath)), 0, null, restartComposer, 0, 24);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         String finalPath = todoListPath;
         scope.updateScope((scopeComposer, force) -> restartCreateToDoIcon(uuid, finalPath, changed, defaults, (Composer) scopeComposer, (Integer) force));
      }

   }

   /**
    * Public wrapper that lets ItemDetailsContent reach the private formatter.
    */
   public static final String dueDateLabel(long dueDate, Composer composer, int changed) {
      return formatDueDate(dueDate, composer, changed);
   }

   /**
    * Returns the localized "today" string when dueDate falls on the current local calendar day.
    * Otherwise it returns the date formatted in the default locale. It uses a replace group rather
    * than a restart group because it returns a value to its caller.
    */
   private static final String formatDueDate(long dueDate, Composer composer, int changed) {
      composer.startReplaceGroup(-2069356821);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-2069356821, changed, -1, "com.pelrara.sync.traveler.newwidgets.formatDueDate (GlanceToDoWidget.kt:291)");
      }

      Context context = (Context) composer.consume(GlanceLocals.localContext());
      Calendar today = Calendar.getInstance();
      // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Zeroing them on both
      // calendars moves each to midnight of its day, so the comparison sees only the date.
      // Example: a due time late in the afternoon of the current day truncates to the same
      // midnight as today.
      today.set(11, 0);
      today.set(12, 0);
      today.set(13, 0);
      today.set(14, 0);
      Calendar dueDay = Calendar.getInstance();
      dueDay.setTimeInMillis(dueDate);
      dueDay.set(11, 0);
      dueDay.set(12, 0);
      dueDay.set(13, 0);
      dueDay.set(14, 0);
      String label;
      // Both calendars come from Calendar.getInstance with the same zone and locale, so equality
      // rests on their truncated instants.
      if (Intrinsics.areEqual(dueDay, today)) {
         label = context.getString(TravelerResourceIds.today);
         Intrinsics.checkNotNull(label);
      } else {
         try {
            // The pattern yields the abbreviated weekday, abbreviated month, unpadded day and
            // four-digit year, in the default locale's language.
            label = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(new Date(dueDate));
         } catch (Exception e) {
            label = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(new Date(dueDate));
         }

         Intrinsics.checkNotNull(label);
      }

      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      composer.endReplaceGroup();
      return label;
   }

   private static final Unit applyHeaderSemantics(GlanceToDoState state, SemanticsReceiver receiver) {
      Intrinsics.checkNotNullParameter(receiver, "$this$semantics");
      SemanticsProperties.contentDescription(receiver, state.getHeaderInfoContentDescription());
      return Unit.INSTANCE;
   }

   private static final Unit applyItemSemantics(GlanceToDoItem toDoItem, SemanticsReceiver receiver) {
      Intrinsics.checkNotNullParameter(receiver, "$this$semantics");
      SemanticsProperties.contentDescription(receiver, toDoItem.getTodoItemInfoContentDescription());
      return Unit.INSTANCE;
   }

   private static final Unit restartToDoWidgetHeader(GlanceToDoState state, int changed, Composer composer, int force) {
      toDoWidgetHeader(state, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Same replay pattern, passing defaults through so an omitted path is substituted again.
    */
   private static final Unit restartCreateToDoIcon(String uuid, String todoListPath, int changed, int defaults, Composer composer, int force) {
      createToDoIcon(uuid, todoListPath, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Same replay pattern; the checkbox has no defaults to pass on.
    */
   private static final Unit restartToDoCheckbox(GlanceToDoItem toDoItem, String accountUuid, int changed, Composer composer, int force) {
      toDoCheckbox(toDoItem, accountUuid, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Same replay pattern; defaults go through, so an omitted state can be rebuilt.
    */
   private static final Unit restartToDoContent(GlanceToDoState state, int changed, int defaults, Composer composer, int force) {
      toDoContent(state, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Same replay pattern with all four header arguments and their defaults mask.
    */
   private static final Unit restartToDoHeaderInfo(String todoListName, String incompleteCount, String emailAddress, GlanceModifier modifier, int changed, int defaults, Composer composer, int force) {
      toDoHeaderInfo(todoListName, incompleteCount, emailAddress, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Same replay pattern for the parameterless icon; only the force bit matters here.
    */
   private static final Unit restartToDoIcon(int changed, Composer composer, int force) {
      toDoIcon(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Same replay pattern with the resolved uuid and the defaults mask.
    */
   private static final Unit restartToDoItemRow(GlanceToDoItem toDoItem, String accountUuid, int changed, int defaults, Composer composer, int force) {
      toDoItemRow(toDoItem, accountUuid, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Same replay pattern with the resolved state, widget id and defaults mask.
    */
   private static final Unit restartToDoWidgetContent(GlanceToDoState state, int widgetId, int changed, int defaults, Composer composer, int force) {
      toDoWidgetContent(state, widgetId, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
      return Unit.INSTANCE;
   }
}
