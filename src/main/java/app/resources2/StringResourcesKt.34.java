package app.resources2;

import resources.LanguageQualifier;
import resources.Qualifier;
import resources.RegionQualifier;
import resources.ResourceItem;
import resources.StringResource;

import collections.LocaleSets;

import java.util.Set;

import jvm.Intrinsics;

/**
 * Builds this module's string resources. Each one is a set of per-locale items that point into the
 * compiled strings files under composeResources/mobilecommon.resources.
 */
public abstract class StringResourcesKt {

    // Each item points at the string's byte offset and length inside the locale's resource file.
    private static final StringResource initCalendarEventsPassword() {
        // Every locale gets its own qualifier set and item, and a new StringResource is built on
        // each call. An offset only means something inside the file named beside it, so equal
        // numbers in two files are unrelated: zh and zh-TW both start at 917.
        Set arQualifiers = LocaleSets.singleton(new LanguageQualifier("ar"));
        // As an example of the numbers, the Arabic text spans bytes 1169 to 1231 of its file,
        // since 1169 + 63 - 1 = 1231. When a strings file is regenerated, offset and length must
        // both be updated from it, or the read lands on a cut or shifted span.
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1169L, 63L);
        Set caQualifiers = LocaleSets.singleton(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1049L,
                47L);
        Set csQualifiers = LocaleSets.singleton(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1009L,
                39L);
        Set daQualifiers = LocaleSets.singleton(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 941L,
                43L);
        Set deQualifiers = LocaleSets.singleton(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1017L,
                43L);
        Set elQualifiers = LocaleSets.singleton(new LanguageQualifier("el"));
        // Lengths are byte counts, not character counts. The Greek entry takes 79 bytes where the
        // default takes 43, so a length can't be checked against how long the text looks.
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1477L,
                79L);
        Set esQualifiers = LocaleSets.singleton(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1033L,
                47L);
        Set fiQualifiers = LocaleSets.singleton(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 985L,
                43L);
        Set frQualifiers = LocaleSets.singleton(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1069L,
                51L);
        // Hebrew is listed under both "he" and "iw", because java.util.Locale has long reported
        // Hebrew with the older "iw" code. Each entry reads its own file, and the numbers differ
        // between them (5394 versus 5434 for the content description).
        Set heQualifiers = LocaleSets.singleton(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1061L,
                47L);
        Set hrQualifiers = LocaleSets.singleton(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 973L,
                43L);
        Set huQualifiers = LocaleSets.singleton(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1041L,
                43L);
        Set itQualifiers = LocaleSets.singleton(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1001L,
                43L);
        Set iwQualifiers = LocaleSets.singleton(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1061L,
                47L);
        Set jaQualifiers = LocaleSets.singleton(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1101L,
                55L);
        Set koQualifiers = LocaleSets.singleton(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1017L,
                51L);
        Set nbQualifiers = LocaleSets.singleton(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 929L,
                43L);
        Set nlQualifiers = LocaleSets.singleton(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 989L,
                47L);
        Set plQualifiers = LocaleSets.singleton(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1017L,
                43L);
        // Region entries carry two qualifiers, language plus region. They sit beside a separate
        // language-only pt entry, so pt-BR keeps its own file apart from the plain pt one.
        Set ptBrQualifiers = LocaleSets.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                1029L, 39L);
        Set ptQualifiers = LocaleSets.singleton(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1009L,
                51L);
        Set roQualifiers = LocaleSets.singleton(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 993L,
                43L);
        Set ruQualifiers = LocaleSets.singleton(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1453L,
                51L);
        Set skQualifiers = LocaleSets.singleton(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 977L,
                39L);
        Set slQualifiers = LocaleSets.singleton(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 973L,
                39L);
        Set svQualifiers = LocaleSets.singleton(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 949L,
                47L);
        Set thQualifiers = LocaleSets.singleton(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1609L,
                67L);
        Set trQualifiers = LocaleSets.singleton(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1045L,
                43L);
        // Chinese has three entries: HK and TW, each with a region qualifier, and a plain zh entry
        // with none.
        Set zhHkQualifiers = LocaleSets.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                921L, 43L);
        Set zhTwQualifiers = LocaleSets.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                917L, 43L);
        Set zhQualifiers = LocaleSets.singleton(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 917L,
                43L);
        // The array has exactly 32 slots, for 31 locale items plus the default. Adding a locale
        // without growing the array throws ArrayIndexOutOfBoundsException. Removing one without
        // shrinking it leaves a null slot that is passed on to setOf.
        ResourceItem[] items = new ResourceItem[32];
        // The empty qualifier set marks the unqualified values/ entry, the one with no language or
        // region attached.
        Set defaultQualifiers = LocaleSets.emptySet();
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 909L, 43L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        // The default goes in the last slot. Every index from 0 to 31 must be filled before setOf
        // runs.
        items[31] = defaultItem;
        Set itemSet = LocaleSets.setOf(items);
        // The id is the key prefixed with "string:". Keep the two in step when renaming the
        // string.
        return new StringResource("string:calendarEvents_password", "calendarEvents_password", itemSet);
    }

    /**
     * This uses the same layout as the password resource, reading later spans of the same files.
     * For example, the default entry starts at 4546 and runs 71 bytes, ending at byte 4616 (4546 +
     * 71 - 1).
     */
    private static final StringResource initGeneralExpansionIndicatorContentDescription() {
        Set arQualifiers = LocaleSets.singleton(new LanguageQualifier("ar"));
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5838L, 91L);
        Set caQualifiers = LocaleSets.singleton(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5170L,
                79L);
        Set csQualifiers = LocaleSets.singleton(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5062L,
                75L);
        Set daQualifiers = LocaleSets.singleton(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4782L,
                71L);
        Set deQualifiers = LocaleSets.singleton(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5118L,
                75L);
        Set elQualifiers = LocaleSets.singleton(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7286L,
                95L);
        Set esQualifiers = LocaleSets.singleton(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5142L,
                75L);
        Set fiQualifiers = LocaleSets.singleton(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4934L,
                79L);
        Set frQualifiers = LocaleSets.singleton(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5402L,
                83L);
        Set heQualifiers = LocaleSets.singleton(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5394L,
                87L);
        Set hrQualifiers = LocaleSets.singleton(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4810L,
                75L);
        Set huQualifiers = LocaleSets.singleton(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5054L,
                79L);
        Set itQualifiers = LocaleSets.singleton(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5106L,
                75L);
        Set iwQualifiers = LocaleSets.singleton(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5434L,
                87L);
        Set jaQualifiers = LocaleSets.singleton(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5354L,
                79L);
        Set koQualifiers = LocaleSets.singleton(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5074L,
                75L);
        Set nbQualifiers = LocaleSets.singleton(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4722L,
                71L);
        Set nlQualifiers = LocaleSets.singleton(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4974L,
                75L);
        Set plQualifiers = LocaleSets.singleton(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5126L,
                75L);
        Set ptBrQualifiers = LocaleSets.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                5198L, 75L);
        Set ptQualifiers = LocaleSets.singleton(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5158L,
                75L);
        Set roQualifiers = LocaleSets.singleton(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5106L,
                79L);
        Set ruQualifiers = LocaleSets.singleton(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6742L,
                99L);
        Set skQualifiers = LocaleSets.singleton(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5050L,
                79L);
        Set slQualifiers = LocaleSets.singleton(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4906L,
                75L);
        Set svQualifiers = LocaleSets.singleton(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4798L,
                79L);
        Set thQualifiers = LocaleSets.singleton(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7822L,
                95L);
        Set trQualifiers = LocaleSets.singleton(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5038L,
                79L);
        Set zhHkQualifiers = LocaleSets.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                4554L, 71L);
        Set zhTwQualifiers = LocaleSets.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                4534L, 71L);
        Set zhQualifiers = LocaleSets.singleton(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4570L,
                71L);
        // The same 32-slot rule applies here: 31 locale items, with the default at index 31.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = LocaleSets.emptySet();
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4546L,
                71L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        Set itemSet = LocaleSets.setOf(items);
        // The id again equals the key with the "string:" prefix.
        return new StringResource("string:general_expansion_indicator_content_description",
                "general_expansion_indicator_content_description", itemSet);
    }

    public static final StringResource getCalendarEventsTime() {
        return buildCalendarEventsTimeResource();
    }

    public static final StringResource getMailSmimeSenderEmailMismatchPlural() {
        return buildSmimeSenderEmailMismatchPluralResource();
    }

    /**
     * A null catalog fails the check below before the asset is looked up. The name "<this>"
     * reports it as the receiver.
     */
    public static final StringResource defaultResource(ResourceCatalog resourceCatalog) {
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset44();
    }
}
