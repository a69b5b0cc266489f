package app.resources2;

import static kotlin.collections.SetsKt.emptySet;
import static kotlin.collections.SetsKt.setOf;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

// String resource descriptors with one entry per locale, plus getters for them.
// createFreeBusyAllAttendeesAvailable() and createWhatsNewGlanceMailWidget() are declared elsewhere in this class.
public abstract class StringResourcesKt {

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

    public static final StringResource resolveStrings(CatalogKt catalog) {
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
            setOf(
                new ResourceItem(
                    setOf(new LanguageQualifier("ar")),
                    "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                    1365L,
                    74L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ca")),
                    "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                    1225L,
                    42L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("cs")),
                    "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                    1185L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("da")),
                    "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                    1117L,
                    42L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("de")),
                    "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                    1197L,
                    50L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("el")),
                    "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                    1713L,
                    62L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("es")),
                    "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                    1209L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("fi")),
                    "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                    1157L,
                    50L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("fr")),
                    "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                    1273L,
                    50L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("he")),
                    "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                    1237L,
                    62L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("hr")),
                    "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                    1141L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("hu")),
                    "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                    1225L,
                    42L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("it")),
                    "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                    1177L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("iw")),
                    "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                    1237L,
                    62L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ja")),
                    "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                    1297L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ko")),
                    "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                    1201L,
                    50L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("nb")),
                    "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                    1105L,
                    42L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("nl")),
                    "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                    1161L,
                    50L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("pl")),
                    "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                    1189L,
                    50L
                ),
                new ResourceItem(
                    setOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                    ),
                    "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                    1201L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("pt")),
                    "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                    1189L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ro")),
                    "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                    1165L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ru")),
                    "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                    1669L,
                    62L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("sk")),
                    "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                    1153L,
                    50L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("sl")),
                    "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                    1137L,
                    50L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("sv")),
                    "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                    1129L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("th")),
                    "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                    1857L,
                    74L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("tr")),
                    "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                    1213L,
                    46L
                ),
                new ResourceItem(
                    setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                    1097L,
                    46L
                ),
                new ResourceItem(
                    setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                    1105L,
                    46L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("zh")),
                    "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                    1105L,
                    46L
                ),
                new ResourceItem(
                    emptySet(),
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
            setOf(
                new ResourceItem(
                    setOf(new LanguageQualifier("ar")),
                    "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr",
                    6863L,
                    435L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ca")),
                    "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr",
                    5963L,
                    323L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("cs")),
                    "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr",
                    5779L,
                    275L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("da")),
                    "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr",
                    5495L,
                    291L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("de")),
                    "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr",
                    5951L,
                    351L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("el")),
                    "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr",
                    8543L,
                    519L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("es")),
                    "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr",
                    5971L,
                    339L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("fi")),
                    "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr",
                    5651L,
                    283L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("fr")),
                    "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr",
                    6291L,
                    359L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("he")),
                    "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr",
                    6215L,
                    327L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("hr")),
                    "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr",
                    5523L,
                    291L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("hu")),
                    "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr",
                    5779L,
                    279L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("it")),
                    "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr",
                    5847L,
                    291L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("iw")),
                    "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr",
                    6255L,
                    327L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ja")),
                    "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr",
                    6163L,
                    323L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ko")),
                    "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr",
                    5819L,
                    283L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("nb")),
                    "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr",
                    5403L,
                    271L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("nl")),
                    "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr",
                    5759L,
                    319L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("pl")),
                    "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr",
                    5891L,
                    295L
                ),
                new ResourceItem(
                    setOf(
                        new LanguageQualifier("pt"),
                        new RegionQualifier("BR")
                    ),
                    "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                    5927L,
                    299L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("pt")),
                    "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr",
                    5907L,
                    307L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ro")),
                    "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr",
                    5851L,
                    303L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("ru")),
                    "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr",
                    8027L,
                    507L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("sk")),
                    "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr",
                    5763L,
                    279L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("sl")),
                    "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr",
                    5611L,
                    279L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("sv")),
                    "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr",
                    5527L,
                    287L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("th")),
                    "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr",
                    9159L,
                    567L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("tr")),
                    "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr",
                    5771L,
                    299L
                ),
                new ResourceItem(
                    setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("HK")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                    5127L,
                    219L
                ),
                new ResourceItem(
                    setOf(
                        new LanguageQualifier("zh"),
                        new RegionQualifier("TW")
                    ),
                    "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                    5119L,
                    223L
                ),
                new ResourceItem(
                    setOf(new LanguageQualifier("zh")),
                    "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr",
                    5151L,
                    223L
                ),
                new ResourceItem(
                    emptySet(),
                    "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
                    5195L,
                    259L
                )
            )
        );
    }
}
