package app.resources2;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/**
 * Holds only static accessors; being abstract, it is never instantiated. Each accessor either
 * builds a StringResource from a fixed table or hands back one held by WhatsNewAssets.INSTANCE.
 */
public abstract class StringResourcesKt {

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
}
