package com.pelrara.sync.traveler.android.common;

import uc.l_2;

/**
 * Per-entry adapter for toPunyAddressList. It runs a whole entry, display name included, through
 * convertFromUnicodeToPuny and rejects a null entry.
 */
final class ToPunyFunction extends vc.s_2 implements l_2 {
    ToPunyFunction(Object p1) {
        super(1, p1, EmailAddresses.class, "convertFromUnicodeToPuny", "convertFromUnicodeToPuny(Ljava/lang/String;)Ljava/lang/String;", 0);
    }

    @Override
    public Object g(Object p1) {
        return convert((String) p1);
    }

    public final String convert(String p1) {
        vc.v_2.g(p1, "p0");
        return EmailAddresses.convertFromUnicodeToPuny((EmailAddresses) this.p, p1);
    }
}
