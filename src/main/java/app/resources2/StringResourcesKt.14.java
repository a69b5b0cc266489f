package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/**
 * Holds static accessors for string resources. Each builder ties one string key to the byte range
 * of its text in every locale's .cvr file, plus the default "values" file.
 */
public abstract class StringResourcesKt {

    // Each entry gives the byte offset and length of the string inside that locale's .cvr file;
    // the last entry is the default "values" file.
    private static final StringResource buildFreeBusyFifteenMin() {
        // Each offset and length must match the bytes actually packed into the named .cvr file. A
        // stale pair reads part of a neighbouring string or stops short of this one.
        Set arLocales = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem arEntry = new ResourceItem(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3679L, 49L);
        Set caLocales = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caEntry = new ResourceItem(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3283L, 37L);
        Set csLocales = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csEntry = new ResourceItem(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3199L, 37L);
        Set daLocales = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daEntry = new ResourceItem(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2991L, 37L);
        Set deLocales = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deEntry = new ResourceItem(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3195L, 37L);
        Set elLocales = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elEntry = new ResourceItem(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 4583L, 49L);
        Set esLocales = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esEntry = new ResourceItem(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3271L, 37L);
        Set fiLocales = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiEntry = new ResourceItem(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3151L, 37L);
        Set frLocales = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frEntry = new ResourceItem(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3455L, 37L);
        Set heLocales = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heEntry = new ResourceItem(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3363L, 45L);
        Set hrLocales = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrEntry = new ResourceItem(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3087L, 37L);
        Set huLocales = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huEntry = new ResourceItem(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3207L, 41L);
        Set itLocales = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itEntry = new ResourceItem(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3231L, 37L);
        // Hebrew has two items, one under 'he' and one under 'iw', each with its own file and
        // offset (3363 and 3403 here). A change to the Hebrew text has to reach both.
        Set iwLocales = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwEntry = new ResourceItem(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3403L, 45L);
        Set jaLocales = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaEntry = new ResourceItem(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3503L, 37L);
        Set koLocales = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koEntry = new ResourceItem(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3227L, 37L);
        Set nbLocales = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbEntry = new ResourceItem(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2967L, 37L);
        Set nlLocales = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlEntry = new ResourceItem(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3147L, 37L);
        Set plLocales = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plEntry = new ResourceItem(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3227L, 37L);
        // pt-BR carries both a language and a region qualifier, making it a separate item from
        // plain 'pt' at index 20. The two point at different files and offsets, so neither stands
        // in for the other here.
        Set ptBrLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrEntry = new ResourceItem(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 3279L, 37L);
        Set ptLocales = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptEntry = new ResourceItem(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3231L, 37L);
        Set roLocales = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roEntry = new ResourceItem(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3247L, 41L);
        Set ruLocales = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruEntry = new ResourceItem(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4315L, 41L);
        Set skLocales = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skEntry = new ResourceItem(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3179L, 37L);
        Set slLocales = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slEntry = new ResourceItem(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3091L, 37L);
        Set svLocales = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svEntry = new ResourceItem(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2991L, 37L);
        Set thLocales = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thEntry = new ResourceItem(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 4999L, 49L);
        Set trLocales = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trEntry = new ResourceItem(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3263L, 37L);
        // zh-HK and zh-TW each pair a region with 'zh'. The bare 'zh' item at index 30 is a
        // distinct entry with its own offset and length.
        Set zhHkLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkEntry = new ResourceItem(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2915L, 37L);
        Set zhTwLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwEntry = new ResourceItem(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2911L, 41L);
        Set zhLocales = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhEntry = new ResourceItem(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2935L, 41L);
        // The size 32 covers the 31 locale items at indexes 0–30 plus the default item at 31.
        // Adding a locale without growing the array throws ArrayIndexOutOfBoundsException. A slot
        // left unfilled stays null and is passed into the set as such.
        ResourceItem[] entries = new ResourceItem[32];
        Set rootLocales = SetsKt.emptySet();
        // The empty qualifier set marks the default "values" file, the only item here without a
        // language. It is built after the array is allocated but stored last, at index 31.
        ResourceItem rootEntry = new ResourceItem(rootLocales, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2871L, 37L);
        entries[0] = arEntry;
        entries[1] = caEntry;
        entries[2] = csEntry;
        entries[3] = daEntry;
        entries[4] = deEntry;
        entries[5] = elEntry;
        entries[6] = esEntry;
        entries[7] = fiEntry;
        entries[8] = frEntry;
        entries[9] = heEntry;
        entries[10] = hrEntry;
        entries[11] = huEntry;
        entries[12] = itEntry;
        entries[13] = iwEntry;
        entries[14] = jaEntry;
        entries[15] = koEntry;
        entries[16] = nbEntry;
        entries[17] = nlEntry;
        entries[18] = plEntry;
        entries[19] = ptBrEntry;
        entries[20] = ptEntry;
        entries[21] = roEntry;
        entries[22] = ruEntry;
        entries[23] = skEntry;
        entries[24] = slEntry;
        entries[25] = svEntry;
        entries[26] = thEntry;
        entries[27] = trEntry;
        entries[28] = zhHkEntry;
        entries[29] = zhTwEntry;
        entries[30] = zhEntry;
        entries[31] = rootEntry;
        // setOf copies the array into an insertion-ordered set, so iteration follows indexes 0–31
        // with the default item last.
        Set allLocales = SetsKt.setOf(entries);
        // The id is the key prefixed with "string:", so both arguments must name the same key.
        return new StringResource("string:free_busy_fifteen_min", "free_busy_fifteen_min", allLocales);
    }

