package app.resources2;

import af.LanguageQualifier;
import af.LocaleQualifier;
import af.RegionQualifier;
import af.ResourceEntry;
import af.StringResource;

import hc.LocaleSets;

import java.util.Set;

import vc.Intrinsics;

// String resource definitions for calendar events and free/busy text, and the accessors that return them.
public abstract class StringResourcesKt {

    public static final StringResource getCalendarEventsNoAvailability() {
        return calendarEventsPassword();
    }

    public static final StringResource getFreeBusyTopResizeHandleDescription() {
        return generalExpansionIndicatorContentDescription();
    }

    /**
     * The returned resource is the same for every catalog passed in. The catalog is used only as
     * the argument to Intrinsics.g.
     */
    public static final StringResource getDefaultResourceItems(ResourceCatalog resourceCatalog) {
        Intrinsics.g(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset38();
    }

    // Each entry points at a byte range (offset, length) inside the locale's strings file.
    private static final StringResource createCalendarEventsNoAvailability() {
        Set arLocales = LocaleSets.c(new LanguageQualifier("ar"));
        // The Arabic text for this key spans 106 bytes starting at 745, so it ends before byte 851
        // of values-ar. If that file is regenerated or edited, the offset and length here must
        // change with it.
        ResourceEntry arEntry = new ResourceEntry(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 745L, 106L);
        Set caLocales = LocaleSets.c(new LanguageQualifier("ca"));
        ResourceEntry caEntry = new ResourceEntry(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 689L, 106L);
        Set csLocales = LocaleSets.c(new LanguageQualifier("cs"));
        ResourceEntry csEntry = new ResourceEntry(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 653L, 106L);
        Set daLocales = LocaleSets.c(new LanguageQualifier("da"));
        ResourceEntry daEntry = new ResourceEntry(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 601L, 102L);
        Set deLocales = LocaleSets.c(new LanguageQualifier("de"));
        ResourceEntry deEntry = new ResourceEntry(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 661L, 94L);
        Set elLocales = LocaleSets.c(new LanguageQualifier("el"));
        // Lengths are byte counts taken from each translation: el takes 166 and th takes 162,
        // against 90 for the unqualified file. A length copied from another locale would cut the
        // text short or read into the next record.
        ResourceEntry elEntry = new ResourceEntry(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 965L, 166L);
        Set esLocales = LocaleSets.c(new LanguageQualifier("es"));
        ResourceEntry esEntry = new ResourceEntry(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 669L, 102L);
        Set fiLocales = LocaleSets.c(new LanguageQualifier("fi"));
        ResourceEntry fiEntry = new ResourceEntry(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 649L, 90L);
        Set frLocales = LocaleSets.c(new LanguageQualifier("fr"));
        ResourceEntry frEntry = new ResourceEntry(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 681L, 110L);
        Set heLocales = LocaleSets.c(new LanguageQualifier("he"));
        ResourceEntry heEntry = new ResourceEntry(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 677L, 110L);
        Set hrLocales = LocaleSets.c(new LanguageQualifier("hr"));
        ResourceEntry hrEntry = new ResourceEntry(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 625L, 94L);
        Set huLocales = LocaleSets.c(new LanguageQualifier("hu"));
        ResourceEntry huEntry = new ResourceEntry(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 689L, 98L);
        Set itLocales = LocaleSets.c(new LanguageQualifier("it"));
        ResourceEntry itEntry = new ResourceEntry(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 649L, 102L);
        // "iw" gets its own entry and its own values-iw file, next to the "he" entry above. Here
        // both happen to use offset 677 and length 110. In the free/busy method they differ (5008
        // and 5048), so neither can be derived from the other.
        Set iwLocales = LocaleSets.c(new LanguageQualifier("iw"));
        ResourceEntry iwEntry = new ResourceEntry(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 677L, 110L);
        Set jaLocales = LocaleSets.c(new LanguageQualifier("ja"));
        ResourceEntry jaEntry = new ResourceEntry(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 729L, 110L);
        Set koLocales = LocaleSets.c(new LanguageQualifier("ko"));
        ResourceEntry koEntry = new ResourceEntry(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 661L, 102L);
        Set nbLocales = LocaleSets.c(new LanguageQualifier("nb"));
        ResourceEntry nbEntry = new ResourceEntry(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 581L, 102L);
        Set nlLocales = LocaleSets.c(new LanguageQualifier("nl"));
        ResourceEntry nlEntry = new ResourceEntry(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 625L, 102L);
        Set plLocales = LocaleSets.c(new LanguageQualifier("pl"));
        ResourceEntry plEntry = new ResourceEntry(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 665L, 94L);
        // pt-BR pairs a language and a region qualifier and reads from its own values-pt-rBR file,
        // separate from plain pt on line 74. Their offsets differ (673 against 657), so each has
        // to be kept in step with its own file.
        Set ptBrLocales = LocaleSets.g(new LocaleQualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceEntry ptBrEntry = new ResourceEntry(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 673L, 106L);
        Set ptLocales = LocaleSets.c(new LanguageQualifier("pt"));
        ResourceEntry ptEntry = new ResourceEntry(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 657L, 106L);
        Set roLocales = LocaleSets.c(new LanguageQualifier("ro"));
        ResourceEntry roEntry = new ResourceEntry(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 641L, 106L);
        Set ruLocales = LocaleSets.c(new LanguageQualifier("ru"));
        ResourceEntry ruEntry = new ResourceEntry(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 969L, 110L);
        Set skLocales = LocaleSets.c(new LanguageQualifier("sk"));
        ResourceEntry skEntry = new ResourceEntry(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 617L, 110L);
        Set slLocales = LocaleSets.c(new LanguageQualifier("sl"));
        ResourceEntry slEntry = new ResourceEntry(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 617L, 106L);
        Set svLocales = LocaleSets.c(new LanguageQualifier("sv"));
        ResourceEntry svEntry = new ResourceEntry(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 609L, 106L);
        Set thLocales = LocaleSets.c(new LanguageQualifier("th"));
        ResourceEntry thEntry = new ResourceEntry(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1045L, 162L);
        Set trLocales = LocaleSets.c(new LanguageQualifier("tr"));
        ResourceEntry trEntry = new ResourceEntry(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 697L, 86L);
        // Chinese has three separate files: zh-rHK, zh-rTW and plain zh. Each has its own offset
        // and length (589/98, 577/94 and 597/74).
        Set zhHkLocales = LocaleSets.g(new LocaleQualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceEntry zhHkEntry = new ResourceEntry(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 589L, 98L);
        Set zhTwLocales = LocaleSets.g(new LocaleQualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceEntry zhTwEntry = new ResourceEntry(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 577L, 94L);
        Set zhLocales = LocaleSets.c(new LanguageQualifier("zh"));
        // Plain zh has the shortest range in this method, 74 bytes from offset 597.
        ResourceEntry zhEntry = new ResourceEntry(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 597L, 74L);
        // The array holds exactly 32 slots: the 31 qualified entries built above plus the
        // unqualified default. Adding a locale means growing this size and assigning the new slot,
        // otherwise the extra entry never reaches the resource. A slot left unassigned stays null.
        ResourceEntry[] entries = new ResourceEntry[32];
        Set defaultLocales = LocaleSets.d();
        // The values directory carries no qualifier in its name, and this entry's locale set comes
        // from LocaleSets.d() instead of a language qualifier. It is placed last, in slot 31,
        // after every qualified entry.
        ResourceEntry defaultEntry = new ResourceEntry(defaultLocales, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 581L, 90L);
        // Slots follow the order of the values-* directory names, with each region variant placed
        // just before its plain-language entry (pt-rBR before pt, zh-rHK and zh-rTW before zh).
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
        entries[31] = defaultEntry;
        Set allEntries = LocaleSets.g(entries);
        // The id is the name with a "string:" prefix, "string:" +
        // "calendarEvents_no_availability". Renaming the key means changing both arguments
        // together.
        return new StringResource("string:calendarEvents_no_availability", "calendarEvents_no_availability", allEntries);
    }

    /**
     * This method uses the same 32 locale files in the same slot order as
     * createCalendarEventsNoAvailability. Only the byte ranges and the key differ.
     */
    private static final StringResource createFreeBusyTopResizeHandleDescription() {
        Set arLocales = LocaleSets.c(new LanguageQualifier("ar"));
        // This string lives in the same values-ar file as the no-availability string, at bytes
        // 5436 to 5550 rather than 745 to 850. Each resource therefore claims its own range in a
        // shared per-locale file.
        ResourceEntry arEntry = new ResourceEntry(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5436L, 115L);
        Set caLocales = LocaleSets.c(new LanguageQualifier("ca"));
        ResourceEntry caEntry = new ResourceEntry(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4812L, 103L);
        Set csLocales = LocaleSets.c(new LanguageQualifier("cs"));
        ResourceEntry csEntry = new ResourceEntry(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4728L, 111L);
        Set daLocales = LocaleSets.c(new LanguageQualifier("da"));
        ResourceEntry daEntry = new ResourceEntry(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4440L, 115L);
        Set deLocales = LocaleSets.c(new LanguageQualifier("de"));
        ResourceEntry deEntry = new ResourceEntry(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4748L, 115L);
        Set elLocales = LocaleSets.c(new LanguageQualifier("el"));
        ResourceEntry elEntry = new ResourceEntry(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6788L, 131L);
        Set esLocales = LocaleSets.c(new LanguageQualifier("es"));
        ResourceEntry esEntry = new ResourceEntry(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4808L, 75L);
        Set fiLocales = LocaleSets.c(new LanguageQualifier("fi"));
        ResourceEntry fiEntry = new ResourceEntry(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4604L, 91L);
        Set frLocales = LocaleSets.c(new LanguageQualifier("fr"));
        ResourceEntry frEntry = new ResourceEntry(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5036L, 111L);
        Set heLocales = LocaleSets.c(new LanguageQualifier("he"));
        ResourceEntry heEntry = new ResourceEntry(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5008L, 111L);
        Set hrLocales = LocaleSets.c(new LanguageQualifier("hr"));
        ResourceEntry hrEntry = new ResourceEntry(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4484L, 103L);
        Set huLocales = LocaleSets.c(new LanguageQualifier("hu"));
        ResourceEntry huEntry = new ResourceEntry(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4716L, 91L);
        Set itLocales = LocaleSets.c(new LanguageQualifier("it"));
        ResourceEntry itEntry = new ResourceEntry(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4744L, 107L);
        Set iwLocales = LocaleSets.c(new LanguageQualifier("iw"));
        ResourceEntry iwEntry = new ResourceEntry(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5048L, 111L);
        Set jaLocales = LocaleSets.c(new LanguageQualifier("ja"));
        ResourceEntry jaEntry = new ResourceEntry(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5012L, 95L);
        Set koLocales = LocaleSets.c(new LanguageQualifier("ko"));
        ResourceEntry koEntry = new ResourceEntry(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4740L, 91L);
        Set nbLocales = LocaleSets.c(new LanguageQualifier("nb"));
        ResourceEntry nbEntry = new ResourceEntry(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4384L, 111L);
        Set nlLocales = LocaleSets.c(new LanguageQualifier("nl"));
        ResourceEntry nlEntry = new ResourceEntry(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4652L, 87L);
        Set plLocales = LocaleSets.c(new LanguageQualifier("pl"));
        ResourceEntry plEntry = new ResourceEntry(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4772L, 95L);
        Set ptBrLocales = LocaleSets.g(new LocaleQualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceEntry ptBrEntry = new ResourceEntry(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4836L, 111L);
        Set ptLocales = LocaleSets.c(new LanguageQualifier("pt"));
        ResourceEntry ptEntry = new ResourceEntry(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4800L, 107L);
        Set roLocales = LocaleSets.c(new LanguageQualifier("ro"));
        ResourceEntry roEntry = new ResourceEntry(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4764L, 99L);
        Set ruLocales = LocaleSets.c(new LanguageQualifier("ru"));
        ResourceEntry ruEntry = new ResourceEntry(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6248L, 139L);
        Set skLocales = LocaleSets.c(new LanguageQualifier("sk"));
        ResourceEntry skEntry = new ResourceEntry(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4716L, 99L);
        Set slLocales = LocaleSets.c(new LanguageQualifier("sl"));
        ResourceEntry slEntry = new ResourceEntry(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4572L, 95L);
        Set svLocales = LocaleSets.c(new LanguageQualifier("sv"));
        ResourceEntry svEntry = new ResourceEntry(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4444L, 99L);
        Set thLocales = LocaleSets.c(new LanguageQualifier("th"));
        ResourceEntry thEntry = new ResourceEntry(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7312L, 135L);
        Set trLocales = LocaleSets.c(new LanguageQualifier("tr"));
        ResourceEntry trEntry = new ResourceEntry(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4724L, 95L);
        Set zhHkLocales = LocaleSets.g(new LocaleQualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        // The zh-rHK file and the unqualified file both start this string at byte 4248, with
        // lengths 91 and 79. Equal offsets across files are a coincidence, since every offset is
        // only meaningful inside its own file.
        ResourceEntry zhHkEntry = new ResourceEntry(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4248L, 91L);
        Set zhTwLocales = LocaleSets.g(new LocaleQualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceEntry zhTwEntry = new ResourceEntry(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4232L, 91L);
        Set zhLocales = LocaleSets.c(new LanguageQualifier("zh"));
        ResourceEntry zhEntry = new ResourceEntry(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4268L, 91L);
        // The same 32-slot rule applies here: 31 qualified entries plus the unqualified default in
        // slot 31.
        ResourceEntry[] entries = new ResourceEntry[32];
        Set defaultLocales = LocaleSets.d();
        ResourceEntry defaultEntry = new ResourceEntry(defaultLocales, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4248L, 79L);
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
        entries[31] = defaultEntry;
        Set allEntries = LocaleSets.g(entries);
        // The id is "string:" followed by the name, so the two arguments must stay matched if the
        // key is renamed.
        return new StringResource("string:free_busy_top_resize_handle_content_description",
                "free_busy_top_resize_handle_content_description", allEntries);
    }
}
