/*
 * Builds the find-free-time screen in two layouts. content is the public entry point: it fills in
 * left-out arguments (singlePane true, a controller from w5.l_2.d, callbacks that do nothing,
 * Modifier.a_5, a view model from the ViewModelStoreOwner) and then calls either
 * singlePaneFindFreeTime or combinedDatePickerAndDailyTimeLineView. The single-pane path wraps the
 * combined view with a top bar and keeps the selected date in a remembered MutableState shared by
 * TitleText and PaddedContent. The combined view stacks the date picker, a divider and the daily
 * timeline, and sends timeline edits back to AvailabilityViewModel setters. Each composable method
 * registers a lambda on its ScopeUpdateScope that calls it again with the same arguments and bit 0
 * of changed set.
 */
package app.freebusy;

import a0.b_2;
import a0.j_2;
import a0.m0_2;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.nestedscroll.NestedScrollModifierKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.Navigator;
import androidx.navigation.c_2;

import i3.h_2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import l1.e_2;

import l2.g_2;

import qd.n_2;

import t1.o1_2;

import v0.d1_2;
import v0.i3_2;
import v0.j3_2;
import v0.s0_2;

public final class FindFreeTimeScreen {

   public static final int $stable;
   /**
    * The instance that NavigationHost and PaddedContent use to call back in through the static
    * show methods.
    */
   public static final FindFreeTimeScreen INSTANCE;

   static {
      $stable = 0;
      INSTANCE = new FindFreeTimeScreen();
   }

   private FindFreeTimeScreen() {
   }

