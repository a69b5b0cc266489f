/*
 * Shows five settings headers below an account header and opens TravelerPreferences for the one
 * chosen. The chosen header's title resource lives in selectedTitleState, a static MutableIntState
 * that all instances share; it is read and written only through Companion.getSelectedTitleId and
 * setSelectedTitleId. onSaveInstanceState saves it together with isTablet, and onCreate restores
 * both before it installs the composable tree (SettingsThemeContent around SettingsScreenContent)
 * and calls handleForceShowIntent. The composable classes in this package reach the private fields
 * through the static access$ bridges. When isTablet and CommonUtil.isAndroid12L() both hold, the
 * selected screen is launched straight away; onRestart repeats this unless one of two flags is
 * set.
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Intent;
import android.os.Bundle;

import accounts.AccountsHeaderStateHolder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.d3_2;
import androidx.compose.runtime.p3_2;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusChangedModifierKt;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ResourceOwner;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.android.common.AccountAvatarFactory;

import gc.m0_2;

import hc.u_2;

import j2.f0_2;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import o0.j1_2;

import u.b0_2;

import uc.p_2;

import v0.k1_2;
import v0.x2_2;

import vc.v_2;

public final class SettingsActivity extends AppCompatActivity {
   public static final SettingsActivity.Companion Companion = new SettingsActivity.Companion(null);
   public static final int headerSpacing;
   /**
    * Static, so the selection is shared by every instance in the process and starts at
    * ResourceOwner.firstHeaderTitle only when the class is first loaded; a new activity without a
    * saved bundle keeps whatever an earlier instance chose.
    */
   private static final MutableIntState selectedTitleState;
   /**
    * Taken from the saved bundle when there is one and from CommonUtil.isTablet otherwise, so a
    * restored activity keeps its earlier value even if the device check would now answer
    * differently.
    */
   private boolean isTablet;
   /**
    * Built once per activity by AccountAvatarFactory and handed to the accounts header in
    * SettingsBodyContent.
    */
   private final AccountsHeaderStateHolder accountData;
   /**
    * Five title and summary resource pairs in display order. handleForceShowIntent searches this
    * list by the resolved title string, so when two titles resolved to the same text only the
    * first could be selected that way.
    */
   private final List settingsHeaders;

   static {
      headerSpacing = 8;
      selectedTitleState = d3_2.a(ResourceOwner.firstHeaderTitle);
   }

   public SettingsActivity() {
      this.accountData = AccountAvatarFactory.createDefaultState$default(AccountAvatarFactory.instance, null, 1, null);
      // DisplaySettingsHeaders composes items in list order, so the order of this array is the
      // order shown on screen.
      this.settingsHeaders = u_2.q(new SettingsHeader[]{new SettingsHeader(ResourceOwner.firstHeaderTitle, ResourceOwner.firstHeaderSummary), new SettingsHeader(ResourceOwner.secondHeaderTitle, ResourceOwner.secondHeaderSummary), new SettingsHeader(ResourceOwner.thirdHeaderTitle, ResourceOwner.thirdHeaderSummary), new SettingsHeader(ResourceOwner.fourthHeaderTitle, ResourceOwner.fourthHeaderSummary), new SettingsHeader(ResourceOwner.fifthHeaderTitle, ResourceOwner.fifthHeaderSummary)});
   }

   /**
    * These static bridges let SettingsBodyContent, HeaderTextContent and the Companion reach the
    * private members.
    */
   public static final AccountsHeaderStateHolder access$getAccountData$p(SettingsActivity $this) {
      return $this.accountData;
   }

   public static final MutableIntState access$getSelectedTitleState$cp() {
      return selectedTitleState;
   }

   public static final List access$getSettingsHeaders$p(SettingsActivity $this) {
      return $this.settingsHeaders;
   }

   public static final void access$launchPreferenceScreen(SettingsActivity $this, int titleId) {
      $this.launchPreferenceScreen(titleId);
   }

   public final boolean isTablet() {
      return this.isTablet;
   }

   /**
    * Does nothing unless isTablet and CommonUtil.isAndroid12L() both hold. If the intent's action
    * is FORCE_SHOW, the first header whose resolved title passes v_2.b against the
    * preferenceScreenToShow extra becomes the selection. In every tablet case the selected screen
    * is then launched, so with no FORCE_SHOW action it reopens the selection restored from the
    * bundle or left in the shared state.
    */
   private final void handleForceShowIntent() {
      if (this.isTablet && CommonUtil.isAndroid12L()) {
         // FORCE_SHOW is also the action that launchPreferenceScreen sets on the intent it sends
         // out.
         if (v_2.b(this.getIntent().getAction(), "FORCE_SHOW")) {
            String titleIntentString = this.getIntent().getStringExtra("preferenceScreenToShow");
            Iterator iterator = this.settingsHeaders.iterator();
            SettingsHeader header;
            // select the header whose title matches the requested screen
            do {
               if (!iterator.hasNext()) {
                  // Reached when the list runs out without a match; the exception is not caught
                  // here and propagates to onCreate or onRestart.
                  throw new NoSuchElementException("Collection contains no element matching the predicate.");
               }
               header = (SettingsHeader) iterator.next();
            } while (!v_2.b(this.getString(header.getTitleRes()), titleIntentString));

            Companion.access$setSelectedTitleId(Companion, header.getTitleRes());
         }

         this.launchPreferenceScreen(Companion.access$getSelectedTitleId(Companion));
      }
   }

   /**
    * Builds an explicit intent for TravelerPreferences from the context that LoggableApplication
    * holds. It carries the FORCE_SHOW action, the resolved title string of titleId, this
    * activity's isTablet value and a fromSettingsActivity flag. Callers are handleForceShowIntent
    * and, through access$launchPreferenceScreen, header taps in SettingsBodyContent.
    */
   private final void launchPreferenceScreen(int titleId) {
      LoggableApplication.Companion loggableCompanion = LoggableApplication.Companion;
      Intent screen = new Intent(loggableCompanion.getContext(), TravelerPreferences.class);
      screen.setAction("FORCE_SHOW");
      // The title is sent as a resolved string rather than as the resource id, which is the same
      // form handleForceShowIntent compares incoming extras against.
      screen.putExtra("preferenceScreenToShow", loggableCompanion.getContext().getString(titleId));
      String screenEntryId = this.getIntent().getStringExtra("preferenceSecondaryScreenToShow");
      // The secondary screen extra is copied from this activity's own intent only when it is
      // present, so it stays attached to every later launch made from the same intent.
      if (screenEntryId != null) {
         screen.putExtra("preferenceSecondaryScreenToShow", screenEntryId);
      }

      screen.putExtra("fromSettingsActivity", true);
      screen.putExtra("isTablet", this.isTablet);
      screen.addFlags(67108864);
      CommonUtil.startActivity(this, screen);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      com.pelrara.android.common.DarkModeHelper.setLightStatusBar(this);
      Integer selectedTitleId;
      // With a saved bundle the selection is restored, falling back to firstHeaderTitle when the
      // key is missing. Without one the shared selection is left untouched. The restore must come
      // before handleForceShowIntent so that the launch uses it.
      if (savedInstanceState != null) {
         selectedTitleId = savedInstanceState.getInt("selectedSettingTitleId", ResourceOwner.firstHeaderTitle);
      } else {
         selectedTitleId = null;
      }

      if (selectedTitleId != null) {
         Companion.access$setSelectedTitleId(Companion, selectedTitleId);
      }

      Boolean savedIsTablet;
      if (savedInstanceState != null) {
         savedIsTablet = savedInstanceState.getBoolean("isTablet", false);
      } else {
         savedIsTablet = null;
      }

      this.isTablet = savedIsTablet != null ? savedIsTablet : CommonUtil.isTablet(this);
      // The root composable passes false and SettingsScreenContent for this activity, wrapped
      // under key -2120771102, to SettingsTheme.SettingsThemeContent.
      b.e_2.b(this, null, g1.d_2.b(1177231176, true, new p_2() {
         public final void invoke(Composer composer, int changed) {
            if ((changed & 3) != 2 || !composer.r()) {
               if (ComposerKt.H()) {
                  ComposerKt.P(1177231176, changed, -1, "com.pelrara.sync.traveler.android.preference.SettingsActivity.onCreate.<anonymous> (SettingsActivity.kt:91)");
               }

               SettingsTheme.SettingsThemeContent(false, g1.d_2.d(-2120771102, true, new SettingsScreenContent(SettingsActivity.this), composer, 54), composer, 48, 1);
               if (ComposerKt.H()) {
                  ComposerKt.O();
               }

            } else {
               composer.z();
            }
         }

         @Override
         public Object invoke(Object composer, Object changed) {
            this.invoke((Composer) composer, ((Number) changed).intValue());
            return m0_2.a;
         }
      }), 1, null);
      // Runs after the content is installed, so on a tablet TravelerPreferences is started from
      // onCreate itself; a failed title match throws here.
      this.handleForceShowIntent();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      // The tablet launch is repeated on return only when both
      // PreferenceFlags.instance.getEnabled() and FlagStore.INSTANCE.getFlag() are false.
      if (!PreferenceFlags.instance.getEnabled() && !FlagStore.INSTANCE.getFlag()) {
         this.handleForceShowIntent();
      }

   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saves the shared selection and isTablet under the keys that onCreate reads back.
      outState.putInt("selectedSettingTitleId", Companion.access$getSelectedTitleId(Companion));
      outState.putBoolean("isTablet", this.isTablet);
   }

   /**
    * Holds the header composables and the accessors for the shared selection; it keeps no state of
    * its own.
    */
   public static final class Companion {
      public Companion(vc.m_2 constructorMarker) {
         this();
      }

      private Companion() {
      }

      /**
       * Copies focusState.e() into the cached isFocused state, which DisplaySettingsHeaderItem
       * reads to choose the focused background.
       */
      private static final m0_2 updateFocusState(MutableState isFocused, r1.o_2 focusState) {
         isFocused.setValue(focusState.e());
         return m0_2.a;
      }

      /**
       * Click handler: it stores the header as the selection before it passes the title resource
       * to onTap, so the shared state already holds the new id when SettingsBodyContent's callback
       * launches the screen.
       */
      private static final m0_2 selectHeaderAndTap(SettingsHeader settingsHeader, uc.l_2 onTap) {
         SettingsActivity.Companion.setSelectedTitleId(settingsHeader.getTitleRes());
         onTap.g(settingsHeader.getTitleRes());
         return m0_2.a;
      }

      /**
       * Restart helper that calls DisplaySettingsHeaderItem again with the captured arguments and
       * with changed | 1 passed through RecomposeScopeImplKt.a.
       */
      private static final m0_2 recomposeHeaderItem(SettingsActivity.Companion companion, SettingsHeader settingsHeader, boolean isTablet, uc.l_2 onTap, int changed, Composer composer, int flags) {
         companion.DisplaySettingsHeaderItem(settingsHeader, isTablet, onTap, composer, RecomposeScopeImplKt.a(changed | 1));
         return m0_2.a;
      }

      /**
       * Restart helper for DisplaySettingsHeaders, built the same way as recomposeHeaderItem.
       */
      private static final m0_2 recomposeHeaders(SettingsActivity.Companion companion, List settingsHeaderList, boolean isTablet, uc.l_2 onTap, int changed, Composer composer, int flags) {
         companion.DisplaySettingsHeaders(settingsHeaderList, isTablet, onTap, composer, RecomposeScopeImplKt.a(changed | 1));
         return m0_2.a;
      }

      public static final int access$getSelectedTitleId(SettingsActivity.Companion companion) {
         return companion.getSelectedTitleId();
      }

      public static final void access$setSelectedTitleId(SettingsActivity.Companion companion, int titleId) {
         companion.setSelectedTitleId(titleId);
      }

      /**
       * Every read of the selection goes through this getter and the static selectedTitleState,
       * never through an instance field.
       */
      private final int getSelectedTitleId() {
         return SettingsActivity.access$getSelectedTitleState$cp().d();
      }

      private final void setSelectedTitleId(int titleId) {
         SettingsActivity.access$getSelectedTitleState$cp().l(titleId);
      }

      /**
       * Composes one header: a full-width column with focus tracking, a background chosen from
       * focus and selection, a click handler, then the title and summary strings. Each parameter
       * has a group of bits in changed: 6 for settingsHeader, 0x30 for isTablet, 0x180 for onTap
       * and 0xc00 for this. When a group is zero the composer is asked, and 4 or 2, 32 or 16, 256
       * or 128, or 2048 or 1024 is ORed into dirty.
       */
      public final void DisplaySettingsHeaderItem(SettingsHeader settingsHeader, boolean isTablet, uc.l_2 onTap, Composer parentComposer, int changed) {
         int dirty = changed;
         Composer composer = parentComposer.o(781951460);
         if ((changed & 6) == 0) {
            dirty = (composer.R(settingsHeader) ? 4 : 2) | changed;
         }

         if ((changed & 0x30) == 0) {
            dirty |= composer.c(isTablet) ? 32 : 16;
         }

         if ((changed & 0x180) == 0) {
            dirty |= composer.k(onTap) ? 256 : 128;
         }

         if ((changed & 0xc00) == 0) {
            dirty |= composer.R(this) ? 2048 : 1024;
         }

         // Skipping needs every group of dirty under 0x493 to hold its lower value and
         // composer.r() to be true. For example, header 2 + isTablet 16 + onTap 128 + receiver
         // 1024 = 1170.
         if ((dirty & 0x493) == 1170 && composer.r()) {
            composer.z();
         } else {
            if (ComposerKt.H()) {
               ComposerKt.P(781951460, dirty, -1, "com.pelrara.sync.traveler.android.preference.SettingsActivity.Companion.DisplaySettingsHeaderItem (SettingsActivity.kt:223)");
            }

            composer.S(1494659997);
            // isFocused is created as a false MutableState only when composer.f() returns
            // Composer.a.a(); it is then stored with composer.J, so later runs keep the same state
            // and its value.
            Object focusedValue = composer.f();
            Composer.Companion composerCompanion = Composer.a;
            if (focusedValue == composerCompanion.a()) {
               focusedValue = p3_2.i(Boolean.FALSE, null, 2, null);
               composer.J(focusedValue);
            }

            MutableState isFocused = (MutableState) focusedValue;
            composer.I();
            Modifier.Companion modifierCompanion = Modifier.a_5;
            Modifier fillWidth = SizeKt.h(modifierCompanion, 0.0F, 1, null);
            composer.S(1494665278);
            Object focusHandlerValue = composer.f();
            if (focusHandlerValue == composerCompanion.a()) {
               // This handler captures the same cached isFocused instance, so building it once is
               // enough and it is never rebuilt.
               focusHandlerValue = (uc.l_2) focusState -> updateFocusState(isFocused, (r1.o_2) focusState);
               composer.J(focusHandlerValue);
            }

            uc.l_2 focusHandler = (uc.l_2) focusHandlerValue;
            composer.I();
            Modifier focusModifier = FocusChangedModifierKt.a(fillWidth, focusHandler);
            long backgroundColor;
            // focused, selected (tablet only) and default header backgrounds
            if ((Boolean) isFocused.getValue()) {
               composer.S(1494671142);
               backgroundColor = q2.a_2.a(StringIds.focusedHeaderColor, composer, 0);
            } else {
               composer.S(-909776355);
               // The selection colour needs all three conditions, so on a phone or before 12L the
               // selected header keeps the plain background.
               if (this.getSelectedTitleId() == settingsHeader.getTitleRes() && isTablet && CommonUtil.isAndroid12L()) {
                  composer.S(-909677868);
                  backgroundColor = t1.o1_2.n(q2.a_2.a(StringIds.selectedHeaderColor, composer, 0), 0.6F, 0.0F, 0.0F, 0.0F, 14, null);
                  composer.I();
               } else {
                  composer.S(-909558053);
                  backgroundColor = q2.a_2.a(StringIds.headerBackgroundColor, composer, 0);
                  composer.I();
               }
            }

            composer.I();
            Modifier backgroundModifier = BackgroundKt.b(focusModifier, backgroundColor, null, 2, null);
            composer.S(1494693538);
            Object interactionValue = composer.f();
            if (interactionValue == composerCompanion.a()) {
               interactionValue = y.k_2.a();
               composer.J(interactionValue);
            }

            y.l_2 interactionSource = (y.l_2) interactionValue;
            composer.I();
            b0_2 ripple = j1_2.f(false, 0.0F, q2.a_2.a(StringIds.focusedHeaderColor, composer, 0), 3, null);
            composer.S(1494687253);
            // the click lambda is recreated when the header or the tap callback changed
            int invalid = ((dirty & 0xe) == 4 ? 1 : 0) | ((dirty & 0x380) == 256 ? 1 : 0);
            Object clickValue = composer.f();
            if (invalid != 0 || clickValue == composerCompanion.a()) {
               clickValue = (uc.a_2) () -> selectHeaderAndTap(settingsHeader, onTap);
               composer.J(clickValue);
            }

            uc.a_2 onClick = (uc.a_2) clickValue;
            composer.I();
            Modifier clickableModifier = ClickableKt.d(backgroundModifier, interactionSource, ripple, false, null, null, onClick, 28, null);
            f0_2 measurePolicy = a0.g_2.a(a0.b_2.a.g(), l1.e_2.a.k(), composer, 0);
            int compositeKeyHash = ComposablesKt.a(composer, 0);
            CompositionLocalMap localMap = composer.E();
            Modifier materialized = ComposedModifierKt.e(composer, clickableModifier);
            l2.g_2.a_2 nodeCompanion = l2.g_2.k;
            uc.a_2 nodeFactory = nodeCompanion.a();
            if (composer.t() == null) {
               ComposablesKt.c();
            }

            composer.q();
            if (composer.l()) {
               composer.u(nodeFactory);
            } else {
               composer.G();
            }

            Composer updater = Updater.a(composer);
            Updater.b(updater, measurePolicy, nodeCompanion.c());
            Updater.b(updater, localMap, nodeCompanion.e());
            p_2 setCompositeKeyHash = nodeCompanion.b();
            if (updater.l() || !v_2.b(updater.f(), compositeKeyHash)) {
               updater.J(compositeKeyHash);
               updater.y(compositeKeyHash, setCompositeKeyHash);
            }

            Updater.b(updater, materialized, nodeCompanion.d());
            a0.j_2 columnScope = a0.j_2.a;
            // The title and summary are resolved from the header's resources on each run, with
            // text styles m() and n() from the same k1_2 theme entry.
            String title = q2.i_2.a(settingsHeader.getTitleRes(), composer, 0);
            k1_2 theme = k1_2.a;
            int themeKey = k1_2.b;
            v2.r0_2 titleStyle = theme.c(composer, themeKey).m();
            z2.p_2 titleWeight = z2.p_2.p.d();
            float horizontalPadding = 24;
            float startPadding = i3.h_2.k(horizontalPadding);
            float smallPadding = 8;
            x2_2.b(title, PaddingKt.m(modifierCompanion, startPadding, i3.h_2.k(smallPadding), i3.h_2.k(smallPadding), 0.0F, 8, null), 0L, 0L, null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 196656, 0, 65500);
            String summary = q2.i_2.a(settingsHeader.getSummaryRes(), composer, 0);
            v2.r0_2 summaryStyle = theme.c(composer, themeKey).n();
            float summaryStart = i3.h_2.k(horizontalPadding);
            float summaryBottom = i3.h_2.k(smallPadding);
            x2_2.b(summary, PaddingKt.m(modifierCompanion, summaryStart, 0.0F, i3.h_2.k(smallPadding), summaryBottom, 2, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, summaryStyle, composer, 0, 0, 65532);
            composer.P();
            if (ComposerKt.H()) {
               ComposerKt.O();
            }
         }

         // Registers through ScopeUpdateScope a lambda that runs recomposeHeaderItem with the
         // original arguments and the original changed value.
         ScopeUpdateScope scope = composer.w();
         if (scope != null) {
            scope.a((restartComposer, flags) -> recomposeHeaderItem(this, settingsHeader, isTablet, onTap, changed, (Composer) restartComposer, (Integer) flags));
         }

      }

      /**
       * Composes one DisplaySettingsHeaderItem per list element, in list order, and passes the
       * same isTablet and onTap to each. The list, isTablet and onTap are tested into the groups 4
       * or 2, 32 or 16, and 256 or 128, the same way as in the item.
       */
      public final void DisplaySettingsHeaders(List settingsHeaderList, boolean isTablet, uc.l_2 onTap, Composer parentComposer, int changed) {
         Composer composer = parentComposer.o(-924238342);
         int dirty;
         if ((changed & 6) == 0) {
            dirty = (composer.k(settingsHeaderList) ? 4 : 2) | changed;
         } else {
            dirty = changed;
         }

         if ((changed & 0x30) == 0) {
            dirty |= composer.c(isTablet) ? 32 : 16;
         }

         int dirtyWithTap = (changed & 0x180) == 0 ? dirty | (composer.k(onTap) ? 256 : 128) : dirty;
         // Example of a skip: an unchanged list 2 + isTablet 16 + onTap 128 = 146, which matches
         // under mask 0x93 when composer.r() is also true.
         if ((dirtyWithTap & 0x93) == 146 && composer.r()) {
            composer.z();
         } else {
            if (ComposerKt.H()) {
               ComposerKt.P(-924238342, dirtyWithTap, -1, "com.pelrara.sync.traveler.android.preference.SettingsActivity.Companion.DisplaySettingsHeaders (SettingsActivity.kt:216)");
            }

            for (SettingsHeader settingsHeader : (List<SettingsHeader>) settingsHeaderList) {
               // Only the isTablet (0x70) and onTap (0x380) groups are forwarded, and 0xc00 is set
               // so each item does not test this companion again; the header group stays zero, so
               // every item tests its own header.
               SettingsActivity.Companion.DisplaySettingsHeaderItem(settingsHeader, isTablet, onTap, composer, dirtyWithTap & 0x380 | (dirtyWithTap & 0x70 | 0xc00));
            }

            if (ComposerKt.H()) {
               ComposerKt.O();
            }
         }

         // Registers a restart lambda that calls recomposeHeaders with the captured list, flag,
         // callback and changed.
         ScopeUpdateScope scope = composer.w();
         if (scope != null) {
            scope.a((restartComposer, flags) -> recomposeHeaders(this, settingsHeaderList, isTablet, onTap, changed, (Composer) restartComposer, (Integer) flags));
         }

      }
   }
}
