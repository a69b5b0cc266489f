/*
 * Function object bound to an EmailAddresses instance that turns one whole address back to its
 * Unicode-domain form through punyToUnicode. invoke casts its argument to String, and a null entry
 * is rejected.
 */
package com.pelrara.sync.traveler.android.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class PunyToUnicodeFunction extends FunctionReferenceImpl implements Function1 {
    PunyToUnicodeFunction(Object receiver) {
        super(1, receiver, EmailAddresses.class, "punyToUnicode", "punyToUnicode(Ljava/lang/String;)Ljava/lang/String;", 0);
    }

    @Override
    public Object invoke(Object entry) {
        return convert((String) entry);
    }

    public final String convert(String entry) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "p0");
        return EmailAddresses.punyToUnicode((EmailAddresses) this.receiver, entry);
    }
}
