/*
 * Wraps the two certificate content singletons once, at class initialization, through d_2.b; the
 * getters return those same objects on every call.
 */
package com.pelrara.sync.traveler.android.preference;

import g1.d_2;

import uc.p_2;

/**
 * Composable lambdas used by the S/MIME certificate preference.
 */
public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();
    /**
     * Each key passed to d_2.b matches the number that the wrapped render method passes to
     * ComposerKt.P.
     */
    private static p_2 certificateIconContent = d_2.b(-391026772, false, CertificateIconContent.INSTANCE);
    private static p_2 certificateTextContent = d_2.b(-2064310879, false, CertificateTextContent.INSTANCE);

    public final p_2 getCertificateIconContent() {
        return certificateIconContent;
    }

    public final p_2 getCertificateTextContent() {
        return certificateTextContent;
    }
}
