/*
 * Kotlin function object that converts a domain name to its ASCII (Punycode) form with
 * IDN.toASCII. EmailAddresses uses the shared INSTANCE to rewrite the domain part of each address.
 */
package com.pelrara.sync.traveler.android.common;

import java.net.IDN;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ToAsciiFunction extends FunctionReferenceImpl implements Function1 {
    public static final ToAsciiFunction INSTANCE = new ToAsciiFunction();

    ToAsciiFunction() {
        super(1, IDN.class, "toASCII", "toASCII(Ljava/lang/String;)Ljava/lang/String;", 0);
    }

    @Override
    public Object invoke(Object domain) {
        return toAscii((String) domain);
    }

    public final String toAscii(String domain) {
        return IDN.toASCII(domain);
    }
}
