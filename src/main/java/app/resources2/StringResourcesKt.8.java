package app.resources2;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/**
 * Holds static accessors and builders for Compose string resources. Each accessor that takes a
 * ResourceOwner is a receiver-style function: the owner is only null-checked and never read, so
 * every owner gets the same shared result.
 */
public abstract class StringResourcesKt {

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

}
