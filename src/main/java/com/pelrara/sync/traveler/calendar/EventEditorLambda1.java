/*
 * Composable body that calls EventEditorComposable.showNavigation with a null first argument.
 */
package com.pelrara.sync.traveler.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.m0_2;

final class EventEditorLambda1 implements uc.p_2 {
  public static final EventEditorLambda1 INSTANCE = new EventEditorLambda1();
  
  public final void Content(Composer composer, int changed) {
    // When the low two bits of changed equal 2 and composer.r() is true, composer.z() is called
    // and nothing else runs.
    if ((changed & 0x3) == 2 && composer.r()) {
      composer.z();
      return;
    } 
    // The trace start and ComposerKt.O() each run only when ComposerKt.H() is true, which keeps
    // them paired.
    if (ComposerKt.H())
      ComposerKt.traceEventStart(-95464808, changed, -1, "com.pelrara.sync.traveler.calendar.ComposableSingletons$EventEditorComposableKt.lambda-1.<anonymous> (EventEditorComposable.kt:172)"); 
    EventEditorComposable.INSTANCE.showNavigation(null, composer, 48, 1);
    if (ComposerKt.H())
      ComposerKt.O(); 
  }
  
  @Override
  public Object invoke(Object composer, Object changed) {
    // Unboxes both arguments, runs the body and returns m0_2.a.
    Content((Composer) composer, ((Number) changed).intValue());
    return m0_2.a;
  }
}
