package com.pelrara.sync.traveler.android.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Per-entry adapter for toPunyAddressList. It runs a whole entry, display name included, through
 * convertFromUnicodeToPuny and rejects a null entry.
 */
final class ToPunyFunction extends FunctionReferenceImpl implements Function1 {
    ToPunyFunction(Object p1) {
        super(1, p1, EmailAddresses.class, "convertFromUnicodeToPuny", "convertFromUnicodeToPuny(Ljava/lang/String;)Ljava/lang/String;", 0);
    }

    @Override
    public Object invoke(Object p1) {
        return convert((String) p1);
    }

    public final String convert(String p1) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p1, "p0");
        return EmailAddresses.convertFromUnicodeToPuny((EmailAddresses) this.receiver, p1);
    }
}
