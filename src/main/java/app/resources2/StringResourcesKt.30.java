package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/*
 * String resources of the mobilecommon module. Each resource maps every locale to an
 * (offset, size) slice of that locale's strings.commonMain.cvr file.
 */
public abstract class StringResourcesKt {

    /**
     * Builds the entry for "calendarEvents_online_meeting". It holds one item per supported locale
     * plus a default item. Each item names one locale's strings.commonMain.cvr file and the
     * (offset, size) byte slice of that file that holds this string. Offsets are per file, so two
     * locales can share a pair without clashing: zh and the default both use 743/57 in different
     * files.
     */
    private static final StringResource buildCalendarOnlineMeetingResource() {
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        // A slice covers size bytes from offset, so ar reads bytes 959 to 1047 of its own file
        // (959 + 89 = 1048, exclusive). The pairs match each file's bytes only as they are now. If
        // a file's content changes, every later slice in it moves, and stale numbers read the
        // wrong or partial bytes.
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 959L, 89L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 879L,
                61L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 835L,
                61L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 775L,
                53L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 839L,
                61L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1247L,
                89L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 859L,
                65L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 811L,
                57L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 875L,
                65L);
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 875L,
                69L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 799L,
                61L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 863L,
                65L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 823L,
                61L);
        // "iw" and "he" both name Hebrew, and Java locales have used the "iw" form. Both are
        // listed so either code finds an item. Each points into its own file with its own slice.
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 875L,
                69L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 919L,
                69L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 839L,
                61L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 759L,
                57L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 803L,
                65L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 835L,
                65L);
        // A region variant carries two qualifiers, the language and the region, unlike the plain
        // "pt" item below. Its slice (859/61) is not the same as the plain Portuguese one
        // (839/61).
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                859L, 61L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 839L,
                61L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 823L,
                61L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1203L,
                93L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 803L,
                61L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 799L,
                61L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 787L,
                53L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1335L,
                105L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 863L,
                69L);
        // The zh-HK and zh-TW items each have their own file and slice, separate from the plain
        // "zh" item at index 30.
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                759L, 57L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                743L, 57L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 743L,
                57L);
        // The array length must equal the number of assignments below: 31 locale items plus the
        // default, giving 32. An extra slot would stay null and end up in the set. A missing slot
        // would throw ArrayIndexOutOfBoundsException.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = SetsKt.emptySet();
        // The empty qualifier set places no locale condition on this item. It is the entry for
        // locales without their own values folder, and it points at the unqualified values
        // directory.
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 743L, 57L);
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
        // Kotlin's setOf over an array keeps insertion order and drops equal elements. No item
        // collapses here, because every item names a different file path.
        Set allItems = SetsKt.setOf(items);
        // The first argument is the resource key, and it must stay the name prefixed with
        // "string:". The second is the bare name. Keep both in step with the same string in every
        // locale file.
        return new StringResource("string:calendarEvents_online_meeting", "calendarEvents_online_meeting", allItems);
    }

    /**
     * Builds the entry for "free_busy_unable_to_retrieve_attendee_availability". The layout
     * matches the online-meeting builder: 31 locale items, then a qualifier-free default, at the
     * same array positions. Only the offsets and sizes differ, because this string sits at another
     * place in each file.
     */
    private static final StringResource buildFreeBusyUnavailableResource() {
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        // Here ar reads bytes 5552 to 5701 (5552 + 150 = 5702, exclusive). These offsets are
        // larger than the online-meeting ones because this string lies further into each locale
        // file.
        ResourceItem arItem = new ResourceItem(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5552L,
                150L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4916L,
                138L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4840L,
                114L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4556L,
                114L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4864L,
                138L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6920L,
                218L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4884L,
                142L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4696L,
                130L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5148L,
                142L);
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5120L,
                138L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4588L,
                118L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4808L,
                134L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4852L,
                138L);
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        // The Hebrew pair again: "iw" starts at 5160 and "he" at 5120, each in its own file,
        // though both slices are 138 bytes long.
        ResourceItem iwItem = new ResourceItem(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5160L,
                138L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5108L,
                126L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4832L,
                130L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4496L,
                114L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4740L,
                122L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4868L,
                154L);
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                4948L, 142L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4908L,
                142L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4864L,
                130L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6388L,
                198L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4816L,
                126L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4668L,
                130L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4544L,
                138L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        // Thai, Greek and Russian have the largest slices here (226, 218 and 198 bytes). The sizes
        // are byte counts in the file, not character counts, so they grow with the encoded length
        // of the text.
        ResourceItem thItem = new ResourceItem(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7448L,
                226L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4820L,
                110L);
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                4340L, 106L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                4324L, 102L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4360L,
                102L);
        // As in the other builder, the length 32 must match the 31 locale items plus the default
        // item assigned below.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = SetsKt.emptySet();
        // The default item again carries no qualifiers. Its slice (4328/114) lies in the
        // unqualified values file.
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4328L,
                114L);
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
        Set allItems = SetsKt.setOf(items);
        // The key and the name must stay paired as in the other builder, the key being the name
        // with a "string:" prefix.
        return new StringResource("string:free_busy_unable_to_retrieve_attendee_availability",
                "free_busy_unable_to_retrieve_attendee_availability", allItems);
    }

    public static final StringResource calendarOnlineMeetingResource() {
        return calendarEventsRequiredResource();
    }

    public static final StringResource freeBusyUnavailableResource() {
        return generalManageAccountResource();
    }

    public static final StringResource getResourceFor(ResourceOwner resourceOwner) {
        // The receiver is checked first, so a null argument throws before any resource lookup
        // happens.
        Intrinsics.checkNotNullParameter(resourceOwner, "<this>");
        return CommonMainStrings.INSTANCE.getWhatsNewAsset40();
    }
}
