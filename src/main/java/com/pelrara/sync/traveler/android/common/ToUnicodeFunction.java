/*
 * Kotlin function object that converts an ASCII (Punycode) domain name back to Unicode with
 * IDN.toUnicode. EmailAddresses uses the shared INSTANCE to rewrite the domain part of each
 * address.
 */
package com.pelrara.sync.traveler.android.common;

import java.net.IDN;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ToUnicodeFunction extends FunctionReferenceImpl implements Function1 {
    public static final ToUnicodeFunction INSTANCE = new ToUnicodeFunction();

    ToUnicodeFunction() {
        super(1, IDN.class, "toUnicode", "toUnicode(Ljava/lang/String;)Ljava/lang/String;", 0);
    }

    @Override
    public Object invoke(Object domain) {
        return toUnicode((String) domain);
    }

    public final String toUnicode(String domain) {
        return IDN.toUnicode(domain);
    }
}
