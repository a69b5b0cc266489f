/*
 * Composable body that passes q0.b_2.a(p0.a_2.a) and the string for
 * ResourceOwner.editorIconDescription, resolved through q2.i_2, to e1_2.b.
 */
package com.pelrara.sync.traveler.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.pelrara.sync.traveler.ResourceOwner;

import gc.m0_2;

import v0.e1_2;

final class EventEditorLambda3 implements uc.p_2 {
  public static final EventEditorLambda3 INSTANCE = new EventEditorLambda3();
  
  public final void Content(Composer composer, int changed) {
    // Uses the same skip test as the other two-argument body: the low bits equal 2 and
    // composer.r() is true.
    if ((changed & 0x3) == 2 && composer.r()) {
      composer.z();
      return;
    } 
    // Tracing is bracketed by ComposerKt.H() checks at both ends.
    if (ComposerKt.H())
      ComposerKt.traceEventStart(-887223754, changed, -1, "com.pelrara.sync.traveler.calendar.ComposableSingletons$EventEditorComposableKt.lambda-3.<anonymous> (EventEditorComposable.kt:537)"); 
    e1_2.b(q0.b_2.a(p0.a_2.a), q2.i_2.a(ResourceOwner.editorIconDescription, composer, 0), null, 0L, composer, 0, 12);
    if (ComposerKt.H())
      ComposerKt.O(); 
  }
  
  @Override
  public Object invoke(Object composer, Object changed) {
    // Casts the arguments, runs the body and returns m0_2.a.
    Content((Composer) composer, ((Number) changed).intValue());
    return m0_2.a;
  }
}
