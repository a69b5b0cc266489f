/*
 * Holds two shared composable lambdas, created once in static fields from GlanceToDoLambda1 and
 * GlanceToDoLambda2, each with its own key and returned by its own getter.
 */
package app.glance;

import composable.ComposableLambdaKt;

import functions.Function2;

public final class GlanceToDoComposables {
    public static final GlanceToDoComposables INSTANCE = new GlanceToDoComposables();
    private static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(-459694609, false, GlanceToDoLambda1.INSTANCE);
    private static Function2 lambda2 = ComposableLambdaKt.composableLambdaInstance(-1747248362, false, GlanceToDoLambda2.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function2 getLambda2() {
        return lambda2;
    }
}
