/*
 * Declares content URIs for calendar data, each parsed once in a static initializer that checks
 * the parse result for null.
 */
package integration;

import android.net.Uri;
import android.provider.BaseColumns;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarWidgetContract implements BaseColumns {

    /**
     * Sole instance, since the constructor is private; every other member is static.
     */
    public static final CalendarWidgetContract instance = new CalendarWidgetContract();

    private CalendarWidgetContract() {
    };

    public static final Uri calendarUri;

    private static final Uri calendarWidgetUri;

    private static final Uri calendarProviderUri;
    static {
        Uri parse = Uri
                .parse("content://com.pelrara.sync.traveler.integration.cp.lotuscalendarwidgetcontentprovider"
                        + "/CALENDAR");
        // Kotlin's null check throws during class initialization if parse returned null, so the
        // field never holds null.
        Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
        calendarUri = parse;

        // Parses the same string as calendarUri, so both fields name the same authority and path.
        Uri parseWid = Uri
                .parse("content://com.pelrara.sync.traveler.integration.cp.lotuscalendarwidgetcontentprovider"
                        + "/CALENDAR");
        Intrinsics.checkNotNullExpressionValue(parseWid, "parse(...)");
        calendarWidgetUri = parseWid;

        Uri parseCalendar = Uri
                .parse("content://com.pelrara.sync.traveler.integration.cp.lotuscalendarcontentprovider"
                        + "/CALENDAR");
        Intrinsics.checkNotNullExpressionValue(parseCalendar, "parse(...)");
        calendarProviderUri = parseCalendar;
    }
}
