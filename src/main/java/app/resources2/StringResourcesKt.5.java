package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/**
 * Abstract only so that it cannot be instantiated; every member is static and called through the
 * class.
 */
public abstract class StringResourcesKt {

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
    public static final StringResource resolveFirstResource(ResourceCatalog resolveFirstResource) {
        // The receiver must be non-null; this throws before any lookup. "<this>" marks it as the
        // extension receiver.
        Intrinsics.checkNotNullParameter(resolveFirstResource, "<this>");
        // The receiver is only null-checked, so every non-null ResourceCatalog gets the same
        // object from the WhatsNewAssets singleton.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset03();
    }

    /**
     * Extension returning a resource held by WhatsNewAssets.
     */
    public static final StringResource resolveSecondResource(ResourceCatalog resolveSecondResource) {
        // Same receiver rule as resolveFirstResource: null throws here.
        Intrinsics.checkNotNullParameter(resolveSecondResource, "<this>");
        // Result does not depend on the receiver; it always comes from the WhatsNewAssets
        // singleton.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset56();
    }
}
