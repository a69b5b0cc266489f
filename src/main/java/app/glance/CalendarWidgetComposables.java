/*
 * Exposes one composable lambda, created once at class load, that wraps the empty calendar content
 * singleton.
 */
package app.glance;

import g1.ComposableLambdaKt;

import uc.Function2;

public final class CalendarWidgetComposables {
    public static final CalendarWidgetComposables INSTANCE = new CalendarWidgetComposables();
    private static Function2 lambda1 = ComposableLambdaKt.b(-1941774610, false, CalendarWidgetComposables$a.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }
}
