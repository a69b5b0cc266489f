package app.resources2;

import resources.LanguageQualifier;
import resources.RegionQualifier;
import resources.ResourceEntry;
import resources.StringResource;

import collections.LocaleSets;

import runtime.Intrinsics;

/*
 * Builders for the free/busy drag handle description and expand strings,
 * and accessors for string resources.
 */
public abstract class StringResourcesKt {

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
        ResourceEntry arResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ar")),
                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                3532L,
                77L
        );
        ResourceEntry caResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ca")),
                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                3136L,
                81L
        );
        ResourceEntry csResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("cs")),
                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                3044L,
                85L
        );
        ResourceEntry daResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("da")),
                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                2876L,
                61L
        );
        ResourceEntry deResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("de")),
                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                3072L,
                61L
        );
        ResourceEntry elResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("el")),
                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                4376L,
                105L
        );
        ResourceEntry esResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("es")),
                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                3136L,
                69L
        );
        ResourceEntry fiResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("fi")),
                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                3016L,
                65L
        );
        ResourceEntry frResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("fr")),
                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                3312L,
                81L
        );
        ResourceEntry heResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("he")),
                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                3212L,
                77L
        );
        ResourceEntry hrResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("hr")),
                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                2952L,
                77L
        );
        ResourceEntry huResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("hu")),
                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                3072L,
                77L
        );
        ResourceEntry itResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("it")),
                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                3072L,
                85L
        );
        // "he" and "iw" each have their own entry, directory and numbers (3212L and 77L for he,
        // 3252L and 77L for iw). A change to one is not carried over to the other.
        ResourceEntry iwResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("iw")),
                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                3252L,
                77L
        );
        ResourceEntry jaResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ja")),
                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                3352L,
                81L
        );
        ResourceEntry koResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ko")),
                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                3096L,
                73L
        );
        ResourceEntry nbResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("nb")),
                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                2848L,
                65L
        );
        ResourceEntry nlResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("nl")),
                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                3024L,
                65L
        );
        ResourceEntry plResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("pl")),
                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                3088L,
                81L
        );
        // Each region-qualified entry comes right before its language-only entry: pt-BR before pt,
        // and zh-HK and zh-TW before zh. Apart from that, the list is alphabetical by language
        // code. The directory suffix "-rBR" matches RegionQualifier("BR") on the same entry, so
        // the two must change together.
        ResourceEntry ptBrResourceEntry = new ResourceEntry(
                LocaleSets.localeSetOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                ),
                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                3132L,
                73L
        );
        ResourceEntry ptResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("pt")),
                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                3092L,
                73L
        );
        ResourceEntry roResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ro")),
                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                3108L,
                73L
        );
        ResourceEntry ruResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ru")),
                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                4100L,
                101L
        );
        ResourceEntry skResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("sk")),
                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                3032L,
                77L
        );
        ResourceEntry slResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("sl")),
                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                2948L,
                77L
        );
        ResourceEntry svResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("sv")),
                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                2872L,
                65L
        );
        ResourceEntry thResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("th")),
                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                4832L,
                77L
        );
        ResourceEntry trResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("tr")),
                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                3116L,
                81L
        );
        // Two region entries share the "zh" language and differ only by region qualifier and
        // directory suffix. Their numbers differ too: 2792L and 69L for HK, 2784L and 73L for TW.
        ResourceEntry zhHkResourceEntry = new ResourceEntry(
                LocaleSets.localeSetOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                ),
                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                2792L,
                69L
        );
        ResourceEntry zhTwResourceEntry = new ResourceEntry(
                LocaleSets.localeSetOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                ),
                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                2784L,
                73L
        );
        ResourceEntry zhResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("zh")),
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
                LocaleSets.localeSetOf(
                        new ResourceEntry[] {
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
                                new ResourceEntry(
                                        LocaleSets.emptyLocaleSet(),
                                        "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                                        2752L,
                                        65L
                                )
                        }
                )
        );
    }

    /**
     * This delegates straight to buildMeetingAllAttendeeBusy. Unlike the catalog getters below, it
     * takes no receiver and performs no null check.
     */
    public static final StringResource getMeetingAllAttendeeBusy() {
        return buildMeetingAllAttendeeBusy();
    }

    /**
     * resourceCatalog is used only for the null check. The returned resource is whatever
     * WhatsNewAssets.INSTANCE.getWhatsNewAsset15() gives, so nothing built in this class decides
     * the result.
     */
    public static final StringResource getFreeBusyDragHandleContentDescription(ResourceCatalog resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset15();
    }

    /**
     * This has the same shape as getFreeBusyDragHandleContentDescription but reads
     * getWhatsNewAsset69() instead. The two getters therefore need not return the same resource.
     */
    public static final StringResource getFreeBusyDragHandleContentDescriptionAlt(ResourceCatalog resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset69();
    }

    /**
     * This uses the same layout as the drag handle builder: the same 31 qualified locales in the
     * same order, followed by one unqualified entry. Only the key and the numbers differ, so the
     * locale lists of the two builders match entry for entry.
     */
    private static final StringResource buildFreeBusyExpand() {
        ResourceEntry arResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ar")),
                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                3610L,
                68L
        );
        ResourceEntry caResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ca")),
                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                3218L,
                64L
        );
        ResourceEntry csResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("cs")),
                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                3130L,
                68L
        );
        ResourceEntry daResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("da")),
                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                2938L,
                52L
        );
        ResourceEntry deResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("de")),
                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                3134L,
                60L
        );
        ResourceEntry elResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("el")),
                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                4482L,
                100L
        );
        ResourceEntry esResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("es")),
                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                3206L,
                64L
        );
        ResourceEntry fiResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("fi")),
                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                3082L,
                68L
        );
        ResourceEntry frResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("fr")),
                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                3394L,
                60L
        );
        ResourceEntry heResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("he")),
                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                3290L,
                72L
        );
        ResourceEntry hrResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("hr")),
                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                3030L,
                56L
        );
        ResourceEntry huResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("hu")),
                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                3150L,
                56L
        );
        ResourceEntry itResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("it")),
                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                3158L,
                72L
        );
        ResourceEntry iwResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("iw")),
                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                3330L,
                72L
        );
        ResourceEntry jaResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ja")),
                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                3434L,
                68L
        );
        ResourceEntry koResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ko")),
                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                3170L,
                56L
        );
        ResourceEntry nbResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("nb")),
                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                2914L,
                52L
        );
        ResourceEntry nlResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("nl")),
                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                3090L,
                56L
        );
        ResourceEntry plResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("pl")),
                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                3170L,
                56L
        );
        ResourceEntry ptBrResourceEntry = new ResourceEntry(
                LocaleSets.localeSetOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                ),
                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                3206L,
                72L
        );
        ResourceEntry ptResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("pt")),
                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                3166L,
                64L
        );
        ResourceEntry roResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ro")),
                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                3182L,
                64L
        );
        ResourceEntry ruResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("ru")),
                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                4202L,
                112L
        );
        ResourceEntry skResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("sk")),
                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                3110L,
                68L
        );
        ResourceEntry slResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("sl")),
                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                3026L,
                64L
        );
        ResourceEntry svResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("sv")),
                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                2938L,
                52L
        );
        ResourceEntry thResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("th")),
                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                4910L,
                88L
        );
        ResourceEntry trResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("tr")),
                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                3198L,
                64L
        );
        ResourceEntry zhHkResourceEntry = new ResourceEntry(
                LocaleSets.localeSetOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                ),
                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                2862L,
                52L
        );
        ResourceEntry zhTwResourceEntry = new ResourceEntry(
                LocaleSets.localeSetOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                ),
                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                2858L,
                52L
        );
        ResourceEntry zhResourceEntry = new ResourceEntry(
                LocaleSets.localeSet(new LanguageQualifier("zh")),
                "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                2886L,
                48L
        );
        // As in the drag handle builder, the unqualified entry goes last. Its numbers, 2818L and
        // 52L, differ from the drag handle's 2752L and 65L even though both read the same path.
        return new StringResource(
                "string:free_busy_expand",
                "free_busy_expand",
                LocaleSets.localeSetOf(
                        new ResourceEntry[] {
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
                                new ResourceEntry(
                                        LocaleSets.emptyLocaleSet(),
                                        "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                                        2818L,
                                        52L
                                )
                        }
                )
        );
    }

    /**
     * This delegates straight to buildBusyResource, with no receiver and no null check.
     */
    public static final StringResource getBusyResource() {
        return buildBusyResource();
    }

    /**
     * resourceCatalog is used only for the null check. The result comes from
     * WhatsNewAssets.INSTANCE.getWhatsNewAsset16(), not from anything built in this class.
     */
    public static final StringResource getFreeBusyExpand(ResourceCatalog resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset16();
    }

    /**
     * This has the same shape as getFreeBusyExpand but reads getWhatsNewAsset70(). Its result need
     * not match that getter's.
     */
    public static final StringResource getFreeBusyExpandAlt(ResourceCatalog resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset70();
    }
}
