package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

public abstract class StringResourcesKt {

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
    private static final StringResource buildFree_busy_bottom_resize_handle_content_description() {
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
    private static final StringResource buildFree_busy_coach_mark_find_a_time() {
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
}
