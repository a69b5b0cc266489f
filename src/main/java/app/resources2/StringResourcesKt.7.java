package app.resources2;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

// Builders and accessors for the string resources of the mobilecommon module.
public abstract class StringResourcesKt {

    /**
     * Builds the descriptor for the free_busy_attendee_chair_label key. Each ResourceItem points
     * at a byte range inside one locale's compiled strings file instead of at a file of its own.
     * Many keys therefore share the same set of .cvr files.
     */
    private static final StringResource createFreeBusyAttendeeChairLabel() {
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
     * The value comes from buildBottomResizeHandleDescription, not from
     * createFreeBusyAttendeeChairLabel. Changes to the item list above do not reach callers of
     * this getter unless this line changes as well.
     */
    public static final StringResource getFreeBusyAttendeeChairLabel() {
        return buildBottomResizeHandleDescription();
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
}
