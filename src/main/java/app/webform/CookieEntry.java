package app.webform;

import kotlin.jvm.internal.Intrinsics;

public final class CookieEntry {
    private String name;
    private String value;

    public CookieEntry(String name, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }
}
