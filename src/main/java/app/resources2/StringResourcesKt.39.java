package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/**
 * Holds the StringResource definitions for this module's shared strings. Each definition maps one
 * key to a byte range in each locale's generated .cvr file.
 */
public abstract class StringResourcesKt {

    // Each item points at the string's byte offset and length inside the locale's .cvr file.
    private static final StringResource createCalendarEventsTime() {
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        // Offset and length are in bytes: this entry reads bytes 1505 through 1547 of the Arabic
        // file (1505 + 43 - 1). The numbers are only valid for the current .cvr contents. Any
        // change to a translation that shifts the bytes stored before this string must be matched
        // by new offsets here.
        ResourceItem resourceEntry = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1505L, 43L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1317L, 35L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1289L, 35L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1205L, 43L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1293L, 35L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1833L, 39L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1309L, 35L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1261L, 35L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1381L, 39L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1357L, 39L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1241L, 39L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1317L, 35L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1273L, 35L);
        // Hebrew appears under both he and iw, the older code that Java's Locale has reported for
        // Hebrew, so a match exists whichever form the device gives. Each code names its own file,
        // and the offsets of the two files need not agree.
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1357L, 39L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1405L, 39L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1301L, 39L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1193L, 35L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1257L, 35L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1293L, 39L);
        // This item carries both a language and a region qualifier, so it is a closer match for
        // Brazilian Portuguese than the plain pt entry below. That entry then serves the other
        // Portuguese regions.
        Set set20 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1301L, 39L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1289L, 35L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1257L, 35L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1797L, 43L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1261L, 35L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1241L, 35L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1221L, 39L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1997L, 47L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1309L, 35L);
        // The zh-HK and zh-TW items match their regions more closely than the unregioned zh item.
        // That item covers other Chinese locales.
        Set set29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(set29, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1189L, 39L);
        Set set30 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(set30, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1197L, 39L);
        Set set31 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(set31, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1197L, 39L);
        // The last item has no qualifiers and reads from the plain values/ file, so it is the
        // fallback when the device locale matches none of the 31 qualified entries above. Without
        // it, such locales would have no calendarEvents_time string to load.
        Set allLocales = SetsKt.setOf(resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1169L, 35L));
        // The id is the key prefixed with "string:"; keep both in step when renaming the key.
        return new StringResource("string:calendarEvents_time", "calendarEvents_time", allLocales);
    }

    /**
     * Builds the resource for smime_sender_email_mismatch_plural over the same 31 qualified
     * locales plus the unqualified default. Only the offsets and lengths differ from
     * calendarEvents_time.
     */
    private static final StringResource createSmimeSenderEmailMismatchPlural() {
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        // The same per-locale files hold every string, each at its own offset. In values-ar,
        // calendarEvents_time sits at 1505 and this plural at 6412, 450 bytes long, ending at byte
        // 6861. An offset in one method therefore depends on everything stored earlier in that
        // file.
        ResourceItem resourceEntry = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 6412L, 450L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5628L, 334L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5492L, 286L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 5196L, 298L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5584L, 366L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 8000L, 542L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5620L, 350L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 5348L, 302L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5916L, 374L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5880L, 334L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 5224L, 298L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5488L, 290L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5540L, 306L);
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5920L, 334L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5832L, 330L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5528L, 290L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 5120L, 282L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 5424L, 334L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5584L, 306L);
        Set set20 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5612L, 314L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5592L, 314L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5540L, 310L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 7512L, 514L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5472L, 290L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 5320L, 290L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 5228L, 298L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 8584L, 574L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5460L, 310L);
        Set set29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(set29, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4904L, 222L);
        Set set30 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(set30, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4888L, 230L);
        Set set31 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(set31, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4920L, 230L);
        // The unqualified fallback for this key reads bytes 4928 through 5193 of values/ (4928 +
        // 266 - 1). Without it, locales outside the listed set would have nothing to load.
        Set allLocales = SetsKt.setOf(resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4928L, 266L));
        // The id is the key prefixed with "string:", as for every resource in this class.
        return new StringResource("string:smime_sender_email_mismatch_plural", "smime_sender_email_mismatch_plural", allLocales);
    }

    public static final StringResource getCalendarEventsTime() {
        return calendarEventsTimeResource();
    }

    public static final StringResource getSmimeSenderEmailMismatchPlural() {
        return smimeSenderEmailMismatchPluralResource();
    }

    public static final StringResource getStringResource(StringsScope receiver) {
        return CommonStrings.INSTANCE.stringResource();
    }
}
