/*
 * Holds one shared p_2 instance, built once at class load from LicenseViewerLambda.instance.
 */
package com.pelrara.sync.traveler;

import uc.p_2;

public final class ComposableSingletons {
    private static p_2 lambda1 = g1.d_2.b(1547755706, false, LicenseViewerLambda.instance);
    public static final ComposableSingletons instance = new ComposableSingletons();

    public final p_2 getLambda1() {
        return lambda1;
    }
}
