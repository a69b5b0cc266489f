/*
 * Holds one shared composable lambda, built once in a static field from GlanceMailLambda1 under
 * its own key and returned by getLambda1.
 */
package app.glance;

import composable.ComposableLambdaKt;

import functions.Function2;

public final class GlanceMailComposables {
    public static final GlanceMailComposables INSTANCE = new GlanceMailComposables();
    private static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(-2044810951, false, GlanceMailLambda1.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }
}
