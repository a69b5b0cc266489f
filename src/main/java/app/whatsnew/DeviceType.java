/*
 * Lists the device classes content can target; in WhatsNewStore's filter, ALL matches any
 * requested type.
 */
package app.whatsnew;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeviceType {

    PHONE,
    TABLET,
    ALL;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
