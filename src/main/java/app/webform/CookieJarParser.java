package app.webform;

import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * A CookieJarParser that parses the contents of a blob of key = value pairs separated by ;
 */
public final class CookieJarParser {
    private ArrayList cookieNames;
    private ArrayList cookieEntries;
    private String cookieBlob;

    public CookieJarParser(String cookieBlob) {
        Intrinsics.checkNotNullParameter(cookieBlob, "cookieBlob");
        this.cookieBlob = cookieBlob;
        this.cookieNames = new ArrayList();
        this.cookieEntries = new ArrayList();
        if (TextUtils.isEmpty(this.cookieBlob)) {
            AppLogger.Companion.log("No cookies found");
            return;
        }
        Iterator it = StringsKt.split(this.cookieBlob, new String[]{";"}, false, 0).iterator();
        while (it.hasNext()) {
            String cookie = (String) it.next();
            List parts = StringsKt.split(cookie, new String[]{"="}, false, 2);
            if (parts.size() == 2) {
                String name = StringsKt.trim((String) parts.get(0)).toString();
                String value = StringsKt.trim((String) parts.get(1)).toString();
                this.cookieNames.add(name);
                this.cookieEntries.add(new CookieEntry(name, value));
            } else {
                AppLogger.Companion.logFormat("Got a badly formatted cookie %s", cookie);
            }
        }
    }

    public final boolean hasCookie(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return this.cookieNames.contains(name);
    }

    public final ArrayList getCookies() {
        return this.cookieEntries;
    }
}
