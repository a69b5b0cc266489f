package app.resources2;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/**
 * Holds only static members and is not instantiated directly; each builder returns a fresh
 * StringResource on every call, with nothing cached.
 */
public abstract class StringResourcesKt {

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
     * Declared as a Kotlin extension on ResourceCatalog, so the catalog arrives as the first
     * parameter.
     */
    public static final StringResource getComposeStrings(ResourceCatalog resourceCatalog) {
        // Throws NullPointerException on a null receiver before any work is done. The name
        // "<this>" is how Kotlin reports the receiver of an extension function.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        // The result comes from the shared WhatsNewAssets instance. Nothing besides the null check
        // reads resourceCatalog.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset35();
    }
}
