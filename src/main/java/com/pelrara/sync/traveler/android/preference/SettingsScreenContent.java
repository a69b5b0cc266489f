/*
 * Composable lambda that SettingsActivity.onCreate places inside SettingsThemeContent under key
 * -2120771102. It calls a2_2.a with ScaffoldContent (key -1034615394) as the second argument and
 * SettingsBodyContent (key 1405161011) as the tenth, both built for the same activity. Its skip
 * check on changed follows the same pattern as ScaffoldContent.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import g1.d_2;

import gc.m0_2;

import uc.p_2;

import v0.a2_2;

final class SettingsScreenContent implements p_2 {
   final SettingsActivity $activity;

   SettingsScreenContent(SettingsActivity activity) {
      this.$activity = activity;
   }

   public final void invoke(Composer composer, int changed) {
      if ((changed & 3) != 2 || !composer.r()) {
         if (ComposerKt.H()) {
            ComposerKt.P(-2120771102, changed, -1, "com.pelrara.sync.traveler.android.preference.SettingsActivity.onCreate.<anonymous>.<anonymous> (SettingsActivity.kt:92)");
         }

         a2_2.a(null, d_2.d(-1034615394, true, new ScaffoldContent(this.$activity), composer, 54), null, null, null, 0, 0L, 0L, null, d_2.d(1405161011, true, new SettingsBodyContent(this.$activity), composer, 54), composer, 805306416, 509);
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
