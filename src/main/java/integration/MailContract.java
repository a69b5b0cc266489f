/*
 * Exposes one content URI for email data, parsed in a static initializer whose Kotlin null check
 * throws during class initialization if parsing yields null.
 */
package integration;

import android.net.Uri;
import android.provider.BaseColumns;

import kotlin.jvm.internal.Intrinsics;

public final class MailContract implements BaseColumns {

    public static final MailContract instance = new MailContract();

    private MailContract() {

    };

    public static final Uri emailUri;
    static {
        Uri parse = Uri
                .parse("content://com.pelrara.sync.traveler.integration.cp.lotusmailcontentprovider/EMAIL");
        Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
        emailUri = parse;
    }
}
