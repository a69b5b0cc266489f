/*
 * Builds a full-width column holding two strings, both passed to x2_2.b: a title and the display
 * name of the current account. The title resource is the companion's selected title id when the
 * activity's isTablet() and CommonUtil.isAndroid12L() are both true, and
 * ResourceOwner.settingsTitle otherwise. The selected id is read from state shared by every
 * SettingsActivity instance, so the title follows the selection that header taps store there.
 * ScaffoldContent builds an instance for its own activity under key 1407772514 and passes it to
 * f_2.d.
 */
package com.pelrara.sync.traveler.android.preference;

import a0.g_2;
import a0.j_2;

import accounts.AccountsManager;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.traveler.ResourceOwner;

import gc.m0_2;

import i3.w_2;

import j2.f0_2;

import l1.e_2;

import q2.i_2;

import uc.a_2;
import uc.p_2;

import v0.x2_2;

import vc.v_2;

final class HeaderTextContent implements p_2 {
   /**
    * The activity whose isTablet() flag chooses between the two title sources; the constructor
    * sets it once.
    */
   final SettingsActivity $activity;

   HeaderTextContent(SettingsActivity activity) {
      this.$activity = activity;
   }

   public final void invoke(Composer composer, int changed) {
      // The body runs unless the two low bits of changed equal 2 and composer.r() returns true; in
      // that case the else branch only calls composer.z().
      if ((changed & 3) != 2 || !composer.r()) {
         if (ComposerKt.H()) {
            ComposerKt.P(1407772514, changed, -1, "com.pelrara.sync.traveler.android.preference.SettingsActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsActivity.kt:96)");
         }

         Modifier fillWidth = SizeKt.h(Modifier.a_5, 0.0F, 1, null);
         SettingsActivity activity = this.$activity;
         f0_2 measurePolicy = g_2.a(a0.b_2.a.g(), e_2.a.k(), composer, 0);
         int compositeKeyHash = ComposablesKt.a(composer, 0);
         CompositionLocalMap localMap = composer.E();
         Modifier materialized = ComposedModifierKt.e(composer, fillWidth);
         l2.g_2.a_2 nodeCompanion = l2.g_2.k;
         a_2 nodeFactory = nodeCompanion.a();
         if (composer.t() == null) {
            ComposablesKt.c();
         }

         composer.q();
         // When composer.l() is true a node is built from nodeFactory through composer.u,
         // otherwise composer.G() is called; the updater calls below run either way.
         if (composer.l()) {
            composer.u(nodeFactory);
         } else {
            composer.G();
         }

         Composer updater = Updater.a(composer);
         Updater.b(updater, measurePolicy, nodeCompanion.c());
         Updater.b(updater, localMap, nodeCompanion.e());
         p_2 setCompositeKeyHash = nodeCompanion.b();
         // The key hash is written again only when composer.l() is true or the value from
         // updater.f() differs, so an unchanged hash is not set a second time.
         if (updater.l() || !v_2.b(updater.f(), compositeKeyHash)) {
            updater.J(compositeKeyHash);
            updater.y(compositeKeyHash, setCompositeKeyHash);
         }

         Updater.b(updater, materialized, nodeCompanion.d());
         j_2 columnScope = j_2.a;
         // tablets show the selected section's title, phones the general settings title
         String title = i_2.a(activity.isTablet() && CommonUtil.isAndroid12L() ? SettingsActivity.Companion.access$getSelectedTitleId(SettingsActivity.Companion) : ResourceOwner.settingsTitle, composer, 0);
         t1.o1_2.a_2 colors = t1.o1_2.b;
         long titleColor = colors.i();
         z2.p_2 titleWeight = z2.p_2.p.a();
         // The title uses w_2.f(18) and the weight from z2.p_2.p.a(); the account name below
         // shares the colour from colors.i() but uses w_2.f(11) and no weight.
         x2_2.b(title, null, titleColor, w_2.f(18), null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200064, 0, 131026);
         // The current account is looked up again on every run of this body, so a switch of
         // account shows up the next time the body runs.
         String accountName = AccountsManager.INSTANCE.getCurrentAccount().getDisplayName();
         long accountNameSize = w_2.f(11);
         x2_2.b(accountName, null, colors.i(), accountNameSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3456, 0, 131058);
         composer.P();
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
}
