/*
 * Holds one Function2 built at class load by d_2.b from FindFreeTimeComposable.instance, under the
 * same key 1944937138 that its render method traces with.
 */
package app.freebusy;

import g1.d_2;

import uc.Function2;

/* compiled from: FindFreeTime.kt */
public final class ComposableSingletons {
    public static final ComposableSingletons instance = new ComposableSingletons();
    private static Function2 composable = d_2.b(1944937138, false, FindFreeTimeComposable.instance);

    public final Function2 getComposable() {
        return composable;
    }
}