   /**
    * Registered by singlePaneFindFreeTime. It replays that call with the captured arguments and
    * defaults, ORs 1 into changed through RecomposeScopeImplKt.a, and ignores force.
    */
   private static final Unit refreshSinglePane(FindFreeTimeScreen screen, c_2 navController, long selectedDate,
         Function1 onTimeSelected, Modifier modifier, boolean showDatePicker, AvailabilityViewModel viewModel,
         Function2 onRangeSelected, int changed, int defaults, Composer composer, int force) {
      screen.singlePaneFindFreeTime(navController, selectedDate, onTimeSelected, modifier, showDatePicker, viewModel,
            onRangeSelected, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Default onTimeSelected for the single-pane path; it ignores the time and does nothing.
    */
   private static final Unit singlePaneDefaultOnTimeSelected(long time) {
      return Unit.INSTANCE;
   }

   /**
    * Static entry used by NavigationHost to reach the private navigation method.
    */
   public static final void showNavigation(FindFreeTimeScreen screen, c_2 navController, Composer composer, int changed) {
      screen.navigation(navController, composer, changed);
   }

   /**
    * Static entry used by PaddedContent; it forwards every argument unchanged.
    */
   public static final void showCombinedDatePickerAndDailyTimeLineView(FindFreeTimeScreen screen, Modifier modifier,
         long selectedDate, AvailabilityViewModel viewModel, boolean showDatePicker, m0_2 contentPadding,
         Function2 onRangeSelected, Function1 onTimeSelected, Composer composer, int changed, int defaults) {
      screen.combinedDatePickerAndDailyTimeLineView(modifier, selectedDate, viewModel, showDatePicker, contentPadding,
            onRangeSelected, onTimeSelected, composer, changed, defaults);
   }

   /**
    * Puts a Column inside a Box padded by contentPadding; the Column holds the date picker panel,
    * a divider and the daily timeline fed from viewModel. Each defaults bit marks an argument the
    * caller left out. Bit 0x10 swaps contentPadding for zero padding, and 0x20 swaps
    * onRangeSelected for a remembered callback that does nothing. The other default bits only set
    * flag slots and keep the value passed in.
    */
   private final void combinedDatePickerAndDailyTimeLineView(Modifier modifier, long selectedDate,
         AvailabilityViewModel viewModel, boolean showDatePicker, m0_2 contentPadding, Function2 onRangeSelected,
         Function1 onTimeSelected, Composer parentComposer, int changed, int defaults) {
      // Each argument owns a three-bit slot from bit 1 upward: modifier 0xe, selectedDate 0x70,
      // viewModel 0x380, showDatePicker 0x1c00, contentPadding 0xe000, onRangeSelected 0x70000,
      // onTimeSelected 0x380000. A slot already set in changed is kept as is. Otherwise the slot
      // gets the higher flag bit when the composer reports the value different, and the lower one
      // when not; a defaulted argument gets both bits. For example, an unchanged selectedDate
      // gives composer.i false, so dirty |= 16.
      int dirty = changed;
      Composer composer = parentComposer.o(-976455814);
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 6) == 0) {
         dirty = (composer.R(modifier) ? 4 : 2) | changed;
      }
      if ((defaults & 2) != 0) {
         dirty |= 0x30;
      } else if ((changed & 0x30) == 0) {
         dirty |= composer.i(selectedDate) ? 32 : 16;
      }
      if ((defaults & 4) != 0) {
         dirty |= 0x180;
      } else if ((changed & 0x180) == 0) {
         dirty |= composer.k(viewModel) ? 256 : 128;
      }
      if ((defaults & 8) != 0) {
         dirty |= 0xc00;
      } else if ((changed & 0xc00) == 0) {
         dirty |= composer.c(showDatePicker) ? 2048 : 1024;
      }
      int paddingMask = defaults & 0x10;
      m0_2 padding;
      if (paddingMask != 0) {
         dirty |= 0x6000;
         padding = contentPadding;
      } else if ((changed & 0x6000) == 0) {
         padding = contentPadding;
         dirty |= composer.R(contentPadding) ? 16384 : 8192;
      } else {
         padding = contentPadding;
      }
      int rangeMask = defaults & 0x20;
      Function2 rangeCallback;
      if (rangeMask != 0) {
         dirty |= 0x30000;
         rangeCallback = onRangeSelected;
      } else if ((0x30000 & changed) == 0) {
         rangeCallback = onRangeSelected;
         dirty |= composer.k(onRangeSelected) ? 131072 : 65536;
      } else {
         rangeCallback = onRangeSelected;
      }
      if ((defaults & 0x40) != 0) {
         dirty |= 0x180000;
      } else if ((changed & 0x180000) == 0) {
         dirty |= composer.k(onTimeSelected) ? 1048576 : 524288;
      }
      // 0x92493 selects bit 0 and the lower flag bit of each of the seven slots, and 599186 is
      // 0x92492. So the pass is skipped only when bit 0 is clear, no slot holds only the
      // "different" bit, and composer.r() is true. On a skipped pass, padding and rangeCallback
      // keep the values the caller passed.
      if ((0x92493 & dirty) == 599186 && composer.r()) {
         composer.z();
      } else {
         if (paddingMask != 0) {
            // The defaulted padding is zero on every side, and it is only computed on a pass that
            // is not skipped.
            padding = PaddingKt.a(h_2.k(0));
         }
         if (rangeMask != 0) {
            // The range callback that does nothing captures no value, so it is built only when f()
            // returns the Composer.a.a() marker and is never rebuilt on a change.
            composer.S(-1373734296);
            Object rememberedRange = composer.f();
            if (rememberedRange == Composer.a.a()) {
               rememberedRange = (Function2) (hour, time) -> combinedDefaultOnRangeSelectedLambda((Integer) hour, (Long) time);
               composer.J(rememberedRange);
            }
            rangeCallback = (Function2) rememberedRange;
            composer.I();
         }
         if (ComposerKt.H()) {
            ComposerKt.P(-976455814, dirty, -1,
                  "com.example.mobile.common.freebusy.FindFreeTime.combinedDatePickerAndDailyTimeLineView (FindFreeTime.kt:134)");
         }
         // The padding goes onto the caller's modifier, which then sits on the outer Box. The
         // Column uses Modifier.a_5, so only the Box is padded.
         Modifier paddedModifier = PaddingKt.h(modifier, padding);
         e_2.a_2 alignment = e_2.a;
         // The Box node is emitted inline. Its policy from BoxKt.g, the current locals and the
         // modifier are written through node.c(), node.e() and node.d(). The key hash goes through
         // node.b() only when boxUpdater.l() is true or the stored value from f() differs from
         // boxKeyHash.
         j2.f0_2 boxPolicy = BoxKt.g(alignment.o(), false);
         int boxKeyHash = ComposablesKt.a(composer, 0);
         CompositionLocalMap boxLocals = composer.E();
         Modifier boxModifier = ComposedModifierKt.e(composer, paddedModifier);
         g_2.a_2 node = g_2.k;
         Function0 boxFactory = node.a();
         if (composer.t() == null) {
            ComposablesKt.c();
         }
         composer.q();
         // boxFactory is passed to composer.u only when composer.l() is true; otherwise
         // composer.G() is called instead.
         if (composer.l()) {
            composer.u(boxFactory);
         } else {
            composer.G();
         }
         Composer boxUpdater = Updater.a(composer);
         Updater.b(boxUpdater, boxPolicy, node.c());
         Updater.b(boxUpdater, boxLocals, node.e());
         Function2 setBoxKeyHash = node.b();
         if (boxUpdater.l() || !Intrinsics.areEqual(boxUpdater.f(), boxKeyHash)) {
            boxUpdater.J(boxKeyHash);
            boxUpdater.y(boxKeyHash, setBoxKeyHash);
         }
         Updater.b(boxUpdater, boxModifier, node.d());
         BoxScopeInstance boxScope = BoxScopeInstance.a;
         Modifier.a_2 emptyModifier = Modifier.a_5;
         // The Column repeats the Box's emission steps with its own policy from a0.g_2.a and with
         // columnFactory. Each of these inline nodes opened with q() needs its own composer.P()
         // further down.
         j2.f0_2 columnPolicy = a0.g_2.a(b_2.a.g(), alignment.k(), composer, 0);
         int columnKeyHash = ComposablesKt.a(composer, 0);
         CompositionLocalMap columnLocals = composer.E();
         Modifier columnModifier = ComposedModifierKt.e(composer, emptyModifier);
         Function0 columnFactory = node.a();
         if (composer.t() == null) {
            ComposablesKt.c();
         }
         composer.q();
         if (composer.l()) {
            composer.u(columnFactory);
         } else {
            composer.G();
         }
         Composer columnUpdater = Updater.a(composer);
         Updater.b(columnUpdater, columnPolicy, node.c());
         Updater.b(columnUpdater, columnLocals, node.e());
         Function2 setColumnKeyHash = node.b();
         if (columnUpdater.l() || !Intrinsics.areEqual(columnUpdater.f(), columnKeyHash)) {
            columnUpdater.J(columnKeyHash);
            columnUpdater.y(columnKeyHash, setColumnKeyHash);
         }
         Updater.b(columnUpdater, columnModifier, node.d());
         j_2 columnScope = j_2.a;
         // The picker body is a DailyTimeLine that holds the raw selectedDate and onTimeSelected.
         // A date picked in the panel therefore reaches onTimeSelected directly, not through the
         // remembered wrapper built further down for the timeline.
         DatePickerPanel.Content(null,
               g1.d_2.d(-652926819, true, new DailyTimeLine(selectedDate, onTimeSelected), composer, 54), composer, 48,
               1);
         long dividerColor = o1_2.b.e();
         int unchanged = 0;
         s0_2.a(null, 0.0F, dividerColor, composer, 384, 3);
         DailyTimelineView timeline = DailyTimelineView.INSTANCE;
         // All timeline inputs are read from the view model in one place. Loading, busy entries,
         // refreshing and scroll offset come from getValue() on their holders, so those holders
         // must contain a Boolean, a List, a Boolean and a Number, or the casts throw.
         List timelineEntries = viewModel.getTimelineEntries();
         n_2 startTime = viewModel.getStartTime();
         long duration = viewModel.getDuration();
         boolean editable = viewModel.isEditable();
         boolean loading = (Boolean) viewModel.getLoadingState().getValue();
         List busyEntries = (List) viewModel.getBusyEntriesState().getValue();
         boolean refreshing = (Boolean) viewModel.getRefreshingState().getValue();
         List suggestionEntries = viewModel.getSuggestionEntries();
         int scrollOffset = ((Number) viewModel.getScrollOffsetState().getValue()).intValue();
         // The start-time and duration handlers are rebuilt whenever composer.k reports a
         // different viewModel, and reused otherwise. Each casts its argument to n_2 or Long and
         // calls the matching setter, and updateStartTime rejects a null time first.
         composer.S(-1517123200);
         boolean startChanged = composer.k(viewModel);
         Object rememberedStart = composer.f();
         if (startChanged || rememberedStart == Composer.a.a()) {
            rememberedStart = (Function1) value -> updateStartTimeLambda(viewModel, (n_2) value);
            composer.J(rememberedStart);
         }
         Function1 onStartTimeChanged = (Function1) rememberedStart;
         composer.I();
         composer.S(-1517112803);
         boolean durationChanged = composer.k(viewModel);
         Object rememberedDuration = composer.f();
         if (durationChanged || rememberedDuration == Composer.a.a()) {
            rememberedDuration = (Function1) value -> updateDurationLambda(viewModel, (Long) value);
            composer.J(rememberedDuration);
         }
         Function1 onDurationChanged = (Function1) rememberedDuration;
         composer.I();
         composer.S(-1517118047);
         // No new comparison is made here; the onTimeSelected slot in dirty decides. (0x380000 &
         // dirty) equals 1048576 only when the slot holds the "different" bit alone. For example,
         // 0x100000 rebuilds the lambda, while 0x80000 (same) or 0x180000 (defaulted) keeps the
         // remembered one.
         int timeCallbackChanged = (0x380000 & dirty) == 1048576 ? 1 : unchanged;
         Object rememberedTime = composer.f();
         if (timeCallbackChanged != 0 || rememberedTime == Composer.a.a()) {
            rememberedTime = (Function1) value -> notifyTimeSelectedLambda(onTimeSelected, (Long) value);
            composer.J(rememberedTime);
         }
         Function1 onTimeChanged = (Function1) rememberedTime;
         composer.I();
         // Only four slots are forwarded. In the first word, dirty << 9 moves selectedDate to bits
         // 13–15 (argument five) and dirty << 12 moves onRangeSelected to bits 28–30 (argument
         // ten). In the second word, dirty >> 6 moves showDatePicker to bits 4–6 and dirty << 15
         // moves modifier to bits 16–18, and 0x180000 is added as a constant. Reordering the
         // arguments means recomputing these shifts.
         timeline.DailyTimeline(startTime, onStartTimeChanged, duration, onDurationChanged, selectedDate, onTimeChanged,
               timelineEntries, editable, loading, rangeCallback, busyEntries, showDatePicker, refreshing,
               suggestionEntries, scrollOffset, modifier, composer, dirty << 9 & 0xe000 | dirty << 12 & 0x70000000,
               dirty >> 6 & 0x70 | 0x180000 | dirty << 15 & 0x70000, 0);
         // These two P() calls pair with the Column's q() and then the Box's q().
         composer.P();
         composer.P();
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      }
      // The replay lambda is registered after skipped passes too, so a later replay gets the same
      // arguments, changed and defaults.
      ScopeUpdateScope scope = composer.w();
      if (scope != null) {
         // On a skipped pass these still hold the caller's values, such as the null contentPadding
         // sent by content. Because defaults is passed on unchanged, a replay recomputes the zero
         // padding and the default range callback.
         m0_2 finalPadding = padding;
         Function2 finalRangeCallback = rangeCallback;
         scope.a((nextComposer, force) -> refreshCombinedDatePickerLambda(this, modifier, selectedDate, viewModel,
               showDatePicker, finalPadding, finalRangeCallback, onTimeSelected, changed, defaults,
               (Composer) nextComposer, (Integer) force));
      }
   }

