/*
 * Supplies the body lambda that SettingsScreenContent passes to a2_2.a under key 1405161011. It
 * takes an a0.m0_2 value, combines it through PaddingKt.h with a background of
 * headerBackgroundColor, and fills the resulting column with the accounts header, a w0_2.a call
 * and the settings header list. Three callbacks connect taps to actions: choosing an account calls
 * AccountSwitcher.switchAndLaunchActivity with SettingsActivity as the class to open, the add
 * action calls AccountSwitcher.createNewAccount, and a header tap calls launchPreferenceScreen
 * through the activity's bridge. The account callback captures nothing and is cached once; the
 * other two are rebuilt whenever composer.k(activity) reports a change.
 */
package com.pelrara.sync.traveler.android.preference;

import a0.g_2;
import a0.j_2;
import a0.w0_2;

import accounts.AccountData;
import accounts.AccountsHeader;
import accounts.AccountsHeaderStateHolder;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import com.pelrara.sync.traveler.android.common.AccountSwitcher;

import gc.m0_2;

import j2.f0_2;

import java.util.List;

import l1.e_2;

import u.r0_2;

import uc.p_2;
import uc.q_2;

import vc.v_2;

final class SettingsBodyContent implements q_2 {
   /**
    * The activity whose account state, header list, isTablet flag and launch method the body uses;
    * the constructor sets it.
    */
   final SettingsActivity $activity;

   SettingsBodyContent(SettingsActivity activity) {
      this.$activity = activity;
   }

   /**
    * Passes the chosen account's uuid, along with a supplier that yields SettingsActivity.class,
    * to AccountSwitcher.switchAndLaunchActivity.
    */
   private static final m0_2 registerAccountData(AccountData accountData) {
      AccountSwitcher.INSTANCE.switchAndLaunchActivity(accountData.getUuid(), () -> getActivityClass());
      return m0_2.a;
   }

   private static final Class getActivityClass() {
      return SettingsActivity.class;
   }

   private static final m0_2 handleAccountAction(SettingsActivity activity) {
      AccountSwitcher.INSTANCE.createNewAccount(activity);
      return m0_2.a;
   }

   /**
    * By the time this runs, selectHeaderAndTap has already stored titleId as the shared selection.
    */
   private static final m0_2 onHeaderTapped(SettingsActivity activity, int titleId) {
      SettingsActivity.access$launchPreferenceScreen(activity, titleId);
      return m0_2.a;
   }

   @Override
   public Object f(Object padding, Object composer, Object changed) {
      this.invoke((a0.m0_2) padding, (Composer) composer, ((Number) changed).intValue());
      return m0_2.a;
   }

   public final void invoke(a0.m0_2 it, Composer composer, int changed) {
      // The value it receives is tested into changed (4 if composer.R reports a change, else 2)
      // before the skip check. That check then looks at mask 0x13 and needs the value 18, which is
      // 16 plus the unchanged 2.
      if ((changed & 6) == 0) {
         changed |= composer.R(it) ? 4 : 2;
      }

      if ((changed & 0x13) != 18 || !composer.r()) {
         if (ComposerKt.H()) {
            ComposerKt.P(1405161011, changed, -1, "com.pelrara.sync.traveler.android.preference.SettingsActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (SettingsActivity.kt:115)");
         }

         Modifier.Companion modifierCompanion = Modifier.a_5;
         Modifier modifier = r0_2.e(PaddingKt.h(BackgroundKt.b(SizeKt.f(modifierCompanion, 0.0F, 1, null), q2.a_2.a(com.pelrara.sync.traveler.StringIds.headerBackgroundColor, composer, 0), null, 2, null), it), r0_2.a(0, composer, 0, 1), false, null, false, 14, null);
         SettingsActivity activity = this.$activity;
         f0_2 measurePolicy = g_2.a(a0.b_2.a.g(), e_2.a.k(), composer, 0);
         int compositeKeyHash = ComposablesKt.a(composer, 0);
         CompositionLocalMap localMap = composer.E();
         Modifier materialized = ComposedModifierKt.e(composer, modifier);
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
         j_2 columnScope = j_2.a;
         AccountsHeader accountsHeader = AccountsHeader.INSTANCE;
         AccountsHeaderStateHolder accountData = SettingsActivity.access$getAccountData$p(activity);
         composer.S(-993767571);
         Object accountSelectedValue = composer.f();
         Composer.Companion composerCompanion = Composer.a;
         if (accountSelectedValue == composerCompanion.a()) {
            accountSelectedValue = (uc.l_2) data -> registerAccountData((AccountData) data);
            composer.J(accountSelectedValue);
         }

         uc.l_2 onAccountSelected = (uc.l_2) accountSelectedValue;
         composer.I();
         composer.S(-993762298);
         // Keyed on activity, so a different activity instance gets a fresh lambda rather than one
         // that captures an older activity.
         boolean activityChanged = composer.k(activity);
         Object addAccountValue = composer.f();
         if (activityChanged || addAccountValue == composerCompanion.a()) {
            addAccountValue = (uc.a_2) () -> handleAccountAction(activity);
            composer.J(addAccountValue);
         }

         uc.a_2 onAddAccount = (uc.a_2) addAccountValue;
         composer.I();
         // The state holder passed here is the one the activity created once in its constructor.
         accountsHeader.DisplayAccountsHeader(accountData, onAccountSelected, onAddAccount, composer, AccountsHeaderStateHolder.$stable | 0x30 | AccountsHeader.$stable << 9, 0);
         w0_2.a(PaddingKt.m(modifierCompanion, 0.0F, i3.h_2.k(16), 0.0F, 0.0F, 13, null), composer, 6);
         SettingsActivity.Companion settingsCompanion = SettingsActivity.Companion;
         List settingsHeaders = SettingsActivity.access$getSettingsHeaders$p(activity);
         boolean isTablet = activity.isTablet();
         composer.S(-993754601);
         boolean tapActivityChanged = composer.k(activity);
         Object onTapValue = composer.f();
         // This callback is cached the same way as onAddAccount, so header taps always reach the
         // activity this body was built with.
         if (tapActivityChanged || onTapValue == composerCompanion.a()) {
            onTapValue = (uc.l_2) titleId -> onHeaderTapped(activity, (Integer) titleId);
            composer.J(onTapValue);
         }

         uc.l_2 onTap = (uc.l_2) onTapValue;
         composer.I();
         // 3072 equals 0xc00. The groups for the list, isTablet and onTap stay zero, so
         // DisplaySettingsHeaders tests each of them itself.
         settingsCompanion.DisplaySettingsHeaders(settingsHeaders, isTablet, onTap, composer, 3072);
         composer.P();
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      } else {
         composer.z();
      }

   }
}
