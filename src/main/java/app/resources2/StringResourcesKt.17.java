package app.resources2;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/**
 * Accessors for localized string resources. Methods that take a ResourceCatalog are called as
 * Kotlin extensions on it, which is why the null checks name the parameter "<this>". The catalog
 * is only checked and never affects which resource is returned.
 */
public abstract class StringResourcesKt {

    /**
     * Returns a resource held by the WhatsNewAssets singleton rather than one built in this class,
     * so the text comes from that object's definition.
     */
    public static final StringResource getFreeBusyNoData(ResourceCatalog resourceCatalog) {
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
    public static final StringResource getAvailabilityLabel(ResourceCatalog resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset23();
    }

    public static final StringResource getFreeBusyTimeLabel(ResourceCatalog resourceCatalog) {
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

    public static final StringResource getFreeBusyHint(ResourceCatalog resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset24();
    }
}
