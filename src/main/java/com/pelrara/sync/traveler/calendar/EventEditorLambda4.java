/*
 * Row-scoped composable body that renders the ResourceOwner.editorButtonText string through
 * x2_2.b, passing one value from k1_2.a.a and one from k1_2.a.c.
 */
package com.pelrara.sync.traveler.calendar;

import a0.u0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.pelrara.sync.traveler.ResourceOwner;

import gc.m0_2;

import v0.k1_2;
import v0.x2_2;

final class EventEditorLambda4 implements uc.q_2 {
  public static final EventEditorLambda4 INSTANCE = new EventEditorLambda4();
  
  public final void Content(u0_2 rowScope, Composer composer, int changed) {
    vc.v_2.g(rowScope, "$this$Button");
    // The skip test uses mask 0x11: it calls composer.z() and returns only when bit 16 is set, bit
    // 1 is clear and composer.r() holds.
    if ((changed & 0x11) == 16 && composer.r()) {
      composer.z();
      return;
    } 
    if (ComposerKt.H())
      ComposerKt.traceEventStart(1197817903, changed, -1, "com.pelrara.sync.traveler.calendar.ComposableSingletons$EventEditorComposableKt.lambda-4.<anonymous> (EventEditorComposable.kt:1041)"); 
    x2_2.b(q2.i_2.a(ResourceOwner.editorButtonText, composer, 0), null, k1_2.a.a(composer, k1_2.b).z(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, k1_2.a.c(composer, k1_2.b).b(), composer, 0, 0, 65530);
    if (ComposerKt.H())
      ComposerKt.O(); 
  }
  
  @Override
  public Object f(Object rowScope, Object composer, Object changed) {
    // The row scope arrives as the first of the three arguments of f and is cast before the body
    // runs.
    Content((u0_2) rowScope, (Composer) composer, ((Number) changed).intValue());
    return m0_2.a;
  }
}
