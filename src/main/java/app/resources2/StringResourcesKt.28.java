package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

// Builds the localized string resources for calendar event meeting IDs and free-busy data,
// and exposes the related accessors.
public abstract class StringResourcesKt {

    /**
     * Maps the calendarEvents_meeting_id key to one entry per supported locale plus an unqualified
     * default. Each entry names its own per-locale strings file, so the offsets in one file say
     * nothing about the others.
     */
    private static final StringResource createCalendarEventsMeetingId() {
        // The two numbers are the byte offset and byte length of this key's record inside the
        // file. For example, the Arabic record starts at byte 679 and spans 65 bytes, ending just
        // before byte 744. Changing a strings file without updating these numbers makes the lookup
        // read the wrong bytes.
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem arItem = new ResourceItem(arQualifiers,
                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 679L, 65L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers,
                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 631L, 57L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers,
                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 603L, 49L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers,
                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 555L, 45L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers,
                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 603L, 57L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers,
                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 883L, 81L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers,
                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 611L, 57L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers,
                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 591L, 57L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers,
                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 627L, 53L);
        // Hebrew appears twice, as he here and as iw further down, each with its own file. A
        // locale that reports either code still finds a record. Both share offset 611 and length
        // 65 here, but they are read from different paths.
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers,
                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 611L, 65L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers,
                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 575L, 49L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers,
                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 623L, 65L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers,
                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 599L, 49L);
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers,
                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 611L, 65L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers,
                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 663L, 65L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers,
                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 611L, 49L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers,
                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 535L, 45L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers,
                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 571L, 53L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers,
                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 599L, 65L);
        // This entry carries both a language and a region qualifier, so it is the more specific
        // match for a pt-BR locale. Portuguese locales with any other region fall back to the
        // plain pt entry below.
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers,
                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 619L, 53L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers,
                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 603L, 53L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers,
                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 587L, 53L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers,
                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 903L, 65L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers,
                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 567L, 49L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers,
                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 567L, 49L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers,
                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 559L, 49L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers,
                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 967L, 77L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers,
                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 627L, 69L);
        // The Chinese entries follow the same pattern: zh-HK and zh-TW are region-specific, and
        // plain zh covers every other Chinese locale.
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers,
                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 539L, 49L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers,
                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 527L, 49L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers,
                "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 543L, 53L);
        // The array has one slot per locale entry (31) plus the default, so it holds 32. Adding or
        // removing a locale means changing this size and the index assignments below together.
        // Otherwise a slot stays null or an index overflows.
        ResourceItem[] items = new ResourceItem[32];
        // The empty qualifier set marks the default entry. It is the one that applies when no
        // language or region qualifier matches the current locale.
        Set defaultQualifiers = SetsKt.emptySet();
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers,
                "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 531L, 49L);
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
        // setOf copies the array into a read-only set that keeps insertion order. Entries that are
        // equal collapse into one, so each locale must keep distinct qualifiers.
        Set itemSet = SetsKt.setOf(items);
        // The first argument is the prefixed id and the second is the bare key. Both must stay
        // identical to the key used in the strings files, or lookups by either form will not line
        // up.
        return new StringResource("string:calendarEvents_meeting_id", "calendarEvents_meeting_id", itemSet);
    }

    /**
     * Builds free_busy_today the same way, over the same 31 locales plus the default. Only the
     * offsets and lengths differ, because this key sits at a different position in every file. For
     * example, the Arabic record here starts at byte 5396 and spans 39 bytes.
     */
    private static final StringResource createFreeBusyToday() {
        Set arQualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem arItem = new ResourceItem(arQualifiers,
                "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5396L, 39L);
        Set caQualifiers = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caQualifiers,
                "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4780L, 31L);
        Set csQualifiers = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csQualifiers,
                "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4696L, 31L);
        Set daQualifiers = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daQualifiers,
                "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4408L, 31L);
        Set deQualifiers = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deQualifiers,
                "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4716L, 31L);
        Set elQualifiers = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elQualifiers,
                "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6748L, 39L);
        Set esQualifiers = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esQualifiers,
                "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4780L, 27L);
        Set fiQualifiers = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiQualifiers,
                "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4568L, 35L);
        Set frQualifiers = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frQualifiers,
                "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4996L, 39L);
        Set heQualifiers = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heQualifiers,
                "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4972L, 35L);
        Set hrQualifiers = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrQualifiers,
                "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4452L, 31L);
        Set huQualifiers = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huQualifiers,
                "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4688L, 27L);
        Set itQualifiers = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itQualifiers,
                "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4712L, 31L);
        Set iwQualifiers = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwQualifiers,
                "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5012L, 35L);
        Set jaQualifiers = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaQualifiers,
                "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4980L, 31L);
        Set koQualifiers = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koQualifiers,
                "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4708L, 31L);
        Set nbQualifiers = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbQualifiers,
                "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4352L, 31L);
        Set nlQualifiers = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlQualifiers,
                "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4616L, 35L);
        Set plQualifiers = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plQualifiers,
                "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4736L, 35L);
        Set ptBrQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrQualifiers,
                "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4804L, 31L);
        Set ptQualifiers = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptQualifiers,
                "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4768L, 31L);
        Set roQualifiers = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roQualifiers,
                "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4728L, 35L);
        Set ruQualifiers = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruQualifiers,
                "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6204L, 43L);
        Set skQualifiers = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skQualifiers,
                "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4684L, 31L);
        Set slQualifiers = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slQualifiers,
                "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4540L, 31L);
        Set svQualifiers = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svQualifiers,
                "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4412L, 31L);
        Set thQualifiers = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thQualifiers,
                "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7264L, 47L);
        Set trQualifiers = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trQualifiers,
                "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4692L, 31L);
        Set zhHkQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkQualifiers,
                "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4216L, 31L);
        Set zhTwQualifiers = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwQualifiers,
                "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4200L, 31L);
        Set zhQualifiers = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhQualifiers,
                "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4236L, 31L);
        // This array is sized the same way, at 31 locale entries plus one default, and it must
        // stay in step with the assignments that follow.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultQualifiers = SetsKt.emptySet();
        // This default record is read from the unqualified values file. It happens to share offset
        // 4216 and length 31 with the zh-HK entry, but that is a separate file.
        ResourceItem defaultItem = new ResourceItem(defaultQualifiers,
                "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4216L, 31L);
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
        Set itemSet = SetsKt.setOf(items);
        // The id keeps the string: prefix and the bare key keeps the key's underscores exactly,
        // since both are matched against the keys in the strings files.
        return new StringResource("string:free_busy_today", "free_busy_today", itemSet);
    }

    /**
     * Public accessor for the original-message resource. It returns whatever the private builder
     * produces, so callers do not depend on how that builder is implemented.
     */
    public static final StringResource getCalendarEventsOriginalMessage() {
        return calendarEventsOriginalMessage();
    }

    /**
     * Public accessor for the OK button label, delegating in the same way.
     */
    public static final StringResource getGeneralButtonOk() {
        return generalButtonOk();
    }

    /**
     * This is declared as an extension on ResourceCatalog, so from Kotlin it is called on a
     * catalog instance, which arrives here as the first parameter.
     */
    public static final StringResource resourceStrings(ResourceCatalog resourceCatalog) {
        // A null receiver fails here, before any lookup. The name <this> is how the failure
        // reports the receiver, not a parameter name.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return CommonStrings.INSTANCE.getResourceStrings();
    }
}
