/*
 * Wraps HeaderTextContent for the same activity in d_2.d under key 1407772514 and passes it as the
 * first argument of f_2.d, together with a colour from the K() entry of the k1_2 theme, which goes
 * through i3_2.a_5.f. SettingsScreenContent builds this class under key -1034615394 and hands it
 * to a2_2.a.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import g1.d_2;

import gc.m0_2;

import uc.p_2;

import v0.f_2;
import v0.i3_2;
import v0.k1_2;

final class ScaffoldContent implements p_2 {
   final SettingsActivity $activity;

   ScaffoldContent(SettingsActivity activity) {
      this.$activity = activity;
   }

   public final void invoke(Composer composer, int changed) {
      // This skip check works like the one in HeaderTextContent: only composer.z() runs when the
      // low bits equal 2 and composer.r() is true.
      if ((changed & 3) != 2 || !composer.r()) {
         if (ComposerKt.H()) {
            ComposerKt.P(-1034615394, changed, -1, "com.pelrara.sync.traveler.android.preference.SettingsActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (SettingsActivity.kt:94)");
         }

         f_2.d(d_2.d(1407772514, true, new HeaderTextContent(this.$activity), composer, 54), null, null, null, 0.0F, null, i3_2.a_5.f(0L, k1_2.a.a(composer, k1_2.b).K(), 0L, 0L, 0L, composer, i3_2.g << 15, 29), null, composer, 6, 190);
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