    public static final StringResource getFreeBusyFifteenMin() {
        return buildFreeResource();
    }

    /**
     * This is an extension on ResourceCatalog. The receiver is only null-checked, and the value
     * comes from WhatsNewAssets.INSTANCE whichever catalog is passed. When called from Java with
     * null, checkNotNullParameter throws before the lookup, naming "<this>".
     */
    public static final StringResource getFifteenMinFreeBusy(ResourceCatalog $this$freeBusyFifteenMin) {
        Intrinsics.checkNotNullParameter($this$freeBusyFifteenMin, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset17();
    }

    /**
     * This has the same shape as getFifteenMinFreeBusy but reads a different WhatsNewAssets slot,
     * so the two accessors are not interchangeable.
     */
    public static final StringResource getFifteenMinFreeBusyAlt(ResourceCatalog $this$freeBusyFifteenMinAlt) {
        Intrinsics.checkNotNullParameter($this$freeBusyFifteenMinAlt, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset71();
    }

    /**
     * This uses the same layout as buildFreeBusyFifteenMin: the locale order and the 32-slot array
     * match it index for index. Only the key and the ranges differ.
     */
    private static final StringResource buildFreeBusyGroupAvailability() {
        Set arLocales = SetsKt.setOf(new LanguageQualifier("ar"));
        // Each range ends one byte before the next string in the same file starts. For ar, the
        // previous key ends at 3679 + 49 = 3728 and this one starts at 3729. The root file shows
        // the same pattern: 2871 + 37 = 2908, then 2909. So a change in one string's byte length
        // shifts the offsets of every later string in that file.
        ResourceItem arEntry = new ResourceItem(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3729L, 161L);
        Set caLocales = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caEntry = new ResourceItem(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3321L, 149L);
        Set csLocales = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csEntry = new ResourceItem(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3237L, 141L);
        Set daLocales = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daEntry = new ResourceItem(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3029L, 137L);
        Set deLocales = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deEntry = new ResourceItem(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3233L, 165L);
        Set elLocales = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elEntry = new ResourceItem(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 4633L, 245L);
        Set esLocales = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esEntry = new ResourceItem(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3309L, 161L);
        Set fiLocales = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiEntry = new ResourceItem(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3189L, 129L);
        Set frLocales = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frEntry = new ResourceItem(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3493L, 177L);
        Set heLocales = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heEntry = new ResourceItem(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3409L, 165L);
        Set hrLocales = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrEntry = new ResourceItem(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3125L, 137L);
        Set huLocales = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huEntry = new ResourceItem(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3249L, 145L);
        Set itLocales = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itEntry = new ResourceItem(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3269L, 161L);
        Set iwLocales = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwEntry = new ResourceItem(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3449L, 165L);
        Set jaLocales = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaEntry = new ResourceItem(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3541L, 153L);
        Set koLocales = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koEntry = new ResourceItem(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3265L, 153L);
        Set nbLocales = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbEntry = new ResourceItem(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3005L, 137L);
        Set nlLocales = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlEntry = new ResourceItem(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3185L, 157L);
        Set plLocales = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plEntry = new ResourceItem(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3265L, 161L);
        Set ptBrLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrEntry = new ResourceItem(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 3317L, 157L);
        Set ptLocales = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptEntry = new ResourceItem(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3269L, 161L);
        Set roLocales = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roEntry = new ResourceItem(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3289L, 149L);
        Set ruLocales = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruEntry = new ResourceItem(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4357L, 221L);
        Set skLocales = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skEntry = new ResourceItem(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3217L, 145L);
        Set slLocales = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slEntry = new ResourceItem(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3129L, 153L);
        Set svLocales = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svEntry = new ResourceItem(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3029L, 137L);
        Set thLocales = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thEntry = new ResourceItem(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5049L, 277L);
        Set trLocales = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trEntry = new ResourceItem(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3301L, 141L);
        Set zhHkLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkEntry = new ResourceItem(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2953L, 113L);
        Set zhTwLocales = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        // zh-HK and zh-TW share offset 2953 and length 113, but the numbers refer to two separate
        // files. Reshaping one file does not move the other, so each pair is checked on its own.
        ResourceItem zhTwEntry = new ResourceItem(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2953L, 113L);
        Set zhLocales = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhEntry = new ResourceItem(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2977L, 113L);
        ResourceItem[] entries = new ResourceItem[32];
        Set rootLocales = SetsKt.emptySet();
        ResourceItem rootEntry = new ResourceItem(rootLocales, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2909L, 137L);
        entries[0] = arEntry;
        entries[1] = caEntry;
        entries[2] = csEntry;
        entries[3] = daEntry;
        entries[4] = deEntry;
        entries[5] = elEntry;
        entries[6] = esEntry;
        entries[7] = fiEntry;
        entries[8] = frEntry;
        entries[9] = heEntry;
        entries[10] = hrEntry;
        entries[11] = huEntry;
        entries[12] = itEntry;
        entries[13] = iwEntry;
        entries[14] = jaEntry;
        entries[15] = koEntry;
        entries[16] = nbEntry;
        entries[17] = nlEntry;
        entries[18] = plEntry;
        entries[19] = ptBrEntry;
        entries[20] = ptEntry;
        entries[21] = roEntry;
        entries[22] = ruEntry;
        entries[23] = skEntry;
        entries[24] = slEntry;
        entries[25] = svEntry;
        entries[26] = thEntry;
        entries[27] = trEntry;
        entries[28] = zhHkEntry;
        entries[29] = zhTwEntry;
        entries[30] = zhEntry;
        entries[31] = rootEntry;
        Set allLocales = SetsKt.setOf(entries);
        // As above, the id repeats the key with the "string:" prefix.
        return new StringResource("string:free_busy_group_availability_data_cannot_be_shown", "free_busy_group_availability_data_cannot_be_shown", allLocales);
    }

    public static final StringResource getFreeBusyGroupAvailability() {
        return buildFreeBusyNoData();
    }

    /**
     * The receiver is only null-checked, and the result is read from WhatsNewAssets.INSTANCE for
     * any catalog passed.
     */
    public static final StringResource getGroupAvailabilityFreeBusy(ResourceCatalog $this$freeBusyGroupAvailability) {
        Intrinsics.checkNotNullParameter($this$freeBusyGroupAvailability, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset18();
    }

    /**
     * This reads another WhatsNewAssets slot than getGroupAvailabilityFreeBusy; the receiver is
     * again only null-checked.
     */
    public static final StringResource getGroupAvailabilityFreeBusyAlt(ResourceCatalog $this$freeBusyGroupAvailabilityAlt) {
        Intrinsics.checkNotNullParameter($this$freeBusyGroupAvailabilityAlt, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset72();
    }
}
