/*
 * Exposes one composable lambda, created once at class load, that wraps the mail config icon
 * content singleton.
 */
package app.glance;

import g1.ComposableLambdaKt;

import uc.Function2;

public final class MailConfigComposables {
    public static final MailConfigComposables INSTANCE = new MailConfigComposables();
    private static Function2 lambda1 = ComposableLambdaKt.b(1128588317, false, MailConfigComposables$a.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }
}
