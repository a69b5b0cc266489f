package app.resources2;

import hc.w0_2;

import java.util.Set;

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
    public static final StringResource getDropdownTabActionDescription(ResourceCatalog rc) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset51();
    }

    // Builds the dropdown_tab_action_description string with one entry per locale file.
    private static final StringResource dropdownTabActionDescription_delegate_0() {
        return new StringResource(
                "string:dropdown_tab_action_description", "dropdown_tab_action_description",
                w0_2.g(
                        new ResourceItem[]{
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ar")),
                                        "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1648L,
                                        75L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ca")),
                                        "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1420L,
                                        67L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("cs")),
                                        "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1392L,
                                        59L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("da")),
                                        "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1316L,
                                        55L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("de")),
                                        "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1400L,
                                        59L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("el")),
                                        "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1948L,
                                        79L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("es")),
                                        "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1412L,
                                        67L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("fi")),
                                        "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1360L,
                                        59L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("fr")),
                                        "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1492L,
                                        67L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("he")),
                                        "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1480L,
                                        71L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("hr")),
                                        "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1348L,
                                        59L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("hu")),
                                        "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1416L,
                                        83L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("it")),
                                        "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1376L,
                                        63L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("iw")),
                                        "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1484L,
                                        71L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ja")),
                                        "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1532L,
                                        67L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ko")),
                                        "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1404L,
                                        67L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("nb")),
                                        "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1296L,
                                        55L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("nl")),
                                        "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1368L,
                                        63L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("pl")),
                                        "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1412L,
                                        59L),
                                new ResourceItem(
                                        w0_2.g(
                                                new Qualifier[]{
                                                        new LanguageQualifier("pt"), new RegionQualifier("BR")
                                                }),
                                        "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1408L,
                                        67L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("pt")),
                                        "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1392L,
                                        67L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ro")),
                                        "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1376L,
                                        63L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ru")),
                                        "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1912L,
                                        75L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("sk")),
                                        "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1364L,
                                        59L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("sl")),
                                        "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1344L,
                                        59L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("sv")),
                                        "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1328L,
                                        59L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("th")),
                                        "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2188L,
                                        99L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("tr")),
                                        "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1408L,
                                        63L),
                                new ResourceItem(
                                        w0_2.g(
                                                new Qualifier[]{
                                                        new LanguageQualifier("zh"), new RegionQualifier("HK")
                                                }),
                                        "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1300L,
                                        75L),
                                new ResourceItem(
                                        w0_2.g(
                                                new Qualifier[]{
                                                        new LanguageQualifier("zh"), new RegionQualifier("TW")
                                                }),
                                        "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1308L,
                                        55L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("zh")),
                                        "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1304L,
                                        75L),
                                new ResourceItem(
                                        w0_2.d(),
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
                w0_2.g(
                        new ResourceItem[]{
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ar")),
                                        "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 7701L,
                                        396L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ca")),
                                        "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 6625L,
                                        336L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("cs")),
                                        "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 6353L,
                                        300L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("da")),
                                        "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 6105L,
                                        264L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("de")),
                                        "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 6657L,
                                        320L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("el")),
                                        "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 9621L,
                                        508L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("es")),
                                        "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 6653L,
                                        312L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("fi")),
                                        "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 6261L,
                                        276L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("fr")),
                                        "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 7033L,
                                        336L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("he")),
                                        "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 6921L,
                                        392L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("hr")),
                                        "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 6113L,
                                        300L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("hu")),
                                        "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 6373L,
                                        360L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("it")),
                                        "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 6461L,
                                        320L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("iw")),
                                        "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 6961L,
                                        384L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ja")),
                                        "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 6833L,
                                        320L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ko")),
                                        "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 6429L,
                                        288L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("nb")),
                                        "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 5977L,
                                        248L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("nl")),
                                        "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 6397L,
                                        292L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("pl")),
                                        "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 6549L,
                                        296L),
                                new ResourceItem(
                                        w0_2.g(
                                                new Qualifier[]{
                                                        new LanguageQualifier("pt"), new RegionQualifier("BR")
                                                }),
                                        "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 6553L,
                                        316L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("pt")),
                                        "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 6557L,
                                        284L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ro")),
                                        "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 6481L,
                                        296L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("ru")),
                                        "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 9013L,
                                        472L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("sk")),
                                        "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 6337L,
                                        320L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("sl")),
                                        "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 6189L,
                                        292L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("sv")),
                                        "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 6145L,
                                        276L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("th")),
                                        "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 10317L,
                                        664L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("tr")),
                                        "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 6381L,
                                        288L),
                                new ResourceItem(
                                        w0_2.g(
                                                new Qualifier[]{
                                                        new LanguageQualifier("zh"), new RegionQualifier("HK")
                                                }),
                                        "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 5601L,
                                        264L),
                                new ResourceItem(
                                        w0_2.g(
                                                new Qualifier[]{
                                                        new LanguageQualifier("zh"), new RegionQualifier("TW")
                                                }),
                                        "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 5605L,
                                        264L),
                                new ResourceItem(
                                        w0_2.c(new LanguageQualifier("zh")),
                                        "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 5625L,
                                        272L),
                                new ResourceItem(
                                        w0_2.d(),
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
    public static final StringResource getWhatsNewGlanceCalendarWidget(ResourceCatalog rc) {
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset52();
    }

}
