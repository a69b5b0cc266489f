package app.webform;

import kotlin.jvm.internal.Intrinsics;

public final class UrlValuePair {
    private final String url;
    private final String value;

    public UrlValuePair(String url, String value) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(value, "value");
        this.url = url;
        this.value = value;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getValue() {
        return this.value;
    }
}
