/*
 * Holds four composable lambdas, each built once when the class loads by g1.d_2.b from a lambda
 * singleton and a key equal to the one that lambda passes to traceEventStart. The getters return
 * these same stored instances on every call.
 */
package com.pelrara.sync.traveler.calendar;

public final class EventEditorComposableSingletons {
  public static final EventEditorComposableSingletons INSTANCE = new EventEditorComposableSingletons();
  
  private static uc.p_2 eventEditorLambda1 = g1.d_2.b(-95464808, false, EventEditorLambda1.INSTANCE);
  
  private static uc.q_2 eventEditorLambda2 = g1.d_2.b(-1773541021, false, EventEditorLambda2.INSTANCE);
  
  private static uc.p_2 eventEditorLambda3 = g1.d_2.b(-887223754, false, EventEditorLambda3.INSTANCE);
  
  private static uc.q_2 eventEditorLambda4 = g1.d_2.b(1197817903, false, EventEditorLambda4.INSTANCE);
  
  public final uc.p_2 getLambda1() {
    return eventEditorLambda1;
  }
  
  public final uc.q_2 getLambda2() {
    return eventEditorLambda2;
  }
  
  public final uc.p_2 getLambda3() {
    return eventEditorLambda3;
  }
  
  public final uc.q_2 getLambda4() {
    return eventEditorLambda4;
  }
}