   /**
    * Default onRangeSelected for the combined view; it ignores the hour and the time.
    */
   private static final Unit combinedDefaultOnRangeSelected(int hour, long time) {
      return Unit.INSTANCE;
   }

   /**
    * A null startTime throws here, before the view model setter is reached.
    */
   private static final Unit updateStartTime(AvailabilityViewModel viewModel, n_2 startTime) {
      Intrinsics.checkNotNullParameter(startTime, "startTime");
      viewModel.setStartTime(startTime);
      return Unit.INSTANCE;
   }

   private static final Unit updateDuration(AvailabilityViewModel viewModel, long duration) {
      viewModel.setDuration(duration);
      return Unit.INSTANCE;
   }

   private static final Unit notifyTimeSelected(Function1 onTimeSelected, long time) {
      onTimeSelected.invoke(time);
      return Unit.INSTANCE;
   }

   /**
    * Replays combinedDatePickerAndDailyTimeLineView with bit 0 of changed set, and ignores force.
    */
   private static final Unit refreshCombinedDatePicker(FindFreeTimeScreen screen, Modifier modifier, long selectedDate,
         AvailabilityViewModel viewModel, boolean showDatePicker, m0_2 contentPadding, Function2 onRangeSelected,
         Function1 onTimeSelected, int changed, int defaults, Composer composer, int force) {
      screen.combinedDatePickerAndDailyTimeLineView(modifier, selectedDate, viewModel, showDatePicker, contentPadding,
            onRangeSelected, onTimeSelected, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Each public static method ending in Lambda forwards its arguments to the private static
    * method with the same name minus that suffix. The lambdas built in this class go through these
    * methods.
    */
   public static Unit contentDefaultOnTimeSelectedLambda(long time) {
      return contentDefaultOnTimeSelected(time);
   }

   public static Unit refreshContentLambda(FindFreeTimeScreen screen, boolean singlePane, c_2 navController,
         long selectedDate, Function1 onTimeSelected, Function2 onRangeSelected, Modifier modifier,
         boolean showDatePicker, AvailabilityViewModel viewModel, int changed, int defaults, Composer composer,
         int force) {
      return refreshContent(screen, singlePane, navController, selectedDate, onTimeSelected, onRangeSelected, modifier,
            showDatePicker, viewModel, changed, defaults, composer, force);
   }

   public static Unit updateDurationLambda(AvailabilityViewModel viewModel, long duration) {
      return updateDuration(viewModel, duration);
   }

   public static Unit combinedDefaultOnRangeSelectedLambda(int hour, long time) {
      return combinedDefaultOnRangeSelected(hour, time);
   }

   public static AvailabilityViewModel createContentViewModelLambda(r5.a_2 extras) {
      return createContentViewModel(extras);
   }

   public static Unit refreshSinglePaneLambda(FindFreeTimeScreen screen, c_2 navController, long selectedDate,
         Function1 onTimeSelected, Modifier modifier, boolean showDatePicker, AvailabilityViewModel viewModel,
         Function2 onRangeSelected, int changed, int defaults, Composer composer, int force) {
      return refreshSinglePane(screen, navController, selectedDate, onTimeSelected, modifier, showDatePicker,
            viewModel, onRangeSelected, changed, defaults, composer, force);
   }

   public static AvailabilityViewModel createSinglePaneViewModelLambda(r5.a_2 extras) {
      return createSinglePaneViewModel(extras);
   }

   public static Unit notifyTimeSelectedLambda(Function1 onTimeSelected, long time) {
      return notifyTimeSelected(onTimeSelected, time);
   }

   public static Unit updateStartTimeLambda(AvailabilityViewModel viewModel, n_2 startTime) {
      return updateStartTime(viewModel, startTime);
   }

   public static Unit contentDefaultOnRangeSelectedLambda(int hour, long time) {
      return contentDefaultOnRangeSelected(hour, time);
   }

   public static Unit refreshCombinedDatePickerLambda(FindFreeTimeScreen screen, Modifier modifier, long selectedDate,
         AvailabilityViewModel viewModel, boolean showDatePicker, m0_2 contentPadding, Function2 onRangeSelected,
         Function1 onTimeSelected, int changed, int defaults, Composer composer, int force) {
      return refreshCombinedDatePicker(screen, modifier, selectedDate, viewModel, showDatePicker, contentPadding,
            onRangeSelected, onTimeSelected, changed, defaults, composer, force);
   }

   public static Unit singlePaneDefaultOnTimeSelectedLambda(long time) {
      return singlePaneDefaultOnTimeSelected(time);
   }

   public static Unit singlePaneDefaultOnRangeSelectedLambda(int hour, long time) {
      return singlePaneDefaultOnRangeSelected(hour, time);
   }

   public static Unit refreshNavigationLambda(FindFreeTimeScreen screen, c_2 navController, int changed,
         Composer composer, int force) {
      return refreshNavigation(screen, navController, changed, composer, force);
   }

   private static final Unit contentDefaultOnTimeSelected(long time) {
      return Unit.INSTANCE;
   }

   private static final Unit contentDefaultOnRangeSelected(int hour, long time) {
      return Unit.INSTANCE;
   }

   /**
    * View model initializer for content. It requires non-null extras, otherwise ignores them, and
    * returns a new AvailabilityViewModel on each call.
    */
   private static final AvailabilityViewModel createContentViewModel(r5.a_2 $this$viewModel) {
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      return new AvailabilityViewModel();
   }

   /**
    * Replays content with bit 0 of changed set, and ignores force.
    */
   private static final Unit refreshContent(FindFreeTimeScreen screen, boolean singlePane, c_2 navController,
         long selectedDate, Function1 onTimeSelected, Function2 onRangeSelected, Modifier modifier,
         boolean showDatePicker, AvailabilityViewModel viewModel, int changed, int defaults, Composer composer,
         int force) {
      screen.content(singlePane, navController, selectedDate, onTimeSelected, onRangeSelected, modifier,
            showDatePicker, viewModel, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Draws the navigation button through d1_2.a. It gets a remembered handler that calls V() on
    * navController, plus the icon from ComposableSingletons.
    */
   private final void navigation(c_2 navController, Composer parentComposer, int changed) {
      Composer composer = parentComposer.o(1795615535);
      int dirty;
      // navController is compared only when bits 1–2 of changed are clear. NavigationHost passes
      // 48, so on that path the comparison always runs.
      if ((changed & 6) == 0) {
         dirty = (composer.k(navController) ? 4 : 2) | changed;
      } else {
         dirty = changed;
      }
      if ((dirty & 3) == 2 && composer.r()) {
         composer.z();
      } else {
         if (ComposerKt.H()) {
            ComposerKt.P(1795615535, dirty, -1,
                  "com.example.mobile.common.freebusy.FindFreeTime.Navigation (FindFreeTime.kt:166)");
         }
         composer.S(-150192826);
         boolean controllerChanged = composer.k(navController);
         Object rememberedBack = composer.f();
         // The back handler is rebuilt when composer.k reports a different controller, so a new
         // controller gets a new handler.
         if (controllerChanged || rememberedBack == Composer.a.a()) {
            rememberedBack = (Function0) () -> navigateBack(navController);
            composer.J(rememberedBack);
         }
         Function0 onBack = (Function0) rememberedBack;
         composer.I();
         d1_2.a(onBack, null, false, null, null, ComposableSingletons.INSTANCE.getNavigationIcon(), composer, 196608,
               30);
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      }
      ScopeUpdateScope scope = composer.w();
      if (scope != null) {
         scope.a((nextComposer, force) -> refreshNavigationLambda(this, navController, changed,
               (Composer) nextComposer, (Integer) force));
      }
   }

   private static final Unit navigateBack(c_2 navController) {
      navController.V();
      return Unit.INSTANCE;
   }

   private static final Unit refreshNavigation(FindFreeTimeScreen screen, c_2 navController, int changed,
         Composer composer, int force) {
      screen.navigation(navController, composer, RecomposeScopeImplKt.a(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Calls v0.a2_2.a with SinglePaneContent as the top bar body and PaddedContent as the main
    * body. The content modifier is linked to the scroll behaviour through
    * NestedScrollModifierKt.b. Default bits: 1 makes a controller with w5.l_2.d, 2 takes the date
    * from qd.a_2.a_3.a.a().j(), 4 gives a time callback that does nothing, 8 uses Modifier.a_5,
    * 0x20 fetches a view model from the owner's store, and 0x40 gives a range callback that does
    * nothing. Bit 0x10 keeps the showDatePicker passed in.
    */
   private final void singlePaneFindFreeTime(c_2 navController, long selectedDate, Function1 onTimeSelected,
         Modifier modifier, boolean showDatePicker, AvailabilityViewModel _viewModel, Function2 onRangeSelected,
         Composer parentComposer, int changed, int defaults) {
      int dirty = changed;
      Composer composer = parentComposer.o(1617884987);
      c_2 controller;
      // Controller, selectedDate and viewModel have defaults computed at run time. When defaulted
      // they record the "same" flag (2, 16, 65536) instead of both bits, and their slot is cleared
      // again once the default is filled in below.
      if ((changed & 6) == 0) {
         int controllerFlag;
         if ((defaults & 1) == 0) {
            controller = navController;
            if (composer.k(navController)) {
               controllerFlag = 4;
            } else {
               controllerFlag = 2;
            }
         } else {
            controller = navController;
            controllerFlag = 2;
         }
         dirty = controllerFlag | changed;
      } else {
         controller = navController;
      }
      if ((changed & 0x30) == 0) {
         dirty |= (defaults & 2) == 0 && composer.i(selectedDate) ? 32 : 16;
      }
      int timeMask = defaults & 4;
      Function1 timeCallback;
      if (timeMask != 0) {
         dirty |= 0x180;
         timeCallback = onTimeSelected;
      } else if ((changed & 0x180) == 0) {
         timeCallback = onTimeSelected;
         dirty |= composer.k(onTimeSelected) ? 256 : 128;
      } else {
         timeCallback = onTimeSelected;
      }
      int modifierMask = defaults & 8;
      Modifier contentModifier;
      if (modifierMask != 0) {
         dirty |= 0xc00;
         contentModifier = modifier;
      } else if ((changed & 0xc00) == 0) {
         contentModifier = modifier;
         dirty |= composer.R(modifier) ? 2048 : 1024;
      } else {
         contentModifier = modifier;
      }
      if ((defaults & 0x10) != 0) {
         dirty |= 0x6000;
      } else if ((changed & 0x6000) == 0) {
         dirty |= composer.c(showDatePicker) ? 16384 : 8192;
      }
      AvailabilityViewModel viewModel;
      if ((0x30000 & changed) == 0) {
         int viewModelFlag;
         if ((defaults & 0x20) == 0) {
            viewModel = _viewModel;
            if (composer.k(_viewModel)) {
               viewModelFlag = 131072;
            } else {
               viewModelFlag = 65536;
            }
         } else {
            viewModel = _viewModel;
            viewModelFlag = 65536;
         }
         dirty |= viewModelFlag;
      } else {
         viewModel = _viewModel;
      }
      int rangeMask = defaults & 0x40;
      Function2 rangeCallback;
      if (rangeMask != 0) {
         dirty |= 0x180000;
         rangeCallback = onRangeSelected;
      } else if ((0x180000 & changed) == 0) {
         rangeCallback = onRangeSelected;
         dirty |= composer.k(onRangeSelected) ? 1048576 : 524288;
      } else {
         rangeCallback = onRangeSelected;
      }
      // Uses the same skip rule as the combined view: bit 0 clear, the lower flag bit set in all
      // seven slots, and composer.r() true.
      if ((dirty & 0x92493) == 599186 && composer.r()) {
         composer.z();
      } else {
         composer.n();
         // When bit 0 of changed is set and composer.F() is false, as on a replay through
         // refreshSinglePane, no defaults are recomputed. The values passed in are kept, and only
         // the slots of run-time defaults are cleared. Otherwise every defaulted argument is
         // filled in by the else branch.
         if ((changed & 1) != 0 && !composer.F()) {
            composer.z();
            if ((defaults & 1) != 0) {
               dirty &= ~0xe;
            }
            if ((defaults & 2) != 0) {
               dirty &= ~0x70;
            }
            if ((defaults & 0x20) != 0) {
               dirty &= ~0x70000;
            }
         } else {
            if ((defaults & 1) != 0) {
               controller = w5.l_2.d(new Navigator[0], composer, 0);
               dirty &= ~0xe;
            }
            if ((defaults & 2) != 0) {
               // The default date is read on this pass. The replay lambda then captures it as
               // finalSelectedDate, so a replay with bit 0 set does not read it again.
               selectedDate = qd.a_2.a_3.a.a().j();
               dirty &= ~0x70;
            }
            if (timeMask != 0) {
               composer.S(1713264568);
               Object rememberedTime = composer.f();
               if (rememberedTime == Composer.a.a()) {
                  rememberedTime = (Function1) time -> singlePaneDefaultOnTimeSelectedLambda((Long) time);
                  composer.J(rememberedTime);
               }
               timeCallback = (Function1) rememberedTime;
               composer.I();
            }
            if (modifierMask != 0) {
               contentModifier = Modifier.a_5;
            }
            if ((defaults & 0x20) != 0) {
               composer.S(1713269073);
               Object rememberedInitializer = composer.f();
               if (rememberedInitializer == Composer.a.a()) {
                  rememberedInitializer = (Function1) extras -> createSinglePaneViewModelLambda((r5.a_2) extras);
                  composer.J(rememberedInitializer);
               }
               Function1 initializer = (Function1) rememberedInitializer;
               composer.I();
               // The e(419377738) call here and the O() call after the lookup must stay paired.
               composer.e(419377738);
               // The view model comes from the current ViewModelStoreOwner, and the code throws
               // IllegalStateException when there is none. Extras come from
               // getDefaultViewModelCreationExtras() when the owner implements
               // HasDefaultViewModelProviderFactory, otherwise from r5.a_2.a_3.b. The r5.c_2
               // builder maps AvailabilityViewModel to the remembered initializer.
               ViewModelStoreOwner owner = s5.a_2.a_5.a(composer, 6);
               if (owner == null) {
                  throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
               }
               KClass modelClass = Reflection.getOrCreateKotlinClass(AvailabilityViewModel.class);
               r5.c_2 factoryBuilder = new r5.c_2();
               factoryBuilder.a(Reflection.getOrCreateKotlinClass(AvailabilityViewModel.class), initializer);
               ViewModel model = s5.c_2.b(modelClass, owner, null, factoryBuilder.b(),
                     owner instanceof HasDefaultViewModelProviderFactory
                           ? ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras()
                           : r5.a_2.a_3.b,
                     composer, 0, 0);
               composer.O();
               viewModel = (AvailabilityViewModel) model;
               dirty &= ~0x70000;
            }
            if (rangeMask != 0) {
               composer.S(1713271617);
               Object rememberedRange = composer.f();
               if (rememberedRange == Composer.a.a()) {
                  rememberedRange = (Function2) (hour, time) -> singlePaneDefaultOnRangeSelectedLambda((Integer) hour, (Long) time);
                  composer.J(rememberedRange);
               }
               rangeCallback = (Function2) rememberedRange;
               composer.I();
            }
         }
         composer.Q();
         if (ComposerKt.H()) {
            ComposerKt.P(1617884987, dirty, -1,
                  "com.example.mobile.common.freebusy.FindFreeTime.SinglePaneFindFreeTime (FindFreeTime.kt:85)");
         }
         // The scroll behaviour is built from v0.f_2.j. Its a() goes into the content modifier
         // through NestedScrollModifierKt.b, and the same object goes to SinglePaneContent for the
         // top bar.
         j3_2 scrollBehavior = i3_2.a_5.d(v0.f_2.j(0.0F, 0.0F, 0.0F, composer, 0, 7), null, composer, i3_2.g << 6, 2);
         composer.S(1713276483);
         // The date state is created once from selectedDate, with no key, so a later change to the
         // selectedDate argument does not reset it. PaddedContent writes picked dates into it, and
         // TitleText reads it.
         Object rememberedDate = composer.f();
         if (rememberedDate == Composer.a.a()) {
            rememberedDate = SnapshotStateKt.i(selectedDate, null, 2, null);
            composer.J(rememberedDate);
         }
         MutableState selectedDateState = (MutableState) rememberedDate;
         composer.I();
         // PaddedContent gets showDatePicker in its singlePane field and selectedDate as a plain
         // long. The combined view and timeline therefore keep the original date, while the title
         // follows the state.
         v0.a2_2.a(NestedScrollModifierKt.b(contentModifier, scrollBehavior.a(), null, 2, null),
               g1.d_2.d(-624060937, true, new SinglePaneContent(scrollBehavior, selectedDateState, controller),
                     composer, 54),
               null, null, null, 0, 0L, 0L, null,
               g1.d_2.d(351579852, true, new PaddedContent(contentModifier, selectedDate, viewModel, showDatePicker,
                     rangeCallback, timeCallback, selectedDateState), composer, 54),
               composer, 805306416, 508);
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      }
      // The resolved defaults are captured, so a replay passes in the created controller, view
      // model and callbacks along with the unchanged defaults bits.
      ScopeUpdateScope scope = composer.w();
      if (scope != null) {
         c_2 finalController = controller;
         long finalSelectedDate = selectedDate;
         Function1 finalTimeCallback = timeCallback;
         Modifier finalModifier = contentModifier;
         AvailabilityViewModel finalViewModel = viewModel;
         Function2 finalRangeCallback = rangeCallback;
         scope.a((nextComposer, force) -> refreshSinglePaneLambda(this, finalController, finalSelectedDate,
               finalTimeCallback, finalModifier, showDatePicker, finalViewModel, finalRangeCallback, changed, defaults,
               (Composer) nextComposer, (Integer) force));
      }
   }

   /**
    * Same as createContentViewModel: it requires non-null extras and returns a new
    * AvailabilityViewModel.
    */
   private static final AvailabilityViewModel createSinglePaneViewModel(r5.a_2 $this$viewModel) {
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      return new AvailabilityViewModel();
   }

   private static final Unit singlePaneDefaultOnRangeSelected(int hour, long time) {
      return Unit.INSTANCE;
   }

   /**
    * Slots: singlePane 0xe, navController 0x70, selectedDate 0x380, onTimeSelected 0x1c00,
    * onRangeSelected 0xe000, modifier 0x70000, showDatePicker 0x380000, viewModel 0x1c00000, and
    * this 0xe000000. Defaults bits 0x1 through 0x100 follow the same order. Defaulted selectedDate
    * and showDatePicker keep the values passed in.
    */
   public final void content(boolean singlePane, c_2 navController, long selectedDate, Function1 onTimeSelected,
         Function2 onRangeSelected, Modifier modifier, boolean showDatePicker, AvailabilityViewModel _viewModel,
         Composer parentComposer, int changed, int defaults) {
      int dirty = changed;
      Composer composer = parentComposer.o(690810742);
      int singlePaneMask = defaults & 1;
      if (singlePaneMask != 0) {
         dirty = changed | 6;
      } else if ((changed & 6) == 0) {
         dirty = (composer.c(singlePane) ? 4 : 2) | changed;
      }
      c_2 controller;
      if ((changed & 0x30) == 0) {
         int controllerFlag;
         if ((defaults & 2) == 0) {
            controller = navController;
            if (composer.k(navController)) {
               controllerFlag = 32;
            } else {
               controllerFlag = 16;
            }
         } else {
            controller = navController;
            controllerFlag = 16;
         }
         dirty |= controllerFlag;
      } else {
         controller = navController;
      }
      if ((defaults & 4) != 0) {
         dirty |= 0x180;
      } else if ((changed & 0x180) == 0) {
         dirty |= composer.i(selectedDate) ? 256 : 128;
      }
      int timeMask = defaults & 8;
      Function1 timeCallback;
      if (timeMask != 0) {
         dirty |= 0xc00;
         timeCallback = onTimeSelected;
      } else if ((changed & 0xc00) == 0) {
         timeCallback = onTimeSelected;
         dirty |= composer.k(onTimeSelected) ? 2048 : 1024;
      } else {
         timeCallback = onTimeSelected;
      }
      int rangeMask = defaults & 0x10;
      Function2 rangeCallback;
      if (rangeMask != 0) {
         dirty |= 0x6000;
         rangeCallback = onRangeSelected;
      } else if ((changed & 0x6000) == 0) {
         rangeCallback = onRangeSelected;
         dirty |= composer.k(onRangeSelected) ? 16384 : 8192;
      } else {
         rangeCallback = onRangeSelected;
      }
      int modifierMask = defaults & 0x20;
      Modifier contentModifier;
      if (modifierMask != 0) {
         dirty |= 0x30000;
         contentModifier = modifier;
      } else if ((0x30000 & changed) == 0) {
         contentModifier = modifier;
         dirty |= composer.R(modifier) ? 131072 : 65536;
      } else {
         contentModifier = modifier;
      }
      if ((defaults & 0x40) != 0) {
         dirty |= 0x180000;
      } else if ((changed & 0x180000) == 0) {
         dirty |= composer.c(showDatePicker) ? 1048576 : 524288;
      }
      if ((changed & 0xc00000) == 0) {
         dirty |= (defaults & 0x80) == 0 && composer.k(_viewModel) ? 8388608 : 4194304;
      }
      if ((defaults & 0x100) != 0) {
         dirty |= 0x6000000;
      } else if ((changed & 0x6000000) == 0) {
         // this is treated as a ninth argument and compared through composer.R, unless defaults
         // bit 0x100 marks it.
         dirty |= composer.R(this) ? 67108864 : 33554432;
      }
      AvailabilityViewModel viewModel;
      // 0x2492493 adds the ninth slot's lower flag bit to the pattern, and 38347922 is that mask
      // minus bit 0. All nine slots must read "same" or "defaulted", with bit 0 clear.
      if ((dirty & 0x2492493) == 38347922 && composer.r()) {
         composer.z();
         viewModel = _viewModel;
      } else {
         composer.n();
         if ((changed & 1) != 0 && !composer.F()) {
            composer.z();
            if ((defaults & 2) != 0) {
               dirty &= ~0x70;
            }
            if ((defaults & 0x80) != 0) {
               // 0xfe3fffff clears bits 22–24, the viewModel slot, just as ~0x1c00000 would.
               dirty &= 0xfe3fffff;
            }
            viewModel = _viewModel;
         } else {
            if (singlePaneMask != 0) {
               // singlePane defaults to true, so callers that leave it out get the single-pane
               // screen.
               singlePane = true;
            }
            if ((defaults & 2) != 0) {
               controller = w5.l_2.d(new Navigator[0], composer, 0);
               dirty &= ~0x70;
            }
            if (timeMask != 0) {
               composer.S(-454885817);
               Object rememberedTime = composer.f();
               if (rememberedTime == Composer.a.a()) {
                  rememberedTime = (Function1) time -> contentDefaultOnTimeSelectedLambda((Long) time);
                  composer.J(rememberedTime);
               }
               timeCallback = (Function1) rememberedTime;
               composer.I();
            }
            if (rangeMask != 0) {
               composer.S(-454884048);
               Object rememberedRange = composer.f();
               if (rememberedRange == Composer.a.a()) {
                  rememberedRange = (Function2) (hour, time) -> contentDefaultOnRangeSelectedLambda((Integer) hour, (Long) time);
                  composer.J(rememberedRange);
               }
               rangeCallback = (Function2) rememberedRange;
               composer.I();
            }
            if (modifierMask != 0) {
               contentModifier = Modifier.a_5;
            }
            if ((defaults & 0x80) != 0) {
               composer.S(-454879264);
               Object rememberedInitializer = composer.f();
               if (rememberedInitializer == Composer.a.a()) {
                  rememberedInitializer = (Function1) extras -> createContentViewModelLambda((r5.a_2) extras);
                  composer.J(rememberedInitializer);
               }
               Function1 initializer = (Function1) rememberedInitializer;
               composer.I();
               composer.e(419377738);
               ViewModelStoreOwner owner = s5.a_2.a_5.a(composer, 6);
               if (owner == null) {
                  throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
               }
               KClass modelClass = Reflection.getOrCreateKotlinClass(AvailabilityViewModel.class);
               r5.c_2 factoryBuilder = new r5.c_2();
               factoryBuilder.a(Reflection.getOrCreateKotlinClass(AvailabilityViewModel.class), initializer);
               ViewModel model = s5.c_2.b(modelClass, owner, null, factoryBuilder.b(),
                     owner instanceof HasDefaultViewModelProviderFactory
                           ? ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras()
                           : r5.a_2.a_3.b,
                     composer, 0, 0);
               composer.O();
               viewModel = (AvailabilityViewModel) model;
               dirty &= 0xfe3fffff;
            } else {
               viewModel = _viewModel;
            }
         }
         composer.Q();
         if (ComposerKt.H()) {
            ComposerKt.P(690810742, dirty, -1,
                  "com.example.mobile.common.freebusy.FindFreeTime.Content (FindFreeTime.kt:52)");
         }
         if (singlePane) {
            composer.S(-1216281762);
            int shifted3 = dirty >> 3;
            int shifted6 = dirty >> 6;
            // The flags follow the callee's argument order. >> 3 moves navController, selectedDate
            // and onTimeSelected down one slot (0x3fe) and this into 0x1c00000. >> 6 moves
            // modifier to 0x1c00, showDatePicker to 0xe000 and viewModel to 0x70000. << 6 lifts
            // onRangeSelected to 0x380000. defaults is 0 because every value is already resolved.
            singlePaneFindFreeTime(controller, selectedDate, timeCallback, contentModifier, showDatePicker, viewModel,
                  rangeCallback, composer,
                  0x70000 & shifted6 | (shifted3 & 0x3fe | shifted6 & 0x1c00 | 0xe000 & shifted6) | dirty << 6 & 0x380000
                        | shifted3 & 0x1c00000,
                  0);
            composer.I();
         } else {
            composer.S(-1215865091);
            int shifted15 = dirty >> 15;
            int shifted3 = dirty >> 3;
            // The null padding with defaults 16 (bit 0x10) gives zero padding in the combined
            // view. The flag word moves modifier and viewModel (>> 15), selectedDate and this (>>
            // 3), showDatePicker (>> 9), onRangeSelected (<< 3) and onTimeSelected (<< 9) into
            // that method's slots, and leaves the contentPadding slot at zero.
            combinedDatePickerAndDailyTimeLineView(contentModifier, selectedDate, viewModel, showDatePicker, null,
                  rangeCallback, timeCallback, composer,
                  0x70000 & dirty << 3 | (shifted15 & 0x380 | (shifted15 & 0xe | shifted3 & 0x70) | dirty >> 9 & 0x1c00)
                        | dirty << 9 & 0x380000 | 0x1c00000 & shifted3,
                  16);
            composer.I();
         }
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      }
      // The resolved singlePane, controller, callbacks, modifier and view model are captured,
      // while selectedDate and showDatePicker are passed on as received.
      c_2 finalController = controller;
      ScopeUpdateScope scope = composer.w();
      if (scope != null) {
         boolean finalSinglePane = singlePane;
         Function1 finalTimeCallback = timeCallback;
         Function2 finalRangeCallback = rangeCallback;
         Modifier finalModifier = contentModifier;
         AvailabilityViewModel finalViewModel = viewModel;
         scope.a((nextComposer, force) -> refreshContentLambda(this, finalSinglePane, finalController, selectedDate,
               finalTimeCallback, finalRangeCallback, finalModifier, showDatePicker, finalViewModel, changed, defaults,
               (Composer) nextComposer, (Integer) force));
      }
   }
}
