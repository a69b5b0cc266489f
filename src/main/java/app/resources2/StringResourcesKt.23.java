package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

// Builders for localized string resources and the accessors that return them.
public abstract class StringResourcesKt {

    /**
     * Builds the calendarEvents_description resource: one item for each of the 31 localized string
     * files, plus an unqualified default. Each call makes new objects.
     */
    private static final StringResource buildCalendarEventsDescription() {
        Set arLocale = SetsKt.setOf(new LanguageQualifier("ar"));
        // The two numbers give the offset, then the length, of this string's entry inside the
        // shared per-locale file. Here the Arabic entry is 50 bytes starting at 192. They are tied
        // to that file's exact bytes, so they must change whenever the file is rebuilt.
        ResourceItem arItem = new ResourceItem(arLocale, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 192L, 50L);
        Set caLocale = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caLocale, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 168L,
                50L);
        Set csLocale = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csLocale, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 180L,
                42L);
        Set daLocale = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daLocale, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 176L,
                50L);
        Set deLocale = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deLocale, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 172L,
                54L);
        Set elLocale = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elLocale, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 212L,
                62L);
        Set esLocale = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esLocale, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 168L,
                54L);
        Set fiLocale = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiLocale, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 192L,
                46L);
        Set frLocale = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frLocale, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 188L,
                54L);
        Set heLocale = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heLocale, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 176L,
                50L);
        Set hrLocale = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrLocale, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 176L,
                42L);
        Set huLocale = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huLocale, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 192L,
                46L);
        Set itLocale = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itLocale, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 164L,
                50L);
        // "iw" gets its own item next to "he", pointing at a separate values-iw file. A locale
        // reporting either code therefore finds a match.
        Set iwLocale = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwLocale, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 176L,
                50L);
        Set jaLocale = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaLocale, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 172L,
                46L);
        Set koLocale = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koLocale, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 164L,
                46L);
        Set nbLocale = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbLocale, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 176L,
                50L);
        Set nlLocale = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlLocale, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 172L,
                54L);
        Set plLocale = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plLocale, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 184L,
                42L);
        // A region item carries both a language and a region qualifier. It is more specific than
        // the plain "pt" item below, which covers every other Portuguese region.
        Set ptBrLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrLocale, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                176L, 50L);
        Set ptLocale = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptLocale, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 172L,
                50L);
        Set roLocale = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roLocale, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 180L,
                50L);
        Set ruLocale = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruLocale, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 276L,
                58L);
        Set skLocale = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skLocale, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 168L,
                42L);
        Set slLocale = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slLocale, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 168L,
                42L);
        Set svLocale = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svLocale, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 180L,
                50L);
        Set thLocale = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thLocale, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 256L,
                78L);
        Set trLocale = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trLocale, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 208L,
                50L);
        // Hong Kong and Taiwan have their own files. Any other Chinese region falls through to the
        // plain "zh" item.
        Set zhHkLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkLocale, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                176L, 46L);
        Set zhTwLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwLocale, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                168L, 46L);
        Set zhLocale = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhLocale, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 180L,
                46L);
        // The size is 31 locale items plus the default. Adding or removing a locale means changing
        // this size and the index assignments below together; otherwise a slot is left null or the
        // array overflows.
        ResourceItem[] items = new ResourceItem[32];
        // An empty qualifier set makes this the fallback item, used when no locale-qualified item
        // matches.
        Set defaultLocale = SetsKt.emptySet();
        ResourceItem defaultItem = new ResourceItem(defaultLocale, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 168L, 50L);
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
        // Wraps all 32 items into one set, from which the resource picks an item by the current
        // locale's qualifiers.
        Set allItems = SetsKt.setOf(items);
        // The first argument is the resource id with a "string:" prefix. The second is the key as
        // written in the string files, and it must match the entry the offsets point to.
        return new StringResource("string:calendarEvents_description", "calendarEvents_description", allItems);
    }

    /**
     * Builds free_busy_required_invitees with the same locale list, order and array layout as
     * buildCalendarEventsDescription. Only the per-file offsets and lengths differ.
     */
    private static final StringResource buildFreeBusyRequiredInvitees() {
        Set arLocale = SetsKt.setOf(new LanguageQualifier("ar"));
        // This string sits far deeper in each file than calendarEvents_description: for Arabic, 83
        // bytes at offset 4998 against 50 at 192. Offsets are per string and per file, so they
        // can't be copied from one builder to another.
        ResourceItem arItem = new ResourceItem(arLocale, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4998L, 83L);
        Set caLocale = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caLocale, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4438L,
                63L);
        Set csLocale = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csLocale, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4346L,
                71L);
        Set daLocale = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daLocale, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4066L,
                67L);
        Set deLocale = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deLocale, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4346L,
                83L);
        Set elLocale = SetsKt.setOf(new LanguageQualifier("el"));
        // Entry lengths differ by locale, e.g. 107 bytes for Greek against 63 for Catalan. Each
        // length has to match its own file, not the default.
        ResourceItem elItem = new ResourceItem(elLocale, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6262L,
                107L);
        Set esLocale = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esLocale, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4426L,
                67L);
        Set fiLocale = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiLocale, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4222L,
                59L);
        Set frLocale = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frLocale, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4638L,
                63L);
        Set heLocale = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heLocale, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4598L,
                71L);
        Set hrLocale = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrLocale, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4126L,
                59L);
        Set huLocale = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huLocale, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4342L,
                67L);
        Set itLocale = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itLocale, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4370L,
                59L);
        // Hebrew is listed under both "he" and "iw" here too, with different offsets (4598 against
        // 4638) because the two files differ.
        Set iwLocale = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwLocale, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4638L,
                71L);
        Set jaLocale = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaLocale, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4650L,
                59L);
        Set koLocale = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koLocale, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4370L,
                71L);
        Set nbLocale = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbLocale, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4022L,
                63L);
        Set nlLocale = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlLocale, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4266L,
                63L);
        Set plLocale = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plLocale, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4382L,
                63L);
        Set ptBrLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrLocale, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                4442L, 67L);
        Set ptLocale = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptLocale, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4406L,
                67L);
        Set roLocale = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roLocale, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4394L,
                63L);
        Set ruLocale = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruLocale, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5734L,
                103L);
        Set skLocale = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skLocale, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4338L,
                63L);
        Set slLocale = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slLocale, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4186L,
                83L);
        Set svLocale = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svLocale, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4066L,
                67L);
        Set thLocale = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thLocale, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6762L,
                123L);
        Set trLocale = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trLocale, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4362L,
                59L);
        Set zhHkLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkLocale, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                3906L, 59L);
        Set zhTwLocale = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwLocale, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                3890L, 59L);
        Set zhLocale = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhLocale, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3922L,
                59L);
        // Same 32-slot layout as in buildCalendarEventsDescription: 31 locale items, then the
        // default at index 31.
        ResourceItem[] items = new ResourceItem[32];
        Set defaultLocale = SetsKt.emptySet();
        // The default file has its own offset and length for this string (59 bytes at 3898),
        // separate from every localized file.
        ResourceItem defaultItem = new ResourceItem(defaultLocale, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3898L,
                59L);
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
        // The id and the key must stay paired with the offsets above. Renaming the key without
        // regenerating the offsets would read the wrong bytes.
        return new StringResource("string:free_busy_required_invitees", "free_busy_required_invitees", allItems);
    }

    /**
     * Returns whatever createCalendarEventsMeetingId builds on each call. Nothing here caches the
     * result.
     */
    public static final StringResource getCalendarEventsMeetingId() {
        return createCalendarEventsMeetingId();
    }

    /**
     * Returns whatever createFreeBusyToday builds on each call, with no caching in this accessor.
     */
    public static final StringResource getFreeBusyToday() {
        return createFreeBusyToday();
    }

    /**
     * An extension-style accessor on ResourceCatalog. The receiver is checked only for null, which
     * throws before anything else runs, and is not otherwise used. The result comes from
     * WhatsNewAssets.INSTANCE.
     */
    public static final StringResource getStringResources2(ResourceCatalog resourceCatalog) {
        // "<this>" names the receiver in the exception message when a null catalog is passed.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset32();
    }
}
