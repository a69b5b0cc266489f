package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/**
 * Holds only static accessors for this module's string resources. Being abstract, it cannot be
 * created with new, and no member here needs an instance.
 */
public abstract class StringResourcesKt {


    /**
     * Forwards to initStringResourceOne and returns exactly what that builder returns. No caching
     * is added at this level.
     */
    public static final StringResource getStringResourceOne() {
        return initStringResourceOne();
    }


    /**
     * Forwards to initStringResourceTwo, in the same way getStringResourceOne forwards to its
     * builder.
     */
    public static final StringResource getStringResourceTwo() {
        return initStringResourceTwo();
    }


    /**
     * Returns the resource held by the WhatsNewAssets singleton instead of building one here, so
     * every caller gets whatever that holder hands out for asset 51.
     */
    public static final StringResource getDropdownTabActionDescription(ResourceOwner rc) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset51();
    }


    // Builds the dropdown_tab_action_description string with one entry per locale file.
    private static final StringResource dropdownTabActionDescription_delegate_0() {
        return new StringResource(
                "string:dropdown_tab_action_description", "dropdown_tab_action_description",
                SetsKt.setOf(
                        new ResourceItem[]{
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ar")),
                                        "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1648L,
                                        75L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ca")),
                                        "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1420L,
                                        67L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("cs")),
                                        "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1392L,
                                        59L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("da")),
                                        "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1316L,
                                        55L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("de")),
                                        "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1400L,
                                        59L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("el")),
                                        "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1948L,
                                        79L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("es")),
                                        "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1412L,
                                        67L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("fi")),
                                        "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1360L,
                                        59L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("fr")),
                                        "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1492L,
                                        67L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("he")),
                                        "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1480L,
                                        71L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("hr")),
                                        "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1348L,
                                        59L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("hu")),
                                        "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1416L,
                                        83L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("it")),
                                        "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1376L,
                                        63L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("iw")),
                                        "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1484L,
                                        71L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ja")),
                                        "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1532L,
                                        67L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ko")),
                                        "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1404L,
                                        67L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("nb")),
                                        "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1296L,
                                        55L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("nl")),
                                        "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1368L,
                                        63L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("pl")),
                                        "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1412L,
                                        59L),
                                new ResourceItem(
                                        SetsKt.setOf(
                                                new Qualifier[]{
                                                        new LanguageQualifier("pt"), new RegionQualifier("BR")
                                                }),
                                        "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1408L,
                                        67L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("pt")),
                                        "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1392L,
                                        67L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ro")),
                                        "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1376L,
                                        63L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ru")),
                                        "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1912L,
                                        75L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("sk")),
                                        "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1364L,
                                        59L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("sl")),
                                        "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1344L,
                                        59L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("sv")),
                                        "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1328L,
                                        59L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("th")),
                                        "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2188L,
                                        99L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("tr")),
                                        "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1408L,
                                        63L),
                                new ResourceItem(
                                        SetsKt.setOf(
                                                new Qualifier[]{
                                                        new LanguageQualifier("zh"), new RegionQualifier("HK")
                                                }),
                                        "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1300L,
                                        75L),
                                new ResourceItem(
                                        SetsKt.setOf(
                                                new Qualifier[]{
                                                        new LanguageQualifier("zh"), new RegionQualifier("TW")
                                                }),
                                        "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1308L,
                                        55L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("zh")),
                                        "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1304L,
                                        75L),
                                new ResourceItem(
                                        SetsKt.emptySet(),
                                        "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1272L,
                                        67L)
                        }));
    }


    // Builds the whats_new_glance_calendar_widget string with one entry per locale file.
    private static final StringResource whatsNewGlanceCalendarWidget_delegate_0() {
        // Same layout and rules as the dropdown string, with numbers taken from the same locale
        // files. In every file this string starts after the dropdown string ends, so the two byte
        // ranges never overlap. For example, in values-ar the dropdown text ends at byte 1722, and
        // this one runs from byte 7701 for 396 bytes, up to byte 8096. Lengths vary widely by
        // locale: Thai needs 664 bytes, Greek 508 and the unqualified file 264. Any length change
        // must be copied here along with the offset; a stale length cuts the text short or runs
        // into the next entry. The "he" and "iw" entries again differ (6921/392 and 6961/384), so
        // they cannot be assumed to be identical copies. The zh-rHK and zh-rTW entries have the
        // same length (264) but different offsets, because each lives in its own file. Each call
        // builds a fresh object, and nothing here keeps it.
        return new StringResource(
                "string:whats_new_glance_calendar_widget", "whats_new_glance_calendar_widget",
                SetsKt.setOf(
                        new ResourceItem[]{
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ar")),
                                        "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 7701L,
                                        396L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ca")),
                                        "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 6625L,
                                        336L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("cs")),
                                        "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 6353L,
                                        300L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("da")),
                                        "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 6105L,
                                        264L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("de")),
                                        "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 6657L,
                                        320L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("el")),
                                        "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 9621L,
                                        508L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("es")),
                                        "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 6653L,
                                        312L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("fi")),
                                        "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 6261L,
                                        276L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("fr")),
                                        "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 7033L,
                                        336L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("he")),
                                        "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 6921L,
                                        392L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("hr")),
                                        "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 6113L,
                                        300L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("hu")),
                                        "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 6373L,
                                        360L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("it")),
                                        "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 6461L,
                                        320L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("iw")),
                                        "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 6961L,
                                        384L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ja")),
                                        "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 6833L,
                                        320L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ko")),
                                        "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 6429L,
                                        288L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("nb")),
                                        "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 5977L,
                                        248L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("nl")),
                                        "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 6397L,
                                        292L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("pl")),
                                        "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 6549L,
                                        296L),
                                new ResourceItem(
                                        SetsKt.setOf(
                                                new Qualifier[]{
                                                        new LanguageQualifier("pt"), new RegionQualifier("BR")
                                                }),
                                        "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 6553L,
                                        316L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("pt")),
                                        "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 6557L,
                                        284L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ro")),
                                        "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 6481L,
                                        296L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("ru")),
                                        "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 9013L,
                                        472L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("sk")),
                                        "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 6337L,
                                        320L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("sl")),
                                        "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 6189L,
                                        292L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("sv")),
                                        "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 6145L,
                                        276L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("th")),
                                        "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 10317L,
                                        664L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("tr")),
                                        "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 6381L,
                                        288L),
                                new ResourceItem(
                                        SetsKt.setOf(
                                                new Qualifier[]{
                                                        new LanguageQualifier("zh"), new RegionQualifier("HK")
                                                }),
                                        "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 5601L,
                                        264L),
                                new ResourceItem(
                                        SetsKt.setOf(
                                                new Qualifier[]{
                                                        new LanguageQualifier("zh"), new RegionQualifier("TW")
                                                }),
                                        "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 5605L,
                                        264L),
                                new ResourceItem(
                                        SetsKt.setOf(new LanguageQualifier("zh")),
                                        "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 5625L,
                                        272L),
                                new ResourceItem(
                                        SetsKt.emptySet(),
                                        "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 5753L,
                                        264L)
                        }));
    }


    /**
     * Forwards to initStringResourceThree and returns its result unchanged.
     */
    public static final StringResource getStringResourceThree() {
        return initStringResourceThree();
    }


    /**
     * Forwards to initStringResourceFour and returns its result unchanged.
     */
    public static final StringResource getStringResourceFour() {
        return initStringResourceFour();
    }


    /**
     * Returns the resource held by the WhatsNewAssets singleton for asset 52, so all callers get
     * whatever that holder hands out and nothing is built here.
     */
    public static final StringResource getWhatsNewGlanceCalendarWidget(ResourceOwner rc) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset52();
    }


    /**
     * Each ResourceItem pairs a qualifier set with a per-locale .cvr file and a byte range inside
     * it: offset, then length. For example, the "ar" entry reads 93 bytes starting at byte 1724,
     * ending before byte 1817. These numbers only hold for the exact file contents they were
     * computed against. If a .cvr file changes and the offsets into it are not all updated, reads
     * return the wrong bytes or run past the entry.
     */
    private static final StringResource createFreeBusyAllAttendeesAvailable() {
        return new StringResource("string:free_busy_all_attendees_are_available", "free_busy_all_attendees_are_available", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1724L, 93L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1488L, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1452L, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1372L, 89L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1460L, 89L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 2028L, 141L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1480L, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1420L, 101L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1560L, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1552L, 93L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1408L, 81L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1500L, 85L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1440L, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1556L, 93L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1600L, 101L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1472L, 89L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1352L, 89L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1432L, 89L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1472L, 89L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1476L, 101L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1460L, 101L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1440L, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1988L, 101L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1424L, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1404L, 81L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1388L, 89L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2288L, 161L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1472L, 81L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1376L, 77L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1364L, 77L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1380L, 77L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1340L, 81L)));
    }


    /**
     * This uses the same layout as the other factories. Offsets here are larger because this
     * string sits further into each per-locale file. For example, the default file holds it at
     * bytes 6018 through 6281 (264 bytes). The entries for the same language in different
     * factories share one file, so their byte ranges must not be reused for another key.
     */
    private static final StringResource createWhatsNewGlanceMailWidget() {
        return new StringResource("string:whats_new_glance_mail_widget", "whats_new_glance_mail_widget", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 8098L, 444L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 6962L, 356L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 6654L, 316L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 6370L, 292L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 6978L, 340L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 10130L, 528L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 6966L, 340L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 6538L, 292L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 7370L, 352L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 7314L, 436L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 6414L, 280L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 6734L, 352L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 6782L, 336L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 7346L, 436L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 7154L, 380L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 6718L, 372L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 6226L, 284L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 6690L, 284L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 6846L, 312L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 6870L, 340L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 6842L, 320L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 6778L, 304L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 9486L, 536L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 6658L, 312L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 6482L, 288L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 6422L, 288L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 10982L, 800L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 6670L, 312L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 5866L, 260L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 5870L, 256L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 5898L, 268L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 6018L, 264L)));
    }


    /**
     * The value comes from buildBottomResizeHandleDescription, not from
     * createFreeBusyAttendeeChairLabel. Changes to the item list above do not reach callers of
     * this getter unless this line changes as well.
     */
    public static final StringResource getFreeBusyAttendeeChairLabel() {
        return buildBottomResizeHandleDescription();
    }


    /**
     * Like the other accessors, this one only delegates, so renaming the key or files means
     * changing the factory, not this method.
     */
    public static final StringResource getWhatsNewSkip() {
        return createWhatsNewSkip();
    }


    // Accessor on the generated strings holder; the resource itself comes from the shared string table.
    public static final StringResource getCommonMainString(WhatsNewAssets strings) {
        return WhatsNewAssets.INSTANCE.getString();
    }


    // Each entry points at the string's byte offset and length inside the per-locale .cvr file.
    private static final StringResource buildFreeBusyAllInvitees() {
        // The id is the key with a "string:" prefix, so the two must be changed together.
        String id = "string:free_busy_all_invitees";
        String key = "free_busy_all_invitees";
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        // Example: the Arabic text starts at byte 1818 and takes 66 bytes, so it runs through byte
        // 1883. The offsets and lengths only hold for the .cvr files as they are now. If those
        // files are regenerated, every number here has to change with them, or reads will return
        // the wrong bytes.
        ResourceItem resourceEntryC = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1818L, 66L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntryC2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1586L, 54L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntryC3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1550L, 62L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntryC4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1462L, 50L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntryC5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1550L, 54L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntryC6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 2170L, 86L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntryC7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1578L, 58L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntryC8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1522L, 50L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntryC9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1658L, 54L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntryC10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1646L, 58L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntryC11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1490L, 46L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntryC12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1586L, 54L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntryC13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1538L, 54L);
        // Hebrew is listed under both "he" and "iw", each with its own offset. Java's Locale has
        // historically reported Hebrew as "iw", so removing either entry could leave one form of
        // the code without a match.
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntryC14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1650L, 58L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntryC15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1702L, 58L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntryC16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1562L, 66L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntryC17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1442L, 50L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntryC18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1522L, 50L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntryC19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1562L, 54L);
        // pt-rBR uses two qualifiers, a language and a region, while the plain "pt" entry below
        // has the language alone. The two are separate files with different offsets, so keep them
        // as separate entries.
        Set setG = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntryC20 = new ResourceItem(setG, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1578L, 58L);
        Set set20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntryC21 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1562L, 58L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntryC22 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1538L, 54L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntryC23 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 2090L, 74L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntryC24 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1522L, 54L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntryC25 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1486L, 50L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntryC26 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1478L, 50L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntryC27 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2450L, 102L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntryC28 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1554L, 50L);
        // Chinese has three entries: HK and TW each pair the language with a region, and plain
        // "zh" has the language alone. Each one points into its own file.
        Set setG2 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntryC29 = new ResourceItem(setG2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1454L, 50L);
        Set setG3 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntryC30 = new ResourceItem(setG3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1442L, 50L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntryC31 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1458L, 54L);
        // This is the only entry with an empty qualifier set. It points at the unqualified values
        // directory rather than a locale-specific one.
        Set set29 = SetsKt.emptySet();
        ResourceItem resourceEntryC32 = new ResourceItem(set29, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1422L, 46L);
        // All 32 entries are gathered into one set. Any new locale needs its own ResourceItem built above
        // and added to this array too.
        Set setG4 = SetsKt.setOf(new ResourceItem[]{resourceEntryC, resourceEntryC2, resourceEntryC3, resourceEntryC4, resourceEntryC5, resourceEntryC6, resourceEntryC7, resourceEntryC8, resourceEntryC9, resourceEntryC10, resourceEntryC11, resourceEntryC12, resourceEntryC13, resourceEntryC14, resourceEntryC15, resourceEntryC16, resourceEntryC17, resourceEntryC18, resourceEntryC19, resourceEntryC20, resourceEntryC21, resourceEntryC22, resourceEntryC23, resourceEntryC24, resourceEntryC25, resourceEntryC26, resourceEntryC27, resourceEntryC28, resourceEntryC29, resourceEntryC30, resourceEntryC31, resourceEntryC32});
        return new StringResource(id, key, setG4);
    }


    /**
     * This follows the same layout as buildFreeBusyAllInvitees, with its own offsets into the same
     * files. An offset only has meaning inside its own file. For example, ca and de both start at
     * 7319 here, and zh-rHK and zh-rTW both start at 6127 but with lengths 276 and 272, so these
     * are different bytes in different files.
     */
    private static final StringResource buildWhatsNewGlanceTodoWidget() {
        String id = "string:whats_new_glance_todo_widget";
        String key = "whats_new_glance_todo_widget";
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem resourceEntryC = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 8543L, 388L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntryC2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 7319L, 344L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntryC3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 6971L, 296L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntryC4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 6663L, 272L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntryC5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 7319L, 332L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntryC6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 10659L, 540L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntryC7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 7307L, 304L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntryC8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 6831L, 292L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntryC9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 7723L, 320L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntryC10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 7751L, 396L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntryC11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 6695L, 300L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntryC12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 7087L, 360L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntryC13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 7119L, 304L);
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntryC14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 7783L, 392L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntryC15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 7535L, 352L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntryC16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 7091L, 344L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntryC17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 6511L, 284L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntryC18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 6975L, 292L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntryC19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 7159L, 308L);
        Set setG = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntryC20 = new ResourceItem(setG, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 7211L, 300L);
        Set set20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntryC21 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 7163L, 292L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntryC22 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 7083L, 296L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntryC23 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 10023L, 428L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntryC24 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 6971L, 288L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntryC25 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 6771L, 292L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntryC26 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 6711L, 292L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("th"));
        // Lengths vary widely by locale. Here Thai takes 596 bytes against 272 for the unqualified
        // file, so do not copy a length from one locale to another.
        ResourceItem resourceEntryC27 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 11783L, 596L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntryC28 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 6983L, 320L);
        Set setG2 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntryC29 = new ResourceItem(setG2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 6127L, 276L);
        Set setG3 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntryC30 = new ResourceItem(setG3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 6127L, 272L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntryC31 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 6167L, 276L);
        Set set29 = SetsKt.emptySet();
        ResourceItem resourceEntryC32 = new ResourceItem(set29, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 6283L, 272L);
        Set setG4 = SetsKt.setOf(new ResourceItem[]{resourceEntryC, resourceEntryC2, resourceEntryC3, resourceEntryC4, resourceEntryC5, resourceEntryC6, resourceEntryC7, resourceEntryC8, resourceEntryC9, resourceEntryC10, resourceEntryC11, resourceEntryC12, resourceEntryC13, resourceEntryC14, resourceEntryC15, resourceEntryC16, resourceEntryC17, resourceEntryC18, resourceEntryC19, resourceEntryC20, resourceEntryC21, resourceEntryC22, resourceEntryC23, resourceEntryC24, resourceEntryC25, resourceEntryC26, resourceEntryC27, resourceEntryC28, resourceEntryC29, resourceEntryC30, resourceEntryC31, resourceEntryC32});
        return new StringResource(id, key, setG4);
    }


    public static final StringResource getDefaultResourceSet() {
        return buildFreeBusyAttendees();
    }


    /**
     * The receiver is only null-checked under the name "<this>". The result comes from
     * WhatsNewAssets and does not depend on the receiver.
     */
    public static final StringResource getPrimaryResource(ResourceOwner resourceOwner) {
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset01();
    }


    /**
     * As with getPrimaryResource, the receiver is only null-checked, and the result is
     * WhatsNewAssets' getWhatsNewAsset54 value whatever the receiver is.
     */
    public static final StringResource getSecondaryResource(ResourceOwner resourceOwner) {
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset54();
    }


    // Each entry points at the string's bytes (offset, size) in the file of one locale.
    private static final StringResource freeBusyAppointmentUserBusy() {
        // The "he" and "iw" entries both stay because older Java locales report Hebrew as "iw" and
        // newer ones as "he". Without the "iw" entry, a device reporting "iw" would fall back to
        // the default text. Each region-qualified entry (pt-BR, zh-HK, zh-TW) sits beside its
        // language-only entry, so another region of that language still gets the language-only
        // text. The entry with an empty qualifier set is the fallback for any language not listed
        // here.
        return new StringResource(
                "string:free_busy_appointment_user_busy",
                "free_busy_appointment_user_busy",
                SetsKt.setOf(new ResourceItem[]{
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1885L, 55L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1641L, 47L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1613L, 63L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1513L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1605L, 55L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 2257L, 75L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1637L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1573L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1713L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1705L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1537L, 47L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1641L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1593L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1709L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1761L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1629L, 47L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1493L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1573L, 47L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1617L, 51L),
                        new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1637L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1621L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1593L, 47L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 2165L, 55L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1577L, 67L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1537L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1529L, 51L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2553L, 55L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1605L, 51L),
                        new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1505L, 43L),
                        new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1493L, 43L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1513L, 43L),
                        new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1469L, 47L),
                })
        );
    }


    /**
     * Same locale list and fallback layout as free_busy_appointment_user_busy, with offsets
     * further into each file. For example, the default entry reads 40 bytes from 6556 to 6595 of
     * values/strings.commonMain.cvr. The "th" entry reads 64 bytes from 12380 to 12443 of
     * values-th. A locale added to one resource but not the other leaves that other string on the
     * default text for that locale.
     */
    private static final StringResource whatsNewHeader() {
        // The id is the key prefixed with "string:", the same pattern as
        // free_busy_appointment_user_busy. Renaming the key without the id, or the reverse, breaks
        // that pairing.
        return new StringResource(
                "string:whats_new_header",
                "whats_new_header",
                SetsKt.setOf(new ResourceItem[]{
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 8932L, 48L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 7664L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 7268L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 6936L, 40L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 7652L, 40L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 11200L, 60L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 7612L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 7124L, 48L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 8044L, 40L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 8148L, 40L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 6996L, 40L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 7448L, 40L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 7424L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 8176L, 40L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 7888L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 7436L, 48L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 6796L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 7268L, 44L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 7468L, 36L),
                        new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 7512L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 7456L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 7380L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 10452L, 52L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 7260L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 7064L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 7004L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 12380L, 64L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 7304L, 40L),
                        new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 6404L, 36L),
                        new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 6400L, 36L),
                        new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 6444L, 36L),
                        new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 6556L, 40L),
                })
        );
    }


    /**
     * Returns whatever buildFreeBusyAvailabilityBox produces, with no work of its own.
     */
    public static final StringResource getCommonStrings() {
        return buildFreeBusyAvailabilityBox();
    }


    /**
     * Returns the value from the WhatsNewAssets singleton's getWhatsNewAsset02. Whatever that
     * getter hands back is passed through unchanged.
     */
    public static final StringResource getAccessibilityStrings(ResourceOwner resourceCatalog) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset02();
    }


    /**
     * Returns the value from the WhatsNewAssets singleton's getWhatsNewAsset55, passed through
     * unchanged like getAccessibilityStrings.
     */
    public static final StringResource getNotificationStrings(ResourceOwner resourceCatalog) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset55();
    }


    /**
     * Builds the string resource "free_busy_appointment_user_free" with one entry per locale
     * (offset and size inside each strings file) and a default entry last.
     */
    private static final StringResource freeBusyUserFreeResource() {
        // The key carries the "string:" prefix and the file prefix below is the bare name. Rename
        // both together so they keep naming the same entry.
        String key = "string:free_busy_appointment_user_free";
        // Must stay identical to the name after "string:" in the key above.
        String filePrefix = "free_busy_appointment_user_free";
        // Each entry is a qualifier set, a strings file, a byte offset into that file and a
        // length. The offsets point into one build of each .cvr file, so any change to a file's
        // contents makes its numbers stale. For the default entry, offset 1517 and size 51 cover
        // bytes 1517 through 1567. Offsets differ per file because every locale file is laid out
        // on its own. Both "he" and "iw" (old and new codes for Hebrew) are listed with their own
        // offsets, so either tag finds an entry. "pt" with region "BR" and plain "pt" are separate
        // entries at different offsets. The same holds for "zh" with "HK", with "TW" and with no
        // region. The last entry has an empty qualifier set, so it matches no particular language.
        // setOf keeps insertion order, so it stays last.
        Set<ResourceItem> items = SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1941, 51),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1689, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1677, 51),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1565, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1661, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 2333, 67),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1689, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1625, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1765, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1757, 51),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1585, 51),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1693, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1645, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1761, 51),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1813, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1677, 59),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1545, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1621, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1669, 51),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt"), new RegionQualifier("BR")), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1689, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1673, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1641, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 2221, 63),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1645, 59),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1589, 51),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1581, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2609, 55),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1657, 51),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("HK")), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1549, 47),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("TW")), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1537, 47),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1557, 47),
                new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1517, 51)
        );
        // A new StringResource is built on every call; nothing here caches it.
        return new StringResource(key, filePrefix, items);
    }


    /**
     * Builds the string resource "whats_new_online_meeting_selection" with one entry per locale
     * (offset and size inside each strings file) and a default entry last.
     */
    private static final StringResource whatsNewOnlineMeetingResource() {
        // Same "string:" rule as the other builder: the key is the prefixed form of the file
        // prefix below.
        String key = "string:whats_new_online_meeting_selection";
        String filePrefix = "whats_new_online_meeting_selection";
        // Same layout as the first builder, but these offsets and lengths are separate values into
        // the same files. Changing either string's text moves the offsets for both. For the Greek
        // entry, offset 11261 and size 370 cover bytes 11261 through 11630. Lengths range from 170
        // for "zh" regions to 370 for "el". The default entry with the empty qualifier set is
        // again listed last.
        Set<ResourceItem> items = SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 8981, 286),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 7701, 186),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 7305, 210),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 6977, 194),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 7693, 234),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 11261, 370),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 7649, 194),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 7173, 218),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 8085, 238),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 8189, 234),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 7037, 198),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 7489, 266),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 7461, 210),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 8217, 234),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 7925, 242),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 7485, 226),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 6833, 194),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 7313, 214),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 7505, 194),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt"), new RegionQualifier("BR")), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 7549, 190),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 7493, 190),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 7417, 202),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 10505, 286),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 7297, 210),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 7101, 194),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 7041, 194),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 12445, 358),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 7345, 230),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("HK")), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 6441, 170),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("TW")), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 6437, 170),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 6481, 174),
                new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 6597, 182)
        );
        // Built fresh on each call, like the first builder.
        return new StringResource(key, filePrefix, items);
    }


    /**
     * Returns the string resource built by buildBoxContainerWithoutEndDateContentDescription().
     */
    public static final StringResource freeBusyAppointmentResource() {
        // Returns whatever buildBoxContainerWithoutEndDateContentDescription() produces, not
        // either private builder in this class.
        return buildBoxContainerWithoutEndDateContentDescription();
    }


    /**
     * Extension returning a resource held by WhatsNewAssets.
     */
    public static final StringResource resolveFirstResource(ResourceOwner resolveFirstResource) {
        // The receiver must be non-null; this throws before any lookup. "<this>" marks it as the
        // extension receiver.
        Intrinsics.checkNotNullParameter(resolveFirstResource, "<this>");
        // The receiver is only null-checked, so every non-null ResourceOwner gets the same
        // object from the WhatsNewAssets singleton.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset03();
    }


    /**
     * Extension returning a resource held by WhatsNewAssets.
     */
    public static final StringResource resolveSecondResource(ResourceOwner resolveSecondResource) {
        // Same receiver rule as resolveFirstResource: null throws here.
        Intrinsics.checkNotNullParameter(resolveSecondResource, "<this>");
        // Result does not depend on the receiver; it always comes from the WhatsNewAssets
        // singleton.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset56();
    }


  /**
   * Builds the resource for free_busy_attendee_availability_content_description. It uses 31 locale
   * entries and one default, all pointing into the per-locale strings.commonMain.cvr files. The
   * locale list must stay the same as in whatsNewPrinting, or a language will resolve for one key
   * but not the other.
   */
  private static final StringResource freeBusyAttendeeAvailabilityContentDescription() {
    Set arLocales = SetsKt.setOf(new LanguageQualifier("ar"));
    // The two long values belong to this key inside the file, not to the file itself. The same
    // values-ar file is paired with 1993/103 here and 9268/250 in whatsNewPrinting. They must be
    // regenerated whenever that file is rebuilt.
    ResourceItem arEntry = new ResourceItem(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1993L, 103L);
    Set caLocales = SetsKt.setOf(new LanguageQualifier("ca"));
    ResourceItem caEntry = new ResourceItem(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1745L, 103L);
    Set csLocales = SetsKt.setOf(new LanguageQualifier("cs"));
    ResourceItem csEntry = new ResourceItem(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1729L, 99L);
    Set daLocales = SetsKt.setOf(new LanguageQualifier("da"));
    ResourceItem daEntry = new ResourceItem(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1621L, 95L);
    Set deLocales = SetsKt.setOf(new LanguageQualifier("de"));
    ResourceItem deEntry = new ResourceItem(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1717L, 99L);
    Set elLocales = SetsKt.setOf(new LanguageQualifier("el"));
    ResourceItem elEntry = new ResourceItem(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 2401L, 127L);
    Set esLocales = SetsKt.setOf(new LanguageQualifier("es"));
    ResourceItem esEntry = new ResourceItem(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1745L, 103L);
    Set fiLocales = SetsKt.setOf(new LanguageQualifier("fi"));
    ResourceItem fiEntry = new ResourceItem(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1681L, 99L);
    Set frLocales = SetsKt.setOf(new LanguageQualifier("fr"));
    ResourceItem frEntry = new ResourceItem(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1821L, 103L);
    Set heLocales = SetsKt.setOf(new LanguageQualifier("he"));
    ResourceItem heEntry = new ResourceItem(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1809L, 103L);
    Set hrLocales = SetsKt.setOf(new LanguageQualifier("hr"));
    ResourceItem hrEntry = new ResourceItem(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1637L, 95L);
    Set huLocales = SetsKt.setOf(new LanguageQualifier("hu"));
    ResourceItem huEntry = new ResourceItem(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1749L, 95L);
    Set itLocales = SetsKt.setOf(new LanguageQualifier("it"));
    ResourceItem itEntry = new ResourceItem(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1701L, 103L);
    // Both "he" and "iw" are listed, each with its own directory and numbers (1809/103 versus
    // 1813/103). Neither is mapped onto the other here, so each file has to hold the string.
    Set iwLocales = SetsKt.setOf(new LanguageQualifier("iw"));
    ResourceItem iwEntry = new ResourceItem(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1813L, 103L);
    Set jaLocales = SetsKt.setOf(new LanguageQualifier("ja"));
    ResourceItem jaEntry = new ResourceItem(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1869L, 99L);
    Set koLocales = SetsKt.setOf(new LanguageQualifier("ko"));
    ResourceItem koEntry = new ResourceItem(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1737L, 107L);
    Set nbLocales = SetsKt.setOf(new LanguageQualifier("nb"));
    ResourceItem nbEntry = new ResourceItem(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1601L, 95L);
    Set nlLocales = SetsKt.setOf(new LanguageQualifier("nl"));
    ResourceItem nlEntry = new ResourceItem(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1677L, 95L);
    Set plLocales = SetsKt.setOf(new LanguageQualifier("pl"));
    ResourceItem plEntry = new ResourceItem(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1721L, 99L);
    // A regional entry carries two qualifiers, language "pt" and region "BR", matching the
    // values-pt-rBR directory. The directory suffix and the qualifier set must agree, or lookups
    // land in the wrong file.
    Set ptBrLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
    ResourceItem ptBrEntry = new ResourceItem(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1745L, 103L);
    // Plain "pt" is kept beside pt-BR so Portuguese locales without the BR region still have their
    // own entry instead of the default.
    Set ptLocales = SetsKt.setOf(new LanguageQualifier("pt"));
    ResourceItem ptEntry = new ResourceItem(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1729L, 107L);
    Set roLocales = SetsKt.setOf(new LanguageQualifier("ro"));
    ResourceItem roEntry = new ResourceItem(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1697L, 103L);
    Set ruLocales = SetsKt.setOf(new LanguageQualifier("ru"));
    ResourceItem ruEntry = new ResourceItem(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 2285L, 135L);
    Set skLocales = SetsKt.setOf(new LanguageQualifier("sk"));
    ResourceItem skEntry = new ResourceItem(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1705L, 99L);
    Set slLocales = SetsKt.setOf(new LanguageQualifier("sl"));
    ResourceItem slEntry = new ResourceItem(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1641L, 99L);
    Set svLocales = SetsKt.setOf(new LanguageQualifier("sv"));
    ResourceItem svEntry = new ResourceItem(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1637L, 99L);
    Set thLocales = SetsKt.setOf(new LanguageQualifier("th"));
    ResourceItem thEntry = new ResourceItem(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2665L, 171L);
    Set trLocales = SetsKt.setOf(new LanguageQualifier("tr"));
    ResourceItem trEntry = new ResourceItem(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1709L, 111L);
    // zh-HK, zh-TW and plain zh each have their own file. A Chinese locale with neither region
    // matches only the single-qualifier zh entry below.
    Set zhHkLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
    ResourceItem zhHkEntry = new ResourceItem(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1597L, 111L);
    Set zhTwLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
    ResourceItem zhTwEntry = new ResourceItem(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1585L, 111L);
    Set zhLocales = SetsKt.setOf(new LanguageQualifier("zh"));
    ResourceItem zhEntry = new ResourceItem(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1605L, 111L);
    // An empty qualifier set marks the fallback in the unqualified values directory. It is the
    // only entry with no language, so removing it would leave locales outside the 31 listed with
    // nothing to match.
    Set defaultLocales = SetsKt.emptySet();
    ResourceItem defaultEntry = new ResourceItem(
      defaultLocales,
      "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
      1569L,
      95L
    );
    // Lists all 32 entries, 31 locales plus the default. A locale declared above but left out of
    // this call is never part of the resource.
    Set entries = SetsKt.setOf(
      arEntry, caEntry, csEntry, daEntry, deEntry, elEntry, esEntry, fiEntry,
      frEntry, heEntry, hrEntry, huEntry, itEntry, iwEntry, jaEntry, koEntry,
      nbEntry, nlEntry, plEntry, ptBrEntry, ptEntry, roEntry, ruEntry, skEntry,
      slEntry, svEntry, thEntry, trEntry, zhHkEntry, zhTwEntry, zhEntry, defaultEntry
    );
    // The id is the key prefixed with "string:". Both arguments name the same key and must change
    // together.
    return new StringResource("string:free_busy_attendee_availability_content_description",
      "free_busy_attendee_availability_content_description", entries);
  }


  /**
   * Builds the resource for whats_new_printing over the same 31 locales and default as the builder
   * above. Only the paired numbers differ, since this key sits elsewhere in each file. For
   * example, the default file uses 6780/142 here against 1569/95 for the free/busy key.
   */
  private static final StringResource whatsNewPrinting() {
    Set arLocales = SetsKt.setOf(new LanguageQualifier("ar"));
    ResourceItem arEntry = new ResourceItem(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 9268L, 250L);
    Set caLocales = SetsKt.setOf(new LanguageQualifier("ca"));
    ResourceItem caEntry = new ResourceItem(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 7888L, 186L);
    Set csLocales = SetsKt.setOf(new LanguageQualifier("cs"));
    ResourceItem csEntry = new ResourceItem(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 7516L, 146L);
    Set daLocales = SetsKt.setOf(new LanguageQualifier("da"));
    ResourceItem daEntry = new ResourceItem(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 7172L, 138L);
    Set deLocales = SetsKt.setOf(new LanguageQualifier("de"));
    ResourceItem deEntry = new ResourceItem(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 7928L, 158L);
    Set elLocales = SetsKt.setOf(new LanguageQualifier("el"));
    ResourceItem elEntry = new ResourceItem(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 11632L, 258L);
    Set esLocales = SetsKt.setOf(new LanguageQualifier("es"));
    ResourceItem esEntry = new ResourceItem(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 7844L, 198L);
    Set fiLocales = SetsKt.setOf(new LanguageQualifier("fi"));
    ResourceItem fiEntry = new ResourceItem(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 7392L, 158L);
    Set frLocales = SetsKt.setOf(new LanguageQualifier("fr"));
    ResourceItem frEntry = new ResourceItem(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 8324L, 186L);
    Set heLocales = SetsKt.setOf(new LanguageQualifier("he"));
    ResourceItem heEntry = new ResourceItem(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 8424L, 186L);
    Set hrLocales = SetsKt.setOf(new LanguageQualifier("hr"));
    ResourceItem hrEntry = new ResourceItem(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 7236L, 146L);
    Set huLocales = SetsKt.setOf(new LanguageQualifier("hu"));
    ResourceItem huEntry = new ResourceItem(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 7756L, 170L);
    Set itLocales = SetsKt.setOf(new LanguageQualifier("it"));
    ResourceItem itEntry = new ResourceItem(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 7672L, 146L);
    Set iwLocales = SetsKt.setOf(new LanguageQualifier("iw"));
    ResourceItem iwEntry = new ResourceItem(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 8452L, 186L);
    Set jaLocales = SetsKt.setOf(new LanguageQualifier("ja"));
    ResourceItem jaEntry = new ResourceItem(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 8168L, 174L);
    Set koLocales = SetsKt.setOf(new LanguageQualifier("ko"));
    ResourceItem koEntry = new ResourceItem(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 7712L, 146L);
    Set nbLocales = SetsKt.setOf(new LanguageQualifier("nb"));
    ResourceItem nbEntry = new ResourceItem(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 7028L, 142L);
    Set nlLocales = SetsKt.setOf(new LanguageQualifier("nl"));
    ResourceItem nlEntry = new ResourceItem(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 7528L, 158L);
    Set plLocales = SetsKt.setOf(new LanguageQualifier("pl"));
    ResourceItem plEntry = new ResourceItem(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 7700L, 154L);
    Set ptBrLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
    ResourceItem ptBrEntry = new ResourceItem(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 7740L, 150L);
    Set ptLocales = SetsKt.setOf(new LanguageQualifier("pt"));
    ResourceItem ptEntry = new ResourceItem(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 7684L, 150L);
    Set roLocales = SetsKt.setOf(new LanguageQualifier("ro"));
    ResourceItem roEntry = new ResourceItem(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 7620L, 178L);
    Set ruLocales = SetsKt.setOf(new LanguageQualifier("ru"));
    ResourceItem ruEntry = new ResourceItem(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 10792L, 250L);
    Set skLocales = SetsKt.setOf(new LanguageQualifier("sk"));
    ResourceItem skEntry = new ResourceItem(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 7508L, 146L);
    Set slLocales = SetsKt.setOf(new LanguageQualifier("sl"));
    ResourceItem slEntry = new ResourceItem(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 7296L, 154L);
    Set svLocales = SetsKt.setOf(new LanguageQualifier("sv"));
    ResourceItem svEntry = new ResourceItem(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 7236L, 162L);
    Set thLocales = SetsKt.setOf(new LanguageQualifier("th"));
    // The Thai entry is the largest here at 318, and the Greek and Russian entries are close
    // behind. The sizes vary per locale, so one entry's numbers can't be copied to another.
    ResourceItem thEntry = new ResourceItem(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 12804L, 318L);
    Set trLocales = SetsKt.setOf(new LanguageQualifier("tr"));
    ResourceItem trEntry = new ResourceItem(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 7576L, 150L);
    Set zhHkLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
    ResourceItem zhHkEntry = new ResourceItem(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 6612L, 106L);
    Set zhTwLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
    ResourceItem zhTwEntry = new ResourceItem(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 6608L, 114L);
    Set zhLocales = SetsKt.setOf(new LanguageQualifier("zh"));
    ResourceItem zhEntry = new ResourceItem(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 6656L, 118L);
    Set defaultLocales = SetsKt.emptySet();
    ResourceItem defaultEntry = new ResourceItem(
      defaultLocales,
      "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
      6780L,
      142L
    );
    Set entries = SetsKt.setOf(
      arEntry, caEntry, csEntry, daEntry, deEntry, elEntry, esEntry, fiEntry,
      frEntry, heEntry, hrEntry, huEntry, itEntry, iwEntry, jaEntry, koEntry,
      nbEntry, nlEntry, plEntry, ptBrEntry, ptEntry, roEntry, ruEntry, skEntry,
      slEntry, svEntry, thEntry, trEntry, zhHkEntry, zhTwEntry, zhEntry, defaultEntry
    );
    return new StringResource("string:whats_new_printing", "whats_new_printing", entries);
  }


  /**
   * Takes no receiver and returns whatever buildAvailabilityDataCannotBeShown builds. It does not
   * use either private builder in this class.
   */
  public static final StringResource getDefaultStrings() {
    return buildAvailabilityDataCannotBeShown();
  }


  /**
   * Written as an extension-style accessor, so res is the receiver, named "<this>" in the null
   * check.
   */
  public static final StringResource getFreeBusyStrings(ResourceOwner res) {
    // Rejects a null receiver before the lookup. The result does not otherwise depend on res,
    // because the resource always comes from the shared WhatsNewAssets instance.
    Intrinsics.checkNotNullParameter(res, "<this>");
    return WhatsNewAssets.INSTANCE.getFreeBusyResource();
  }


  /**
   * Same pattern as getFreeBusyStrings. res is only null-checked, and the resource is taken from
   * WhatsNewAssets.INSTANCE.
   */
  public static final StringResource getWhatsNewStrings(ResourceOwner res) {
    Intrinsics.checkNotNullParameter(res, "<this>");
    return WhatsNewAssets.INSTANCE.getWhatsNewResource();
  }


    /**
     * Builds the descriptor for the free_busy_attendee_chair_label key. Each ResourceItem points
     * at a byte range inside one locale's compiled strings file instead of at a file of its own.
     * Many keys therefore share the same set of .cvr files.
     */
    private static final StringResource buildBottomResizeHandleDescription() {
        // The first argument is the id with its "string:" type prefix and the second is the bare
        // key. Each ResourceItem holds its qualifiers, the file path, a byte offset and a byte
        // length. For example, the Arabic text takes bytes 2097 through 2178 (2097 + 82 - 1) of
        // values-ar. These numbers only hold for the exact bytes of each .cvr file. If a file is
        // regenerated, every offset and length that refers to it has to change too, or the read
        // returns part of a neighbouring entry. The entry with an empty qualifier set reads from
        // the plain values file and serves locales that no other item matches. pt, zh-HK and zh-TW
        // each get a region-qualified item next to the bare language item, so a matching region is
        // served before the bare language. Both "he" and "iw" appear because Java has used "iw" as
        // the code for Hebrew. Listing both lets a lookup with either code find a Hebrew entry.
        return new StringResource(
            "string:free_busy_attendee_chair_label",
            "free_busy_attendee_chair_label",
            SetsKt.setOf(
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ar")),
                    "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                    2097L,
                    82L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ca")),
                    "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                    1849L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("cs")),
                    "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                    1829L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("da")),
                    "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                    1717L,
                    58L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("de")),
                    "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                    1817L,
                    66L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("el")),
                    "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                    2529L,
                    70L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("es")),
                    "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                    1849L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("fi")),
                    "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                    1781L,
                    66L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("fr")),
                    "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                    1925L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("he")),
                    "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                    1913L,
                    58L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("hr")),
                    "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                    1733L,
                    70L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("hu")),
                    "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                    1845L,
                    58L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("it")),
                    "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                    1805L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("iw")),
                    "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                    1917L,
                    58L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ja")),
                    "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                    1969L,
                    58L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ko")),
                    "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                    1845L,
                    58L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("nb")),
                    "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                    1697L,
                    54L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("nl")),
                    "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                    1773L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("pl")),
                    "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                    1821L,
                    70L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                    ),
                    "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                    1849L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("pt")),
                    "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                    1837L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ro")),
                    "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                    1801L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ru")),
                    "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                    2421L,
                    82L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sk")),
                    "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                    1805L,
                    66L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sl")),
                    "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                    1741L,
                    54L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sv")),
                    "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                    1737L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("th")),
                    "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                    2837L,
                    74L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("tr")),
                    "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                    1821L,
                    58L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                    1709L,
                    58L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                    1697L,
                    58L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("zh")),
                    "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                    1717L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.emptySet(),
                    "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                    1665L,
                    54L
                )
            )
        );
    }


    /**
     * Builds the descriptor for the whats_new_skip key in the same layout as the chair label. The
     * offsets here are larger because this entry sits further into each file. They differ between
     * languages because the entries before it have translations of different byte lengths. For
     * example, th starts at 13123 while zh-HK starts at 6719, even though each text is short.
     */
    private static final StringResource createWhatsNewSkip() {
        // For example, the Arabic text takes bytes 9519 through 9552 (9519 + 34 - 1) of values-ar,
        // and the default text takes bytes 6923 through 6952 of the plain values file. The same
        // rule applies as for the chair label: editing any .cvr file invalidates every offset that
        // follows the change in that file. The locale list has to match the folders that actually
        // exist under mobilecommon.resources. An item whose path has no file fails only when that
        // locale is requested.
        return new StringResource(
            "string:whats_new_skip",
            "whats_new_skip",
            SetsKt.setOf(
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ar")),
                    "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                    9519L,
                    34L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ca")),
                    "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                    8075L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("cs")),
                    "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                    7663L,
                    38L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("da")),
                    "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                    7311L,
                    38L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("de")),
                    "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                    8087L,
                    42L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("el")),
                    "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                    11891L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("es")),
                    "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                    8043L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("fi")),
                    "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                    7551L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("fr")),
                    "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                    8511L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("he")),
                    "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                    8611L,
                    38L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("hr")),
                    "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                    7383L,
                    34L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("hu")),
                    "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                    7927L,
                    34L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("it")),
                    "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                    7819L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("iw")),
                    "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                    8639L,
                    38L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ja")),
                    "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                    8343L,
                    38L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ko")),
                    "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                    7859L,
                    38L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("nb")),
                    "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                    7171L,
                    34L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("nl")),
                    "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                    7687L,
                    34L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("pl")),
                    "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                    7855L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                    ),
                    "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                    7891L,
                    34L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("pt")),
                    "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                    7835L,
                    34L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ro")),
                    "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                    7799L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ru")),
                    "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                    11043L,
                    50L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sk")),
                    "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                    7655L,
                    38L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sl")),
                    "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                    7451L,
                    34L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sv")),
                    "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                    7399L,
                    38L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("th")),
                    "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                    13123L,
                    38L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("tr")),
                    "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                    7727L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                    6719L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                    6723L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("zh")),
                    "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                    6775L,
                    30L
                ),
                new ResourceItem(
                    SetsKt.emptySet(),
                    "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                    6923L,
                    30L
                )
            )
        );
    }


    /**
     * Extension-style accessor: the owner is passed as the receiver, which is why the parameter
     * check names it "<this>".
     */
    public static final StringResource getWhatsNewSkipFor(ResourceOwner resourceOwner) {
        // Fails at once with a null receiver, before anything is looked up, so the error points at
        // the caller and not at resource loading.
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        // The owner is checked but never read, so every owner gets whatever WhatsNewAssets returns
        // for asset 05. To change the text behind this accessor, change that asset, not the
        // createWhatsNewSkip list in this class.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset05();
    }


    /**
     * Owner-scoped variant of getFreeBusyAttendeeChairLabel. The two getters take their values
     * from different places, so they are not interchangeable by construction.
     */
    public static final StringResource getFreeBusyAttendeeChairLabelFor(ResourceOwner resourceOwner) {
        // Same receiver rule as getWhatsNewSkipFor: a null owner is rejected before the lookup
        // runs.
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        // As with the skip accessor, the result does not depend on which owner is passed. Callers
        // that switch between this and the no-argument getter may see different resources, because
        // one comes from WhatsNewAssets and the other from buildBottomResizeHandleDescription.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset58();
    }


    /**
     * Returns WhatsNewAssets.INSTANCE.getWhatsNewAsset06() whatever the owner is. A null owner
     * makes the Kotlin intrinsic throw before any lookup happens.
     */
    public static final StringResource attendeesFromScope(ResourceOwner resourceOwner) {
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset06();
    }


    /**
     * Same rule as the other owner accessors: throws on a null owner, otherwise returns the shared
     * asset 08 from WhatsNewAssets.INSTANCE.
     */
    public static final StringResource whatsNewAsset08FromScope(ResourceOwner resourceOwner) {
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset08();
    }


    /**
     * Each ResourceItem gives a qualifier set, a .cvr file path, a byte offset and a byte length
     * inside that file. A lookup reads exactly that span, so the numbers must match the generated
     * file. If one string in a file changes length, the offsets of every later string in that file
     * change too. In the shown entries, the next string starts one byte after this one ends. For
     * "ar", this entry covers 43 bytes at 2180, and the next key in the same file starts at 2224
     * (2180 + 43 + 1).
     */
    private static final StringResource buildFreeBusyAttendees() {
        // The key is "string:" followed by the name, and the two must stay in step. The entry with
        // the empty qualifier set is the default used when no language entry fits. Region variants
        // (pt-rBR, zh-rHK, zh-rTW) sit beside their plain-language entries so a region match can
        // win over the bare language. Both "he" and "iw" are listed, each pointing at its own
        // file, so either Hebrew code finds a string.
        return new StringResource("string:free_busy_attendees", "free_busy_attendees", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 2180L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1912L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1892L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1776L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1884L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 2600L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1912L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1848L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1988L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1972L, 47L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1804L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1904L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1868L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1976L, 47L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 2028L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1904L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1752L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1836L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1892L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt"), new RegionQualifier("BR")), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1912L, 47L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1900L, 47L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1864L, 47L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 2504L, 51L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1872L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1796L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1800L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2912L, 71L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1880L, 47L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("HK")), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1768L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("TW")), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1756L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1780L, 39L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1720L, 39L)));
    }


    public static final StringResource freeBusyAttendees() {
        return buildPrimaryStringResource();
    }


    /**
     * Builds the resource keyed
     * "string:free_busy_availability_box_container_with_end_date_content_description" over the
     * same 32 qualifier sets and files as the builder above. The offsets follow the same layout.
     * Default example: 134 bytes from offset 1760, which is bytes 1760 to 1893 of
     * values/strings.commonMain.cvr.
     */
    private static final StringResource buildFreeBusyCoachMarkSuggestedTimes() {
        return new StringResource("string:free_busy_availability_box_container_with_end_date_content_description", "free_busy_availability_box_container_with_end_date_content_description", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 2224L, 150L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1956L, 146L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1936L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1816L, 142L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1928L, 146L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 2664L, 158L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1956L, 150L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1892L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 2032L, 146L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 2020L, 154L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1844L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1948L, 134L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1912L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 2024L, 154L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 2068L, 150L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1944L, 150L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1792L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1880L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1936L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt"), new RegionQualifier("BR")), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1960L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1948L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1912L, 146L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 2556L, 170L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1916L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1840L, 134L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1840L, 134L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2984L, 190L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1928L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("HK")), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1808L, 138L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("TW")), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1796L, 134L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1820L, 134L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1760L, 134L)));
    }


    /**
     * Delegates to buildSecondaryStringResource, so what it returns depends on that method and not
     * on the builder directly above.
     */
    public static final StringResource freeBusyAvailabilityBox() {
        return buildSecondaryStringResource();
    }


    /**
     * Throws on a null owner, otherwise returns asset 09 from WhatsNewAssets.INSTANCE.
     */
    public static final StringResource whatsNewAsset09FromScope(ResourceOwner resourceOwner) {
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset09();
    }


    /**
     * Returns asset 07 from WhatsNewAssets.INSTANCE. The owner is only checked for null.
     */
    public static final StringResource availabilityBoxFromScope(ResourceOwner resourceOwner) {
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset07();
    }


    // Each entry holds the locale qualifiers, the resource file, and the byte offset and length of the string in it.
    private static final StringResource buildBoxContainerWithoutEndDateContentDescription() {
        // Every call builds a new StringResource and a new set of ResourceItems; nothing here
        // caches the result. The id is the key with a "string:" prefix, so the two must be changed
        // together.
        return new StringResource(
                "string:free_busy_availability_box_container_without_end_date_content_description",
                "free_busy_availability_box_container_without_end_date_content_description",
                SetsKt.setOf(
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ar")),
                                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                                2375L, 145L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ca")),
                                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                                2103L, 153L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("cs")),
                                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                                2075L, 133L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("da")),
                                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                                1959L, 137L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("de")),
                                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                                2075L, 141L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("el")),
                                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                                2823L, 157L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("es")),
                                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                                2107L, 145L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("fi")),
                                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                                2031L, 137L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("fr")),
                                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                                2179L, 149L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("he")),
                                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                                2175L, 149L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("hr")),
                                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                                1983L, 133L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("hu")),
                                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                                2083L, 137L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("it")),
                                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                                2051L, 133L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("iw")),
                                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                                2179L, 149L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ja")),
                                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                                2219L, 157L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ko")),
                                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                                2095L, 153L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("nb")),
                                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                                1931L, 133L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("nl")),
                                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                                2019L, 133L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("pl")),
                                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                                2075L, 137L),
                        new ResourceItem(
                                SetsKt.setOf(
                                        new LanguageQualifier("pt"),
                                        new RegionQualifier("BR")
                                ),
                                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                                2099L, 137L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("pt")),
                                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                                2087L, 137L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ro")),
                                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                                2059L, 137L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ru")),
                                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                                2727L, 169L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("sk")),
                                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                                2055L, 133L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("sl")),
                                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                                1975L, 133L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("sv")),
                                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                                1975L, 133L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("th")),
                                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                                3175L, 189L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("tr")),
                                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                                2067L, 169L),
                        new ResourceItem(
                                SetsKt.setOf(
                                        new LanguageQualifier("zh"),
                                        new RegionQualifier("HK")
                                ),
                                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                                1947L, 137L),
                        new ResourceItem(
                                SetsKt.setOf(
                                        new LanguageQualifier("zh"),
                                        new RegionQualifier("TW")
                                ),
                                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                                1931L, 133L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("zh")),
                                "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                                1955L, 125L),
                        new ResourceItem(
                                SetsKt.emptySet(),
                                "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                                1895L, 129L)
                )
        );
    }


    /**
     * Takes no receiver, so unlike the ResourceOwner accessors below it has no null check.
     */
    public static final StringResource getBoxContainerWithoutEndDateContentDescription() {
        return buildFreeBusyCollapse();
    }


    /**
     * Extension-style accessor on ResourceOwner. The receiver is only null-checked and never read,
     * so the result is the same for every owner.
     */
    public static final StringResource getFreeBusyBoxDescription(ResourceOwner receiver) {
        // Throws NullPointerException for a null receiver, naming it "<this>", before
        // WhatsNewAssets is touched.
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        // WhatsNewAssets.INSTANCE is the single shared instance, so every caller gets whatever
        // that object holds for this getter.
        WhatsNewAssets assets = WhatsNewAssets.INSTANCE;
        // Which string this accessor returns is fixed by the getter called here. Pointing the
        // description at a different text means changing this call, not the name of this method.
        return assets.getWhatsNewAsset08();
    }


    /**
     * Same shape as getFreeBusyBoxDescription. The receiver is checked for null and otherwise
     * ignored.
     */
    public static final StringResource getFreeBusyBoxTitle(ResourceOwner receiver) {
        // Null receiver fails here with NullPointerException naming "<this>", so a null call never
        // reaches the asset lookup.
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        WhatsNewAssets assets = WhatsNewAssets.INSTANCE;
        // The title comes from a different WhatsNewAssets getter than the description. The two
        // accessors are independent, and swapping one does not affect the other.
        return assets.getWhatsNewAsset61();
    }


    /**
     * Uses the same layout rules as the table above. The ar entry ends at 2521 + 115 = 2636 and
     * the values entry at 2025 + 95 = 2120, so any text inserted before them in a file moves these
     * offsets too.
     */
    private static final StringResource buildAvailabilityDataCannotBeShown() {
        // The id "string:free_busy_availability_data_cannot_be_shown" must stay the key plus the
        // "string:" prefix. Each language file has one entry here, and the default file has the
        // one with the empty qualifier set.
        return new StringResource(
                "string:free_busy_availability_data_cannot_be_shown",
                "free_busy_availability_data_cannot_be_shown",
                SetsKt.setOf(
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ar")),
                                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                                2521L, 115L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ca")),
                                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                                2257L, 115L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("cs")),
                                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                                2209L, 95L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("da")),
                                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                                2097L, 99L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("de")),
                                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                                2217L, 119L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("el")),
                                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                                2981L, 191L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("es")),
                                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                                2253L, 115L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("fi")),
                                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                                2169L, 103L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("fr")),
                                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                                2329L, 135L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("he")),
                                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                                2325L, 115L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("hr")),
                                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                                2117L, 107L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("hu")),
                                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                                2221L, 111L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("it")),
                                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                                2185L, 123L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("iw")),
                                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                                2329L, 115L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ja")),
                                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                                2377L, 107L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ko")),
                                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                                2249L, 131L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("nb")),
                                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                                2065L, 99L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("nl")),
                                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                                2153L, 119L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("pl")),
                                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                                2213L, 115L),
                        new ResourceItem(
                                SetsKt.setOf(
                                        new LanguageQualifier("pt"),
                                        new RegionQualifier("BR")
                                ),
                                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                                2237L, 119L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("pt")),
                                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                                2225L, 123L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ro")),
                                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                                2197L, 111L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("ru")),
                                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                                2897L, 159L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("sk")),
                                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                                2189L, 107L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("sl")),
                                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                                2109L, 107L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("sv")),
                                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                                2109L, 99L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("th")),
                                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                                3365L, 195L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("tr")),
                                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                                2237L, 99L),
                        new ResourceItem(
                                SetsKt.setOf(
                                        new LanguageQualifier("zh"),
                                        new RegionQualifier("HK")
                                ),
                                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                                2085L, 87L),
                        new ResourceItem(
                                SetsKt.setOf(
                                        new LanguageQualifier("zh"),
                                        new RegionQualifier("TW")
                                ),
                                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                                2065L, 87L),
                        new ResourceItem(
                                SetsKt.setOf(new LanguageQualifier("zh")),
                                "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                                2081L, 87L),
                        new ResourceItem(
                                SetsKt.emptySet(),
                                "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                                2025L, 95L)
                )
        );
    }


    /**
     * Takes no receiver and so needs no null check. It returns whatever the called builder
     * produces, with no caching shown here.
     */
    public static final StringResource getAvailabilityDataCannotBeShown() {
        return createFreeBusyDismissResource();
    }


    /**
     * The receiver is null-checked and otherwise unused. The text comes from
     * WhatsNewAssets.INSTANCE, which all callers share.
     */
    public static final StringResource getAvailabilityDataDescription(ResourceOwner receiver) {
        // A null receiver throws NullPointerException naming "<this>" before the asset getter
        // runs.
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        WhatsNewAssets assets = WhatsNewAssets.INSTANCE;
        // The string is chosen by this fixed getter, so pointing the description at another text
        // means changing this call.
        return assets.getWhatsNewAsset09();
    }


    /**
     * The receiver is checked for null and otherwise unused. It only gives the accessor its
     * extension-call form, and a null receiver throws before the holder is touched. The resource
     * comes from the shared WhatsNewAssets instance, not from the build method below.
     */
    public static final StringResource getBottomResizeHandleContentDescription(ResourceOwner resourceOwner) {
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getFree_busy_bottom_resize_handle_content_description();
    }


    /**
     * Builds the resource for free_busy_bottom_resize_handle_content_description. Each
     * ResourceItem gives a qualifier set, the locale's .cvr file, and the byte offset and size of
     * this string's entry in that file. For "ar", 2637 and 122 mean bytes 2637 through 2758. The
     * offsets only hold for the current file contents, so the table and the files must change
     * together.
     */
    private static final StringResource buildFree_busy_coach_mark_find_a_time_header() {
        // Both "pt-rBR" and plain "pt" are listed, so Brazilian locales get their own text and
        // other Portuguese locales fall back to "pt". The same applies to "zh" with "HK" and "TW".
        // Both "he" and "iw" are present because both codes have been used for Hebrew, and either
        // one finds an entry.
        Set allLocales = SetsKt.setOf(new ResourceItem[]{
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 2637L, 122L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 2373L, 106L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 2305L, 102L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2197L, 118L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 2337L, 106L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 3173L, 134L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 2369L, 94L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 2273L, 94L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 2465L, 114L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 2441L, 114L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 2225L, 106L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 2333L, 94L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 2309L, 110L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 2445L, 114L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 2485L, 98L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 2381L, 94L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2165L, 114L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 2273L, 90L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 2329L, 98L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 2357L, 114L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 2349L, 110L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 2309L, 102L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 3057L, 106L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 2297L, 106L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 2217L, 110L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2209L, 98L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 3561L, 146L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 2337L, 98L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2173L, 94L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2153L, 94L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2169L, 90L),
                new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2121L, 86L)});
        // The id is the key with a "string:" prefix, and the key is the bare name. Keep both in
        // step with each other when renaming.
        return new StringResource("string:free_busy_bottom_resize_handle_content_description", "free_busy_bottom_resize_handle_content_description", allLocales);
    }


    /**
     * Unlike the receiver-based getters, this takes no receiver and calls the build method
     * directly instead of going through WhatsNewAssets.INSTANCE.
     */
    public static final StringResource accessFree_busy_coach_mark_find_a_time_header() {
        return buildFree_busy_coach_mark_find_a_time_header();
    }


    /**
     * Same receiver-only pattern as the other getters. The resource is whatever
     * WhatsNewAssets.INSTANCE holds for the free/busy string.
     */
    public static final StringResource getFreeBusyString(ResourceOwner resourceOwner) {
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getFreeBusyString();
    }


    /**
     * Returns the find-a-time coach mark text held by the shared WhatsNewAssets instance. Its
     * locale table is the one built in buildFree_busy_coach_mark_find_a_time.
     */
    public static final StringResource getFindATimeCoachMark(ResourceOwner resourceOwner) {
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getFree_busy_coach_mark_find_a_time();
    }


    /**
     * This entry follows the bottom resize handle entry in every locale file, with one byte
     * between them. For "ar", 2637 + 122 = 2759, and this entry starts at 2760. For "ca", 2373 +
     * 106 = 2479, and this one starts at 2480. Lengthening the earlier string therefore moves
     * these offsets.
     */
    private static final StringResource buildFree_busy_coach_mark_find_a_time_header_title() {
        // The item with the empty qualifier set points at the unqualified values file. It is the
        // entry left when no language or region qualifier matches, so removing it leaves unmatched
        // locales with nothing to read.
        Set allLocales = SetsKt.setOf(new ResourceItem[]{
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 2760L, 248L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 2480L, 212L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 2408L, 200L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2316L, 160L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 2444L, 188L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 3308L, 336L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 2464L, 204L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 2368L, 180L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 2580L, 228L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 2556L, 168L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 2332L, 188L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 2428L, 200L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 2420L, 224L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 2560L, 208L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 2584L, 240L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 2476L, 200L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2280L, 164L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 2364L, 180L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 2428L, 200L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 2472L, 200L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 2460L, 192L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 2412L, 228L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 3164L, 288L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 2404L, 196L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 2328L, 180L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2308L, 176L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 3708L, 368L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 2436L, 204L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2268L, 164L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2248L, 152L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2260L, 156L),
                new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2208L, 164L)});
        return new StringResource("string:free_busy_coach_mark_find_a_time", "free_busy_coach_mark_find_a_time", allLocales);
    }


    /**
     * Like the accessor for the header, this calls its build method directly, with no receiver and
     * no null check.
     */
    public static final StringResource accessFree_busy_coach_mark_find_a_time_header_title() {
        return buildFree_busy_coach_mark_find_a_time_header_title();
    }


   /**
    * This is an extension-style accessor: the ResourceOwner argument is the receiver, named
    * <this> in the null check. A null receiver throws before anything is returned. The receiver is
    * not read otherwise, so the result depends only on WhatsNewAssets.
    */
   public static final StringResource getFreeBusyCoachMarkSuggestedTimesFor(ResourceOwner resourceCatalog) {
      Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset11();
   }


   /**
    * This variant returns a different WhatsNewAssets getter from the For variant above, with the
    * same null check on the receiver.
    */
   public static final StringResource getFreeBusyCoachMarkSuggestedTimesAlt(ResourceOwner resourceCatalog) {
      Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset64();
   }


   /**
    * Builds a new string resource on each call, with one ResourceItem per locale file plus the
    * default entry.
    */
   private static final StringResource __dup_buildFreeBusyCoachMarkSuggestedTimes() {
      Set setAr = SetsKt.setOf(new LanguageQualifier("ar"));
      // Each item points at a byte range of one locale's .cvr file. Here the range is 232 bytes
      // from offset 3009, so the value covers bytes 3009 through 3240. The offset and length must
      // match the generated file exactly, or the lookup reads the wrong bytes.
      ResourceItem entryAr = new ResourceItem(setAr, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3009L, 232L);
      Set setCa = SetsKt.setOf(new LanguageQualifier("ca"));
      ResourceItem entryCa = new ResourceItem(setCa, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 2693L, 212L);
      Set setCs = SetsKt.setOf(new LanguageQualifier("cs"));
      ResourceItem entryCs = new ResourceItem(setCs, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 2609L, 188L);
      Set setDa = SetsKt.setOf(new LanguageQualifier("da"));
      ResourceItem entryDa = new ResourceItem(setDa, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2477L, 184L);
      Set setDe = SetsKt.setOf(new LanguageQualifier("de"));
      ResourceItem entryDe = new ResourceItem(setDe, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 2633L, 208L);
      Set setEl = SetsKt.setOf(new LanguageQualifier("el"));
      ResourceItem entryEl = new ResourceItem(setEl, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 3645L, 352L);
      Set setEs = SetsKt.setOf(new LanguageQualifier("es"));
      ResourceItem entryEs = new ResourceItem(setEs, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 2669L, 216L);
      Set setFi = SetsKt.setOf(new LanguageQualifier("fi"));
      ResourceItem entryFi = new ResourceItem(setFi, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 2549L, 200L);
      Set setFr = SetsKt.setOf(new LanguageQualifier("fr"));
      ResourceItem entryFr = new ResourceItem(setFr, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 2809L, 236L);
      Set setHe = SetsKt.setOf(new LanguageQualifier("he"));
      ResourceItem entryHe = new ResourceItem(setHe, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 2725L, 212L);
      Set setHr = SetsKt.setOf(new LanguageQualifier("hr"));
      ResourceItem entryHr = new ResourceItem(setHr, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 2521L, 184L);
      Set setHu = SetsKt.setOf(new LanguageQualifier("hu"));
      ResourceItem entryHu = new ResourceItem(setHu, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 2629L, 204L);
      Set setIt = SetsKt.setOf(new LanguageQualifier("it"));
      ResourceItem entryIt = new ResourceItem(setIt, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 2645L, 196L);
      // Hebrew has entries under both he and iw because Java's Locale has long reported Hebrew
      // with the legacy code iw. Keeping both lets either code find a translated file.
      Set setIw = SetsKt.setOf(new LanguageQualifier("iw"));
      ResourceItem entryIw = new ResourceItem(setIw, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 2769L, 212L);
      Set setJa = SetsKt.setOf(new LanguageQualifier("ja"));
      ResourceItem entryJa = new ResourceItem(setJa, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 2825L, 232L);
      Set setKo = SetsKt.setOf(new LanguageQualifier("ko"));
      ResourceItem entryKo = new ResourceItem(setKo, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 2677L, 192L);
      Set setNb = SetsKt.setOf(new LanguageQualifier("nb"));
      ResourceItem entryNb = new ResourceItem(setNb, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2445L, 180L);
      Set setNl = SetsKt.setOf(new LanguageQualifier("nl"));
      ResourceItem entryNl = new ResourceItem(setNl, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 2545L, 232L);
      Set setPl = SetsKt.setOf(new LanguageQualifier("pl"));
      ResourceItem entryPl = new ResourceItem(setPl, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 2629L, 216L);
      // The pt-BR entry carries both a language and a region qualifier. A Brazilian locale
      // therefore matches it ahead of the plain pt entry, which serves other Portuguese regions.
      Set setPtBr = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
      ResourceItem entryPtBr = new ResourceItem(setPtBr, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 2673L, 212L);
      Set setPt = SetsKt.setOf(new LanguageQualifier("pt"));
      ResourceItem entryPt = new ResourceItem(setPt, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 2653L, 212L);
      Set setRo = SetsKt.setOf(new LanguageQualifier("ro"));
      ResourceItem entryRo = new ResourceItem(setRo, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 2641L, 208L);
      Set setRu = SetsKt.setOf(new LanguageQualifier("ru"));
      ResourceItem entryRu = new ResourceItem(setRu, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 3453L, 288L);
      Set setSk = SetsKt.setOf(new LanguageQualifier("sk"));
      ResourceItem entrySk = new ResourceItem(setSk, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 2601L, 184L);
      Set setSl = SetsKt.setOf(new LanguageQualifier("sl"));
      ResourceItem entrySl = new ResourceItem(setSl, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 2509L, 204L);
      Set setSv = SetsKt.setOf(new LanguageQualifier("sv"));
      ResourceItem entrySv = new ResourceItem(setSv, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2485L, 168L);
      Set setTh = SetsKt.setOf(new LanguageQualifier("th"));
      ResourceItem entryTh = new ResourceItem(setTh, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 4077L, 400L);
      Set setTr = SetsKt.setOf(new LanguageQualifier("tr"));
      ResourceItem entryTr = new ResourceItem(setTr, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 2641L, 216L);
      // Likewise zh-HK and zh-TW get region-specific text, and the plain zh entry covers any other
      // Chinese region.
      Set setZhHk = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
      ResourceItem entryZhHk = new ResourceItem(setZhHk, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2433L, 148L);
      Set setZhTw = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
      ResourceItem entryZhTw = new ResourceItem(setZhTw, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2401L, 156L);
      Set setZh = SetsKt.setOf(new LanguageQualifier("zh"));
      ResourceItem entryZh = new ResourceItem(setZh, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2417L, 152L);
      // The array is sized for 31 locale entries plus the default. Every slot must be assigned
      // before setOf runs, since an unfilled slot would put null into the set.
      ResourceItem[] entryArray = new ResourceItem[32];
      // The empty qualifier set marks the default values file. It is used when no language or
      // region entry matches the current locale.
      Set setDefault = SetsKt.emptySet();
      ResourceItem entryDefault = new ResourceItem(setDefault, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2373L, 168L);
      entryArray[0] = entryAr;
      entryArray[1] = entryCa;
      entryArray[2] = entryCs;
      entryArray[3] = entryDa;
      entryArray[4] = entryDe;
      entryArray[5] = entryEl;
      entryArray[6] = entryEs;
      entryArray[7] = entryFi;
      entryArray[8] = entryFr;
      entryArray[9] = entryHe;
      entryArray[10] = entryHr;
      entryArray[11] = entryHu;
      entryArray[12] = entryIt;
      entryArray[13] = entryIw;
      entryArray[14] = entryJa;
      entryArray[15] = entryKo;
      entryArray[16] = entryNb;
      entryArray[17] = entryNl;
      entryArray[18] = entryPl;
      entryArray[19] = entryPtBr;
      entryArray[20] = entryPt;
      entryArray[21] = entryRo;
      entryArray[22] = entryRu;
      entryArray[23] = entrySk;
      entryArray[24] = entrySl;
      entryArray[25] = entrySv;
      entryArray[26] = entryTh;
      entryArray[27] = entryTr;
      entryArray[28] = entryZhHk;
      entryArray[29] = entryZhTw;
      entryArray[30] = entryZh;
      entryArray[31] = entryDefault;
      Set entrySet = SetsKt.setOf(entryArray);
      return new StringResource("string:free_busy_coach_mark_suggested_times", "free_busy_coach_mark_suggested_times", entrySet);
   }


   public static final StringResource getFreeBusyCoachMarkSuggestedTimes() {
      return buildFreeBusyFifteenMin();
   }


   /**
    * The receiver is only null-checked, and the value comes from WhatsNewAssets.
    */
   public static final StringResource getFreeBusyCollapseFor(ResourceOwner resourceCatalog) {
      Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset12();
   }


   /**
    * Same null check as the For variant, but the value comes from a different WhatsNewAssets
    * getter.
    */
   public static final StringResource getFreeBusyCollapseAlt(ResourceOwner resourceCatalog) {
      Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset65();
   }


   /**
    * Same layout as buildFreeBusyCoachMarkSuggestedTimes: 31 locale entries and a default, in the
    * same order and against the same files. Only the byte ranges differ.
    */
   private static final StringResource buildFreeBusyCollapse() {
      Set setAr = SetsKt.setOf(new LanguageQualifier("ar"));
      // In the same Arabic file this entry starts at 3242, one byte past the end of the
      // suggested-times range (3009 + 232 = 3241). Every locale shows the same one-byte step
      // (Catalan: 2693 + 212 = 2905, then 2906). The ranges sit back to back, so a change in one
      // length shifts the offsets of those after it in that file.
      ResourceItem entryAr = new ResourceItem(setAr, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3242L, 62L);
      Set setCa = SetsKt.setOf(new LanguageQualifier("ca"));
      ResourceItem entryCa = new ResourceItem(setCa, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 2906L, 66L);
      Set setCs = SetsKt.setOf(new LanguageQualifier("cs"));
      ResourceItem entryCs = new ResourceItem(setCs, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 2798L, 66L);
      Set setDa = SetsKt.setOf(new LanguageQualifier("da"));
      ResourceItem entryDa = new ResourceItem(setDa, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2662L, 58L);
      Set setDe = SetsKt.setOf(new LanguageQualifier("de"));
      ResourceItem entryDe = new ResourceItem(setDe, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 2842L, 62L);
      Set setEl = SetsKt.setOf(new LanguageQualifier("el"));
      ResourceItem entryEl = new ResourceItem(setEl, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 3998L, 102L);
      Set setEs = SetsKt.setOf(new LanguageQualifier("es"));
      ResourceItem entryEs = new ResourceItem(setEs, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 2886L, 66L);
      Set setFi = SetsKt.setOf(new LanguageQualifier("fi"));
      ResourceItem entryFi = new ResourceItem(setFi, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 2750L, 70L);
      Set setFr = SetsKt.setOf(new LanguageQualifier("fr"));
      ResourceItem entryFr = new ResourceItem(setFr, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3046L, 54L);
      Set setHe = SetsKt.setOf(new LanguageQualifier("he"));
      ResourceItem entryHe = new ResourceItem(setHe, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 2938L, 74L);
      Set setHr = SetsKt.setOf(new LanguageQualifier("hr"));
      ResourceItem entryHr = new ResourceItem(setHr, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 2706L, 66L);
      Set setHu = SetsKt.setOf(new LanguageQualifier("hu"));
      ResourceItem entryHu = new ResourceItem(setHu, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 2834L, 66L);
      Set setIt = SetsKt.setOf(new LanguageQualifier("it"));
      ResourceItem entryIt = new ResourceItem(setIt, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 2842L, 58L);
      Set setIw = SetsKt.setOf(new LanguageQualifier("iw"));
      ResourceItem entryIw = new ResourceItem(setIw, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 2982L, 74L);
      Set setJa = SetsKt.setOf(new LanguageQualifier("ja"));
      ResourceItem entryJa = new ResourceItem(setJa, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3058L, 82L);
      Set setKo = SetsKt.setOf(new LanguageQualifier("ko"));
      ResourceItem entryKo = new ResourceItem(setKo, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 2870L, 58L);
      Set setNb = SetsKt.setOf(new LanguageQualifier("nb"));
      ResourceItem entryNb = new ResourceItem(setNb, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2626L, 66L);
      Set setNl = SetsKt.setOf(new LanguageQualifier("nl"));
      ResourceItem entryNl = new ResourceItem(setNl, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 2778L, 66L);
      Set setPl = SetsKt.setOf(new LanguageQualifier("pl"));
      ResourceItem entryPl = new ResourceItem(setPl, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 2846L, 58L);
      Set setPtBr = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
      ResourceItem entryPtBr = new ResourceItem(setPtBr, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 2886L, 78L);
      Set setPt = SetsKt.setOf(new LanguageQualifier("pt"));
      ResourceItem entryPt = new ResourceItem(setPt, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 2866L, 66L);
      Set setRo = SetsKt.setOf(new LanguageQualifier("ro"));
      ResourceItem entryRo = new ResourceItem(setRo, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 2850L, 66L);
      Set setRu = SetsKt.setOf(new LanguageQualifier("ru"));
      ResourceItem entryRu = new ResourceItem(setRu, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 3742L, 110L);
      Set setSk = SetsKt.setOf(new LanguageQualifier("sk"));
      ResourceItem entrySk = new ResourceItem(setSk, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 2786L, 66L);
      Set setSl = SetsKt.setOf(new LanguageQualifier("sl"));
      ResourceItem entrySl = new ResourceItem(setSl, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 2714L, 58L);
      Set setSv = SetsKt.setOf(new LanguageQualifier("sv"));
      ResourceItem entrySv = new ResourceItem(setSv, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2654L, 54L);
      Set setTh = SetsKt.setOf(new LanguageQualifier("th"));
      ResourceItem entryTh = new ResourceItem(setTh, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 4478L, 98L);
      Set setTr = SetsKt.setOf(new LanguageQualifier("tr"));
      ResourceItem entryTr = new ResourceItem(setTr, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 2858L, 66L);
      Set setZhHk = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
      ResourceItem entryZhHk = new ResourceItem(setZhHk, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2582L, 54L);
      Set setZhTw = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
      ResourceItem entryZhTw = new ResourceItem(setZhTw, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2558L, 54L);
      Set setZh = SetsKt.setOf(new LanguageQualifier("zh"));
      ResourceItem entryZh = new ResourceItem(setZh, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2570L, 50L);
      ResourceItem[] entryArray = new ResourceItem[32];
      Set setDefault = SetsKt.emptySet();
      ResourceItem entryDefault = new ResourceItem(setDefault, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2542L, 58L);
      entryArray[0] = entryAr;
      entryArray[1] = entryCa;
      entryArray[2] = entryCs;
      entryArray[3] = entryDa;
      entryArray[4] = entryDe;
      entryArray[5] = entryEl;
      entryArray[6] = entryEs;
      entryArray[7] = entryFi;
      entryArray[8] = entryFr;
      entryArray[9] = entryHe;
      entryArray[10] = entryHr;
      entryArray[11] = entryHu;
      entryArray[12] = entryIt;
      entryArray[13] = entryIw;
      entryArray[14] = entryJa;
      entryArray[15] = entryKo;
      entryArray[16] = entryNb;
      entryArray[17] = entryNl;
      entryArray[18] = entryPl;
      entryArray[19] = entryPtBr;
      entryArray[20] = entryPt;
      entryArray[21] = entryRo;
      entryArray[22] = entryRu;
      entryArray[23] = entrySk;
      entryArray[24] = entrySl;
      entryArray[25] = entrySv;
      entryArray[26] = entryTh;
      entryArray[27] = entryTr;
      entryArray[28] = entryZhHk;
      entryArray[29] = entryZhTw;
      entryArray[30] = entryZh;
      entryArray[31] = entryDefault;
      Set entrySet = SetsKt.setOf(entryArray);
      return new StringResource("string:free_busy_collapse", "free_busy_collapse", entrySet);
   }


   public static final StringResource getFreeBusyCollapse() {
      return buildFreeBusyGroupAvailability();
   }

   /**
    * The receiver is passed only to Intrinsics.g under the label "<this>" and is otherwise unused.
    * The result comes from the shared WhatsNewAssets.INSTANCE whatever catalog is passed. Holders
    * map to assets out of step: first to 13, second to 14, third to 67, fourth to 68.
    */
   public static final StringResource getHolderFirstString(ResourceOwner $this$getHolderFirstString) {
      Intrinsics.checkNotNullParameter($this$getHolderFirstString, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset13();
   }


   public static final StringResource getHolderThirdString(ResourceOwner $this$getHolderThirdString) {
      Intrinsics.checkNotNullParameter($this$getHolderThirdString, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset67();
   }


   // One entry per localized strings file, the unqualified default last.
   private static final StringResource buildDescriptionResource() {
      // Every path has the same "composeResources/mobilecommon.resources/" prefix and
      // "strings.commonMain.cvr" file name, and only the values directory changes. Each directory
      // suffix repeats the item's qualifiers. The two long values belong to their own path and
      // must be moved or replaced together with it.
      ResourceItem arItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3305L, 226L);
      ResourceItem caItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 2973L, 162L);
      ResourceItem csItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 2865L, 178L);
      ResourceItem daItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2721L, 154L);
      ResourceItem deItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 2905L, 166L);
      ResourceItem elItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 4101L, 274L);
      ResourceItem esItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 2953L, 182L);
      ResourceItem fiItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 2821L, 194L);
      ResourceItem frItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3101L, 210L);
      // Hebrew has two entries: "he" here and the older ISO code "iw" further down. Older Java
      // Locale reports "iw", so dropping either entry can leave one form of the code without a
      // file.
      ResourceItem heItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3013L, 198L);
      ResourceItem hrItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 2773L, 178L);
      ResourceItem huItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 2901L, 170L);
      ResourceItem itItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 2901L, 170L);
      ResourceItem iwItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3057L, 194L);
      ResourceItem jaItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3141L, 210L);
      ResourceItem koItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 2929L, 166L);
      ResourceItem nbItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2693L, 154L);
      ResourceItem nlItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 2845L, 178L);
      ResourceItem plItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 2905L, 182L);
      // This item holds a language and a region qualifier together, and its directory uses the
      // "-rBR" form. The language-only "pt" item follows as a separate entry, so a region variant
      // adds to the plain language rather than replacing it.
      ResourceItem ptBrItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 2965L, 166L);
      ResourceItem ptItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 2933L, 158L);
      ResourceItem roItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 2917L, 190L);
      ResourceItem ruItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 3853L, 246L);
      ResourceItem skItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 2853L, 178L);
      ResourceItem slItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 2773L, 174L);
      ResourceItem svItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2709L, 162L);
      ResourceItem thItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 4577L, 254L);
      ResourceItem trItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 2925L, 190L);
      // Traditional Chinese is split by region into HK and TW, each with its own file, alongside
      // the language-only "zh" entry.
      ResourceItem zhHkItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2637L, 154L);
      ResourceItem zhTwItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2613L, 170L);
      ResourceItem zhItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2621L, 194L);
      ResourceItem defaultItem = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2601L, 150L);
      // Every item built above must be listed here. An item left out of the array is never part of
      // the resource.
      Set items = SetsKt.setOf(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, defaultItem});
      // The first argument is the second one with the prefix "string:". The two must stay in step
      // when the name changes.
      return new StringResource("string:free_busy_dismiss_attendee_detailed_popup_on_touch_outside_content_description", "free_busy_dismiss_attendee_detailed_popup_on_touch_outside_content_description", items);
   }


   public static final StringResource getFreeBusyDismissDescription() {
      return buildDescriptionResource();
   }


   public static final StringResource getHolderSecondString(ResourceOwner $this$getHolderSecondString) {
      Intrinsics.checkNotNullParameter($this$getHolderSecondString, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset14();
   }


   public static final StringResource getHolderFourthString(ResourceOwner $this$getHolderFourthString) {
      Intrinsics.checkNotNullParameter($this$getHolderFourthString, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset68();
   }


    /**
     * Builds the resource for free_busy_drag_handle_content_description. Each entry pairs a locale
     * set with a .cvr path under composeResources/mobilecommon.resources and two numbers specific
     * to this string.
     */
    private static final StringResource buildFreeBusyDragHandleContentDescription() {
        // Every string of a locale shares the same path, so the two numbers are what set this
        // entry apart. Here ar carries 3532L and 77L, while free_busy_expand reads the same ar
        // file with 3610L and 68L. Copying an entry between builders without changing its numbers
        // leaves two strings with identical entries.
        ResourceItem arResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ar")),
                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                3532L,
                77L
        );
        ResourceItem caResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ca")),
                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                3136L,
                81L
        );
        ResourceItem csResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("cs")),
                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                3044L,
                85L
        );
        ResourceItem daResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("da")),
                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                2876L,
                61L
        );
        ResourceItem deResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("de")),
                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                3072L,
                61L
        );
        ResourceItem elResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("el")),
                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                4376L,
                105L
        );
        ResourceItem esResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("es")),
                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                3136L,
                69L
        );
        ResourceItem fiResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("fi")),
                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                3016L,
                65L
        );
        ResourceItem frResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("fr")),
                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                3312L,
                81L
        );
        ResourceItem heResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("he")),
                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                3212L,
                77L
        );
        ResourceItem hrResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("hr")),
                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                2952L,
                77L
        );
        ResourceItem huResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("hu")),
                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                3072L,
                77L
        );
        ResourceItem itResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("it")),
                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                3072L,
                85L
        );
        // "he" and "iw" each have their own entry, directory and numbers (3212L and 77L for he,
        // 3252L and 77L for iw). A change to one is not carried over to the other.
        ResourceItem iwResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("iw")),
                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                3252L,
                77L
        );
        ResourceItem jaResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ja")),
                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                3352L,
                81L
        );
        ResourceItem koResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ko")),
                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                3096L,
                73L
        );
        ResourceItem nbResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("nb")),
                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                2848L,
                65L
        );
        ResourceItem nlResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("nl")),
                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                3024L,
                65L
        );
        ResourceItem plResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("pl")),
                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                3088L,
                81L
        );
        // Each region-qualified entry comes right before its language-only entry: pt-BR before pt,
        // and zh-HK and zh-TW before zh. Apart from that, the list is alphabetical by language
        // code. The directory suffix "-rBR" matches RegionQualifier("BR") on the same entry, so
        // the two must change together.
        ResourceItem ptBrResourceEntry = new ResourceItem(
                SetsKt.setOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                ),
                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                3132L,
                73L
        );
        ResourceItem ptResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("pt")),
                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                3092L,
                73L
        );
        ResourceItem roResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ro")),
                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                3108L,
                73L
        );
        ResourceItem ruResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ru")),
                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                4100L,
                101L
        );
        ResourceItem skResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("sk")),
                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                3032L,
                77L
        );
        ResourceItem slResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("sl")),
                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                2948L,
                77L
        );
        ResourceItem svResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("sv")),
                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                2872L,
                65L
        );
        ResourceItem thResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("th")),
                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                4832L,
                77L
        );
        ResourceItem trResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("tr")),
                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                3116L,
                81L
        );
        // Two region entries share the "zh" language and differ only by region qualifier and
        // directory suffix. Their numbers differ too: 2792L and 69L for HK, 2784L and 73L for TW.
        ResourceItem zhHkResourceEntry = new ResourceItem(
                SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                ),
                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                2792L,
                69L
        );
        ResourceItem zhTwResourceEntry = new ResourceItem(
                SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                ),
                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                2784L,
                73L
        );
        ResourceItem zhResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("zh")),
                "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                2816L,
                69L
        );
        // The first argument repeats the second with a "string:" prefix, so renaming the string
        // means changing both. The array holds the 31 language-qualified entries and, last, the
        // only entry with an empty locale set, which reads the unqualified values directory: 32
        // entries in all.
        return new StringResource(
                "string:free_busy_drag_handle_content_description",
                "free_busy_drag_handle_content_description",
                SetsKt.setOf(
                        new ResourceItem[] {
                                arResourceEntry,
                                caResourceEntry,
                                csResourceEntry,
                                daResourceEntry,
                                deResourceEntry,
                                elResourceEntry,
                                esResourceEntry,
                                fiResourceEntry,
                                frResourceEntry,
                                heResourceEntry,
                                hrResourceEntry,
                                huResourceEntry,
                                itResourceEntry,
                                iwResourceEntry,
                                jaResourceEntry,
                                koResourceEntry,
                                nbResourceEntry,
                                nlResourceEntry,
                                plResourceEntry,
                                ptBrResourceEntry,
                                ptResourceEntry,
                                roResourceEntry,
                                ruResourceEntry,
                                skResourceEntry,
                                slResourceEntry,
                                svResourceEntry,
                                thResourceEntry,
                                trResourceEntry,
                                zhHkResourceEntry,
                                zhTwResourceEntry,
                                zhResourceEntry,
                                new ResourceItem(
                                        SetsKt.emptySet(),
                                        "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                                        2752L,
                                        65L
                                )
                        }
                )
        );
    }


   /**
    * Takes no receiver and builds a new value on every call.
    */
   public static final StringResource getMeetingAllAttendeeBusy() {
      // Delegates to another builder instead of the all-attendee-busy builder above.
      return buildFreeBusyNotSelected();
   }


    /**
     * resourceCatalog is used only for the null check. The returned resource is whatever
     * WhatsNewAssets.INSTANCE.getWhatsNewAsset15() gives, so nothing built in this class decides
     * the result.
     */
    public static final StringResource getFreeBusyDragHandleContentDescription(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset15();
    }


    /**
     * This has the same shape as getFreeBusyDragHandleContentDescription but reads
     * getWhatsNewAsset69() instead. The two getters therefore need not return the same resource.
     */
    public static final StringResource getFreeBusyDragHandleContentDescriptionAlt(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset69();
    }


    /**
     * This uses the same layout as the drag handle builder: the same 31 qualified locales in the
     * same order, followed by one unqualified entry. Only the key and the numbers differ, so the
     * locale lists of the two builders match entry for entry.
     */
    private static final StringResource buildFreeBusyExpand() {
        ResourceItem arResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ar")),
                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                3610L,
                68L
        );
        ResourceItem caResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ca")),
                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                3218L,
                64L
        );
        ResourceItem csResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("cs")),
                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                3130L,
                68L
        );
        ResourceItem daResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("da")),
                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                2938L,
                52L
        );
        ResourceItem deResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("de")),
                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                3134L,
                60L
        );
        ResourceItem elResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("el")),
                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                4482L,
                100L
        );
        ResourceItem esResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("es")),
                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                3206L,
                64L
        );
        ResourceItem fiResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("fi")),
                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                3082L,
                68L
        );
        ResourceItem frResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("fr")),
                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                3394L,
                60L
        );
        ResourceItem heResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("he")),
                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                3290L,
                72L
        );
        ResourceItem hrResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("hr")),
                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                3030L,
                56L
        );
        ResourceItem huResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("hu")),
                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                3150L,
                56L
        );
        ResourceItem itResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("it")),
                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                3158L,
                72L
        );
        ResourceItem iwResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("iw")),
                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                3330L,
                72L
        );
        ResourceItem jaResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ja")),
                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                3434L,
                68L
        );
        ResourceItem koResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ko")),
                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                3170L,
                56L
        );
        ResourceItem nbResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("nb")),
                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                2914L,
                52L
        );
        ResourceItem nlResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("nl")),
                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                3090L,
                56L
        );
        ResourceItem plResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("pl")),
                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                3170L,
                56L
        );
        ResourceItem ptBrResourceEntry = new ResourceItem(
                SetsKt.setOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                ),
                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                3206L,
                72L
        );
        ResourceItem ptResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("pt")),
                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                3166L,
                64L
        );
        ResourceItem roResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ro")),
                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                3182L,
                64L
        );
        ResourceItem ruResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("ru")),
                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                4202L,
                112L
        );
        ResourceItem skResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("sk")),
                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                3110L,
                68L
        );
        ResourceItem slResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("sl")),
                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                3026L,
                64L
        );
        ResourceItem svResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("sv")),
                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                2938L,
                52L
        );
        ResourceItem thResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("th")),
                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                4910L,
                88L
        );
        ResourceItem trResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("tr")),
                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                3198L,
                64L
        );
        ResourceItem zhHkResourceEntry = new ResourceItem(
                SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                ),
                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                2862L,
                52L
        );
        ResourceItem zhTwResourceEntry = new ResourceItem(
                SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                ),
                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                2858L,
                52L
        );
        ResourceItem zhResourceEntry = new ResourceItem(
                SetsKt.setOf(new LanguageQualifier("zh")),
                "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                2886L,
                48L
        );
        // As in the drag handle builder, the unqualified entry goes last. Its numbers, 2818L and
        // 52L, differ from the drag handle's 2752L and 65L even though both read the same path.
        return new StringResource(
                "string:free_busy_expand",
                "free_busy_expand",
                SetsKt.setOf(
                        new ResourceItem[] {
                                arResourceEntry,
                                caResourceEntry,
                                csResourceEntry,
                                daResourceEntry,
                                deResourceEntry,
                                elResourceEntry,
                                esResourceEntry,
                                fiResourceEntry,
                                frResourceEntry,
                                heResourceEntry,
                                hrResourceEntry,
                                huResourceEntry,
                                itResourceEntry,
                                iwResourceEntry,
                                jaResourceEntry,
                                koResourceEntry,
                                nbResourceEntry,
                                nlResourceEntry,
                                plResourceEntry,
                                ptBrResourceEntry,
                                ptResourceEntry,
                                roResourceEntry,
                                ruResourceEntry,
                                skResourceEntry,
                                slResourceEntry,
                                svResourceEntry,
                                thResourceEntry,
                                trResourceEntry,
                                zhHkResourceEntry,
                                zhTwResourceEntry,
                                zhResourceEntry,
                                new ResourceItem(
                                        SetsKt.emptySet(),
                                        "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                                        2818L,
                                        52L
                                )
                        }
                )
        );
    }


    public static final StringResource getBusyResource() {
        return buildFreeBusyNumberOfAllDay();
    }


    /**
     * resourceCatalog is used only for the null check. The result comes from
     * WhatsNewAssets.INSTANCE.getWhatsNewAsset16(), not from anything built in this class.
     */
    public static final StringResource getFreeBusyExpand(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset16();
    }


    /**
     * This has the same shape as getFreeBusyExpand but reads getWhatsNewAsset70(). Its result need
     * not match that getter's.
     */
    public static final StringResource getFreeBusyExpandAlt(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset70();
    }


    // Each entry gives the byte offset and length of the string inside that locale's .cvr file;
    // the last entry is the default "values" file.
    private static final StringResource buildFreeBusyFifteenMin() {
        // Each offset and length must match the bytes actually packed into the named .cvr file. A
        // stale pair reads part of a neighbouring string or stops short of this one.
        Set arLocales = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem arEntry = new ResourceItem(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3679L, 49L);
        Set caLocales = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caEntry = new ResourceItem(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3283L, 37L);
        Set csLocales = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csEntry = new ResourceItem(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3199L, 37L);
        Set daLocales = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daEntry = new ResourceItem(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2991L, 37L);
        Set deLocales = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deEntry = new ResourceItem(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3195L, 37L);
        Set elLocales = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elEntry = new ResourceItem(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 4583L, 49L);
        Set esLocales = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esEntry = new ResourceItem(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3271L, 37L);
        Set fiLocales = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiEntry = new ResourceItem(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3151L, 37L);
        Set frLocales = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frEntry = new ResourceItem(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3455L, 37L);
        Set heLocales = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heEntry = new ResourceItem(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3363L, 45L);
        Set hrLocales = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrEntry = new ResourceItem(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3087L, 37L);
        Set huLocales = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huEntry = new ResourceItem(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3207L, 41L);
        Set itLocales = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itEntry = new ResourceItem(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3231L, 37L);
        // Hebrew has two items, one under 'he' and one under 'iw', each with its own file and
        // offset (3363 and 3403 here). A change to the Hebrew text has to reach both.
        Set iwLocales = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwEntry = new ResourceItem(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3403L, 45L);
        Set jaLocales = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaEntry = new ResourceItem(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3503L, 37L);
        Set koLocales = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koEntry = new ResourceItem(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3227L, 37L);
        Set nbLocales = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbEntry = new ResourceItem(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2967L, 37L);
        Set nlLocales = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlEntry = new ResourceItem(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3147L, 37L);
        Set plLocales = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plEntry = new ResourceItem(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3227L, 37L);
        // pt-BR carries both a language and a region qualifier, making it a separate item from
        // plain 'pt' at index 20. The two point at different files and offsets, so neither stands
        // in for the other here.
        Set ptBrLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrEntry = new ResourceItem(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 3279L, 37L);
        Set ptLocales = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptEntry = new ResourceItem(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3231L, 37L);
        Set roLocales = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roEntry = new ResourceItem(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3247L, 41L);
        Set ruLocales = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruEntry = new ResourceItem(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4315L, 41L);
        Set skLocales = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skEntry = new ResourceItem(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3179L, 37L);
        Set slLocales = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slEntry = new ResourceItem(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3091L, 37L);
        Set svLocales = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svEntry = new ResourceItem(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2991L, 37L);
        Set thLocales = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thEntry = new ResourceItem(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 4999L, 49L);
        Set trLocales = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trEntry = new ResourceItem(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3263L, 37L);
        // zh-HK and zh-TW each pair a region with 'zh'. The bare 'zh' item at index 30 is a
        // distinct entry with its own offset and length.
        Set zhHkLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkEntry = new ResourceItem(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2915L, 37L);
        Set zhTwLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwEntry = new ResourceItem(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2911L, 41L);
        Set zhLocales = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhEntry = new ResourceItem(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2935L, 41L);
        // The size 32 covers the 31 locale items at indexes 0–30 plus the default item at 31.
        // Adding a locale without growing the array throws ArrayIndexOutOfBoundsException. A slot
        // left unfilled stays null and is passed into the set as such.
        ResourceItem[] entries = new ResourceItem[32];
        Set rootLocales = SetsKt.emptySet();
        // The empty qualifier set marks the default "values" file, the only item here without a
        // language. It is built after the array is allocated but stored last, at index 31.
        ResourceItem rootEntry = new ResourceItem(rootLocales, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2871L, 37L);
        entries[0] = arEntry;
        entries[1] = caEntry;
        entries[2] = csEntry;
        entries[3] = daEntry;
        entries[4] = deEntry;
        entries[5] = elEntry;
        entries[6] = esEntry;
        entries[7] = fiEntry;
        entries[8] = frEntry;
        entries[9] = heEntry;
        entries[10] = hrEntry;
        entries[11] = huEntry;
        entries[12] = itEntry;
        entries[13] = iwEntry;
        entries[14] = jaEntry;
        entries[15] = koEntry;
        entries[16] = nbEntry;
        entries[17] = nlEntry;
        entries[18] = plEntry;
        entries[19] = ptBrEntry;
        entries[20] = ptEntry;
        entries[21] = roEntry;
        entries[22] = ruEntry;
        entries[23] = skEntry;
        entries[24] = slEntry;
        entries[25] = svEntry;
        entries[26] = thEntry;
        entries[27] = trEntry;
        entries[28] = zhHkEntry;
        entries[29] = zhTwEntry;
        entries[30] = zhEntry;
        entries[31] = rootEntry;
        // setOf copies the array into an insertion-ordered set, so iteration follows indexes 0–31
        // with the default item last.
        Set allLocales = SetsKt.setOf(entries);
        // The id is the key prefixed with "string:", so both arguments must name the same key.
        return new StringResource("string:free_busy_fifteen_min", "free_busy_fifteen_min", allLocales);
    }


    public static final StringResource getFreeBusyFifteenMin() {
        return buildFreeBusyMeetingRequireAttendeeFree();
    }


    /**
     * This is an extension on ResourceOwner. The receiver is only null-checked, and the value
     * comes from WhatsNewAssets.INSTANCE whichever catalog is passed. When called from Java with
     * null, checkNotNullParameter throws before the lookup, naming "<this>".
     */
    public static final StringResource getFifteenMinFreeBusy(ResourceOwner $this$freeBusyFifteenMin) {
        Intrinsics.checkNotNullParameter($this$freeBusyFifteenMin, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset17();
    }


    /**
     * This has the same shape as getFifteenMinFreeBusy but reads a different WhatsNewAssets slot,
     * so the two accessors are not interchangeable.
     */
    public static final StringResource getFifteenMinFreeBusyAlt(ResourceOwner $this$freeBusyFifteenMinAlt) {
        Intrinsics.checkNotNullParameter($this$freeBusyFifteenMinAlt, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset71();
    }


    /**
     * This uses the same layout as buildFreeBusyFifteenMin: the locale order and the 32-slot array
     * match it index for index. Only the key and the ranges differ.
     */
    private static final StringResource buildFreeBusyGroupAvailability() {
        Set arLocales = SetsKt.setOf(new LanguageQualifier("ar"));
        // Each range ends one byte before the next string in the same file starts. For ar, the
        // previous key ends at 3679 + 49 = 3728 and this one starts at 3729. The root file shows
        // the same pattern: 2871 + 37 = 2908, then 2909. So a change in one string's byte length
        // shifts the offsets of every later string in that file.
        ResourceItem arEntry = new ResourceItem(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3729L, 161L);
        Set caLocales = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caEntry = new ResourceItem(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3321L, 149L);
        Set csLocales = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csEntry = new ResourceItem(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3237L, 141L);
        Set daLocales = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daEntry = new ResourceItem(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3029L, 137L);
        Set deLocales = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deEntry = new ResourceItem(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3233L, 165L);
        Set elLocales = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elEntry = new ResourceItem(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 4633L, 245L);
        Set esLocales = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esEntry = new ResourceItem(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3309L, 161L);
        Set fiLocales = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiEntry = new ResourceItem(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3189L, 129L);
        Set frLocales = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frEntry = new ResourceItem(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3493L, 177L);
        Set heLocales = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heEntry = new ResourceItem(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3409L, 165L);
        Set hrLocales = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrEntry = new ResourceItem(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3125L, 137L);
        Set huLocales = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huEntry = new ResourceItem(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3249L, 145L);
        Set itLocales = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itEntry = new ResourceItem(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3269L, 161L);
        Set iwLocales = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwEntry = new ResourceItem(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3449L, 165L);
        Set jaLocales = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaEntry = new ResourceItem(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3541L, 153L);
        Set koLocales = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koEntry = new ResourceItem(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3265L, 153L);
        Set nbLocales = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbEntry = new ResourceItem(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3005L, 137L);
        Set nlLocales = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlEntry = new ResourceItem(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3185L, 157L);
        Set plLocales = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plEntry = new ResourceItem(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3265L, 161L);
        Set ptBrLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrEntry = new ResourceItem(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 3317L, 157L);
        Set ptLocales = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptEntry = new ResourceItem(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3269L, 161L);
        Set roLocales = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roEntry = new ResourceItem(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3289L, 149L);
        Set ruLocales = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruEntry = new ResourceItem(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4357L, 221L);
        Set skLocales = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skEntry = new ResourceItem(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3217L, 145L);
        Set slLocales = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slEntry = new ResourceItem(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3129L, 153L);
        Set svLocales = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svEntry = new ResourceItem(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3029L, 137L);
        Set thLocales = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thEntry = new ResourceItem(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5049L, 277L);
        Set trLocales = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trEntry = new ResourceItem(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3301L, 141L);
        Set zhHkLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkEntry = new ResourceItem(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2953L, 113L);
        Set zhTwLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        // zh-HK and zh-TW share offset 2953 and length 113, but the numbers refer to two separate
        // files. Reshaping one file does not move the other, so each pair is checked on its own.
        ResourceItem zhTwEntry = new ResourceItem(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2953L, 113L);
        Set zhLocales = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhEntry = new ResourceItem(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2977L, 113L);
        ResourceItem[] entries = new ResourceItem[32];
        Set rootLocales = SetsKt.emptySet();
        ResourceItem rootEntry = new ResourceItem(rootLocales, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2909L, 137L);
        entries[0] = arEntry;
        entries[1] = caEntry;
        entries[2] = csEntry;
        entries[3] = daEntry;
        entries[4] = deEntry;
        entries[5] = elEntry;
        entries[6] = esEntry;
        entries[7] = fiEntry;
        entries[8] = frEntry;
        entries[9] = heEntry;
        entries[10] = hrEntry;
        entries[11] = huEntry;
        entries[12] = itEntry;
        entries[13] = iwEntry;
        entries[14] = jaEntry;
        entries[15] = koEntry;
        entries[16] = nbEntry;
        entries[17] = nlEntry;
        entries[18] = plEntry;
        entries[19] = ptBrEntry;
        entries[20] = ptEntry;
        entries[21] = roEntry;
        entries[22] = ruEntry;
        entries[23] = skEntry;
        entries[24] = slEntry;
        entries[25] = svEntry;
        entries[26] = thEntry;
        entries[27] = trEntry;
        entries[28] = zhHkEntry;
        entries[29] = zhTwEntry;
        entries[30] = zhEntry;
        entries[31] = rootEntry;
        Set allLocales = SetsKt.setOf(entries);
        // As above, the id repeats the key with the "string:" prefix.
        return new StringResource("string:free_busy_group_availability_data_cannot_be_shown", "free_busy_group_availability_data_cannot_be_shown", allLocales);
    }


    public static final StringResource getFreeBusyGroupAvailability() {
        return buildFreeBusyNoData();
    }


    /**
     * The receiver is only null-checked, and the result is read from WhatsNewAssets.INSTANCE for
     * any catalog passed.
     */
    public static final StringResource getGroupAvailabilityFreeBusy(ResourceOwner $this$freeBusyGroupAvailability) {
        Intrinsics.checkNotNullParameter($this$freeBusyGroupAvailability, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset18();
    }


    /**
     * This reads another WhatsNewAssets slot than getGroupAvailabilityFreeBusy; the receiver is
     * again only null-checked.
     */
    public static final StringResource getGroupAvailabilityFreeBusyAlt(ResourceOwner $this$freeBusyGroupAvailabilityAlt) {
        Intrinsics.checkNotNullParameter($this$freeBusyGroupAvailabilityAlt, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset72();
    }


   // region Free/Busy Availability

   private static final StringResource __dup_buildLoadingAttendeeAvailability() {
      // The first argument is the second with a "string:" prefix, so renaming the key means
      // changing both.
      return new StringResource(
         "string:free_busy_loading_attendee_availability",
         "free_busy_loading_attendee_availability",
         SetsKt.setOf(new ResourceItem[]{
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3891L, 103L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3471L, 131L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3379L, 103L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3167L, 99L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3399L, 103L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 4879L, 147L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3471L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3319L, 99L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3671L, 127L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3575L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3263L, 95L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3395L, 103L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3431L, 103L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3615L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3695L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3419L, 99L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3143L, 103L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3343L, 111L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3427L, 111L),
            new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 3475L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3431L, 111L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3439L, 111L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4579L, 131L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3363L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3283L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3167L, 103L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5327L, 151L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3443L, 111L),
            new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3067L, 95L),
            new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3067L, 83L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3091L, 91L),
            new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3047L, 91L)
         })
      );
   }


   /**
    * Takes no receiver and builds a new value on every call.
    */
   public static final StringResource getFreeBusyAvailability() {
      // Delegates to another builder instead of the loading-availability builder above. Callers
      // get whatever that builder returns.
      return buildFreeBusyNoSuggestedTimes();
   }


   /**
    * Extension-style accessor. The receiver is only checked and never read, so every catalog gets
    * the same result.
    */
   public static final StringResource getAvailabilityMessages(ResourceOwner receiver) {
      // The "<this>" label names the receiver as written in the extension form.
      Intrinsics.checkNotNullParameter(receiver, "<this>");
      // Reads from the shared WhatsNewAssets instance. Nothing here depends on the receiver or on
      // the free/busy builders.
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset19();
   }


   /**
    * Same shape as getAvailabilityMessages, but reads a different slot of WhatsNewAssets.
    */
   public static final StringResource getAvailabilityLabels(ResourceOwner receiver) {
      Intrinsics.checkNotNullParameter(receiver, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset73();
   }


   // endregion

   // region Free/Busy Meeting All Attendee Busy

   private static final StringResource buildMeetingAllAttendeeBusy() {
      // Same layout as the loading-availability table: the same locales in the same order, with
      // the default last. Only the key and the per-file numbers differ.
      return new StringResource(
         "string:free_busy_meeting_all_attendee_busy",
         "free_busy_meeting_all_attendee_busy",
         SetsKt.setOf(new ResourceItem[]{
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3995L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3603L, 91L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3483L, 99L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3267L, 83L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3503L, 95L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5027L, 143L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3579L, 91L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3419L, 91L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3799L, 91L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3683L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3359L, 83L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3499L, 87L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3535L, 91L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3723L, 107L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3803L, 99L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3519L, 99L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3247L, 83L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3455L, 87L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3539L, 95L),
            new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 3583L, 95L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3543L, 95L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3551L, 95L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4711L, 103L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3471L, 103L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3391L, 91L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3271L, 87L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5479L, 175L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3555L, 83L),
            new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3163L, 91L),
            new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3151L, 87L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3183L, 83L),
            new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3139L, 83L)
         })
      );
   }


   /**
    * The receiver is only checked and never read, so the result is the same for any catalog.
    */
   public static final StringResource getMeetingBusyMessages(ResourceOwner receiver) {
      Intrinsics.checkNotNullParameter(receiver, "<this>");
      // Comes from the shared WhatsNewAssets instance rather than from the all-attendee-busy
      // table.
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset20();
   }


   /**
    * Same shape as getMeetingBusyMessages, but reads a different slot of WhatsNewAssets.
    */
   public static final StringResource getMeetingBusyLabels(ResourceOwner receiver) {
      Intrinsics.checkNotNullParameter(receiver, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset74();
   }


    // Each entry points at the string's bytes (offset, length) in the resource file of one locale.
    private static final StringResource buildFreeBusyMeetingRequireAttendeeBusy() {
        // Worked example: the Arabic entry covers 131 bytes starting at 4103, ending before 4234.
        // The same file's entry for the "free" string starts at 4235, so the two strings sit close
        // together and their offsets move together when earlier text changes.
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4103L,
                131L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3695L,
                107L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3583L,
                123L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3351L,
                103L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3599L,
                119L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5171L,
                179L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3671L,
                111L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3511L,
                107L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3891L,
                107L);
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3791L,
                123L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3443L,
                103L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3587L,
                119L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3627L,
                111L);
        // Both "he" and "iw" entries exist, and each reads a different file at a different offset
        // (3791 vs 3831). Editing one does not update the other.
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3831L,
                123L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3903L,
                111L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3619L,
                115L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3331L,
                103L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3543L,
                103L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3635L,
                111L);
        // Portuguese (Brazil) carries both a language and a region qualifier and points into
        // values-pt-rBR. The plain "pt" entry below stays as a separate item with its own offsets,
        // so both must be kept.
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                3679L, 119L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3639L,
                119L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3647L,
                115L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4815L,
                139L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3575L,
                127L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3483L,
                107L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3359L,
                107L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5655L,
                175L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3639L,
                111L);
        // Hong Kong and Taiwan Chinese each carry a region qualifier, while the plain "zh" entry
        // at 109 has none. All three read separate files.
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                3255L, 107L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                3239L, 107L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3267L,
                91L);
        // The array holds 31 locale entries plus the default. Adding a locale without growing it
        // throws ArrayIndexOutOfBoundsException, and growing it without filling every slot leaves
        // a null element.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = SetsKt.emptySet();
        // The default entry reads the values/ file with no locale suffix. Here it spans 99 bytes
        // from 3223, ending before 3322.
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3223L,
                99L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        // The default entry always takes the last slot, after every locale entry.
        items[31] = defaultItem;
        Set itemSet = SetsKt.setOf(items);
        // The first argument is the second one prefixed with "string:". Both must name the same
        // key, and it must be the key these offsets were generated for.
        return new StringResource("string:free_busy_meeting_require_attendee_busy", "free_busy_meeting_require_attendee_busy",
                itemSet);
    }


    public static final StringResource getBusyResourceByType(ResourceOwner $this$busyResourceByType) {
        // The receiver is only passed to this check. The returned resource does not depend on
        // which receiver is given.
        Intrinsics.checkNotNullParameter($this$busyResourceByType, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset21();
    }


    public static final StringResource getBusyResourceByName(ResourceOwner $this$busyResourceByName) {
        // The receiver is only passed to this check. The returned resource does not depend on
        // which receiver is given.
        Intrinsics.checkNotNullParameter($this$busyResourceByName, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset75();
    }


    /**
     * This mirrors the builder above for the "require attendee free" string, with the same locale
     * set and the same array layout. Only the offsets and lengths differ.
     */
    private static final StringResource buildFreeBusyMeetingRequireAttendeeFree() {
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        // This starts at 4235, just past where the Arabic "busy" entry ends at 4234 (4103 + 131).
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4235L,
                127L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3803L,
                111L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3707L,
                115L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3455L,
                107L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3719L,
                111L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5351L,
                175L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3783L,
                115L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3619L,
                107L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3999L,
                107L);
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3915L,
                115L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        // At 95 bytes, this is shorter than the Croatian "busy" entry (103). Lengths differ per
        // string and per locale and must not be copied between builders.
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3547L,
                95L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3707L,
                115L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3739L,
                115L);
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3955L,
                115L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4015L,
                111L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3735L,
                115L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3435L,
                103L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3647L,
                107L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3747L,
                103L);
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                3799L, 123L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3759L,
                123L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3763L,
                115L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4955L,
                139L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3703L,
                115L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3591L,
                95L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3467L,
                107L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5831L,
                191L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3751L,
                95L);
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        // Hong Kong and Taiwan both use 91 bytes here, the same as plain "zh" at 259. Their
        // offsets still differ (3363, 3347, 3359), so each must be kept separately.
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                3363L, 91L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                3347L, 91L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3359L,
                91L);
        // Same layout as the first builder: 31 locale entries and the default at index 31.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = SetsKt.emptySet();
        // The default "free" entry starts at 3323, right after the default "busy" entry ends at
        // 3322 (3223 + 99).
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3323L,
                95L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        Set itemSet = SetsKt.setOf(items);
        // The key must match the string the offsets above were generated for. Pairing it with the
        // "busy" builder's numbers would return the wrong text.
        return new StringResource("string:free_busy_meeting_require_attendee_free", "free_busy_meeting_require_attendee_free",
                itemSet);
    }


    public static final StringResource getFreeResource() {
        return buildFreeBusyNumberOfAnniversaries();
    }


    public static final StringResource getFreeResourceByType(ResourceOwner $this$freeResourceByType) {
        // The receiver is only passed to this check. The returned resource does not depend on
        // which receiver is given.
        Intrinsics.checkNotNullParameter($this$freeResourceByType, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset22();
    }


    /**
     * Returns a resource held by the WhatsNewAssets singleton rather than one built in this class,
     * so the text comes from that object's definition.
     */
    public static final StringResource getFreeBusyNoData(ResourceOwner resourceCatalog) {
        // Rejects a null receiver before any lookup, so a null catalog fails at this call instead
        // of passing silently.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset76();
    }


    // Each entry gives the locale qualifiers, the .cvr file and the string's offset and size in it.
    private static final StringResource buildFreeBusyNoData() {
        // The entry with an empty qualifier set is the fallback when no locale entry matches, so
        // it must stay. Region entries such as pt-rBR and zh-rHK sit beside the plain pt and zh
        // entries, which still serve other regions of those languages. Both he and iw are listed
        // because Java has reported Hebrew under either code. Offsets are byte positions in a .cvr
        // file shared by many strings. In values-ar this string spans 4363 to 4467 (4363 + 105 −
        // 1), and the next one, built below, starts at 4469. Offsets and sizes therefore have to
        // change together with the file. Bare int offsets widen to long, so the mixed literals
        // behave the same.
        return new StringResource("string:free_busy_no_data", "free_busy_no_data", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4363L, 105L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3915L, 105L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3823, 113L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3563, 109L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3831, 101L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5527L, 181L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3899L, 105L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3727L, 93L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4107L, 113L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4031L, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3643L, 89L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3823L, 113L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3855, 109L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4071, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4127, 101L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3851, 97L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3539, 101L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3755L, 105L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3851, 93L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt"), new RegionQualifier("BR")), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 3923, 109L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3883, 113L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3879L, 105L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5095L, 109L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3819, 117L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3687, 101L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3575, 109L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6023L, 153L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3847L, 105L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("HK")), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3455L, 77L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("TW")), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3439L, 77L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3451L, 85L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3419L, 93L)));
    }


    /**
     * Returns the resource built by buildFreeBusyOneHour, so callers get that string whatever this
     * accessor's name suggests. There is no receiver and no null check.
     */
    public static final StringResource getFreeBusyDataPreview() {
        return buildFreeBusyOneHour();
    }


    /**
     * Same receiver check and delegation to WhatsNewAssets as getFreeBusyNoData.
     */
    public static final StringResource getAvailabilityLabel(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset23();
    }


    public static final StringResource getFreeBusyTimeLabel(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset77();
    }


    // Each entry gives the locale qualifiers, the .cvr file and the string's offset and size in it.
    private static final StringResource buildFreeBusyNoSuggestedTimes() {
        // Same layout as the entries above. Sizes differ per locale because translations differ in
        // length, for example 160 bytes for el against 80 for the default. The el entry covers
        // bytes 5709 to 5868.
        return new StringResource("string:free_busy_no_suggested_times", "free_busy_no_suggested_times", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4469L, 116L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4021L, 92L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3937, 88L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3673, 88L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3933, 88L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5709L, 160L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4005, 96L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3821L, 80L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4221L, 80L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4129L, 104L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3733L, 80L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3937, 68L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3965L, 84L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4169, 104L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4229L, 96L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3949L, 88L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3641L, 84L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3861L, 80L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3945L, 100L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt"), new RegionQualifier("BR")), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4033L, 88L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3997L, 84L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3985, 88L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5205, 124L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3937, 80L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3789L, 80L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3685L, 80L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6177L, 116L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3953L, 80L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("HK")), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3533L, 72L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh"), new RegionQualifier("TW")), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3517L, 72L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3537L, 76L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3513L, 80L)));
    }


    /**
     * Returns the resource from buildCalendarEventsChair. The builder's name, not this accessor's,
     * says which string is shown.
     */
    public static final StringResource getFreeBusyFallback() {
        return buildCalendarEventsChair();
    }


    /**
     * Returns the resource from buildFreeBusyOptional, with no receiver or null check.
     */
    public static final StringResource getFreeBusyStatusText() {
        return buildFreeBusyOptional();
    }


    public static final StringResource getFreeBusyHint(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset24();
    }

    /**
     * Kotlin extension getter. A null receiver throws before the lookup. The receiver is not read
     * otherwise, so every owner gets the same resource.
     */
    public static final StringResource getFreeBusyNotSelected(ResourceOwner $this$notSelected) {
        Intrinsics.checkNotNullParameter($this$notSelected, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset78();
    }


    // Each item gives the locale qualifiers, the resource file, and the offset and size of the string in it.
    private static final StringResource buildFreeBusyNotSelected() {
        // Each call builds fresh qualifier sets, items and a new StringResource. Nothing here is
        // cached between calls.
        Set qualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem resourceEntry = new ResourceItem(qualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4586, 66);
        Set qualifiers2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(qualifiers2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4114, 50);
        Set qualifiers3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(qualifiers3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4026, 50);
        Set qualifiers4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(qualifiers4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3762, 46);
        Set qualifiers5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(qualifiers5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4022, 54);
        Set qualifiers6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(qualifiers6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5870, 66);
        Set qualifiers7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(qualifiers7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4102, 50);
        Set qualifiers8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(qualifiers8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3902, 46);
        Set qualifiers9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(qualifiers9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4302, 54);
        Set qualifiers10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(qualifiers10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4234, 54);
        Set qualifiers11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(qualifiers11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3814, 46);
        Set qualifiers12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(qualifiers12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4006, 54);
        Set qualifiers13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(qualifiers13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4050, 50);
        // Hebrew is listed as both "he" and "iw", each with its own file. Older Java runtimes
        // report Hebrew as "iw". Dropping either entry can send that form of the locale to the
        // default entry.
        Set qualifiers14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(qualifiers14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4274, 54);
        Set qualifiers15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(qualifiers15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4326, 66);
        Set qualifiers16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(qualifiers16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4038, 58);
        Set qualifiers17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(qualifiers17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3726, 46);
        Set qualifiers18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(qualifiers18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3942, 54);
        Set qualifiers19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(qualifiers19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4046, 50);
        // This item needs both language "pt" and region "BR". Portuguese with any other region, or
        // with no region, falls to the plain "pt" item below.
        Set qualifiers20 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(qualifiers20, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4122, 54);
        Set qualifiers21 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(qualifiers21, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4082, 54);
        Set qualifiers22 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(qualifiers22, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4074, 46);
        Set qualifiers23 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(qualifiers23, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5330, 58);
        Set qualifiers24 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(qualifiers24, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4018, 50);
        Set qualifiers25 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(qualifiers25, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3870, 46);
        Set qualifiers26 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(qualifiers26, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3766, 42);
        Set qualifiers27 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(qualifiers27, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6294, 86);
        Set qualifiers28 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(qualifiers28, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4034, 46);
        // Hong Kong and Taiwan Chinese each have their own file. Any other Chinese locale uses the
        // plain "zh" item after them.
        Set qualifiers29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(qualifiers29, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3606, 42);
        Set qualifiers30 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(qualifiers30, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3590, 42);
        Set qualifiers31 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(qualifiers31, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3614, 42);
        // The empty qualifier set makes this the default entry. It is used for any locale that
        // matches none of the items above. Without it, such locales would have no value for this
        // string.
        ResourceItem resourceEntry32 = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3594, 46);
        // The set needs all 32 items. A locale whose item is missing falls back to a broader match
        // or to the default, and gets no error.
        Set items = SetsKt.setOf(new ResourceItem[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, resourceEntry32});
        // The first argument is the id with its "string:" type prefix. The second is the bare key.
        return new StringResource("string:free_busy_not_selected", "free_busy_not_selected", items);
    }


    public static final StringResource getFreeBusyNumberOfAllDay() {
        return buildCalendarEventsComments();
    }


    public static final StringResource getFreeBusyNumberOfAllDayAlt() {
        return buildFreeBusyRemoveContentDescription();
    }


    /**
     * The receiver is only null-checked. The result does not depend on it.
     */
    public static final StringResource getFreeBusyNotSelectedLabel(ResourceOwner $this$notSelectedLabel) {
        Intrinsics.checkNotNullParameter($this$notSelectedLabel, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset25();
    }


    /**
     * The receiver is only null-checked. The result does not depend on it.
     */
    public static final StringResource getFreeBusyNumberOfAllDayLabel(ResourceOwner $this$numberOfAllDayLabel) {
        Intrinsics.checkNotNullParameter($this$numberOfAllDayLabel, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset79();
    }


    /**
     * Every offset here lies one byte past the end of the matching entry for
     * free_busy_not_selected. For Arabic, 4586 + 66 + 1 = 4653. For Catalan, 4114 + 50 + 1 = 4165.
     * If that string changes size in a file, this string's offset in the same file has to move by
     * the same amount.
     */
    private static final StringResource buildFreeBusyNumberOfAllDay() {
        Set qualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem resourceEntry = new ResourceItem(qualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4653, 79);
        Set qualifiers2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(qualifiers2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4165, 79);
        Set qualifiers3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(qualifiers3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4077, 75);
        Set qualifiers4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(qualifiers4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3809, 67);
        Set qualifiers5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(qualifiers5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4077, 71);
        Set qualifiers6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(qualifiers6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5937, 87);
        Set qualifiers7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(qualifiers7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4153, 75);
        Set qualifiers8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(qualifiers8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3949, 75);
        Set qualifiers9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(qualifiers9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4357, 79);
        Set qualifiers10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(qualifiers10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4289, 83);
        Set qualifiers11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(qualifiers11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3861, 71);
        Set qualifiers12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(qualifiers12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4061, 71);
        Set qualifiers13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(qualifiers13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4101, 67);
        // Kept beside "he" for the same reason as in the builder above. Both files are needed so
        // that either language code matches.
        Set qualifiers14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(qualifiers14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4329, 83);
        Set qualifiers15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(qualifiers15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4393, 67);
        Set qualifiers16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(qualifiers16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4097, 71);
        Set qualifiers17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(qualifiers17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3773, 63);
        Set qualifiers18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(qualifiers18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3997, 67);
        Set qualifiers19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(qualifiers19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4097, 83);
        // Exact pt-BR matches take this item. Other Portuguese locales use the plain "pt" entry.
        Set qualifiers20 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(qualifiers20, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4177, 71);
        Set qualifiers21 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(qualifiers21, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4137, 75);
        Set qualifiers22 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(qualifiers22, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4121, 75);
        Set qualifiers23 = SetsKt.setOf(new LanguageQualifier("ru"));
        // Sizes differ by language for the same string. Russian takes 103 bytes here while Danish
        // takes 67, so one locale's size cannot be reused for another.
        ResourceItem resourceEntry23 = new ResourceItem(qualifiers23, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5389, 103);
        Set qualifiers24 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(qualifiers24, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4069, 71);
        Set qualifiers25 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(qualifiers25, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3917, 71);
        Set qualifiers26 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(qualifiers26, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3809, 67);
        Set qualifiers27 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(qualifiers27, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6381, 123);
        Set qualifiers28 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(qualifiers28, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4081, 71);
        // Hong Kong and Taiwan Chinese each have their own file. Any other Chinese locale uses the
        // plain "zh" item after them.
        Set qualifiers29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(qualifiers29, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3649, 63);
        Set qualifiers30 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(qualifiers30, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3633, 63);
        Set qualifiers31 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(qualifiers31, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3657, 63);
        // This is the default for locales with no matching entry. Its offset follows the default
        // free_busy_not_selected entry: 3594 + 46 + 1 = 3641.
        ResourceItem resourceEntry32 = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3641, 63);
        Set items = SetsKt.setOf(new ResourceItem[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, resourceEntry32});
        // The key must match the string's name inside the .cvr files, or the lookup at these
        // offsets reads the wrong entry.
        return new StringResource("string:free_busy_number_of_all_day", "free_busy_number_of_all_day", items);
    }


    public static final StringResource getFreeBusyNotSelectedDefault() {
        return createCalendarEventsDelegatedTo();
    }


    public static final StringResource getFreeBusyNotSelectedAlt() {
        return createFreeBusyRequired();
    }


    /**
     * Extension accessor on ResourceOwner. The receiver is never read, so any instance, including a
     * shared one, yields the same result from WhatsNewAssets.INSTANCE.
     */
    public static final StringResource getStringAlpha(ResourceOwner receiver) {
        return WhatsNewAssets.INSTANCE.getStringAlpha();
    }


    /**
     * Same pattern as getStringAlpha: the receiver is ignored and the value comes from
     * WhatsNewAssets.INSTANCE.
     */
    public static final StringResource getStringBeta(ResourceOwner receiver) {
        return WhatsNewAssets.INSTANCE.getStringBeta();
    }


    /**
     * Builds the resource for free_busy_number_of_anniversaries: 31 localized entries plus one
     * default entry, 32 in all. Each ResourceItem names a .cvr file plus the byte offset and byte
     * length of this one string inside it. For example, the ar entry starts at byte 4733 and spans
     * 101 bytes, so it ends before byte 4834. Every call creates new objects and shares nothing
     * with earlier calls.
     */
    private static final StringResource buildFreeBusyNumberOfAnniversaries() {
        Qualifier localeQualifier1 = new LanguageQualifier("ar");
        Set<Qualifier> singleton0 = SetsKt.setOf(localeQualifier1);
        // The offset and length must match the generated values-ar file exactly. If that file
        // changes and these numbers do not, reads return the wrong bytes or a cut-off string.
        ResourceItem resourceEntry0 = new ResourceItem(singleton0, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4733L, 101L);
        Qualifier localeQualifier2 = new LanguageQualifier("ca");
        Set<Qualifier> singleton1 = SetsKt.setOf(localeQualifier2);
        ResourceItem resourceEntry1 = new ResourceItem(singleton1, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4245L, 65L);
        Qualifier localeQualifier3 = new LanguageQualifier("cs");
        Set<Qualifier> singleton2 = SetsKt.setOf(localeQualifier3);
        ResourceItem resourceEntry2 = new ResourceItem(singleton2, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4153L, 61L);
        Qualifier localeQualifier4 = new LanguageQualifier("da");
        Set<Qualifier> singleton3 = SetsKt.setOf(localeQualifier4);
        ResourceItem resourceEntry3 = new ResourceItem(singleton3, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3877L, 61L);
        Qualifier localeQualifier5 = new LanguageQualifier("de");
        Set<Qualifier> singleton4 = SetsKt.setOf(localeQualifier5);
        ResourceItem resourceEntry4 = new ResourceItem(singleton4, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4149L, 61L);
        Qualifier localeQualifier6 = new LanguageQualifier("el");
        Set<Qualifier> singleton5 = SetsKt.setOf(localeQualifier6);
        ResourceItem resourceEntry5 = new ResourceItem(singleton5, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6025L, 69L);
        Qualifier localeQualifier7 = new LanguageQualifier("es");
        Set<Qualifier> singleton6 = SetsKt.setOf(localeQualifier7);
        ResourceItem resourceEntry6 = new ResourceItem(singleton6, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4229L, 65L);
        Qualifier localeQualifier8 = new LanguageQualifier("fi");
        Set<Qualifier> singleton7 = SetsKt.setOf(localeQualifier8);
        ResourceItem resourceEntry7 = new ResourceItem(singleton7, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4025L, 69L);
        Qualifier localeQualifier9 = new LanguageQualifier("fr");
        Set<Qualifier> singleton8 = SetsKt.setOf(localeQualifier9);
        ResourceItem resourceEntry8 = new ResourceItem(singleton8, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4437L, 65L);
        Qualifier localeQualifier10 = new LanguageQualifier("he");
        Set<Qualifier> singleton9 = SetsKt.setOf(localeQualifier10);
        ResourceItem resourceEntry9 = new ResourceItem(singleton9, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4373L, 85L);
        Qualifier localeQualifier11 = new LanguageQualifier("hr");
        Set<Qualifier> singleton10 = SetsKt.setOf(localeQualifier11);
        ResourceItem resourceEntry10 = new ResourceItem(singleton10, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3933L, 65L);
        Qualifier localeQualifier12 = new LanguageQualifier("hu");
        Set<Qualifier> singleton11 = SetsKt.setOf(localeQualifier12);
        ResourceItem resourceEntry11 = new ResourceItem(singleton11, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4133L, 65L);
        Qualifier localeQualifier13 = new LanguageQualifier("it");
        Set<Qualifier> singleton12 = SetsKt.setOf(localeQualifier13);
        ResourceItem resourceEntry12 = new ResourceItem(singleton12, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4169L, 65L);
        // Both "iw" and "he" point at Hebrew files, and both use 85 bytes. Older Java Locale code
        // reports Hebrew as "iw", so keeping both lets a Hebrew environment match whichever code
        // it reports.
        Qualifier localeQualifier14 = new LanguageQualifier("iw");
        Set<Qualifier> singleton13 = SetsKt.setOf(localeQualifier14);
        ResourceItem resourceEntry13 = new ResourceItem(singleton13, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4413L, 85L);
        Qualifier localeQualifier15 = new LanguageQualifier("ja");
        Set<Qualifier> singleton14 = SetsKt.setOf(localeQualifier15);
        ResourceItem resourceEntry14 = new ResourceItem(singleton14, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4461L, 61L);
        Qualifier localeQualifier16 = new LanguageQualifier("ko");
        Set<Qualifier> singleton15 = SetsKt.setOf(localeQualifier16);
        ResourceItem resourceEntry15 = new ResourceItem(singleton15, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4169L, 69L);
        Qualifier localeQualifier17 = new LanguageQualifier("nb");
        Set<Qualifier> singleton16 = SetsKt.setOf(localeQualifier17);
        ResourceItem resourceEntry16 = new ResourceItem(singleton16, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3837L, 61L);
        Qualifier localeQualifier18 = new LanguageQualifier("nl");
        Set<Qualifier> singleton17 = SetsKt.setOf(localeQualifier18);
        ResourceItem resourceEntry17 = new ResourceItem(singleton17, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4065L, 65L);
        Qualifier localeQualifier19 = new LanguageQualifier("pl");
        Set<Qualifier> singleton18 = SetsKt.setOf(localeQualifier19);
        ResourceItem resourceEntry18 = new ResourceItem(singleton18, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4181L, 69L);
        Qualifier localeQualifier20 = new LanguageQualifier("pt");
        // Language and region together form a two-element qualifier set. Only a Portuguese
        // environment in region BR matches this entry. Other Portuguese environments fall through
        // to the plain "pt" entry below.
        Qualifier localeQualifier21 = new RegionQualifier("BR");
        Set<Qualifier> of0 = SetsKt.setOf(new Qualifier[]{localeQualifier20, localeQualifier21});
        ResourceItem resourceEntry19 = new ResourceItem(of0, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4249L, 65L);
        Qualifier localeQualifier22 = new LanguageQualifier("pt");
        Set<Qualifier> singleton19 = SetsKt.setOf(localeQualifier22);
        ResourceItem resourceEntry20 = new ResourceItem(singleton19, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4213L, 65L);
        Qualifier localeQualifier23 = new LanguageQualifier("ro");
        Set<Qualifier> singleton20 = SetsKt.setOf(localeQualifier23);
        ResourceItem resourceEntry21 = new ResourceItem(singleton20, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4197L, 65L);
        Qualifier localeQualifier24 = new LanguageQualifier("ru");
        Set<Qualifier> singleton21 = SetsKt.setOf(localeQualifier24);
        ResourceItem resourceEntry22 = new ResourceItem(singleton21, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5493L, 73L);
        Qualifier localeQualifier25 = new LanguageQualifier("sk");
        Set<Qualifier> singleton22 = SetsKt.setOf(localeQualifier25);
        ResourceItem resourceEntry23 = new ResourceItem(singleton22, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4141L, 61L);
        Qualifier localeQualifier26 = new LanguageQualifier("sl");
        Set<Qualifier> singleton23 = SetsKt.setOf(localeQualifier26);
        ResourceItem resourceEntry24 = new ResourceItem(singleton23, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3989L, 61L);
        Qualifier localeQualifier27 = new LanguageQualifier("sv");
        Set<Qualifier> singleton24 = SetsKt.setOf(localeQualifier27);
        ResourceItem resourceEntry25 = new ResourceItem(singleton24, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3877L, 61L);
        Qualifier localeQualifier28 = new LanguageQualifier("th");
        Set<Qualifier> singleton25 = SetsKt.setOf(localeQualifier28);
        ResourceItem resourceEntry26 = new ResourceItem(singleton25, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6505L, 93L);
        Qualifier localeQualifier29 = new LanguageQualifier("tr");
        Set<Qualifier> singleton26 = SetsKt.setOf(localeQualifier29);
        ResourceItem resourceEntry27 = new ResourceItem(singleton26, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4153L, 65L);
        // Chinese has three entries: HK and TW each pair the language with a region, and plain
        // "zh" covers every other Chinese region. Dropping the plain entry would leave those
        // regions with only the default.
        Qualifier localeQualifier30 = new LanguageQualifier("zh");
        Qualifier localeQualifier31 = new RegionQualifier("HK");
        Set<Qualifier> of1 = SetsKt.setOf(new Qualifier[]{localeQualifier30, localeQualifier31});
        ResourceItem resourceEntry28 = new ResourceItem(of1, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3713L, 65L);
        Qualifier localeQualifier32 = new LanguageQualifier("zh");
        Qualifier localeQualifier33 = new RegionQualifier("TW");
        Set<Qualifier> of2 = SetsKt.setOf(new Qualifier[]{localeQualifier32, localeQualifier33});
        ResourceItem resourceEntry29 = new ResourceItem(of2, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3697L, 65L);
        Qualifier localeQualifier34 = new LanguageQualifier("zh");
        Set<Qualifier> singleton27 = SetsKt.setOf(localeQualifier34);
        ResourceItem resourceEntry30 = new ResourceItem(singleton27, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3721L, 73L);
        // The final item has an empty qualifier set and serves as the default. It is what remains
        // when no language entry matches. Without it, a locale missing from this list has no entry
        // to load.
        ResourceItem[] resourceEntryArray1 = new ResourceItem[]{resourceEntry0, resourceEntry1, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3705L, 65L)};
        // setOf collapses equal items. Every item here has a different path, so all 32 are kept.
        // If a locale were duplicated with the same path, offset and length, it would silently
        // count once.
        Set<ResourceItem> of3 = SetsKt.setOf(resourceEntryArray1);
        // The id is "string:" followed by the key. Renaming one without the other leaves the two
        // out of step.
        return new StringResource("string:free_busy_number_of_anniversaries", "free_busy_number_of_anniversaries", of3);
    }


    /**
     * Gives code outside this class access to buildEpsilon.
     */
    public static final StringResource accessBuildEpsilon() {
        return buildEpsilon();
    }


    /**
     * Gives code outside this class access to buildZeta.
     */
    public static final StringResource accessBuildZeta() {
        return buildZeta();
    }


    /**
     * Extension accessor on ResourceOwner. The receiver is never read, and the value comes straight
     * from WhatsNewAssets.INSTANCE.
     */
    public static final StringResource getStringGamma(ResourceOwner receiver) {
        return WhatsNewAssets.INSTANCE.getStringGamma();
    }


    /**
     * Same pattern: the ResourceOwner receiver is not read, and the result depends only on
     * WhatsNewAssets.INSTANCE.
     */
    public static final StringResource getStringDelta(ResourceOwner receiver) {
        return WhatsNewAssets.INSTANCE.getStringDelta();
    }


    /**
     * Builds the resource for free_busy_one_hour with the same 32 files as the anniversaries
     * builder. In each file this string sits right after the anniversaries string, with a one-byte
     * gap. Example for ar: 4733 + 101 = 4834, and this entry starts at 4835. Example for the
     * default file: 3705 + 65 = 3770, and this entry starts at 3771. Changing the earlier string's
     * length therefore shifts every offset here for that file.
     */
    private static final StringResource buildFreeBusyOneHour() {
        Qualifier localeQualifier1 = new LanguageQualifier("ar");
        Set<Qualifier> singleton0 = SetsKt.setOf(localeQualifier1);
        // Lengths vary by locale: 54 bytes for ar, 30 to 38 for most others. Every length belongs
        // to its own file and cannot be copied across locales.
        ResourceItem resourceEntry0 = new ResourceItem(singleton0, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4835L, 54L);
        Qualifier localeQualifier2 = new LanguageQualifier("ca");
        Set<Qualifier> singleton1 = SetsKt.setOf(localeQualifier2);
        ResourceItem resourceEntry1 = new ResourceItem(singleton1, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4311L, 30L);
        Qualifier localeQualifier3 = new LanguageQualifier("cs");
        Set<Qualifier> singleton2 = SetsKt.setOf(localeQualifier3);
        ResourceItem resourceEntry2 = new ResourceItem(singleton2, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4215L, 30L);
        Qualifier localeQualifier4 = new LanguageQualifier("da");
        Set<Qualifier> singleton3 = SetsKt.setOf(localeQualifier4);
        ResourceItem resourceEntry3 = new ResourceItem(singleton3, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3939L, 34L);
        Qualifier localeQualifier5 = new LanguageQualifier("de");
        Set<Qualifier> singleton4 = SetsKt.setOf(localeQualifier5);
        ResourceItem resourceEntry4 = new ResourceItem(singleton4, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4211L, 38L);
        Qualifier localeQualifier6 = new LanguageQualifier("el");
        Set<Qualifier> singleton5 = SetsKt.setOf(localeQualifier6);
        ResourceItem resourceEntry5 = new ResourceItem(singleton5, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6095L, 38L);
        Qualifier localeQualifier7 = new LanguageQualifier("es");
        Set<Qualifier> singleton6 = SetsKt.setOf(localeQualifier7);
        ResourceItem resourceEntry6 = new ResourceItem(singleton6, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4295L, 34L);
        Qualifier localeQualifier8 = new LanguageQualifier("fi");
        Set<Qualifier> singleton7 = SetsKt.setOf(localeQualifier8);
        ResourceItem resourceEntry7 = new ResourceItem(singleton7, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4095L, 30L);
        Qualifier localeQualifier9 = new LanguageQualifier("fr");
        Set<Qualifier> singleton8 = SetsKt.setOf(localeQualifier9);
        ResourceItem resourceEntry8 = new ResourceItem(singleton8, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4503L, 34L);
        Qualifier localeQualifier10 = new LanguageQualifier("he");
        Set<Qualifier> singleton9 = SetsKt.setOf(localeQualifier10);
        ResourceItem resourceEntry9 = new ResourceItem(singleton9, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4459L, 34L);
        Qualifier localeQualifier11 = new LanguageQualifier("hr");
        Set<Qualifier> singleton10 = SetsKt.setOf(localeQualifier11);
        ResourceItem resourceEntry10 = new ResourceItem(singleton10, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3999L, 30L);
        Qualifier localeQualifier12 = new LanguageQualifier("hu");
        Set<Qualifier> singleton11 = SetsKt.setOf(localeQualifier12);
        ResourceItem resourceEntry11 = new ResourceItem(singleton11, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4199L, 34L);
        Qualifier localeQualifier13 = new LanguageQualifier("it");
        Set<Qualifier> singleton12 = SetsKt.setOf(localeQualifier13);
        ResourceItem resourceEntry12 = new ResourceItem(singleton12, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4235L, 34L);
        // Hebrew appears twice again, under "iw" and "he", and both are 34 bytes, in step with the
        // anniversaries builder.
        Qualifier localeQualifier14 = new LanguageQualifier("iw");
        Set<Qualifier> singleton13 = SetsKt.setOf(localeQualifier14);
        ResourceItem resourceEntry13 = new ResourceItem(singleton13, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4499L, 34L);
        Qualifier localeQualifier15 = new LanguageQualifier("ja");
        Set<Qualifier> singleton14 = SetsKt.setOf(localeQualifier15);
        ResourceItem resourceEntry14 = new ResourceItem(singleton14, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4523L, 38L);
        Qualifier localeQualifier16 = new LanguageQualifier("ko");
        Set<Qualifier> singleton15 = SetsKt.setOf(localeQualifier16);
        ResourceItem resourceEntry15 = new ResourceItem(singleton15, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4239L, 38L);
        Qualifier localeQualifier17 = new LanguageQualifier("nb");
        Set<Qualifier> singleton16 = SetsKt.setOf(localeQualifier17);
        ResourceItem resourceEntry16 = new ResourceItem(singleton16, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3899L, 30L);
        Qualifier localeQualifier18 = new LanguageQualifier("nl");
        Set<Qualifier> singleton17 = SetsKt.setOf(localeQualifier18);
        ResourceItem resourceEntry17 = new ResourceItem(singleton17, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4131L, 34L);
        Qualifier localeQualifier19 = new LanguageQualifier("pl");
        Set<Qualifier> singleton18 = SetsKt.setOf(localeQualifier19);
        ResourceItem resourceEntry18 = new ResourceItem(singleton18, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4251L, 34L);
        // pt-BR takes the two-qualifier set, and plain "pt" is the fallback for other Portuguese
        // regions, in the same order as the anniversaries builder.
        Qualifier localeQualifier20 = new LanguageQualifier("pt");
        Qualifier localeQualifier21 = new RegionQualifier("BR");
        Set<Qualifier> of0 = SetsKt.setOf(new Qualifier[]{localeQualifier20, localeQualifier21});
        ResourceItem resourceEntry19 = new ResourceItem(of0, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4315L, 30L);
        Qualifier localeQualifier22 = new LanguageQualifier("pt");
        Set<Qualifier> singleton19 = SetsKt.setOf(localeQualifier22);
        ResourceItem resourceEntry20 = new ResourceItem(singleton19, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4279L, 30L);
        Qualifier localeQualifier23 = new LanguageQualifier("ro");
        Set<Qualifier> singleton20 = SetsKt.setOf(localeQualifier23);
        ResourceItem resourceEntry21 = new ResourceItem(singleton20, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4263L, 34L);
        Qualifier localeQualifier24 = new LanguageQualifier("ru");
        Set<Qualifier> singleton21 = SetsKt.setOf(localeQualifier24);
        ResourceItem resourceEntry22 = new ResourceItem(singleton21, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5567L, 34L);
        Qualifier localeQualifier25 = new LanguageQualifier("sk");
        Set<Qualifier> singleton22 = SetsKt.setOf(localeQualifier25);
        ResourceItem resourceEntry23 = new ResourceItem(singleton22, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4203L, 30L);
        Qualifier localeQualifier26 = new LanguageQualifier("sl");
        Set<Qualifier> singleton23 = SetsKt.setOf(localeQualifier26);
        ResourceItem resourceEntry24 = new ResourceItem(singleton23, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4051L, 34L);
        Qualifier localeQualifier27 = new LanguageQualifier("sv");
        Set<Qualifier> singleton24 = SetsKt.setOf(localeQualifier27);
        ResourceItem resourceEntry25 = new ResourceItem(singleton24, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3939L, 34L);
        Qualifier localeQualifier28 = new LanguageQualifier("th");
        Set<Qualifier> singleton25 = SetsKt.setOf(localeQualifier28);
        ResourceItem resourceEntry26 = new ResourceItem(singleton25, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6599L, 38L);
        Qualifier localeQualifier29 = new LanguageQualifier("tr");
        Set<Qualifier> singleton26 = SetsKt.setOf(localeQualifier29);
        ResourceItem resourceEntry27 = new ResourceItem(singleton26, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4219L, 34L);
        Qualifier localeQualifier30 = new LanguageQualifier("zh");
        Qualifier localeQualifier31 = new RegionQualifier("HK");
        Set<Qualifier> of1 = SetsKt.setOf(new Qualifier[]{localeQualifier30, localeQualifier31});
        ResourceItem resourceEntry28 = new ResourceItem(of1, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3779L, 38L);
        Qualifier localeQualifier32 = new LanguageQualifier("zh");
        Qualifier localeQualifier33 = new RegionQualifier("TW");
        Set<Qualifier> of2 = SetsKt.setOf(new Qualifier[]{localeQualifier32, localeQualifier33});
        ResourceItem resourceEntry29 = new ResourceItem(of2, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3763L, 38L);
        Qualifier localeQualifier34 = new LanguageQualifier("zh");
        Set<Qualifier> singleton27 = SetsKt.setOf(localeQualifier34);
        // Plain "zh" uses 38 bytes here, while zh-rHK and zh-rTW start at their own offsets, 3779
        // and 3763. Each of the three Chinese files has its own layout.
        ResourceItem resourceEntry30 = new ResourceItem(singleton27, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3795L, 38L);
        // The last item is again the unqualified default for every unlisted locale. Its offset,
        // 3771, continues from the anniversaries entry that ends at 3770 in the same file.
        ResourceItem[] resourceEntryArray1 = new ResourceItem[]{resourceEntry0, resourceEntry1, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3771L, 34L)};
        Set<ResourceItem> of3 = SetsKt.setOf(resourceEntryArray1);
        // The id "string:free_busy_one_hour" and the key "free_busy_one_hour" must change
        // together.
        return new StringResource("string:free_busy_one_hour", "free_busy_one_hour", of3);
    }


    /**
     * Gives code outside this class access to buildEta.
     */
    public static final StringResource accessBuildEta() {
        return buildEta();
    }

   // One entry per translated strings file; the entry without qualifiers is the default.
   private static final StringResource buildCalendarEventsChair() {
      // The last two numbers of each item are the byte offset and byte length of this string
      // inside the .cvr file it names. For example, "ar" reads 48 bytes starting at offset 10,
      // which is bytes 10 through 57. Every file here starts this string at offset 10, but the
      // lengths differ, so each pair must stay with its own file. The id is the key with "string:"
      // in front.
      return new StringResource("string:calendarEvents_chair", "calendarEvents_chair", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 10L, 48L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 10L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 10L, 60L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 10L, 48L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 10L, 48L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 10L, 36L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 10L, 52L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 10L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 10L, 36L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 10L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 10L, 60L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 10L, 40L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 10L, 44L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 10L, 36L)));
   }


   public static final StringResource getCalendarEventsChair() {
      return buildCalendarEventsChair();
   }


   public static final StringResource getCalendarEventsChairRes(ResourceOwner catalog) {
      // A null catalog throws NullPointerException before anything is returned. The error names
      // the parameter "<this>", as it would for a Kotlin extension receiver.
      Intrinsics.checkNotNullParameter(catalog, "<this>");
      // The result comes from the shared WhatsNewAssets instance and is the same whatever catalog
      // is passed.
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset28();
   }


   // One entry per translated strings file; the entry without qualifiers is the default.
   private static final StringResource buildFreeBusyOptional() {
      // Offsets differ from file to file here, so an offset copied from another language would
      // read the wrong bytes. For example, "ar" reads 46 bytes from 4890, which is bytes 4890
      // through 4935, while the default file reads 38 bytes from 3806. "he" and "iw" point at
      // separate files with different offsets (4494 and 4534), so they are not interchangeable.
      return new StringResource("string:free_busy_optional", "free_busy_optional", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4890L, 46L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4342L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4246L, 42L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3974L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4250L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6134L, 58L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4330L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4126L, 42L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4538L, 42L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4494L, 50L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4030L, 42L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4234L, 46L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4270L, 42L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4534L, 50L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4562L, 34L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4278L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3930L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4166L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4286L, 42L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4346L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4310L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4298L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5602L, 66L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4234L, 42L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4086L, 38L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3974L, 34L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6638L, 58L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4254L, 50L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3818L, 34L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3802L, 34L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3834L, 34L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3806L, 38L)));
   }


   public static final StringResource getFreeBusyOptional() {
      return buildFreeBusyOptional();
   }


   public static final StringResource getFreeBusyOptionalItem() {
      return buildFreeBusyOptionalItem();
   }


   public static final StringResource getFreeBusyOptionalRes(ResourceOwner catalog) {
      // A null catalog throws NullPointerException; the error names the parameter "<this>", the
      // receiver of a Kotlin extension.
      Intrinsics.checkNotNullParameter(catalog, "<this>");
      // Every catalog gets the same resource from the shared WhatsNewAssets instance.
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset29();
   }


    /**
     * Builds the calendarEvents_comments_from resource. The first argument is the key with a
     * "string:" prefix and the second is the bare key, so keep the two in step when renaming.
     * Every ResourceItem pairs a qualifier set with one strings.commonMain.cvr file plus an
     * offset and a length into it. The default entry (47, 64) covers positions 47 up to but not
     * including 111 of values/strings.commonMain.cvr. Offsets differ from file to file because
     * each translation lays out its strings differently. Regenerating any single file invalidates
     * that file's pair here. Regional entries such as pt-rBR, zh-rHK and zh-rTW carry a language
     * and a region qualifier, and each is listed before its plain-language entry. The last entry
     * has an empty qualifier set and reads from the unqualified values directory. Both "he" and
     * "iw" get their own entry. Here they share 51 and 64, but each points into its own file, so
     * both must be updated together. A new StringResource is built on every call.
     */
    private static final StringResource buildCalendarEventsComments() {
        return new StringResource("string:calendarEvents_comments_from", "calendarEvents_comments_from", SetsKt.setOf(new ResourceItem[]{new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 59L, 72L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 55L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 63L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 55L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 51L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 71L, 72L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 55L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 59L, 80L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 59L, 68L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 51L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 51L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 51L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 55L, 60L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 51L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 51L, 72L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 51L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 55L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 47L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 63L, 64L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 55L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 55L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 55L, 68L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 75L, 116L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 51L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 47L, 68L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 55L, 68L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 67L, 96L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 71L, 84L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 51L, 68L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 51L, 60L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 55L, 68L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 47L, 64L)}));
    }


    /**
     * Builds free_busy_remove_content_description in the same layout as the resource above: a
     * prefixed key, a bare key, then one entry per locale file. These offsets are much larger than
     * those of calendarEvents_comments_from, since this string sits further into each file. The
     * default entry (3845, 52) spans positions 3845 to 3896 inclusive. Offsets are not shared
     * across locales, even where lengths match. For example, "he" starts at 4545 and "iw" at 4585,
     * both with length 52. The same holds for the two zh regions, where HK starts at 3853 and TW
     * at 3837. Adding a locale means adding an entry whose path, offset and length all match that
     * locale's generated file. The qualifier set must equal the directory suffix, so values-pt-rBR
     * pairs with language "pt" and region "BR". The empty set stays on the unqualified values
     * file. A new StringResource is built on every call.
     */
    private static final StringResource buildFreeBusyRemoveContentDescription() {
        return new StringResource("string:free_busy_remove_content_description", "free_busy_remove_content_description", SetsKt.setOf(new ResourceItem[]{new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4937L, 60L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4381L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4289L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4013L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4289L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6193L, 68L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4369L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4169L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4581L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4545L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4073L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4281L, 60L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4313L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4585L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4597L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4317L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3969L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4205L, 60L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4329L, 52L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4385L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4349L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4337L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5669L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4277L, 60L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4125L, 60L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4009L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6697L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4305L, 56L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3853L, 52L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3837L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3869L, 52L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3845L, 52L)}));
    }


    /**
     * Public accessor that returns whatever buildCalendarEventsInviteeDetailsOpenMessage produces.
     * No value is kept here, so repeated calls repeat the build.
     */
    public static final StringResource getCalendarEventsInviteeDetailsOpenMessage() {
        return buildCalendarEventsInviteeDetailsOpenMessage();
    }


    /**
     * Public accessor for the free-busy suggested-times string. It hands back the result of
     * buildFreeBusySuggestedTimes without caching it.
     */
    public static final StringResource getFreeBusySuggestedTimes() {
        return buildFreeBusySuggestedTimes();
    }


    public static final StringResource getDefaultResource(ResourceOwner resourceOwner) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset30();
    }


    // Each item points at the string's byte offset and size inside the locale's .cvr file.
    private static final StringResource createCalendarEventsDelegatedTo() {
        // The first argument is the resource id and the second is the key name. Offset and size
        // are in bytes: the Arabic entry reads 59 bytes starting at byte 132, so bytes 132 through
        // 190, and the Russian entry reads 83 bytes from byte 192. The pt-rBR, zh-rHK and zh-rTW
        // entries carry a RegionQualifier beside their language, so a locale with that region
        // resolves to them ahead of the bare "pt" or "zh" entry. Locales with other regions fall
        // back to the bare-language entry. Both "he" and "iw" are listed because Java has long
        // reported Hebrew with the legacy code "iw". Each of the two points into its own folder's
        // file, and here both read 59 bytes at offset 116. The entry with the empty qualifier set
        // is the default values folder, used when no language entry matches. Without it, an
        // unmatched locale has no item to resolve.
        return new StringResource("string:calendarEvents_delegated_to", "calendarEvents_delegated_to", SetsKt.setOf(new ResourceItem[]{
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 132L, 59L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 120L, 47L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 128L, 51L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 120L, 55L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 116L, 55L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 144L, 67L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 120L, 47L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 140L, 51L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 128L, 59L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 116L, 59L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 116L, 59L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 116L, 75L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 116L, 47L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 116L, 59L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 124L, 47L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 108L, 55L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 120L, 55L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 112L, 59L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 128L, 55L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 120L, 55L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 120L, 51L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 124L, 55L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 192L, 83L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 116L, 51L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 116L, 51L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 124L, 55L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 164L, 91L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 156L, 51L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 120L, 55L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 112L, 55L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 124L, 55L),
                new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 112L, 55L)
        }));
    }


    /**
     * Builds a new descriptor on every call, with one item per locale folder plus the default, in
     * the same layout as the builder above.
     */
    private static final StringResource createFreeBusyRequired() {
        // This string lies much later in each file than the one above, hence offsets between 3950
        // and 6886. They differ per locale because the strings before it have different byte
        // lengths in each language. The default entry reads 38 bytes from byte 3958, so bytes 3958
        // through 3995. Unlike the entry above, "he" and "iw" sit at different offsets here, 4670
        // and 4710, with the same size of 38. Each must therefore follow its own file and cannot
        // be copied from the other.
        return new StringResource("string:free_busy_required", "free_busy_required", SetsKt.setOf(new ResourceItem[]{
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5082L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4502L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4418L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4134L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4430L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6370L, 54L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4494L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4282L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4702L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4670L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4186L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4410L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4430L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4710L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4710L, 34L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4442L, 34L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4086L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4330L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4446L, 38L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4510L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4474L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4458L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5838L, 58L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4402L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4270L, 38L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4134L, 42L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6886L, 50L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4422L, 38L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3966L, 34L),
                new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3950L, 34L),
                new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3982L, 34L),
                new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3958L, 38L)
        }));
    }


    public static final StringResource getCalendarEventsDelegatedTo() {
        return calendarEventsLocationResource();
    }


    public static final StringResource getFreeBusyRequired() {
        return freeBusyThirtyMinResource();
    }


    public static final StringResource getStringResources(ResourceOwner resourceOwner) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset31();
    }


    /**
     * Builds the calendarEvents_description resource: one item for each of the 31 localized string
     * files, plus an unqualified default. Each call makes new objects.
     */
    private static final StringResource buildCalendarEventsDescription() {
        Set arLocale = SetsKt.setOf(new LanguageQualifier("ar"));
        // The two numbers give the offset, then the length, of this string's entry inside the
        // shared per-locale file. Here the Arabic entry is 50 bytes starting at 192. They are tied
        // to that file's exact bytes, so they must change whenever the file is rebuilt.
        ResourceItem arItem = new ResourceItem(arLocale, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 192L, 50L);
        Set caLocale = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caLocale, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 168L,
                50L);
        Set csLocale = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csLocale, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 180L,
                42L);
        Set daLocale = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daLocale, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 176L,
                50L);
        Set deLocale = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deLocale, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 172L,
                54L);
        Set elLocale = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elLocale, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 212L,
                62L);
        Set esLocale = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esLocale, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 168L,
                54L);
        Set fiLocale = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiLocale, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 192L,
                46L);
        Set frLocale = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frLocale, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 188L,
                54L);
        Set heLocale = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heLocale, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 176L,
                50L);
        Set hrLocale = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrLocale, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 176L,
                42L);
        Set huLocale = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huLocale, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 192L,
                46L);
        Set itLocale = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itLocale, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 164L,
                50L);
        // "iw" gets its own item next to "he", pointing at a separate values-iw file. A locale
        // reporting either code therefore finds a match.
        Set iwLocale = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwLocale, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 176L,
                50L);
        Set jaLocale = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaLocale, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 172L,
                46L);
        Set koLocale = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koLocale, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 164L,
                46L);
        Set nbLocale = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbLocale, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 176L,
                50L);
        Set nlLocale = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlLocale, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 172L,
                54L);
        Set plLocale = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plLocale, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 184L,
                42L);
        // A region item carries both a language and a region qualifier. It is more specific than
        // the plain "pt" item below, which covers every other Portuguese region.
        Set ptBrLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrLocale, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                176L, 50L);
        Set ptLocale = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptLocale, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 172L,
                50L);
        Set roLocale = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roLocale, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 180L,
                50L);
        Set ruLocale = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruLocale, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 276L,
                58L);
        Set skLocale = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skLocale, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 168L,
                42L);
        Set slLocale = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slLocale, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 168L,
                42L);
        Set svLocale = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svLocale, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 180L,
                50L);
        Set thLocale = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thLocale, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 256L,
                78L);
        Set trLocale = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trLocale, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 208L,
                50L);
        // Hong Kong and Taiwan have their own files. Any other Chinese region falls through to the
        // plain "zh" item.
        Set zhHkLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkLocale, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                176L, 46L);
        Set zhTwLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwLocale, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                168L, 46L);
        Set zhLocale = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhLocale, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 180L,
                46L);
        // The size is 31 locale items plus the default. Adding or removing a locale means changing
        // this size and the index assignments below together; otherwise a slot is left null or the
        // array overflows.
        ResourceItem[] items = new ResourceItem[32];
        // An empty qualifier set makes this the fallback item, used when no locale-qualified item
        // matches.
        Set defaultLocale = SetsKt.emptySet();
        ResourceItem defaultItem = new ResourceItem(defaultLocale, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 168L, 50L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        // Wraps all 32 items into one set, from which the resource picks an item by the current
        // locale's qualifiers.
        Set allItems = SetsKt.setOf(items);
        // The first argument is the resource id with a "string:" prefix. The second is the key as
        // written in the string files, and it must match the entry the offsets point to.
        return new StringResource("string:calendarEvents_description", "calendarEvents_description", allItems);
    }


    /**
     * Builds free_busy_required_invitees with the same locale list, order and array layout as
     * buildCalendarEventsDescription. Only the per-file offsets and lengths differ.
     */
    private static final StringResource buildFreeBusyRequiredInvitees() {
        Set arLocale = SetsKt.setOf(new LanguageQualifier("ar"));
        // This string sits far deeper in each file than calendarEvents_description: for Arabic, 83
        // bytes at offset 4998 against 50 at 192. Offsets are per string and per file, so they
        // can't be copied from one builder to another.
        ResourceItem arItem = new ResourceItem(arLocale, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4998L, 83L);
        Set caLocale = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caLocale, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4438L,
                63L);
        Set csLocale = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csLocale, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4346L,
                71L);
        Set daLocale = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daLocale, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4066L,
                67L);
        Set deLocale = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deLocale, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4346L,
                83L);
        Set elLocale = SetsKt.setOf(new LanguageQualifier("el"));
        // Entry lengths differ by locale, e.g. 107 bytes for Greek against 63 for Catalan. Each
        // length has to match its own file, not the default.
        ResourceItem elItem = new ResourceItem(elLocale, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6262L,
                107L);
        Set esLocale = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esLocale, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4426L,
                67L);
        Set fiLocale = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiLocale, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4222L,
                59L);
        Set frLocale = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frLocale, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4638L,
                63L);
        Set heLocale = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heLocale, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4598L,
                71L);
        Set hrLocale = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrLocale, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4126L,
                59L);
        Set huLocale = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huLocale, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4342L,
                67L);
        Set itLocale = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itLocale, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4370L,
                59L);
        // Hebrew is listed under both "he" and "iw" here too, with different offsets (4598 against
        // 4638) because the two files differ.
        Set iwLocale = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwLocale, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4638L,
                71L);
        Set jaLocale = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaLocale, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4650L,
                59L);
        Set koLocale = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koLocale, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4370L,
                71L);
        Set nbLocale = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbLocale, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4022L,
                63L);
        Set nlLocale = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlLocale, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4266L,
                63L);
        Set plLocale = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plLocale, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4382L,
                63L);
        Set ptBrLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrLocale, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                4442L, 67L);
        Set ptLocale = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptLocale, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4406L,
                67L);
        Set roLocale = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roLocale, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4394L,
                63L);
        Set ruLocale = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruLocale, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5734L,
                103L);
        Set skLocale = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skLocale, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4338L,
                63L);
        Set slLocale = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slLocale, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4186L,
                83L);
        Set svLocale = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svLocale, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4066L,
                67L);
        Set thLocale = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thLocale, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6762L,
                123L);
        Set trLocale = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trLocale, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4362L,
                59L);
        Set zhHkLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkLocale, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                3906L, 59L);
        Set zhTwLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwLocale, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                3890L, 59L);
        Set zhLocale = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhLocale, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3922L,
                59L);
        // Same 32-slot layout as in buildCalendarEventsDescription: 31 locale items, then the
        // default at index 31.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultLocale = SetsKt.emptySet();
        // The default file has its own offset and length for this string (59 bytes at 3898),
        // separate from every localized file.
        ResourceItem defaultItem = new ResourceItem(defaultLocale, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3898L,
                59L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        Set allItems = SetsKt.setOf(items);
        // The id and the key must stay paired with the offsets above. Renaming the key without
        // regenerating the offsets would read the wrong bytes.
        return new StringResource("string:free_busy_required_invitees", "free_busy_required_invitees", allItems);
    }


    /**
     * Returns whatever createCalendarEventsMeetingId builds on each call. Nothing here caches the
     * result.
     */
    public static final StringResource getCalendarEventsMeetingId() {
        return createCalendarEventsMeetingId();
    }


    /**
     * Returns whatever createFreeBusyToday builds on each call, with no caching in this accessor.
     */
    public static final StringResource getFreeBusyToday() {
        return createFreeBusyToday();
    }


    /**
     * An extension-style accessor on ResourceOwner. The receiver is checked only for null, which
     * throws before anything else runs, and is not otherwise used. The result comes from
     * WhatsNewAssets.INSTANCE.
     */
    public static final StringResource getStringResources2(ResourceOwner resourceCatalog) {
        // "<this>" names the receiver in the exception message when a null catalog is passed.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset32();
    }


    /**
     * Maps the key calendarEvents_encrypted_forward to one byte range per locale file. Any
     * regeneration of a .cvr file moves these ranges, so the numbers here must be rebuilt with it,
     * never edited by hand.
     */
    private static final StringResource buildEncryptedForwardResource() {
        Set arQ = SetsKt.setOf(new LanguageQualifier("ar"));
        // The two longs are a byte offset and a byte length inside the file. For ar, the entry
        // starts at byte 243 and covers 228 bytes, ending just before byte 471.
        ResourceItem arE = new ResourceItem(arQ, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 243L, 228L);
        Set caQ = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caE = new ResourceItem(caQ, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 219L, 200L);
        Set csQ = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csE = new ResourceItem(csQ, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 223L, 168L);
        Set daQ = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daE = new ResourceItem(daQ, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 227L, 168L);
        Set deQ = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deE = new ResourceItem(deQ, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 227L, 204L);
        Set elQ = SetsKt.setOf(new LanguageQualifier("el"));
        // Greek, Russian and Thai have the largest lengths here (368, 292 and 392 bytes). The
        // length is a byte count of the stored entry, not a character count.
        ResourceItem elE = new ResourceItem(elQ, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 275L, 368L);
        Set esQ = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esE = new ResourceItem(esQ, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 223L, 204L);
        Set fiQ = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiE = new ResourceItem(fiQ, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 239L, 168L);
        Set frQ = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frE = new ResourceItem(frQ, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 243L, 176L);
        Set heQ = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heE = new ResourceItem(heQ, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 227L, 200L);
        Set hrQ = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrE = new ResourceItem(hrQ, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 219L, 176L);
        Set huQ = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huE = new ResourceItem(huQ, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 239L, 180L);
        Set itQ = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itE = new ResourceItem(itQ, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 215L, 196L);
        // Hebrew appears under both he and iw, the older ISO code for the same language, so a
        // locale reporting either code still finds an entry. Each code points at its own file, so
        // both must be kept in step.
        Set iwQ = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwE = new ResourceItem(iwQ, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 227L, 200L);
        Set jaQ = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaE = new ResourceItem(jaQ, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 219L, 232L);
        Set koQ = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koE = new ResourceItem(koQ, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 211L, 228L);
        Set nbQ = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbE = new ResourceItem(nbQ, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 227L, 152L);
        Set nlQ = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlE = new ResourceItem(nlQ, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 227L, 184L);
        Set plQ = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plE = new ResourceItem(plQ, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 227L, 208L);
        // A pt-rBR entry sits beside the plain pt one. A device set to pt-BR can match on language
        // and region, and any other Portuguese locale falls back to the language-only file.
        Set ptBrQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrE = new ResourceItem(ptBrQ, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 227L, 196L);
        Set ptQ = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptE = new ResourceItem(ptQ, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 223L, 200L);
        Set roQ = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roE = new ResourceItem(roQ, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 231L, 184L);
        Set ruQ = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruE = new ResourceItem(ruQ, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 335L, 292L);
        Set skQ = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skE = new ResourceItem(skQ, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 211L, 176L);
        Set slQ = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slE = new ResourceItem(slQ, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 211L, 176L);
        Set svQ = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svE = new ResourceItem(svQ, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 231L, 164L);
        Set thQ = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thE = new ResourceItem(thQ, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 335L, 392L);
        Set trQ = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trE = new ResourceItem(trQ, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 259L, 176L);
        // Chinese has three regional variants (HK, TW, and language-only zh). Each needs its own
        // qualifier set, or the regional translations become unreachable.
        Set zhHkQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkE = new ResourceItem(zhHkQ, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 223L, 140L);
        Set zhTwQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwE = new ResourceItem(zhTwQ, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 215L, 140L);
        Set zhQ = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhE = new ResourceItem(zhQ, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 227L, 148L);
        // The first argument is the key prefixed with "string:", and the second is the bare key.
        // The last item has an empty qualifier set, which makes the unqualified values file the
        // default when no locale entry matches.
        return new StringResource("string:calendarEvents_encrypted_forward", "calendarEvents_encrypted_forward", SetsKt.setOf(new ResourceItem[]{arE, caE, csE, daE, deE, elE, esE, fiE, frE, heE, hrE, huE, itE, iwE, jaE, koE, nbE,
            nlE, plE, ptBrE, ptE, roE, ruE, skE, slE, svE, thE, trE, zhHkE, zhTwE, zhE, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 219L, 156L)}));
    }


    /**
     * Uses the same files as the method above but reads a different slice of each. The offsets
     * near 4000–7000 show that this string lies far later in every file, and the lengths stay in
     * the 34–62 byte range.
     */
    private static final StringResource buildFreeBusySelectedResource() {
        Set arQ = SetsKt.setOf(new LanguageQualifier("ar"));
        // For ar, the entry is read from byte 5125 for 42 bytes. If an earlier string in the same
        // file grows, every later offset shifts, including this one.
        ResourceItem arE = new ResourceItem(arQ, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5125L, 42L);
        Set caQ = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caE = new ResourceItem(caQ, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4541L, 42L);
        Set csQ = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csE = new ResourceItem(csQ, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4457L, 38L);
        Set daQ = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daE = new ResourceItem(daQ, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4177L, 34L);
        Set deQ = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deE = new ResourceItem(deQ, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4473L, 42L);
        Set elQ = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elE = new ResourceItem(elQ, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6425L, 54L);
        Set esQ = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esE = new ResourceItem(esQ, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4537L, 42L);
        Set fiQ = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiE = new ResourceItem(fiQ, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4325L, 38L);
        Set frQ = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frE = new ResourceItem(frQ, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4745L, 46L);
        Set heQ = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heE = new ResourceItem(heQ, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4709L, 38L);
        Set hrQ = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrE = new ResourceItem(hrQ, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4225L, 38L);
        Set huQ = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huE = new ResourceItem(huQ, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4453L, 42L);
        Set itQ = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itE = new ResourceItem(itQ, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4473L, 42L);
        Set iwQ = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwE = new ResourceItem(iwQ, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4749L, 38L);
        Set jaQ = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaE = new ResourceItem(jaQ, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4745L, 42L);
        Set koQ = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koE = new ResourceItem(koQ, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4477L, 38L);
        Set nbQ = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbE = new ResourceItem(nbQ, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4125L, 34L);
        Set nlQ = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlE = new ResourceItem(nlQ, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4369L, 42L);
        Set plQ = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plE = new ResourceItem(plQ, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4485L, 38L);
        Set ptBrQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrE = new ResourceItem(ptBrQ, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4553L, 42L);
        Set ptQ = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptE = new ResourceItem(ptQ, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4517L, 42L);
        Set roQ = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roE = new ResourceItem(roQ, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4497L, 38L);
        Set ruQ = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruE = new ResourceItem(ruQ, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5897L, 46L);
        Set skQ = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skE = new ResourceItem(skQ, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4441L, 38L);
        Set slQ = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slE = new ResourceItem(slQ, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4309L, 38L);
        Set svQ = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svE = new ResourceItem(svQ, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4177L, 38L);
        Set thQ = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thE = new ResourceItem(thQ, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6937L, 62L);
        Set trQ = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trE = new ResourceItem(trQ, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4461L, 38L);
        Set zhHkQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkE = new ResourceItem(zhHkQ, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4001L, 38L);
        Set zhTwQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwE = new ResourceItem(zhTwQ, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3985L, 38L);
        Set zhQ = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhE = new ResourceItem(zhQ, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4017L, 38L);
        // The default entry (offset 3997, length 38) must stay in the set. Without it, a locale
        // outside the listed ones has nothing to load.
        return new StringResource("string:free_busy_selected", "free_busy_selected", SetsKt.setOf(new ResourceItem[]{arE, caE, csE, daE, deE, elE, esE, fiE, frE, heE, hrE, huE, itE, iwE, jaE, koE, nbE,
            nlE, plE, ptBrE, ptE, roE, ruE, skE, slE, svE, thE, trE, zhHkE, zhTwE, zhE, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3997L, 38L)}));
    }


    public static final StringResource getCalendarEventsNoAvailability() {
        return calendarEventsPassword();
    }


    public static final StringResource getFreeBusyTopResizeHandleDescription() {
        return generalExpansionIndicatorContentDescription();
    }


    /**
     * Extension-style accessor on ResourceOwner. The receiver is only null-checked and otherwise
     * unused, so every catalog yields the same resource.
     */
    public static final StringResource getStrings(ResourceOwner resourceCatalog) {
        // Throws at once on a null receiver, and the message names the parameter "<this>".
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        // Returns the resource held by WhatsNewAssets.INSTANCE rather than building one, so
        // changes to that asset show through here.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset33();
    }


    /**
     * Builds the descriptor for the "calendarEvents_fyi" string. Each locale folder contributes
     * one entry with the location of that string in the folder's strings file.
     */
    private static final StringResource buildCalendarEventsFyi() {
        Set localeSet0 = SetsKt.setOf(new LanguageQualifier("ar"));
        // Each item names one .cvr file and a byte window inside it. For example, Arabic starts at
        // offset 472 and runs 54 bytes, covering bytes 472 to 525. The numbers are valid only for
        // the file as generated, so editing any translation shifts later offsets, and they must be
        // regenerated with it.
        ResourceItem entry0 = new ResourceItem(localeSet0, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 472L, 54L);
        Set localeSet1 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem entry1 = new ResourceItem(localeSet1, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 420L, 66L);
        Set localeSet2 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem entry2 = new ResourceItem(localeSet2, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 392L, 46L);
        Set localeSet3 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem entry3 = new ResourceItem(localeSet3, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 396L, 34L);
        Set localeSet4 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem entry4 = new ResourceItem(localeSet4, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 432L, 46L);
        Set localeSet5 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem entry5 = new ResourceItem(localeSet5, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 644L, 62L);
        Set localeSet6 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem entry6 = new ResourceItem(localeSet6, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 428L, 34L);
        Set localeSet7 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem entry7 = new ResourceItem(localeSet7, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 408L, 38L);
        Set localeSet8 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem entry8 = new ResourceItem(localeSet8, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 420L, 42L);
        Set localeSet9 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem entry9 = new ResourceItem(localeSet9, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 428L, 46L);
        Set localeSet10 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem entry10 = new ResourceItem(localeSet10, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 396L, 54L);
        Set localeSet11 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem entry11 = new ResourceItem(localeSet11, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 420L, 46L);
        Set localeSet12 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem entry12 = new ResourceItem(localeSet12, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 412L, 58L);
        // Hebrew appears under both "he" and "iw" because java.util.Locale can report either code.
        // The two entries point at separate files, which here happen to share offset 428 and size
        // 46.
        Set localeSet13 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem entry13 = new ResourceItem(localeSet13, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 428L, 46L);
        Set localeSet14 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem entry14 = new ResourceItem(localeSet14, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 452L, 46L);
        Set localeSet15 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem entry15 = new ResourceItem(localeSet15, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 440L, 46L);
        Set localeSet16 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem entry16 = new ResourceItem(localeSet16, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 380L, 38L);
        Set localeSet17 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem entry17 = new ResourceItem(localeSet17, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 412L, 38L);
        Set localeSet18 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem entry18 = new ResourceItem(localeSet18, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 436L, 30L);
        // Brazilian Portuguese carries both a language and a region qualifier. It is listed apart
        // from plain "pt" and reads from its own values-pt-rBR file. Here that is 58 bytes at
        // offset 424, while the plain "pt" text is 42 bytes at the same offset in a different
        // file.
        Set localeSet19 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem entry19 = new ResourceItem(localeSet19, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 424L, 58L);
        Set localeSet20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem entry20 = new ResourceItem(localeSet20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 424L, 42L);
        Set localeSet21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem entry21 = new ResourceItem(localeSet21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 416L, 34L);
        Set localeSet22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem entry22 = new ResourceItem(localeSet22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 628L, 70L);
        Set localeSet23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem entry23 = new ResourceItem(localeSet23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 388L, 42L);
        Set localeSet24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem entry24 = new ResourceItem(localeSet24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 388L, 42L);
        Set localeSet25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem entry25 = new ResourceItem(localeSet25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 396L, 42L);
        Set localeSet26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem entry26 = new ResourceItem(localeSet26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 728L, 34L);
        Set localeSet27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem entry27 = new ResourceItem(localeSet27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 436L, 42L);
        // Chinese has two region-qualified variants (HK, TW) plus a language-only one. Each points
        // into its own file, so the offsets of one say nothing about the others.
        Set localeSet28 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem entry28 = new ResourceItem(localeSet28, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 364L, 38L);
        Set localeSet29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem entry29 = new ResourceItem(localeSet29, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 356L, 34L);
        Set localeSet30 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem entry30 = new ResourceItem(localeSet30, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 376L, 34L);
        // The array holds exactly 32 slots: 31 locale variants plus the unqualified default.
        // Adding or removing a variant means changing this size and the assignments below
        // together, or a slot stays null or the index runs past the end.
        ResourceItem[] entries = new ResourceItem[32];
        Set localeSet31 = SetsKt.emptySet();
        // This item has an empty qualifier set, so it is tied to no language or region. It points
        // at the plain values/ file, which every locale can fall back to.
        ResourceItem entry31 = new ResourceItem(localeSet31, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 376L, 34L);
        entries[0] = entry0;
        entries[1] = entry1;
        entries[2] = entry2;
        entries[3] = entry3;
        entries[4] = entry4;
        entries[5] = entry5;
        entries[6] = entry6;
        entries[7] = entry7;
        entries[8] = entry8;
        entries[9] = entry9;
        entries[10] = entry10;
        entries[11] = entry11;
        entries[12] = entry12;
        entries[13] = entry13;
        entries[14] = entry14;
        entries[15] = entry15;
        entries[16] = entry16;
        entries[17] = entry17;
        entries[18] = entry18;
        entries[19] = entry19;
        entries[20] = entry20;
        entries[21] = entry21;
        entries[22] = entry22;
        entries[23] = entry23;
        entries[24] = entry24;
        entries[25] = entry25;
        entries[26] = entry26;
        entries[27] = entry27;
        entries[28] = entry28;
        entries[29] = entry29;
        entries[30] = entry30;
        entries[31] = entry31;
        // Kotlin's setOf keeps insertion order, so the set lists the variants in the same order as
        // the array.
        Set allQualifiers = SetsKt.setOf(entries);
        // The id is the key prefixed with "string:". Both must name the same string, or the id and
        // the key refer to different entries.
        return new StringResource("string:calendarEvents_fyi", "calendarEvents_fyi", allQualifiers);
    }


    /**
     * Builds the descriptor for "free_busy_some_attendees_are_unavailable", with the same 31
     * locale variants plus default as above. Only the offsets and sizes differ, because this
     * string sits at a different place in each file.
     */
    private static final StringResource buildFreeBusySomeAttendeesUnavailable() {
        Set localeSet0 = SetsKt.setOf(new LanguageQualifier("ar"));
        // Offsets here are far larger than in the first descriptor because this string lies deeper
        // in each file. For example, Arabic starts at byte 5168 and runs 100 bytes, ending at byte
        // 5267.
        ResourceItem entry0 = new ResourceItem(localeSet0, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5168L, 100L);
        Set localeSet1 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem entry1 = new ResourceItem(localeSet1, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4584L, 100L);
        Set localeSet2 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem entry2 = new ResourceItem(localeSet2, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4496L, 104L);
        Set localeSet3 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem entry3 = new ResourceItem(localeSet3, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4212L, 100L);
        Set localeSet4 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem entry4 = new ResourceItem(localeSet4, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4516L, 100L);
        Set localeSet5 = SetsKt.setOf(new LanguageQualifier("el"));
        // Greek, Thai and Russian sit at higher offsets than most locales in both descriptors.
        // Their files take more bytes before this point, so the offsets are not comparable across
        // locales.
        ResourceItem entry5 = new ResourceItem(localeSet5, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6480L, 132L);
        Set localeSet6 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem entry6 = new ResourceItem(localeSet6, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4580L, 104L);
        Set localeSet7 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem entry7 = new ResourceItem(localeSet7, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4364L, 112L);
        Set localeSet8 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem entry8 = new ResourceItem(localeSet8, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4792L, 108L);
        Set localeSet9 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem entry9 = new ResourceItem(localeSet9, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4748L, 112L);
        Set localeSet10 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem entry10 = new ResourceItem(localeSet10, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4264L, 88L);
        Set localeSet11 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem entry11 = new ResourceItem(localeSet11, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4496L, 96L);
        Set localeSet12 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem entry12 = new ResourceItem(localeSet12, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4516L, 104L);
        Set localeSet13 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem entry13 = new ResourceItem(localeSet13, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4788L, 112L);
        Set localeSet14 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem entry14 = new ResourceItem(localeSet14, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4788L, 104L);
        Set localeSet15 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem entry15 = new ResourceItem(localeSet15, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4516L, 100L);
        Set localeSet16 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem entry16 = new ResourceItem(localeSet16, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4160L, 96L);
        Set localeSet17 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem entry17 = new ResourceItem(localeSet17, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4412L, 104L);
        Set localeSet18 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem entry18 = new ResourceItem(localeSet18, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4524L, 100L);
        Set localeSet19 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem entry19 = new ResourceItem(localeSet19, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4596L, 108L);
        Set localeSet20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem entry20 = new ResourceItem(localeSet20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4560L, 108L);
        Set localeSet21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem entry21 = new ResourceItem(localeSet21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4536L, 100L);
        Set localeSet22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem entry22 = new ResourceItem(localeSet22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5944L, 128L);
        Set localeSet23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem entry23 = new ResourceItem(localeSet23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4480L, 108L);
        Set localeSet24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem entry24 = new ResourceItem(localeSet24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4348L, 96L);
        Set localeSet25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem entry25 = new ResourceItem(localeSet25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4216L, 100L);
        Set localeSet26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem entry26 = new ResourceItem(localeSet26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7000L, 132L);
        Set localeSet27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem entry27 = new ResourceItem(localeSet27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4500L, 96L);
        Set localeSet28 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem entry28 = new ResourceItem(localeSet28, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4040L, 84L);
        Set localeSet29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem entry29 = new ResourceItem(localeSet29, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4024L, 84L);
        Set localeSet30 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem entry30 = new ResourceItem(localeSet30, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4056L, 84L);
        // Same 32-slot layout as the first descriptor: indices 0 to 30 are locale variants, and
        // index 31 is the default.
        ResourceItem[] entries = new ResourceItem[32];
        Set localeSet31 = SetsKt.emptySet();
        // The default item again has no qualifiers. Its window is 88 bytes from offset 4036 in the
        // unqualified values/ file.
        ResourceItem entry31 = new ResourceItem(localeSet31, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4036L, 88L);
        entries[0] = entry0;
        entries[1] = entry1;
        entries[2] = entry2;
        entries[3] = entry3;
        entries[4] = entry4;
        entries[5] = entry5;
        entries[6] = entry6;
        entries[7] = entry7;
        entries[8] = entry8;
        entries[9] = entry9;
        entries[10] = entry10;
        entries[11] = entry11;
        entries[12] = entry12;
        entries[13] = entry13;
        entries[14] = entry14;
        entries[15] = entry15;
        entries[16] = entry16;
        entries[17] = entry17;
        entries[18] = entry18;
        entries[19] = entry19;
        entries[20] = entry20;
        entries[21] = entry21;
        entries[22] = entry22;
        entries[23] = entry23;
        entries[24] = entry24;
        entries[25] = entry25;
        entries[26] = entry26;
        entries[27] = entry27;
        entries[28] = entry28;
        entries[29] = entry29;
        entries[30] = entry30;
        entries[31] = entry31;
        Set allQualifiers = SetsKt.setOf(entries);
        return new StringResource("string:free_busy_some_attendees_are_unavailable", "free_busy_some_attendees_are_unavailable", allQualifiers);
    }


    public static final StringResource calendarEventsFyi() {
        return buildCalendarOnlineMeetingResource();
    }


    public static final StringResource freeBusySomeAttendeesUnavailable() {
        return buildFreeBusyUnavailableResource();
    }


    /**
     * The catalog is only null-checked. The returned value comes from WhatsNewAssets and does not
     * depend on which catalog is passed.
     */
    public static final StringResource toStringResource(ResourceOwner catalog) {
        // A null receiver throws NullPointerException here, before anything is returned. The
        // "<this>" name reflects that the catalog is passed as an extension receiver.
        Intrinsics.checkNotNullParameter(catalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset34();
    }


    /**
     * Builds the lookup for one string key across 31 localized files plus a default one. Each
     * ResourceItem takes qualifiers, a .cvr path, a byte offset and a byte length within that
     * file.
     */
    private static final StringResource buildCalendarEventsInviteeDetailsOpenMessage() {
        // Arabic text is read as 99 bytes starting at byte 527, so bytes 527 through 625 of
        // values-ar. Offsets and lengths are tied to the current contents of each .cvr file. If a
        // file is regenerated and its entries shift without these numbers being updated, the wrong
        // bytes are read.
        ResourceItem resourceEntry = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 527, 99);
        ResourceItem resourceEntry2 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 487, 95);
        ResourceItem resourceEntry3 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 439, 107);
        ResourceItem resourceEntry4 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 431, 75);
        ResourceItem resourceEntry5 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 479, 79);
        ResourceItem resourceEntry6 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 707, 115);
        ResourceItem resourceEntry7 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 463, 99);
        ResourceItem resourceEntry8 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 447, 99);
        ResourceItem resourceEntry9 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 463, 111);
        ResourceItem resourceEntry10 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 475, 87);
        ResourceItem resourceEntry11 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 451, 79);
        ResourceItem resourceEntry12 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 467, 95);
        ResourceItem resourceEntry13 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 471, 79);
        // Both he and iw are listed because either code can reach resource selection for Hebrew,
        // depending on how the platform reports the locale. Each points into its own file.
        ResourceItem resourceEntry14 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 475, 87);
        ResourceItem resourceEntry15 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 499, 103);
        ResourceItem resourceEntry16 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 487, 79);
        ResourceItem resourceEntry17 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 419, 75);
        ResourceItem resourceEntry18 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 451, 75);
        ResourceItem resourceEntry19 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 467, 87);
        // The pt plus BR entry carries two qualifiers, so only a Brazilian Portuguese locale
        // matches it fully. Other Portuguese locales match only the language and fall to the plain
        // pt entry below.
        ResourceItem resourceEntry20 = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 483, 83);
        ResourceItem resourceEntry21 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 467, 83);
        ResourceItem resourceEntry22 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 451, 91);
        ResourceItem resourceEntry23 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 699, 135);
        ResourceItem resourceEntry24 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 431, 91);
        ResourceItem resourceEntry25 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 431, 91);
        ResourceItem resourceEntry26 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 439, 79);
        ResourceItem resourceEntry27 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 763, 139);
        ResourceItem resourceEntry28 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 479, 107);
        // Hong Kong and Taiwan Chinese get their own region-qualified entries. Any other zh locale
        // uses the language-only zh entry.
        ResourceItem resourceEntry29 = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 403, 91);
        ResourceItem resourceEntry30 = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 391, 91);
        ResourceItem resourceEntry31 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 411, 87);
        // The empty qualifier set makes this the default, used when no language entry matches the
        // current locale. Removing it leaves unmatched locales with no text to load.
        ResourceItem resourceEntry32 = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 411, 75);
        // The first argument is the type-prefixed key and the second is the bare name; the two
        // must name the same string. Every ResourceItem built above must be in this set, or its
        // locale silently falls back to the default entry.
        return new StringResource("string:calendarEvents_invitee_details_open_message", "calendarEvents_invitee_details_open_message", SetsKt.setOf(new ResourceItem[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, resourceEntry32}));
    }


    /**
     * Same layout as the builder above, for a different key. Its offsets sit further into the same
     * files, for example 5269 for 77 bytes in values-ar. Offsets are not shared between keys, so
     * each builder must be kept in step with the files on its own.
     */
    private static final StringResource buildFreeBusySuggestedTimes() {
        ResourceItem resourceEntry = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5269, 77);
        ResourceItem resourceEntry2 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4685, 57);
        ResourceItem resourceEntry3 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4601, 57);
        ResourceItem resourceEntry4 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4313, 57);
        ResourceItem resourceEntry5 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4617, 61);
        // Greek, Russian and Thai entries are longer than most for the same text. Their lengths
        // are in bytes, and these scripts encode to more bytes per character, so a length is not a
        // character count.
        ResourceItem resourceEntry6 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6613, 85);
        ResourceItem resourceEntry7 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4685, 57);
        ResourceItem resourceEntry8 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4477, 53);
        ResourceItem resourceEntry9 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4901, 57);
        ResourceItem resourceEntry10 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4861, 65);
        ResourceItem resourceEntry11 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4353, 61);
        ResourceItem resourceEntry12 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4593, 53);
        ResourceItem resourceEntry13 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4621, 53);
        ResourceItem resourceEntry14 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4901, 65);
        ResourceItem resourceEntry15 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4893, 49);
        ResourceItem resourceEntry16 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4617, 53);
        ResourceItem resourceEntry17 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4257, 57);
        ResourceItem resourceEntry18 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4517, 61);
        ResourceItem resourceEntry19 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4625, 73);
        ResourceItem resourceEntry20 = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4705, 61);
        ResourceItem resourceEntry21 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4669, 61);
        ResourceItem resourceEntry22 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4637, 49);
        ResourceItem resourceEntry23 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6073, 89);
        ResourceItem resourceEntry24 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4589, 57);
        ResourceItem resourceEntry25 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4445, 57);
        ResourceItem resourceEntry26 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4317, 57);
        ResourceItem resourceEntry27 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7133, 81);
        ResourceItem resourceEntry28 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4597, 57);
        ResourceItem resourceEntry29 = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4125, 53);
        ResourceItem resourceEntry30 = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4109, 49);
        ResourceItem resourceEntry31 = new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4141, 53);
        ResourceItem resourceEntry32 = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4125, 53);
        return new StringResource("string:free_busy_suggested_times", "free_busy_suggested_times", SetsKt.setOf(new ResourceItem[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, resourceEntry32}));
    }


    // Public accessor for a private resource builder.
    public static final StringResource calendarEventsInviteeDetailsOpenMessage() {
        return createOnlineMeetingNameResource();
    }


    // Public accessor for a private resource builder.
    public static final StringResource freeBusySuggestedTimes() {
        return createGeneralAddAccountResource();
    }


    /**
     * Declared as a Kotlin extension on ResourceOwner, so the catalog arrives as the first
     * parameter.
     */
    public static final StringResource getComposeStrings(ResourceOwner resourceCatalog) {
        // Throws NullPointerException on a null receiver before any work is done. The name
        // "<this>" is how Kotlin reports the receiver of an extension function.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        // The result comes from the shared WhatsNewAssets instance. Nothing besides the null check
        // reads resourceCatalog.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset35();
    }

    // Each item: locale qualifiers, resource file, byte offset and byte length of the entry.
    private static final StringResource calendarEventsLocationResource() {
        // Every call builds a new StringResource with 32 items (31 qualified ones plus the
        // default). Nothing here caches the result.
        StringResource resource;
        Set arSet = SetsKt.setOf(new LanguageQualifier("ar"));
        // Offset and length are bytes within this one file. The entry runs from byte 627 for 51
        // bytes, ending before byte 678. If this file's content changes, these two numbers must
        // change with it.
        ResourceItem arItem = new ResourceItem(arSet, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 627L, 51L);
        Set caSet = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caSet, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 583L, 47L);
        Set csSet = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csSet, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 547L, 55L);
        Set daSet = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daSet, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 507L, 47L);
        Set deSet = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deSet, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 559L, 43L);
        Set elSet = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elSet, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 823L, 59L);
        Set esSet = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esSet, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 563L, 47L);
        Set fiSet = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiSet, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 547L, 43L);
        Set frSet = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frSet, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 575L, 51L);
        // Both he and iw are listed and each points at its own file, so a Hebrew locale reported
        // under either code finds an entry. Here both have offset 563 and length 47, but they are
        // read from different files.
        Set heSet = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heSet, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 563L, 47L);
        Set hrSet = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrSet, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 531L, 43L);
        Set huSet = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huSet, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 563L, 59L);
        Set itSet = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itSet, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 551L, 47L);
        Set iwSet = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwSet, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 563L, 47L);
        Set jaSet = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaSet, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 603L, 59L);
        Set koSet = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koSet, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 567L, 43L);
        Set nbSet = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbSet, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 495L, 39L);
        Set nlSet = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlSet, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 527L, 43L);
        Set plSet = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plSet, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 555L, 43L);
        // This set holds a language and a region, which is more specific than the pt-only set
        // below. Both exist, so pt-BR text and plain pt text can differ.
        Set ptBrSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrSet, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 567L, 51L);
        Set ptSet = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptSet, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 551L, 51L);
        Set roSet = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roSet, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 543L, 43L);
        Set ruSet = SetsKt.setOf(new LanguageQualifier("ru"));
        // Lengths are in bytes, not characters, so the same text can take different lengths in
        // different scripts, such as 67 here against 39 for nb.
        ResourceItem ruItem = new ResourceItem(ruSet, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 835L, 67L);
        Set skSet = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skSet, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 523L, 43L);
        Set slSet = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slSet, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 523L, 43L);
        Set svSet = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svSet, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 519L, 39L);
        Set thSet = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thSet, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 903L, 63L);
        Set trSet = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trSet, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 587L, 39L);
        // zh-HK, zh-TW and plain zh each have their own file, so the two regional variants do not
        // share the language-only text.
        Set zhHkSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkSet, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 495L, 43L);
        Set zhTwSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwSet, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 483L, 43L);
        Set zhSet = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhSet, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 499L, 43L);
        // The empty qualifier set marks the unsuffixed values folder, the only item that carries
        // no language or region.
        Set defaultSet = SetsKt.emptySet();
        // Every locale above must be added to this array, or its item is never part of the
        // resource even though it was built.
        Set items = SetsKt.setOf(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, new ResourceItem(defaultSet, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 487L, 43L)});
        // The first argument is the key with its type prefix "string:"; the second is the bare
        // key. If the key is renamed, both must change together.
        resource = new StringResource("string:calendarEvents_location", "calendarEvents_location", items);
        return resource;
    }


    public static final StringResource calendarEventsLocation() {
        return getCalendarEventsOptional();
    }


    private static final StringResource freeBusyThirtyMinResource() {
        StringResource resource;
        Set arSet = SetsKt.setOf(new LanguageQualifier("ar"));
        // Offsets here are much larger than in the calendarEvents_location entries because this
        // key sits further into each file. For example, ar runs from 5347 for 48 bytes, ending
        // before 5395.
        ResourceItem arItem = new ResourceItem(arSet, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5347L, 48L);
        Set caSet = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caSet, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4743L, 36L);
        Set csSet = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csSet, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4659L, 36L);
        Set daSet = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daSet, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4371L, 36L);
        Set deSet = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deSet, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4679L, 36L);
        Set elSet = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elSet, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6699L, 48L);
        Set esSet = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esSet, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4743L, 36L);
        Set fiSet = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiSet, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4531L, 36L);
        Set frSet = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frSet, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4959L, 36L);
        Set heSet = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heSet, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4927L, 44L);
        Set hrSet = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrSet, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4415L, 36L);
        Set huSet = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huSet, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4647L, 40L);
        Set itSet = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itSet, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4675L, 36L);
        Set iwSet = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwSet, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4967L, 44L);
        Set jaSet = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaSet, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4943L, 36L);
        Set koSet = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koSet, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4671L, 36L);
        Set nbSet = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbSet, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4315L, 36L);
        Set nlSet = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlSet, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4579L, 36L);
        Set plSet = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plSet, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4699L, 36L);
        Set ptBrSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrSet, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4767L, 36L);
        Set ptSet = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptSet, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4731L, 36L);
        Set roSet = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roSet, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4687L, 40L);
        Set ruSet = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruSet, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6163L, 40L);
        Set skSet = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skSet, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4647L, 36L);
        Set slSet = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slSet, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4503L, 36L);
        Set svSet = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svSet, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4375L, 36L);
        Set thSet = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thSet, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7215L, 48L);
        Set trSet = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trSet, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4655L, 36L);
        Set zhHkSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        // zh-HK uses offset 4179 and length 36, the same numbers as the default entry, but they
        // index different files. Equal numbers do not mean the two items share data.
        ResourceItem zhHkItem = new ResourceItem(zhHkSet, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4179L, 36L);
        Set zhTwSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwSet, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4159L, 40L);
        Set zhSet = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhSet, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4195L, 40L);
        Set defaultSet = SetsKt.emptySet();
        // The default item is built inline rather than in a named variable, but it follows the
        // same rule: empty qualifiers, unsuffixed values folder.
        Set items = SetsKt.setOf(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, new ResourceItem(defaultSet, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4179L, 36L)});
        // The key uses snake_case, while the key above uses camelCase. Each string must match its
        // key exactly as it is written.
        resource = new StringResource("string:free_busy_thirty_min", "free_busy_thirty_min", items);
        return resource;
    }


    public static final StringResource freeBusyThirtyMin() {
        return getGeneralBack();
    }


    public static final StringResource getStringResource(ResourceOwner receiver) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset36();
    }


    /**
     * Maps the calendarEvents_meeting_id key to one entry per supported locale plus an unqualified
     * default. Each entry names its own per-locale strings file, so the offsets in one file say
     * nothing about the others.
     */
    private static final StringResource createCalendarEventsMeetingId() {
        // The two numbers are the byte offset and byte length of this key's record inside the
        // file. For example, the Arabic record starts at byte 679 and spans 65 bytes, ending just
        // before byte 744. Changing a strings file without updating these numbers makes the lookup
        // read the wrong bytes.
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem arItem = new ResourceItem(arQualifiers,
                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 679L, 65L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers,
                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 631L, 57L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers,
                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 603L, 49L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers,
                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 555L, 45L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers,
                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 603L, 57L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers,
                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 883L, 81L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers,
                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 611L, 57L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers,
                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 591L, 57L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers,
                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 627L, 53L);
        // Hebrew appears twice, as he here and as iw further down, each with its own file. A
        // locale that reports either code still finds a record. Both share offset 611 and length
        // 65 here, but they are read from different paths.
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers,
                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 611L, 65L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers,
                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 575L, 49L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers,
                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 623L, 65L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers,
                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 599L, 49L);
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers,
                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 611L, 65L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers,
                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 663L, 65L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers,
                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 611L, 49L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers,
                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 535L, 45L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers,
                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 571L, 53L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers,
                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 599L, 65L);
        // This entry carries both a language and a region qualifier, so it is the more specific
        // match for a pt-BR locale. Portuguese locales with any other region fall back to the
        // plain pt entry below.
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers,
                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 619L, 53L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers,
                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 603L, 53L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers,
                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 587L, 53L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers,
                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 903L, 65L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers,
                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 567L, 49L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers,
                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 567L, 49L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers,
                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 559L, 49L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers,
                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 967L, 77L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers,
                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 627L, 69L);
        // The Chinese entries follow the same pattern: zh-HK and zh-TW are region-specific, and
        // plain zh covers every other Chinese locale.
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers,
                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 539L, 49L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers,
                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 527L, 49L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers,
                "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 543L, 53L);
        // The array has one slot per locale entry (31) plus the default, so it holds 32. Adding or
        // removing a locale means changing this size and the index assignments below together.
        // Otherwise a slot stays null or an index overflows.
        ResourceItem[] items = new ResourceItem[32];
        // The empty qualifier set marks the default entry. It is the one that applies when no
        // language or region qualifier matches the current locale.
        Set defaultQualifiers = SetsKt.emptySet();
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers,
                "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 531L, 49L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        // setOf copies the array into a read-only set that keeps insertion order. Entries that are
        // equal collapse into one, so each locale must keep distinct qualifiers.
        Set itemSet = SetsKt.setOf(items);
        // The first argument is the prefixed id and the second is the bare key. Both must stay
        // identical to the key used in the strings files, or lookups by either form will not line
        // up.
        return new StringResource("string:calendarEvents_meeting_id", "calendarEvents_meeting_id", itemSet);
    }


    /**
     * Builds free_busy_today the same way, over the same 31 locales plus the default. Only the
     * offsets and lengths differ, because this key sits at a different position in every file. For
     * example, the Arabic record here starts at byte 5396 and spans 39 bytes.
     */
    private static final StringResource createFreeBusyToday() {
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem arItem = new ResourceItem(arQualifiers,
                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5396L, 39L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers,
                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4780L, 31L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers,
                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4696L, 31L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers,
                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4408L, 31L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers,
                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4716L, 31L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers,
                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6748L, 39L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers,
                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4780L, 27L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers,
                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4568L, 35L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers,
                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4996L, 39L);
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers,
                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4972L, 35L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers,
                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4452L, 31L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers,
                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4688L, 27L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers,
                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4712L, 31L);
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers,
                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5012L, 35L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers,
                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4980L, 31L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers,
                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4708L, 31L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers,
                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4352L, 31L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers,
                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4616L, 35L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers,
                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4736L, 35L);
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers,
                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4804L, 31L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers,
                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4768L, 31L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers,
                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4728L, 35L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers,
                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6204L, 43L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers,
                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4684L, 31L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers,
                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4540L, 31L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers,
                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4412L, 31L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers,
                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7264L, 47L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers,
                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4692L, 31L);
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers,
                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4216L, 31L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers,
                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4200L, 31L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers,
                "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4236L, 31L);
        // This array is sized the same way, at 31 locale entries plus one default, and it must
        // stay in step with the assignments that follow.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = SetsKt.emptySet();
        // This default record is read from the unqualified values file. It happens to share offset
        // 4216 and length 31 with the zh-HK entry, but that is a separate file.
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers,
                "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4216L, 31L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        Set itemSet = SetsKt.setOf(items);
        // The id keeps the string: prefix and the bare key keeps the key's underscores exactly,
        // since both are matched against the keys in the strings files.
        return new StringResource("string:free_busy_today", "free_busy_today", itemSet);
    }


    /**
     * Public accessor for the original-message resource. It returns whatever the private builder
     * produces, so callers do not depend on how that builder is implemented.
     */
    public static final StringResource getCalendarEventsOriginalMessage() {
        return buildCalendarEventsOriginalMessageResource();
    }


    /**
     * Public accessor for the OK button label, delegating in the same way.
     */
    public static final StringResource getGeneralButtonOk() {
        return buildGeneralButtonOkResource();
    }


    /**
     * This is declared as an extension on ResourceOwner, so from Kotlin it is called on a
     * catalog instance, which arrives here as the first parameter.
     */
    public static final StringResource resourceStrings(ResourceOwner resourceCatalog) {
        // A null receiver fails here, before any lookup. The name <this> is how the failure
        // reports the receiver, not a parameter name.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getResourceStrings();
    }


    /**
     * The returned resource is the same for every catalog passed in. The catalog is used only as
     * the argument to Intrinsics.g.
     */
    public static final StringResource getDefaultResourceItems(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset38();
    }


    // Each entry points at a byte range (offset, length) inside the locale's strings file.
    private static final StringResource calendarEventsPassword() {
        Set arLocales = SetsKt.setOf(new LanguageQualifier("ar"));
        // The Arabic text for this key spans 106 bytes starting at 745, so it ends before byte 851
        // of values-ar. If that file is regenerated or edited, the offset and length here must
        // change with it.
        ResourceItem arEntry = new ResourceItem(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 745L, 106L);
        Set caLocales = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caEntry = new ResourceItem(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 689L, 106L);
        Set csLocales = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csEntry = new ResourceItem(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 653L, 106L);
        Set daLocales = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daEntry = new ResourceItem(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 601L, 102L);
        Set deLocales = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deEntry = new ResourceItem(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 661L, 94L);
        Set elLocales = SetsKt.setOf(new LanguageQualifier("el"));
        // Lengths are byte counts taken from each translation: el takes 166 and th takes 162,
        // against 90 for the unqualified file. A length copied from another locale would cut the
        // text short or read into the next record.
        ResourceItem elEntry = new ResourceItem(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 965L, 166L);
        Set esLocales = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esEntry = new ResourceItem(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 669L, 102L);
        Set fiLocales = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiEntry = new ResourceItem(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 649L, 90L);
        Set frLocales = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frEntry = new ResourceItem(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 681L, 110L);
        Set heLocales = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heEntry = new ResourceItem(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 677L, 110L);
        Set hrLocales = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrEntry = new ResourceItem(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 625L, 94L);
        Set huLocales = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huEntry = new ResourceItem(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 689L, 98L);
        Set itLocales = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itEntry = new ResourceItem(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 649L, 102L);
        // "iw" gets its own entry and its own values-iw file, next to the "he" entry above. Here
        // both happen to use offset 677 and length 110. In the free/busy method they differ (5008
        // and 5048), so neither can be derived from the other.
        Set iwLocales = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwEntry = new ResourceItem(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 677L, 110L);
        Set jaLocales = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaEntry = new ResourceItem(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 729L, 110L);
        Set koLocales = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koEntry = new ResourceItem(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 661L, 102L);
        Set nbLocales = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbEntry = new ResourceItem(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 581L, 102L);
        Set nlLocales = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlEntry = new ResourceItem(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 625L, 102L);
        Set plLocales = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plEntry = new ResourceItem(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 665L, 94L);
        // pt-BR pairs a language and a region qualifier and reads from its own values-pt-rBR file,
        // separate from plain pt on line 74. Their offsets differ (673 against 657), so each has
        // to be kept in step with its own file.
        Set ptBrLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrEntry = new ResourceItem(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 673L, 106L);
        Set ptLocales = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptEntry = new ResourceItem(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 657L, 106L);
        Set roLocales = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roEntry = new ResourceItem(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 641L, 106L);
        Set ruLocales = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruEntry = new ResourceItem(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 969L, 110L);
        Set skLocales = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skEntry = new ResourceItem(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 617L, 110L);
        Set slLocales = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slEntry = new ResourceItem(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 617L, 106L);
        Set svLocales = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svEntry = new ResourceItem(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 609L, 106L);
        Set thLocales = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thEntry = new ResourceItem(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1045L, 162L);
        Set trLocales = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trEntry = new ResourceItem(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 697L, 86L);
        // Chinese has three separate files: zh-rHK, zh-rTW and plain zh. Each has its own offset
        // and length (589/98, 577/94 and 597/74).
        Set zhHkLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkEntry = new ResourceItem(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 589L, 98L);
        Set zhTwLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwEntry = new ResourceItem(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 577L, 94L);
        Set zhLocales = SetsKt.setOf(new LanguageQualifier("zh"));
        // Plain zh has the shortest range in this method, 74 bytes from offset 597.
        ResourceItem zhEntry = new ResourceItem(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 597L, 74L);
        // The array holds exactly 32 slots: the 31 qualified entries built above plus the
        // unqualified default. Adding a locale means growing this size and assigning the new slot,
        // otherwise the extra entry never reaches the resource. A slot left unassigned stays null.
        ResourceItem[] entries = new ResourceItem[32];
        Set defaultLocales = SetsKt.emptySet();
        // The values directory carries no qualifier in its name, and this entry's locale set comes
        // from SetsKt.emptySet() instead of a language qualifier. It is placed last, in slot 31,
        // after every qualified entry.
        ResourceItem defaultEntry = new ResourceItem(defaultLocales, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 581L, 90L);
        // Slots follow the order of the values-* directory names, with each region variant placed
        // just before its plain-language entry (pt-rBR before pt, zh-rHK and zh-rTW before zh).
        entries[0] = arEntry;
        entries[1] = caEntry;
        entries[2] = csEntry;
        entries[3] = daEntry;
        entries[4] = deEntry;
        entries[5] = elEntry;
        entries[6] = esEntry;
        entries[7] = fiEntry;
        entries[8] = frEntry;
        entries[9] = heEntry;
        entries[10] = hrEntry;
        entries[11] = huEntry;
        entries[12] = itEntry;
        entries[13] = iwEntry;
        entries[14] = jaEntry;
        entries[15] = koEntry;
        entries[16] = nbEntry;
        entries[17] = nlEntry;
        entries[18] = plEntry;
        entries[19] = ptBrEntry;
        entries[20] = ptEntry;
        entries[21] = roEntry;
        entries[22] = ruEntry;
        entries[23] = skEntry;
        entries[24] = slEntry;
        entries[25] = svEntry;
        entries[26] = thEntry;
        entries[27] = trEntry;
        entries[28] = zhHkEntry;
        entries[29] = zhTwEntry;
        entries[30] = zhEntry;
        entries[31] = defaultEntry;
        Set allEntries = SetsKt.setOf(entries);
        // The id is the name with a "string:" prefix, "string:" +
        // "calendarEvents_no_availability". Renaming the key means changing both arguments
        // together.
        return new StringResource("string:calendarEvents_no_availability", "calendarEvents_no_availability", allEntries);
    }


    /**
     * This method uses the same 32 locale files in the same slot order as
     * createCalendarEventsNoAvailability. Only the byte ranges and the key differ.
     */
    private static final StringResource generalExpansionIndicatorContentDescription() {
        Set arLocales = SetsKt.setOf(new LanguageQualifier("ar"));
        // This string lives in the same values-ar file as the no-availability string, at bytes
        // 5436 to 5550 rather than 745 to 850. Each resource therefore claims its own range in a
        // shared per-locale file.
        ResourceItem arEntry = new ResourceItem(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5436L, 115L);
        Set caLocales = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caEntry = new ResourceItem(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4812L, 103L);
        Set csLocales = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csEntry = new ResourceItem(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4728L, 111L);
        Set daLocales = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daEntry = new ResourceItem(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4440L, 115L);
        Set deLocales = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deEntry = new ResourceItem(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4748L, 115L);
        Set elLocales = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elEntry = new ResourceItem(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6788L, 131L);
        Set esLocales = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esEntry = new ResourceItem(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4808L, 75L);
        Set fiLocales = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiEntry = new ResourceItem(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4604L, 91L);
        Set frLocales = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frEntry = new ResourceItem(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5036L, 111L);
        Set heLocales = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heEntry = new ResourceItem(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5008L, 111L);
        Set hrLocales = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrEntry = new ResourceItem(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4484L, 103L);
        Set huLocales = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huEntry = new ResourceItem(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4716L, 91L);
        Set itLocales = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itEntry = new ResourceItem(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4744L, 107L);
        Set iwLocales = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwEntry = new ResourceItem(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5048L, 111L);
        Set jaLocales = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaEntry = new ResourceItem(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5012L, 95L);
        Set koLocales = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koEntry = new ResourceItem(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4740L, 91L);
        Set nbLocales = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbEntry = new ResourceItem(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4384L, 111L);
        Set nlLocales = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlEntry = new ResourceItem(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4652L, 87L);
        Set plLocales = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plEntry = new ResourceItem(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4772L, 95L);
        Set ptBrLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrEntry = new ResourceItem(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4836L, 111L);
        Set ptLocales = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptEntry = new ResourceItem(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4800L, 107L);
        Set roLocales = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roEntry = new ResourceItem(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4764L, 99L);
        Set ruLocales = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruEntry = new ResourceItem(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6248L, 139L);
        Set skLocales = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skEntry = new ResourceItem(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4716L, 99L);
        Set slLocales = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slEntry = new ResourceItem(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4572L, 95L);
        Set svLocales = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svEntry = new ResourceItem(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4444L, 99L);
        Set thLocales = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thEntry = new ResourceItem(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7312L, 135L);
        Set trLocales = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trEntry = new ResourceItem(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4724L, 95L);
        Set zhHkLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        // The zh-rHK file and the unqualified file both start this string at byte 4248, with
        // lengths 91 and 79. Equal offsets across files are a coincidence, since every offset is
        // only meaningful inside its own file.
        ResourceItem zhHkEntry = new ResourceItem(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4248L, 91L);
        Set zhTwLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwEntry = new ResourceItem(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4232L, 91L);
        Set zhLocales = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhEntry = new ResourceItem(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4268L, 91L);
        // The same 32-slot rule applies here: 31 qualified entries plus the unqualified default in
        // slot 31.
        ResourceItem[] entries = new ResourceItem[32];
        Set defaultLocales = SetsKt.emptySet();
        ResourceItem defaultEntry = new ResourceItem(defaultLocales, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4248L, 79L);
        entries[0] = arEntry;
        entries[1] = caEntry;
        entries[2] = csEntry;
        entries[3] = daEntry;
        entries[4] = deEntry;
        entries[5] = elEntry;
        entries[6] = esEntry;
        entries[7] = fiEntry;
        entries[8] = frEntry;
        entries[9] = heEntry;
        entries[10] = hrEntry;
        entries[11] = huEntry;
        entries[12] = itEntry;
        entries[13] = iwEntry;
        entries[14] = jaEntry;
        entries[15] = koEntry;
        entries[16] = nbEntry;
        entries[17] = nlEntry;
        entries[18] = plEntry;
        entries[19] = ptBrEntry;
        entries[20] = ptEntry;
        entries[21] = roEntry;
        entries[22] = ruEntry;
        entries[23] = skEntry;
        entries[24] = slEntry;
        entries[25] = svEntry;
        entries[26] = thEntry;
        entries[27] = trEntry;
        entries[28] = zhHkEntry;
        entries[29] = zhTwEntry;
        entries[30] = zhEntry;
        entries[31] = defaultEntry;
        Set allEntries = SetsKt.setOf(entries);
        // The id is "string:" followed by the name, so the two arguments must stay matched if the
        // key is renamed.
        return new StringResource("string:free_busy_top_resize_handle_content_description",
                "free_busy_top_resize_handle_content_description", allEntries);
    }


    /**
     * Builds the entry for "calendarEvents_online_meeting". It holds one item per supported locale
     * plus a default item. Each item names one locale's strings.commonMain.cvr file and the
     * (offset, size) byte slice of that file that holds this string. Offsets are per file, so two
     * locales can share a pair without clashing: zh and the default both use 743/57 in different
     * files.
     */
    private static final StringResource buildCalendarOnlineMeetingResource() {
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        // A slice covers size bytes from offset, so ar reads bytes 959 to 1047 of its own file
        // (959 + 89 = 1048, exclusive). The pairs match each file's bytes only as they are now. If
        // a file's content changes, every later slice in it moves, and stale numbers read the
        // wrong or partial bytes.
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 959L, 89L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 879L,
                61L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 835L,
                61L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 775L,
                53L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 839L,
                61L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1247L,
                89L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 859L,
                65L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 811L,
                57L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 875L,
                65L);
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 875L,
                69L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 799L,
                61L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 863L,
                65L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 823L,
                61L);
        // "iw" and "he" both name Hebrew, and Java locales have used the "iw" form. Both are
        // listed so either code finds an item. Each points into its own file with its own slice.
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 875L,
                69L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 919L,
                69L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 839L,
                61L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 759L,
                57L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 803L,
                65L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 835L,
                65L);
        // A region variant carries two qualifiers, the language and the region, unlike the plain
        // "pt" item below. Its slice (859/61) is not the same as the plain Portuguese one
        // (839/61).
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                859L, 61L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 839L,
                61L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 823L,
                61L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1203L,
                93L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 803L,
                61L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 799L,
                61L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 787L,
                53L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1335L,
                105L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 863L,
                69L);
        // The zh-HK and zh-TW items each have their own file and slice, separate from the plain
        // "zh" item at index 30.
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                759L, 57L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                743L, 57L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 743L,
                57L);
        // The array length must equal the number of assignments below: 31 locale items plus the
        // default, giving 32. An extra slot would stay null and end up in the set. A missing slot
        // would throw ArrayIndexOutOfBoundsException.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = SetsKt.emptySet();
        // The empty qualifier set places no locale condition on this item. It is the entry for
        // locales without their own values folder, and it points at the unqualified values
        // directory.
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 743L, 57L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        // Kotlin's setOf over an array keeps insertion order and drops equal elements. No item
        // collapses here, because every item names a different file path.
        Set allItems = SetsKt.setOf(items);
        // The first argument is the resource key, and it must stay the name prefixed with
        // "string:". The second is the bare name. Keep both in step with the same string in every
        // locale file.
        return new StringResource("string:calendarEvents_online_meeting", "calendarEvents_online_meeting", allItems);
    }


    /**
     * Builds the entry for "free_busy_unable_to_retrieve_attendee_availability". The layout
     * matches the online-meeting builder: 31 locale items, then a qualifier-free default, at the
     * same array positions. Only the offsets and sizes differ, because this string sits at another
     * place in each file.
     */
    private static final StringResource buildFreeBusyUnavailableResource() {
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        // Here ar reads bytes 5552 to 5701 (5552 + 150 = 5702, exclusive). These offsets are
        // larger than the online-meeting ones because this string lies further into each locale
        // file.
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5552L,
                150L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4916L,
                138L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4840L,
                114L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4556L,
                114L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4864L,
                138L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6920L,
                218L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4884L,
                142L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4696L,
                130L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5148L,
                142L);
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5120L,
                138L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4588L,
                118L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4808L,
                134L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4852L,
                138L);
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        // The Hebrew pair again: "iw" starts at 5160 and "he" at 5120, each in its own file,
        // though both slices are 138 bytes long.
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5160L,
                138L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5108L,
                126L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4832L,
                130L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4496L,
                114L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4740L,
                122L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4868L,
                154L);
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                4948L, 142L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4908L,
                142L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4864L,
                130L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6388L,
                198L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4816L,
                126L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4668L,
                130L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4544L,
                138L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        // Thai, Greek and Russian have the largest slices here (226, 218 and 198 bytes). The sizes
        // are byte counts in the file, not character counts, so they grow with the encoded length
        // of the text.
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7448L,
                226L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4820L,
                110L);
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                4340L, 106L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                4324L, 102L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4360L,
                102L);
        // As in the other builder, the length 32 must match the 31 locale items plus the default
        // item assigned below.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = SetsKt.emptySet();
        // The default item again carries no qualifiers. Its slice (4328/114) lies in the
        // unqualified values file.
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4328L,
                114L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        Set allItems = SetsKt.setOf(items);
        // The key and the name must stay paired as in the other builder, the key being the name
        // with a "string:" prefix.
        return new StringResource("string:free_busy_unable_to_retrieve_attendee_availability",
                "free_busy_unable_to_retrieve_attendee_availability", allItems);
    }


    public static final StringResource calendarOnlineMeetingResource() {
        return calendarEventsRequiredResource();
    }


    public static final StringResource freeBusyUnavailableResource() {
        return generalManageAccountResource();
    }


    public static final StringResource getResourceFor(ResourceOwner resourceOwner) {
        // The receiver is checked first, so a null argument throws before any resource lookup
        // happens.
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset40();
    }


    /**
     * Builds the descriptor for calendarEvents_online_meeting_name from 31 locale entries plus one
     * default entry. Offsets and sizes belong to the .cvr files as generated, so they must be
     * regenerated whenever any of those files changes, or reads will return bytes from a
     * neighbouring string.
     */
    private static final StringResource createOnlineMeetingNameResource() {
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        // The two longs are the byte offset and byte length of this string inside the Arabic file.
        // Here the read covers bytes 852 to 957, which is 852 + 106 - 1.
        ResourceItem resourceEntry = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 852L, 106L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 796L, 82L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 760L, 74L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 704L, 70L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 756L, 82L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1132L, 114L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 772L, 86L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 740L, 70L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 792L, 82L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 788L, 86L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 720L, 78L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 788L, 74L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 752L, 70L);
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        // Both "he" and "iw" are listed because Hebrew can reach the resolver under either
        // language code. Each entry points into its own file, so its offset must come from that
        // file.
        ResourceItem resourceEntry14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 788L, 86L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 840L, 78L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 764L, 74L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 684L, 74L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 728L, 74L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 760L, 74L);
        // This set carries a language and a region qualifier. A pt-BR locale can therefore match
        // this entry more specifically than the plain "pt" entry, while other Portuguese locales
        // fall through to "pt".
        Set regionSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(regionSet, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 780L, 78L);
        Set set20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 764L, 74L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 748L, 74L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1080L, 122L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 728L, 74L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 724L, 74L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 716L, 70L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1208L, 126L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 784L, 78L);
        // Hong Kong and Taiwan get their own region-qualified entries, so those locales do not
        // take the plain "zh" text below.
        Set regionSet2 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(regionSet2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 688L, 70L);
        Set regionSet3 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(regionSet3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 672L, 70L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 672L, 70L);
        // The length is fixed at 31 qualified entries plus the default entry. Adding a locale
        // without raising it throws ArrayIndexOutOfBoundsException on the last assignment. Raising
        // it without filling the new slot leaves a null element in the set.
        ResourceItem[] resourceEntryArr = new ResourceItem[32];
        Set defaultSet = SetsKt.emptySet();
        // The empty qualifier set marks this as the fallback file, used when no locale-specific
        // entry matches. It reads bytes 672 to 741 of the base values file. Equal numbers in other
        // files, such as zh and zh-rTW, do not mean they share content, because each offset is
        // relative to its own file.
        ResourceItem resourceEntry32 = new ResourceItem(defaultSet, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 672L, 70L);
        resourceEntryArr[0] = resourceEntry;
        resourceEntryArr[1] = resourceEntry2;
        resourceEntryArr[2] = resourceEntry3;
        resourceEntryArr[3] = resourceEntry4;
        resourceEntryArr[4] = resourceEntry5;
        resourceEntryArr[5] = resourceEntry6;
        resourceEntryArr[6] = resourceEntry7;
        resourceEntryArr[7] = resourceEntry8;
        resourceEntryArr[8] = resourceEntry9;
        resourceEntryArr[9] = resourceEntry10;
        resourceEntryArr[10] = resourceEntry11;
        resourceEntryArr[11] = resourceEntry12;
        resourceEntryArr[12] = resourceEntry13;
        resourceEntryArr[13] = resourceEntry14;
        resourceEntryArr[14] = resourceEntry15;
        resourceEntryArr[15] = resourceEntry16;
        resourceEntryArr[16] = resourceEntry17;
        resourceEntryArr[17] = resourceEntry18;
        resourceEntryArr[18] = resourceEntry19;
        resourceEntryArr[19] = resourceEntry20;
        resourceEntryArr[20] = resourceEntry21;
        resourceEntryArr[21] = resourceEntry22;
        resourceEntryArr[22] = resourceEntry23;
        resourceEntryArr[23] = resourceEntry24;
        resourceEntryArr[24] = resourceEntry25;
        resourceEntryArr[25] = resourceEntry26;
        resourceEntryArr[26] = resourceEntry27;
        resourceEntryArr[27] = resourceEntry28;
        resourceEntryArr[28] = resourceEntry29;
        resourceEntryArr[29] = resourceEntry30;
        resourceEntryArr[30] = resourceEntry31;
        resourceEntryArr[31] = resourceEntry32;
        // The id is the resource type prefix "string:" followed by the key. Keep the two in step
        // when renaming, since they are passed separately and nothing here checks them against
        // each other.
        return new StringResource("string:calendarEvents_online_meeting_name", "calendarEvents_online_meeting_name", SetsKt.setOf(resourceEntryArr));
    }


    /**
     * Builds the descriptor for general_add_account with the same 32-entry layout as the method
     * above. The offsets here are much larger, so this string sits further into every file. The
     * offset differs per locale because translated strings before it have different byte lengths.
     */
    private static final StringResource createGeneralAddAccountResource() {
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        // Length 59 at offset 5703 means bytes 5703 to 5761 of the Arabic file. Sizes are in
        // bytes, not characters, so scripts such as Greek, Russian and Thai need larger ranges for
        // similar text.
        ResourceItem resourceEntry = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5703L, 59L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5055L, 47L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4955L, 47L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4671L, 47L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5003L, 51L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7139L, 79L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5027L, 47L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4827L, 43L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5291L, 51L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5259L, 55L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4707L, 43L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4943L, 51L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4991L, 51L);
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5299L, 55L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5235L, 59L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4963L, 47L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4611L, 47L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4863L, 51L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5023L, 43L);
        Set regionSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(regionSet, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5091L, 47L);
        Set set20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5051L, 47L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4995L, 47L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6587L, 87L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4943L, 47L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4799L, 43L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4683L, 51L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7675L, 67L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4931L, 43L);
        Set regionSet2 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(regionSet2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4447L, 43L);
        Set regionSet3 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(regionSet3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4427L, 43L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4463L, 43L);
        // The slot count must again equal the number of entries assigned below, including the
        // default.
        ResourceItem[] resourceEntryArr = new ResourceItem[32];
        Set defaultSet = SetsKt.emptySet();
        // The default entry's range is 4443 to 4485. Reading past a range's end would pull bytes
        // from the next string in the file.
        ResourceItem resourceEntry32 = new ResourceItem(defaultSet, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4443L, 43L);
        resourceEntryArr[0] = resourceEntry;
        resourceEntryArr[1] = resourceEntry2;
        resourceEntryArr[2] = resourceEntry3;
        resourceEntryArr[3] = resourceEntry4;
        resourceEntryArr[4] = resourceEntry5;
        resourceEntryArr[5] = resourceEntry6;
        resourceEntryArr[6] = resourceEntry7;
        resourceEntryArr[7] = resourceEntry8;
        resourceEntryArr[8] = resourceEntry9;
        resourceEntryArr[9] = resourceEntry10;
        resourceEntryArr[10] = resourceEntry11;
        resourceEntryArr[11] = resourceEntry12;
        resourceEntryArr[12] = resourceEntry13;
        resourceEntryArr[13] = resourceEntry14;
        resourceEntryArr[14] = resourceEntry15;
        resourceEntryArr[15] = resourceEntry16;
        resourceEntryArr[16] = resourceEntry17;
        resourceEntryArr[17] = resourceEntry18;
        resourceEntryArr[18] = resourceEntry19;
        resourceEntryArr[19] = resourceEntry20;
        resourceEntryArr[20] = resourceEntry21;
        resourceEntryArr[21] = resourceEntry22;
        resourceEntryArr[22] = resourceEntry23;
        resourceEntryArr[23] = resourceEntry24;
        resourceEntryArr[24] = resourceEntry25;
        resourceEntryArr[25] = resourceEntry26;
        resourceEntryArr[26] = resourceEntry27;
        resourceEntryArr[27] = resourceEntry28;
        resourceEntryArr[28] = resourceEntry29;
        resourceEntryArr[29] = resourceEntry30;
        resourceEntryArr[30] = resourceEntry31;
        resourceEntryArr[31] = resourceEntry32;
        return new StringResource("string:general_add_account", "general_add_account", SetsKt.setOf(resourceEntryArr));
    }


    public static final StringResource getOnlineMeetingName() {
        return buildCalendarEventsResource();
    }


    public static final StringResource getGeneralAddAccount() {
        return createGeneralAddAccountResource();
    }


    /**
     * Written as an extension function on ResourceOwner. The receiver appears in the null check
     * as "<this>" and is not used otherwise.
     */
    public static final StringResource getStringResource2(ResourceOwner resourceCatalog) {
        // A null receiver throws NullPointerException here, before any asset lookup runs.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset41();
    }


  /**
   * Builds a new StringResource and new qualifier sets on every call; nothing is cached. Each
   * entry pairs a qualifier set with the file holding that variant. The entry with an empty
   * qualifier set points at the unqualified values/ file and is the fallback when no language
   * entry matches. pt and zh each have region-qualified entries beside a language-only one. That
   * gives pt-BR, zh-HK and zh-TW their own text, while other pt or zh regions take the
   * language-only file.
   */
  private static final StringResource getCalendarEventsOptional() {
    // Offsets count bytes into each locale's own .cvr file, so they only compare within one path.
    // For example, "ar" reads 51 bytes starting at byte 1049, ending before byte 1100, while the
    // default file reads 43 bytes starting at 801. Regenerate these numbers together with the .cvr
    // files. A length change in an earlier entry of a file moves every later slice in that same
    // file.
    return new StringResource("string:calendarEvents_optional",
        "calendarEvents_optional",
        SetsKt.setOf(
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1049L, 51L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 941L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 897L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 829L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 901L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1337L, 63L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 925L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 869L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 941L, 63L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 945L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 861L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 929L, 51L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 885L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 945L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 989L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 901L, 51L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 817L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 869L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 901L, 47L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("pt"),
                new RegionQualifier("BR")
            ), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 921L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 901L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 885L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1297L, 67L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 865L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 861L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 841L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1441L, 67L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 933L, 55L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("zh"),
                new RegionQualifier("HK")
            ), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 817L, 47L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("zh"),
                new RegionQualifier("TW")
            ), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 801L, 59L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 801L, 59L),
            new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 801L, 43L)
        )
    );
  }


  /**
   * Same shape as calendarEvents_optional: one entry per qualifier set plus the unqualified
   * default. "he" and "iw" are separate entries with separate files, each carrying its own offset
   * and size, so a change to one of those files leaves the other's numbers untouched.
   */
  private static final StringResource getGeneralBack() {
    // Every file listed here places this slice after the one for calendarEvents_optional. In
    // values-th, for example, the earlier slice ends at 1441 + 67 = 1508 and this one starts at
    // 7743. Equal numbers in two entries, as zh-rTW and zh share 801 and 59 for
    // calendarEvents_optional, refer to different files and are not a shared slice.
    return new StringResource("string:general_back",
        "general_back",
        SetsKt.setOf(
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5763L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5103L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5003L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4719L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5055L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7219L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5075L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4871L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5343L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5315L, 36L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4751L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4995L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5043L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5355L, 36L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5295L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5011L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4659L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4915L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5067L, 28L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("pt"),
                new RegionQualifier("BR")
            ), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5139L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5099L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5043L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6675L, 36L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4991L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4843L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4735L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7743L, 36L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4975L, 28L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("zh"),
                new RegionQualifier("HK")
            ), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4491L, 28L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("zh"),
                new RegionQualifier("TW")
            ), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4471L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4507L, 28L),
            new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4487L, 28L)
        )
    );
  }


  public static final StringResource getCalendarEventsRoom() {
    return buildCalendarEventsRoom();
  }


  public static final StringResource getSmimeInvalidPassword() {
    return buildSmimeInvalidPassword();
  }


  public static final StringResource toStringResource2(ResourceOwner resourceOwner) {
    return WhatsNewAssets.INSTANCE.getWhatsNewAsset42();
  }

    public static final StringResource getCalendarEventsSentByResource() {
        return buildCalendarEventsSentByResource();
    }


    public static final StringResource getSmimeSenderEmailMismatchResource() {
        return buildSmimeSenderEmailMismatchResource();
    }


    private static final StringResource buildCalendarEventsOriginalMessageResource() {
        // Each entry pairs a locale's qualifiers with a byte range in that locale's strings file:
        // path, offset, then length. For "ar" that is 67 bytes starting at byte 1101, so bytes
        // 1101 to 1167. The offsets are tied to the file's current layout, so any edit to a
        // strings file shifts the ranges of every string after the edit. Both "he" and "iw" are
        // listed because Java has long reported Hebrew as "iw", and the string must be found under
        // either code. The entries for "pt" with region "BR" and for "zh" with regions "HK" and
        // "TW" let those regions get their own text, while other Portuguese or Chinese locales
        // fall back to the plain language entry. The last entry has an empty qualifier set and
        // serves as the default when no locale qualifier matches.
        ResourceItem[] resourceEntryArr = {new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1101L, 67L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 985L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 945L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 873L, 67L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 945L, 71L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1401L, 75L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 969L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 917L, 67L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1005L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 989L, 71L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 909L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 981L, 59L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 933L, 67L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 989L, 71L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1033L, 67L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 953L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 865L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 917L, 71L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 949L, 67L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 965L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 945L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 933L, 59L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1365L, 87L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 913L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 909L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 885L, 63L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1509L, 99L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 989L, 55L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 865L, 55L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 861L, 55L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 861L, 55L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 845L, 63L)};
        // The first argument is the resource id, which carries a "string:" prefix. The second is
        // the key, which must match the string's name inside the strings files. The array becomes
        // a set, so the order of the entries above does not decide which one is chosen.
        return new StringResource("string:calendarEvents_original_message", "calendarEvents_original_message", SetsKt.setOf(resourceEntryArr));
    }


    /**
     * These entries read from the same per-locale files as the original-message string, but at
     * later offsets. In the default file this string takes 29 bytes from byte 4516, against 63
     * bytes from byte 845 for the other string. The lengths differ per language because each file
     * holds that locale's translation.
     */
    private static final StringResource buildGeneralButtonOkResource() {
        ResourceItem[] resourceEntryArr = {new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5796L, 41L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5132L, 37L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5032L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4752L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5088L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7252L, 33L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5104L, 37L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4904L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5372L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5352L, 41L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4780L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5024L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5076L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5392L, 41L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5324L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5040L, 33L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4692L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4944L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5096L, 29L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5168L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5128L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5076L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6712L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5020L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4872L, 33L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4768L, 29L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7780L, 41L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5004L, 33L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4520L, 33L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4500L, 33L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4536L, 33L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4516L, 29L)};
        return new StringResource("string:general_button_ok", "general_button_ok", SetsKt.setOf(resourceEntryArr));
    }


    /**
     * The receiver is only checked for null, and the result does not depend on which owner is
     * passed.
     */
    public static final StringResource getStringResourceFor(ResourceOwner resourceOwner) {
        // Throws when the extension receiver is null. The "<this>" label names the receiver in the
        // exception message, since it has no parameter name of its own.
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset43();
    }


    // Each item points at the string's byte offset and length inside the locale's resource file.
    private static final StringResource initCalendarEventsPassword() {
        // Every locale gets its own qualifier set and item, and a new StringResource is built on
        // each call. An offset only means something inside the file named beside it, so equal
        // numbers in two files are unrelated: zh and zh-TW both start at 917.
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        // As an example of the numbers, the Arabic text spans bytes 1169 to 1231 of its file,
        // since 1169 + 63 - 1 = 1231. When a strings file is regenerated, offset and length must
        // both be updated from it, or the read lands on a cut or shifted span.
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1169L, 63L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1049L,
                47L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1009L,
                39L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 941L,
                43L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1017L,
                43L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        // Lengths are byte counts, not character counts. The Greek entry takes 79 bytes where the
        // default takes 43, so a length can't be checked against how long the text looks.
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1477L,
                79L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1033L,
                47L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 985L,
                43L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1069L,
                51L);
        // Hebrew is listed under both "he" and "iw", because java.util.Locale has long reported
        // Hebrew with the older "iw" code. Each entry reads its own file, and the numbers differ
        // between them (5394 versus 5434 for the content description).
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1061L,
                47L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 973L,
                43L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1041L,
                43L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1001L,
                43L);
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1061L,
                47L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1101L,
                55L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1017L,
                51L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 929L,
                43L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 989L,
                47L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1017L,
                43L);
        // Region entries carry two qualifiers, language plus region. They sit beside a separate
        // language-only pt entry, so pt-BR keeps its own file apart from the plain pt one.
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                1029L, 39L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1009L,
                51L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 993L,
                43L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1453L,
                51L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 977L,
                39L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 973L,
                39L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 949L,
                47L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1609L,
                67L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1045L,
                43L);
        // Chinese has three entries: HK and TW, each with a region qualifier, and a plain zh entry
        // with none.
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                921L, 43L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                917L, 43L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 917L,
                43L);
        // The array has exactly 32 slots, for 31 locale items plus the default. Adding a locale
        // without growing the array throws ArrayIndexOutOfBoundsException. Removing one without
        // shrinking it leaves a null slot that is passed on to setOf.
        ResourceItem[] items = new ResourceItem[32];
        // The empty qualifier set marks the unqualified values/ entry, the one with no language or
        // region attached.
        Set defaultQualifiers = SetsKt.emptySet();
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 909L, 43L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        // The default goes in the last slot. Every index from 0 to 31 must be filled before setOf
        // runs.
        items[31] = defaultItem;
        Set itemSet = SetsKt.setOf(items);
        // The id is the key prefixed with "string:". Keep the two in step when renaming the
        // string.
        return new StringResource("string:calendarEvents_password", "calendarEvents_password", itemSet);
    }


    /**
     * This uses the same layout as the password resource, reading later spans of the same files.
     * For example, the default entry starts at 4546 and runs 71 bytes, ending at byte 4616 (4546 +
     * 71 - 1).
     */
    private static final StringResource initGeneralExpansionIndicatorContentDescription() {
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5838L, 91L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5170L,
                79L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5062L,
                75L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4782L,
                71L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5118L,
                75L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7286L,
                95L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5142L,
                75L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4934L,
                79L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5402L,
                83L);
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5394L,
                87L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4810L,
                75L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5054L,
                79L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5106L,
                75L);
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5434L,
                87L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5354L,
                79L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5074L,
                75L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4722L,
                71L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4974L,
                75L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5126L,
                75L);
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                5198L, 75L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5158L,
                75L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5106L,
                79L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6742L,
                99L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5050L,
                79L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4906L,
                75L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4798L,
                79L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7822L,
                95L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5038L,
                79L);
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                4554L, 71L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                4534L, 71L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4570L,
                71L);
        // The same 32-slot rule applies here: 31 locale items, with the default at index 31.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = SetsKt.emptySet();
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4546L,
                71L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        Set itemSet = SetsKt.setOf(items);
        // The id again equals the key with the "string:" prefix.
        return new StringResource("string:general_expansion_indicator_content_description",
                "general_expansion_indicator_content_description", itemSet);
    }


    public static final StringResource getCalendarEventsTime() {
        return calendarEventsTimeResource();
    }


    public static final StringResource getMailSmimeSenderEmailMismatchPlural() {
        return smimeSenderEmailMismatchPluralResource();
    }


    /**
     * A null catalog fails the check below before the asset is looked up. The name "<this>"
     * reports it as the receiver.
     */
    public static final StringResource defaultResource(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset44();
    }

   // Each item points at the string's bytes (offset, size) inside the locale's packed strings file.
   private static final StringResource calendarEventsRequiredResource() {
      ResourceItem arItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1233L, 47L);
      ResourceItem caItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1097L, 47L);
      ResourceItem csItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1049L, 43L);
      ResourceItem daItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 985L, 47L);
      ResourceItem deItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1061L, 51L);
      ResourceItem elItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1557L, 59L);
      ResourceItem esItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1081L, 47L);
      ResourceItem fiItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1029L, 47L);
      ResourceItem frItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1121L, 63L);
      ResourceItem heItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1109L, 43L);
      ResourceItem hrItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1017L, 43L);
      ResourceItem huItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1085L, 47L);
      ResourceItem itItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1045L, 47L);
      // Hebrew is listed under both "he" and "iw" because Java locales may report either code. In
      // this resource both entries use offset 1109 and size 43, so the two always yield the same
      // text.
      ResourceItem iwItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1109L, 43L);
      ResourceItem jaItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1157L, 43L);
      ResourceItem koItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1069L, 43L);
      ResourceItem nbItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 973L, 51L);
      ResourceItem nlItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1037L, 43L);
      ResourceItem plItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1061L, 43L);
      // This item carries both a language and a region qualifier, so it applies only to Brazilian
      // Portuguese. Other Portuguese locales get the plain "pt" item on the next line: 1061 and 47
      // here, against 1069 and 51 for pt-BR.
      ResourceItem ptBrItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1069L, 51L);
      ResourceItem ptItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1061L, 47L);
      ResourceItem roItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1037L, 43L);
      ResourceItem ruItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1505L, 63L);
      ResourceItem skItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1017L, 43L);
      ResourceItem slItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1013L, 43L);
      ResourceItem svItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 997L, 51L);
      ResourceItem thItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1677L, 63L);
      ResourceItem trItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1089L, 43L);
      // zh-HK, zh-TW and plain zh are kept as separate items, each with its own file. In this
      // resource zh-TW and zh share offset 961 and size 55, but they still read from different
      // files.
      ResourceItem zhHkItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 965L, 43L);
      ResourceItem zhTwItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 961L, 55L);
      ResourceItem zhItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 961L, 55L);
      // The empty qualifier set makes this the fallback item for any locale without its own entry.
      // Removing it leaves such locales with no matching item. Here it reads bytes 953 through 995
      // of the default file (953 + 43 = 996, exclusive).
      ResourceItem defaultItem = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 953L, 43L);
      // Every locale item must be in this set to be selectable. An item built above but left out
      // of the set is never chosen.
      Set items = SetsKt.setOf(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, defaultItem});
      // The first argument is the "string:" prefix plus the key, and the second is the bare key.
      // Both name calendarEvents_required.
      return new StringResource("string:calendarEvents_required", "calendarEvents_required", items);
   }


   /**
    * The layout matches calendarEvents_required, with different offsets and sizes into the same
    * locale files. The strings here run longer, for example ru at 98 bytes and el at 90.
    */
   private static final StringResource generalManageAccountResource() {
      ResourceItem arItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5930L, 62L);
      ResourceItem caItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5250L, 54L);
      ResourceItem csItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5138L, 54L);
      ResourceItem daItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4854L, 54L);
      ResourceItem deItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5194L, 50L);
      ResourceItem elItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7382L, 90L);
      ResourceItem esItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5218L, 54L);
      ResourceItem fiItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 5014L, 50L);
      ResourceItem frItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5486L, 54L);
      ResourceItem heItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5482L, 58L);
      ResourceItem hrItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4886L, 58L);
      ResourceItem huItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5134L, 50L);
      ResourceItem itItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5182L, 54L);
      // As with "he", Hebrew also appears under "iw". Here the two entries point at different
      // offsets (5482 for he and 5522 for iw) with the same 58-byte size.
      ResourceItem iwItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5522L, 58L);
      ResourceItem jaItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5434L, 62L);
      ResourceItem koItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5150L, 50L);
      ResourceItem nbItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4794L, 54L);
      ResourceItem nlItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 5050L, 50L);
      ResourceItem plItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5202L, 54L);
      ResourceItem ptBrItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5274L, 50L);
      ResourceItem ptItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5234L, 46L);
      ResourceItem roItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5186L, 50L);
      ResourceItem ruItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6842L, 98L);
      ResourceItem skItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5130L, 54L);
      ResourceItem slItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4982L, 58L);
      ResourceItem svItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4878L, 50L);
      ResourceItem thItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7918L, 74L);
      ResourceItem trItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5118L, 50L);
      ResourceItem zhHkItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4626L, 46L);
      ResourceItem zhTwItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4606L, 46L);
      ResourceItem zhItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4642L, 46L);
      // This is the fallback for unmatched locales: bytes 4618 through 4667 of the default file
      // (4618 + 50 = 4668, exclusive).
      ResourceItem defaultItem = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4618L, 50L);
      Set items = SetsKt.setOf(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, defaultItem});
      // The resource id and key here are both general_manage_account.
      return new StringResource("string:general_manage_account", "general_manage_account", items);
   }


   /**
    * Returns whatever createCalendarEventsTimeZone builds, not the calendarEvents_required
    * resource defined above in this class.
    */
   public static final StringResource calendarEvents() {
      return buildStringResource();
   }


   /**
    * Returns whatever createSmimeSenderEmailMissing builds, not the general_manage_account
    * resource defined above in this class.
    */
   public static final StringResource generalManageAccount() {
      return buildOtherStringResource();
   }


   /**
    * catalog is the receiver of a Kotlin extension function, which is why the null check names it
    * "<this>". The returned resource does not depend on catalog.
    */
   public static final StringResource defaultResource_INSTANCE(ResourceOwner catalog) {
      // A null catalog throws NullPointerException here, before WhatsNewAssets is touched.
      Intrinsics.checkNotNullParameter(catalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset45();
   }


    /**
     * Builds the calendarEvents_resource descriptor. It has one entry per locale directory plus
     * one for the unqualified values directory, 32 in all. Each entry names a byte range inside
     * that locale's strings.commonMain.cvr file, not the whole file.
     */
    private static final StringResource buildCalendarEventsResource() {
        Set setC = SetsKt.setOf(new LanguageQualifier("ar"));
        // The two numbers are a byte offset and a byte length into the file. Here the text spans
        // bytes 1281 to 1323, since 1281 + 43 = 1324 and that end is exclusive. The numbers are
        // tied to the current file contents, so any edit to a .cvr file moves every later offset
        // in that file, and those offsets must be updated with it.
        ResourceItem resourceEntry = new ResourceItem(setC, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1281L, 43L);
        Set setC2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(setC2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1145L, 43L);
        Set setC3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(setC3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1093L, 47L);
        Set setC4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(setC4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1033L, 47L);
        Set setC5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(setC5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1113L, 47L);
        Set setC6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(setC6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1617L, 47L);
        Set setC7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(setC7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1129L, 43L);
        Set setC8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(setC8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1077L, 43L);
        Set setC9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(setC9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1185L, 47L);
        Set setC10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(setC10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1153L, 43L);
        Set setC11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(setC11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1061L, 43L);
        Set setC12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(setC12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1133L, 47L);
        Set setC13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(setC13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1093L, 43L);
        // "he" and "iw" each get their own entry, and each reads its own file. In this descriptor
        // both ranges happen to be 1153 and 43.
        Set setC14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(setC14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1153L, 43L);
        Set setC15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(setC15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1201L, 51L);
        Set setC16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(setC16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1113L, 43L);
        Set setC17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(setC17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1025L, 43L);
        Set setC18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(setC18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1081L, 43L);
        Set setC19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(setC19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1105L, 43L);
        // Region-qualified locales carry two qualifiers, language then region, and the set mirrors
        // the directory suffix: values-pt-rBR holds both "pt" and "BR". The plain "pt" entry below
        // points at a separate file with its own offsets.
        Set setG = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(setG, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1121L, 43L);
        Set setC20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(setC20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1109L, 43L);
        Set setC21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(setC21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1081L, 43L);
        Set setC22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(setC22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1569L, 51L);
        Set setC23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(setC23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1061L, 47L);
        Set setC24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(setC24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1057L, 39L);
        Set setC25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(setC25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1049L, 43L);
        Set setC26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(setC26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1741L, 67L);
        Set setC27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(setC27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1133L, 43L);
        Set setG2 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(setG2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1009L, 43L);
        Set setG3 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(setG3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1017L, 43L);
        Set setC28 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(setC28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1017L, 43L);
        // The last entry passes no qualifier and points at the unqualified values directory. Every
        // locale listed above is an addition to it, not a replacement.
        Set setD = SetsKt.emptySet();
        // The id is "string:" followed by the key. Renaming one without the other makes the two
        // disagree.
        return new StringResource("string:calendarEvents_resource", "calendarEvents_resource", SetsKt.setOf(new ResourceItem[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, new ResourceItem(setD, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 997L, 43L)}));
    }


    /**
     * Same layout as the calendarEvents descriptor, but the ranges are longer and vary more
     * between locales. For example, the th entry reads bytes 7993 to 8479 (length 487), while
     * zh-rHK reads only 183 bytes from offset 4673.
     */
    private static final StringResource buildSmimeCertResource() {
        Set setC = SetsKt.setOf(new LanguageQualifier("ar"));
        // Offsets differ per file because each locale's file has its own content before this
        // string. A range copied from one locale into another would read the wrong bytes.
        ResourceItem resourceEntry = new ResourceItem(setC, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5993L, 339L);
        Set setC2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(setC2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5305L, 259L);
        Set setC3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(setC3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5193L, 247L);
        Set setC4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(setC4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4909L, 227L);
        Set setC5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(setC5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5245L, 279L);
        Set setC6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(setC6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7473L, 423L);
        Set setC7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(setC7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5273L, 283L);
        Set setC8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(setC8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 5065L, 227L);
        Set setC9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(setC9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5541L, 311L);
        Set setC10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(setC10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5541L, 271L);
        Set setC11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(setC11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4945L, 223L);
        Set setC12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(setC12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5185L, 243L);
        Set setC13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(setC13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5237L, 243L);
        Set setC14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(setC14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5581L, 271L);
        Set setC15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(setC15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5497L, 263L);
        Set setC16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(setC16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5201L, 251L);
        Set setC17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(setC17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4849L, 219L);
        Set setC18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(setC18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 5101L, 263L);
        Set setC19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(setC19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5257L, 271L);
        // The pt-BR range (5325, 235) and the plain pt range (5281, 243) come from different
        // files, even though the locales overlap.
        Set setG = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(setG, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5325L, 235L);
        Set setC20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(setC20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5281L, 243L);
        Set setC21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(setC21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5237L, 247L);
        Set setC22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(setC22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6941L, 487L);
        Set setC23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(setC23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5185L, 231L);
        Set setC24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(setC24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 5041L, 223L);
        Set setC25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(setC25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4929L, 243L);
        Set setC26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(setC26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7993L, 487L);
        Set setC27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(setC27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5169L, 235L);
        Set setG2 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(setG2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4673L, 183L);
        Set setG3 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(setG3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4653L, 187L);
        Set setC28 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(setC28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4689L, 183L);
        Set setD = SetsKt.emptySet();
        // As in the other descriptor, the unqualified entry comes last, and the id repeats the key
        // after the "string:" prefix.
        return new StringResource("string:smime_cert_not_for_secure_email", "smime_cert_not_for_secure_email", SetsKt.setOf(new ResourceItem[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, new ResourceItem(setD, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4669L, 203L)}));
    }


    public static final StringResource getCalendarEventsResource() {
        return getDropdownItemPositionDescription();
    }


    public static final StringResource getSmimeCertResource() {
        return getUnavailableEventSlot();
    }


    /**
     * The returned value does not depend on resourceCatalog. The parameter is only null-checked
     * under the "<this>" label.
     */
    public static final StringResource getCommonStrings(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset46();
    }


    /**
     * Builds a new StringResource on every call. The first argument is the resource id, the second
     * the key. All locale entries for this key are gathered in one set.
     */
    private static final StringResource buildCalendarEventsRoom() {
        // Each item gives a byte offset and a byte length inside that locale's packed strings
        // file. For example, the Arabic text is the 39 bytes starting at offset 1325 of the
        // values-ar file. These pairs only hold for the file they name, so any change to a strings
        // file must regenerate the offsets and sizes for every entry in it.
        return new StringResource("string:calendarEvents_room", "calendarEvents_room", SetsKt.setOf(new ResourceItem[]{new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1325L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1189L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1141L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1081L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1161L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1665L, 47L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1173L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1121L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1233L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1197L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1105L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1181L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1137L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1197L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1253L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1157L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1069L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1125L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1149L, 39L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1165L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1153L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1125L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1621L, 47L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1109L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1097L, 39L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1093L, 35L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1809L, 47L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1177L, 35L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1053L, 43L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1061L, 43L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1061L, 43L), new ResourceItem(SetsKt.<Qualifier>emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1041L, 35L)}));
    }


    /**
     * Builds the StringResource for the key smime_invalid_password, with one item per supported
     * locale plus a default.
     */
    private static final StringResource buildSmimeInvalidPassword() {
        // Same layout as the calendar room entry: every locale points at its own strings file with
        // an offset and length. These offsets sit further into each file than the room entry's,
        // and the lengths differ per language. For example, Thai takes 102 bytes from offset 8481,
        // while the default file takes 54 bytes from offset 4873.
        return new StringResource("string:smime_invalid_password", "smime_invalid_password", SetsKt.setOf(new ResourceItem[]{new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 6333L, 78L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5565L, 62L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5441L, 50L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 5137L, 58L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5525L, 58L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7897L, 102L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5557L, 62L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 5293L, 54L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5853L, 62L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5813L, 66L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 5169L, 54L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5429L, 58L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5481L, 58L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5853L, 66L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5761L, 70L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5453L, 74L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 5069L, 50L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 5365L, 58L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5529L, 54L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5561L, 50L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5525L, 66L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5485L, 54L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 7429L, 82L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5417L, 54L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 5265L, 54L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 5173L, 54L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 8481L, 102L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5405L, 54L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4857L, 46L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4841L, 46L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4873L, 46L), new ResourceItem(SetsKt.<Qualifier>emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4873L, 54L)}));
    }


    public static final StringResource getDropdownTabActionDescription() {
        return dropdownTabActionDescription_delegate_0();
    }


    public static final StringResource getWhatsNewGlanceCalendarWidget() {
        return whatsNewGlanceCalendarWidget_delegate_0();
    }


    /**
     * Accessor for the Kotlin extension on ResourceOwner. Java callers pass the receiver as the
     * only argument.
     */
    public static final StringResource getStrings2(ResourceOwner resourceCatalog) {
        // The Kotlin receiver is checked for null first. A null catalog throws
        // NullPointerException before any asset is looked up.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        // The returned resource comes from the shared WhatsNewAssets instance, so every caller
        // gets whatever that accessor yields regardless of which catalog was passed.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset47();
    }


    /**
     * Returns whatever createFreeBusyAllAttendeesAvailable() produces. This getter adds no caching
     * of its own, so callers get the same instance only if the create method provides that.
     */
    public static final StringResource getFreeBusyAllAttendeesAvailable() {
        return createFreeBusyAllAttendeesAvailable();
    }


    /**
     * Same pattern as the getter above: delegates directly to createWhatsNewGlanceMailWidget()
     * with no caching in this method.
     */
    public static final StringResource getWhatsNewGlanceMailWidget() {
        return createWhatsNewGlanceMailWidget();
    }


    public static final StringResource resolveStrings(WhatsNewAssets catalog) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset48();
    }


    /**
     * Builds the descriptor for the calendarEvents_sent_by key. Each ResourceItem pairs a set of
     * locale qualifiers with a byte range inside that locale's strings.commonMain.cvr file: the
     * first number is the start offset and the second is the length. For example, the "ar" entry
     * reads 74 bytes starting at offset 1365, so it covers bytes 1365 through 1438 of
     * values-ar/strings.commonMain.cvr. All locales share one .cvr file per folder with other
     * keys, so these offsets stay valid only while those files are unchanged. If any string in a
     * folder is added, removed or re-encoded, the ranges for every later key in that file shift
     * and must be regenerated together. A stale offset reads part of a neighbouring entry rather
     * than failing.
     */
    private static final StringResource buildCalendarEventsSentByResource() {
        return new StringResource(
            "string:calendarEvents_sent_by",
            "calendarEvents_sent_by",
            SetsKt.setOf(
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ar")),
                    "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                    1365L,
                    74L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ca")),
                    "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                    1225L,
                    42L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("cs")),
                    "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                    1185L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("da")),
                    "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                    1117L,
                    42L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("de")),
                    "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                    1197L,
                    50L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("el")),
                    "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                    1713L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("es")),
                    "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                    1209L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("fi")),
                    "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                    1157L,
                    50L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("fr")),
                    "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                    1273L,
                    50L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("he")),
                    "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                    1237L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("hr")),
                    "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                    1141L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("hu")),
                    "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                    1225L,
                    42L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("it")),
                    "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                    1177L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("iw")),
                    "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                    1237L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ja")),
                    "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                    1297L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ko")),
                    "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                    1201L,
                    50L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("nb")),
                    "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                    1105L,
                    42L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("nl")),
                    "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                    1161L,
                    50L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("pl")),
                    "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                    1189L,
                    50L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                    ),
                    "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                    1201L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("pt")),
                    "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                    1189L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ro")),
                    "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                    1165L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ru")),
                    "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                    1669L,
                    62L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sk")),
                    "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                    1153L,
                    50L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sl")),
                    "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                    1137L,
                    50L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sv")),
                    "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                    1129L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("th")),
                    "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                    1857L,
                    74L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("tr")),
                    "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                    1213L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                    1097L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                    1105L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("zh")),
                    "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                    1105L,
                    46L
                ),
                new ResourceItem(
                    SetsKt.emptySet(),
                    "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                    1077L,
                    42L
                )
            )
        );
    }


    /**
     * Builds the descriptor for the smime_sender_email_mismatch key, using the same layout of
     * qualifiers, file path, offset and length as the descriptor above. The ranges here lie
     * further into each file and are longer. For example, the "th" entry starts at 9159 and spans
     * 567 bytes, ending at byte 9725. The default values/ entry spans bytes 5195 through 5453.
     * Lengths vary a lot between locales, from 219 bytes for zh plus HK to 567 for th. No length
     * can be reused from one locale for another; each one has to come from the file it indexes.
     * The offsets for one locale also differ between the two keys, because both keys live in the
     * same per-locale file at different positions.
     */
    private static final StringResource buildSmimeSenderEmailMismatchResource() {
        return new StringResource(
            "string:smime_sender_email_mismatch",
            "smime_sender_email_mismatch",
            SetsKt.setOf(
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ar")),
                    "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                    6863L,
                    435L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ca")),
                    "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                    5963L,
                    323L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("cs")),
                    "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                    5779L,
                    275L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("da")),
                    "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                    5495L,
                    291L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("de")),
                    "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                    5951L,
                    351L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("el")),
                    "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                    8543L,
                    519L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("es")),
                    "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                    5971L,
                    339L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("fi")),
                    "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                    5651L,
                    283L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("fr")),
                    "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                    6291L,
                    359L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("he")),
                    "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                    6215L,
                    327L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("hr")),
                    "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                    5523L,
                    291L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("hu")),
                    "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                    5779L,
                    279L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("it")),
                    "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                    5847L,
                    291L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("iw")),
                    "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                    6255L,
                    327L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ja")),
                    "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                    6163L,
                    323L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ko")),
                    "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                    5819L,
                    283L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("nb")),
                    "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                    5403L,
                    271L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("nl")),
                    "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                    5759L,
                    319L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("pl")),
                    "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                    5891L,
                    295L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                    ),
                    "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                    5927L,
                    299L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("pt")),
                    "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                    5907L,
                    307L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ro")),
                    "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                    5851L,
                    303L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("ru")),
                    "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                    8027L,
                    507L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sk")),
                    "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                    5763L,
                    279L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sl")),
                    "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                    5611L,
                    279L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("sv")),
                    "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                    5527L,
                    287L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("th")),
                    "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                    9159L,
                    567L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("tr")),
                    "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                    5771L,
                    299L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                    5127L,
                    219L
                ),
                new ResourceItem(
                    SetsKt.setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                    5119L,
                    223L
                ),
                new ResourceItem(
                    SetsKt.setOf(new LanguageQualifier("zh")),
                    "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                    5151L,
                    223L
                ),
                new ResourceItem(
                    SetsKt.emptySet(),
                    "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                    5195L,
                    259L
                )
            )
        );
    }


    // Each item points at the string's byte offset and length inside the locale's .cvr file.
    private static final StringResource calendarEventsTimeResource() {
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        // Offset and length are in bytes: this entry reads bytes 1505 through 1547 of the Arabic
        // file (1505 + 43 - 1). The numbers are only valid for the current .cvr contents. Any
        // change to a translation that shifts the bytes stored before this string must be matched
        // by new offsets here.
        ResourceItem resourceEntry = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1505L, 43L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1317L, 35L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1289L, 35L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1205L, 43L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1293L, 35L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1833L, 39L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1309L, 35L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1261L, 35L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1381L, 39L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1357L, 39L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1241L, 39L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1317L, 35L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1273L, 35L);
        // Hebrew appears under both he and iw, the older code that Java's Locale has reported for
        // Hebrew, so a match exists whichever form the device gives. Each code names its own file,
        // and the offsets of the two files need not agree.
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1357L, 39L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1405L, 39L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1301L, 39L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1193L, 35L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1257L, 35L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1293L, 39L);
        // This item carries both a language and a region qualifier, so it is a closer match for
        // Brazilian Portuguese than the plain pt entry below. That entry then serves the other
        // Portuguese regions.
        Set set20 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1301L, 39L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1289L, 35L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1257L, 35L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1797L, 43L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1261L, 35L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1241L, 35L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1221L, 39L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1997L, 47L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1309L, 35L);
        // The zh-HK and zh-TW items match their regions more closely than the unregioned zh item.
        // That item covers other Chinese locales.
        Set set29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(set29, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1189L, 39L);
        Set set30 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(set30, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1197L, 39L);
        Set set31 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(set31, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1197L, 39L);
        // The last item has no qualifiers and reads from the plain values/ file, so it is the
        // fallback when the device locale matches none of the 31 qualified entries above. Without
        // it, such locales would have no calendarEvents_time string to load.
        Set allLocales = SetsKt.setOf(resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1169L, 35L));
        // The id is the key prefixed with "string:"; keep both in step when renaming the key.
        return new StringResource("string:calendarEvents_time", "calendarEvents_time", allLocales);
    }


    /**
     * Builds the resource for smime_sender_email_mismatch_plural over the same 31 qualified
     * locales plus the unqualified default. Only the offsets and lengths differ from
     * calendarEvents_time.
     */
    private static final StringResource smimeSenderEmailMismatchPluralResource() {
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        // The same per-locale files hold every string, each at its own offset. In values-ar,
        // calendarEvents_time sits at 1505 and this plural at 6412, 450 bytes long, ending at byte
        // 6861. An offset in one method therefore depends on everything stored earlier in that
        // file.
        ResourceItem resourceEntry = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 6412L, 450L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5628L, 334L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5492L, 286L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 5196L, 298L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5584L, 366L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 8000L, 542L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5620L, 350L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 5348L, 302L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5916L, 374L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5880L, 334L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 5224L, 298L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5488L, 290L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5540L, 306L);
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5920L, 334L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5832L, 330L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5528L, 290L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 5120L, 282L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 5424L, 334L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5584L, 306L);
        Set set20 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5612L, 314L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5592L, 314L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5540L, 310L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 7512L, 514L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5472L, 290L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 5320L, 290L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 5228L, 298L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 8584L, 574L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5460L, 310L);
        Set set29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(set29, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4904L, 222L);
        Set set30 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(set30, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4888L, 230L);
        Set set31 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(set31, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4920L, 230L);
        // The unqualified fallback for this key reads bytes 4928 through 5193 of values/ (4928 +
        // 266 - 1). Without it, locales outside the listed set would have nothing to load.
        Set allLocales = SetsKt.setOf(resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4928L, 266L));
        // The id is the key prefixed with "string:", as for every resource in this class.
        return new StringResource("string:smime_sender_email_mismatch_plural", "smime_sender_email_mismatch_plural", allLocales);
    }


    public static final StringResource getSmimeSenderEmailMismatchPlural() {
        return smimeSenderEmailMismatchPluralResource();
    }


   /**
    * Builds the resource for the dropdown item position description. The id is the key with a
    * "string:" prefix. The items cover the same locales as the other strings in this class, with
    * an empty-qualifier default at the end.
    */
   private static final StringResource getDropdownItemPositionDescription() {
      // Each item pairs a qualifier set with a byte range in one compiled strings file: the offset
      // is where the entry starts and the size is how many bytes it takes. For example, the Arabic
      // entry here starts at byte 1549 and is 98 bytes long, so it ends just before byte 1647.
      // These numbers must match the file exactly. If a translated file is edited and the numbers
      // are not rebuilt, the read returns the wrong bytes. Hebrew appears twice, under both "he"
      // and "iw". This is because Java's locale handling has long reported Hebrew as "iw", and
      // both entries point at their own files.
      return new StringResource("string:dropdown_item_position_description", "dropdown_item_position_description", SetsKt.setOf(new ResourceItem[]{
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1549L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1353L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1325L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1249L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1329L, 70L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1873L, 74L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1345L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1297L, 62L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1421L, 70L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1397L, 82L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1281L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1353L, 62L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1309L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1397L, 86L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1445L, 86L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1341L, 62L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1229L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1293L, 74L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1333L, 78L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1341L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1325L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1293L, 82L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1841L, 70L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1297L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1277L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1261L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2045L, 142L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1345L, 62L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1229L, 70L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1237L, 70L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1237L, 66L),
         new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1205L, 66L)}));
   }


   /**
    * Builds the resource for the unavailable event slot text. It has the same locale list and
    * default entry as the dropdown description, so adding or removing a locale means changing both
    * methods. Otherwise one string falls back to the default text in that locale while the other
    * is translated.
    */
   private static final StringResource getUnavailableEventSlot() {
      // The paths are the same ones used for the dropdown description, but the offsets and sizes
      // differ. Each string has its own byte range inside a shared per-locale file. For example,
      // the Arabic entry runs from byte 7590 for 110 bytes, ending before byte 7700. The Chinese
      // and Portuguese entries with a region ("zh" with "HK" or "TW", "pt" with "BR") have two
      // qualifiers. This keeps them separate from the language-only "zh" and "pt" entries, which
      // still serve other regions of the same language. The final item has an empty qualifier set
      // and points at the unqualified values folder. It is the default text when no locale entry
      // matches, so it has to stay in the set.
      return new StringResource("string:unavailable_event_slot", "unavailable_event_slot", SetsKt.setOf(new ResourceItem[]{
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 7590L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 6514L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 6258L, 94L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 6006L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 6558L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 9462L, 158L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 6554L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 6150L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 6926L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 6782L, 138L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 6030L, 82L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 6270L, 102L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 6354L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 6822L, 138L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 6722L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 6322L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 5878L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 6298L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 6410L, 138L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 6446L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 6446L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 6378L, 102L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 8906L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 6238L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 6106L, 82L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 6042L, 102L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 10130L, 186L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 6278L, 102L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 5510L, 90L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 5514L, 90L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 5538L, 86L),
         new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 5662L, 90L)}));
   }

    public static final StringResource getResourceItems(ResourceOwner receiver) {
        // A null receiver throws a NullPointerException that names "<this>". Apart from this
        // check, the receiver is never read, so every ResourceOwner value gets the same result.
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset50();
    }


    public static final StringResource getStringResource() {
        return buildStringResource();
    }


    public static final StringResource getOtherStringResource() {
        return buildOtherStringResource();
    }


    /**
     * Builds a fresh StringResource and fresh qualifier sets on every call, since nothing here
     * caches the result. The id is the key with a "string:" prefix, and both must stay unique
     * among the string resources.
     */
    private static final StringResource buildStringResource() {
        // Each ResourceItem gives the qualifiers it serves, the .cvr file to read, and the byte
        // offset and length of this string within that file. For example, the default entry covers
        // bytes 1120 through 1167 (1120 + 48 = 1168, exclusive). If a strings file is rebuilt,
        // these offsets and lengths must change with it, or the lookup reads the wrong bytes. The
        // entry with an empty qualifier set is the fallback for locales that match no listed
        // language.
        return new StringResource("string:calendarEvents_time_zone", "calendarEvents_time_zone", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1440L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1268L, 48L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1232L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1160L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1248L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1776L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1256L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1208L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1324L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1300L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1188L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1268L, 48L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1224L, 48L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1300L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1344L, 60L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1252L, 48L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1148L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1212L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1240L, 52L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1248L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1236L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1212L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1732L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1204L, 56L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1188L, 52L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1176L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1932L, 64L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1260L, 48L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1144L, 44L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1152L, 44L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1152L, 44L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1120L, 48L)));
    }


    /**
     * Follows the same layout as the time zone entry. The per-locale offsets are larger here, so
     * this string comes after that one in every file.
     */
    private static final StringResource buildOtherStringResource() {
        // Offsets and lengths differ per locale because each translation has its own length and
        // position in its file. For example, the default entry spans bytes 5455 through 5660 (5455
        // + 206 = 5661, exclusive), while the Thai entry starts at 9727 and is 402 bytes long. The
        // same rule applies as for the time zone entry: the numbers are only valid against the
        // exact .cvr files they were taken from.
        return new StringResource("string:smime_sender_email_missing", "smime_sender_email_missing", SetsKt.setOf(new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 7299L, 290L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 6287L, 226L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 6055L, 202L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 5787L, 218L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 6303L, 254L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 9063L, 398L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 6311L, 242L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 5935L, 214L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 6651L, 274L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 6543L, 238L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 5815L, 214L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 6059L, 210L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 6139L, 214L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 6583L, 238L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 6487L, 234L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 6103L, 218L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 5675L, 202L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 6079L, 218L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 6187L, 222L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 6227L, 218L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 6215L, 230L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 6155L, 222L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 8535L, 370L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 6043L, 194L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 5891L, 214L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 5815L, 226L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 9727L, 402L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 6071L, 206L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 5347L, 162L), new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 5343L, 170L), new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 5375L, 162L), new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 5455L, 206L)));
    }

    public static final StringResource getWhatsNewHeader() {
        return whatsNewHeader();
    }

    public static final StringResource getWhatsNewGlanceTodoWidget() {
        return buildWhatsNewGlanceTodoWidget();
    }

    public static final StringResource getWhatsNewOnlineMeetingSelection() {
        return whatsNewOnlineMeetingResource();
    }

    public static final StringResource getWhatsNewPrinting() {
        return whatsNewPrinting();
    }

    public static final StringResource getGeneralManageAccount() {
        return generalManageAccountResource();
    }

    public static final StringResource getGeneralExpansionIndicatorContentDescription() {
        return initGeneralExpansionIndicatorContentDescription();
    }

    public static final StringResource boxContainerWithoutEndDateContentDescription() {
        return buildBoxContainerWithoutEndDateContentDescription();
    }

    public static final StringResource calendarEventsMeetingId() {
        return createCalendarEventsMeetingId();
    }

    public static final StringResource calendarEventsOptional() {
        return getCalendarEventsOptional();
    }

    public static final StringResource freeBusyToday() {
        return createFreeBusyToday();
    }

    public static final StringResource generalBack() {
        return getGeneralBack();
    }

    public static final StringResource getCalendarEventsComments() {
        return buildCalendarEventsComments();
    }

    public static final StringResource getCalendarEventsDescription() {
        return buildCalendarEventsDescription();
    }

    public static final StringResource getCalendarEventsPassword() {
        return initCalendarEventsPassword();
    }

    public static final StringResource getCalendarEventsSentBy() {
        return buildCalendarEventsSentByResource();
    }

    public static final StringResource getCalendarEventsTimeZone() {
        return buildStringResource();
    }

    public static final StringResource getEncryptedForwardResource() {
        return buildEncryptedForwardResource();
    }

    public static final StringResource getFreeBusyNumberOfAnniversaries() {
        return buildFreeBusyNumberOfAnniversaries();
    }

    public static final StringResource getFreeBusyOneHour() {
        return buildFreeBusyOneHour();
    }

    public static final StringResource getFreeBusyRemoveContentDescription() {
        return buildFreeBusyRemoveContentDescription();
    }

    public static final StringResource getFreeBusyRequiredInvitees() {
        return buildFreeBusyRequiredInvitees();
    }

    public static final StringResource getFreeBusySelectedResource() {
        return buildFreeBusySelectedResource();
    }

    public static final StringResource getSmimeSenderEmailMismatch() {
        return buildSmimeSenderEmailMismatchResource();
    }

    public static final StringResource getSmimeSenderEmailMissing() {
        return buildOtherStringResource();
    }

    /*
     * Builders and accessors the catalogue calls but no piece of it held. No key says which text
     * they stand for, so each is a placeholder resource of its own (see WhatsNewAssets.placeholder).
     */
    private static final StringResource initStringResourceOne() {
        return WhatsNewAssets.placeholder("initStringResourceOne");
    }

    private static final StringResource initStringResourceTwo() {
        return WhatsNewAssets.placeholder("initStringResourceTwo");
    }

    private static final StringResource initStringResourceThree() {
        return WhatsNewAssets.placeholder("initStringResourceThree");
    }

    private static final StringResource initStringResourceFour() {
        return WhatsNewAssets.placeholder("initStringResourceFour");
    }

    private static final StringResource buildFreeBusyAvailabilityBox() {
        return WhatsNewAssets.placeholder("buildFreeBusyAvailabilityBox");
    }

    private static final StringResource buildPrimaryStringResource() {
        return WhatsNewAssets.placeholder("buildPrimaryStringResource");
    }

    private static final StringResource buildSecondaryStringResource() {
        return WhatsNewAssets.placeholder("buildSecondaryStringResource");
    }

    private static final StringResource createFreeBusyDismissResource() {
        return WhatsNewAssets.placeholder("createFreeBusyDismissResource");
    }

    private static final StringResource buildEpsilon() {
        return WhatsNewAssets.placeholder("buildEpsilon");
    }

    private static final StringResource buildZeta() {
        return WhatsNewAssets.placeholder("buildZeta");
    }

    private static final StringResource buildEta() {
        return WhatsNewAssets.placeholder("buildEta");
    }

    private static final StringResource buildFreeBusyOptionalItem() {
        return WhatsNewAssets.placeholder("buildFreeBusyOptionalItem");
    }

    public static final StringResource getFreeBusyMoreStrings() {
        return WhatsNewAssets.placeholder("getFreeBusyMoreStrings");
    }

    public static final StringResource defaultStrings() {
        return WhatsNewAssets.placeholder("defaultStrings");
    }

    public static final StringResource availabilityDataCannotBeShown() {
        return WhatsNewAssets.placeholder("availabilityDataCannotBeShown");
    }

    public static final StringResource getBottomResizeHandleDescription() {
        return WhatsNewAssets.placeholder("getBottomResizeHandleDescription");
    }

    public static final StringResource getBottomResizeHandleDescriptionAlt() {
        return WhatsNewAssets.placeholder("getBottomResizeHandleDescriptionAlt");
    }

    public static final StringResource getFreeBusyDragHandleDescription() {
        return WhatsNewAssets.placeholder("getFreeBusyDragHandleDescription");
    }

    /** The accessor of free_busy_expand, whose builder nothing else reached. */
    public static final StringResource getFreeBusyExpand() {
        return buildFreeBusyExpand();
    }
    /*
     * Owner-scoped accessors TimelineLayout's status labels call and no piece of the catalogue
     * held. No key says which text they stand for, so each is a placeholder resource of its own.
     */
    public static final StringResource getFreeBusyAnniversariesTertiary(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.placeholder("getFreeBusyAnniversariesTertiary");
    }

    public static final StringResource getFreeBusyAnniversariesPrimary(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.placeholder("getFreeBusyAnniversariesPrimary");
    }

    public static final StringResource defaultResource2(ResourceOwner resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.placeholder("defaultResource2");
    }
}
