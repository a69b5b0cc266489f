/*
 * Composable body that passes the snack bar data to p2_2.d together with two values read from
 * k1_2.a.a(composer, k1_2.b).
 */
package com.pelrara.sync.traveler.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.m0_2;

import v0.k1_2;
import v0.k2_2;
import v0.p2_2;

final class EventEditorLambda2 implements uc.q_2 {
  public static final EventEditorLambda2 INSTANCE = new EventEditorLambda2();
  
  public final void Content(k2_2 snackBarData, Composer composer, int changed) {
    vc.v_2.g(snackBarData, "snackBarData");
    int i = changed;
    // When bits 0x6 of changed are clear, 4 or 2 is ORed in depending on composer.R(snackBarData);
    // for example, changed 16 with R returning false gives 18.
    if ((changed & 0x6) == 0) {
      if (composer.R(snackBarData)) {
        i = 4;
      } else {
        i = 2;
      } 
      i = changed | i;
    } 
    // With i equal to 18 the masked value matches, so the body is skipped when composer.r() is
    // true.
    if ((i & 0x13) == 18 && composer.r()) {
      composer.z();
      return;
    } 
    if (ComposerKt.H())
      ComposerKt.traceEventStart(-1773541021, i, -1, "com.pelrara.sync.traveler.calendar.ComposableSingletons$EventEditorComposableKt.lambda-2.<anonymous> (EventEditorComposable.kt:148)"); 
    // Only bits 0xE of i are forwarded to p2_2.d as the argument's change mask.
    p2_2.d(snackBarData, null, false, null, k1_2.a.a(composer, k1_2.b).I(), k1_2.a.a(composer, k1_2.b).a(), 0L, 0L, 0L, composer, i & 0xE, 462);
    if (ComposerKt.H())
      ComposerKt.O(); 
  }
  
  @Override
  public Object f(Object snackBarData, Object composer, Object changed) {
    Content((k2_2) snackBarData, (Composer) composer, ((Number) changed).intValue());
    return m0_2.a;
  }
}
