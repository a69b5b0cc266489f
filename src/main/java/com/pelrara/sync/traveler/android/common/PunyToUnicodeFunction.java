package com.pelrara.sync.traveler.android.common;

import uc.l_2;

/**
 * Per-entry adapter for toUnicodeAddressList. It runs a whole entry, display name included,
 * through punyToUnicode and rejects a null entry.
 */
final class PunyToUnicodeFunction extends vc.s_2 implements l_2 {
    PunyToUnicodeFunction(Object p1) {
        super(1, p1, EmailAddresses.class, "punyToUnicode", "punyToUnicode(Ljava/lang/String;)Ljava/lang/String;", 0);
    }

    @Override
    public Object g(Object p1) {
        return convert((String) p1);
    }

    public final String convert(String p1) {
        vc.v_2.g(p1, "p0");
        return EmailAddresses.punyToUnicode((EmailAddresses) this.p, p1);
    }
}
