package app.resources2;

import checks.NullChecks;

import collections.Sets;

import java.util.Set;

import resources.LanguageQualifier;
import resources.Qualifier;
import resources.RegionQualifier;
import resources.ResourceItem;
import resources.StringResource;

/**
 * Holds only static members and is abstract, so it is never instantiated; every resource is
 * reached through the static accessors.
 */
public abstract class StringResourcesKt {
    // Each item: locale qualifiers, resource file, byte offset and byte length of the entry.
    private static final StringResource calendarEventsLocationResource() {
        // Every call builds a new StringResource with 32 items (31 qualified ones plus the
        // default). Nothing here caches the result.
        StringResource resource;
        Set arSet = Sets.singleSet(new LanguageQualifier("ar"));
        // Offset and length are bytes within this one file. The entry runs from byte 627 for 51
        // bytes, ending before byte 678. If this file's content changes, these two numbers must
        // change with it.
        ResourceItem arItem = new ResourceItem(arSet, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 627L, 51L);
        Set caSet = Sets.singleSet(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caSet, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 583L, 47L);
        Set csSet = Sets.singleSet(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csSet, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 547L, 55L);
        Set daSet = Sets.singleSet(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daSet, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 507L, 47L);
        Set deSet = Sets.singleSet(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deSet, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 559L, 43L);
        Set elSet = Sets.singleSet(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elSet, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 823L, 59L);
        Set esSet = Sets.singleSet(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esSet, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 563L, 47L);
        Set fiSet = Sets.singleSet(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiSet, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 547L, 43L);
        Set frSet = Sets.singleSet(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frSet, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 575L, 51L);
        // Both he and iw are listed and each points at its own file, so a Hebrew locale reported
        // under either code finds an entry. Here both have offset 563 and length 47, but they are
        // read from different files.
        Set heSet = Sets.singleSet(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heSet, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 563L, 47L);
        Set hrSet = Sets.singleSet(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrSet, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 531L, 43L);
        Set huSet = Sets.singleSet(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huSet, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 563L, 59L);
        Set itSet = Sets.singleSet(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itSet, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 551L, 47L);
        Set iwSet = Sets.singleSet(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwSet, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 563L, 47L);
        Set jaSet = Sets.singleSet(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaSet, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 603L, 59L);
        Set koSet = Sets.singleSet(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koSet, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 567L, 43L);
        Set nbSet = Sets.singleSet(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbSet, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 495L, 39L);
        Set nlSet = Sets.singleSet(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlSet, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 527L, 43L);
        Set plSet = Sets.singleSet(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plSet, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 555L, 43L);
        // This set holds a language and a region, which is more specific than the pt-only set
        // below. Both exist, so pt-BR text and plain pt text can differ.
        Set ptBrSet = Sets.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrSet, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 567L, 51L);
        Set ptSet = Sets.singleSet(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptSet, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 551L, 51L);
        Set roSet = Sets.singleSet(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roSet, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 543L, 43L);
        Set ruSet = Sets.singleSet(new LanguageQualifier("ru"));
        // Lengths are in bytes, not characters, so the same text can take different lengths in
        // different scripts, such as 67 here against 39 for nb.
        ResourceItem ruItem = new ResourceItem(ruSet, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 835L, 67L);
        Set skSet = Sets.singleSet(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skSet, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 523L, 43L);
        Set slSet = Sets.singleSet(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slSet, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 523L, 43L);
        Set svSet = Sets.singleSet(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svSet, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 519L, 39L);
        Set thSet = Sets.singleSet(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thSet, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 903L, 63L);
        Set trSet = Sets.singleSet(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trSet, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 587L, 39L);
        // zh-HK, zh-TW and plain zh each have their own file, so the two regional variants do not
        // share the language-only text.
        Set zhHkSet = Sets.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkItem = new ResourceItem(zhHkSet, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 495L, 43L);
        Set zhTwSet = Sets.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwSet, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 483L, 43L);
        Set zhSet = Sets.singleSet(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhSet, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 499L, 43L);
        // The empty qualifier set marks the unsuffixed values folder, the only item that carries
        // no language or region.
        Set defaultSet = Sets.emptySet();
        // Every locale above must be added to this array, or its item is never part of the
        // resource even though it was built.
        Set items = Sets.setOf(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, new ResourceItem(defaultSet, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 487L, 43L)});
        // The first argument is the key with its type prefix "string:"; the second is the bare
        // key. If the key is renamed, both must change together.
        resource = new StringResource("string:calendarEvents_location", "calendarEvents_location", items);
        return resource;
    }

    public static final StringResource calendarEventsLocation() {
        return calendarEventsOptionalResource();
    }

    private static final StringResource freeBusyThirtyMinResource() {
        StringResource resource;
        Set arSet = Sets.singleSet(new LanguageQualifier("ar"));
        // Offsets here are much larger than in the calendarEvents_location entries because this
        // key sits further into each file. For example, ar runs from 5347 for 48 bytes, ending
        // before 5395.
        ResourceItem arItem = new ResourceItem(arSet, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5347L, 48L);
        Set caSet = Sets.singleSet(new LanguageQualifier("ca"));
        ResourceItem caItem = new ResourceItem(caSet, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4743L, 36L);
        Set csSet = Sets.singleSet(new LanguageQualifier("cs"));
        ResourceItem csItem = new ResourceItem(csSet, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4659L, 36L);
        Set daSet = Sets.singleSet(new LanguageQualifier("da"));
        ResourceItem daItem = new ResourceItem(daSet, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4371L, 36L);
        Set deSet = Sets.singleSet(new LanguageQualifier("de"));
        ResourceItem deItem = new ResourceItem(deSet, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4679L, 36L);
        Set elSet = Sets.singleSet(new LanguageQualifier("el"));
        ResourceItem elItem = new ResourceItem(elSet, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6699L, 48L);
        Set esSet = Sets.singleSet(new LanguageQualifier("es"));
        ResourceItem esItem = new ResourceItem(esSet, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4743L, 36L);
        Set fiSet = Sets.singleSet(new LanguageQualifier("fi"));
        ResourceItem fiItem = new ResourceItem(fiSet, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4531L, 36L);
        Set frSet = Sets.singleSet(new LanguageQualifier("fr"));
        ResourceItem frItem = new ResourceItem(frSet, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4959L, 36L);
        Set heSet = Sets.singleSet(new LanguageQualifier("he"));
        ResourceItem heItem = new ResourceItem(heSet, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4927L, 44L);
        Set hrSet = Sets.singleSet(new LanguageQualifier("hr"));
        ResourceItem hrItem = new ResourceItem(hrSet, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4415L, 36L);
        Set huSet = Sets.singleSet(new LanguageQualifier("hu"));
        ResourceItem huItem = new ResourceItem(huSet, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4647L, 40L);
        Set itSet = Sets.singleSet(new LanguageQualifier("it"));
        ResourceItem itItem = new ResourceItem(itSet, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4675L, 36L);
        Set iwSet = Sets.singleSet(new LanguageQualifier("iw"));
        ResourceItem iwItem = new ResourceItem(iwSet, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4967L, 44L);
        Set jaSet = Sets.singleSet(new LanguageQualifier("ja"));
        ResourceItem jaItem = new ResourceItem(jaSet, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4943L, 36L);
        Set koSet = Sets.singleSet(new LanguageQualifier("ko"));
        ResourceItem koItem = new ResourceItem(koSet, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4671L, 36L);
        Set nbSet = Sets.singleSet(new LanguageQualifier("nb"));
        ResourceItem nbItem = new ResourceItem(nbSet, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4315L, 36L);
        Set nlSet = Sets.singleSet(new LanguageQualifier("nl"));
        ResourceItem nlItem = new ResourceItem(nlSet, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4579L, 36L);
        Set plSet = Sets.singleSet(new LanguageQualifier("pl"));
        ResourceItem plItem = new ResourceItem(plSet, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4699L, 36L);
        Set ptBrSet = Sets.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrItem = new ResourceItem(ptBrSet, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4767L, 36L);
        Set ptSet = Sets.singleSet(new LanguageQualifier("pt"));
        ResourceItem ptItem = new ResourceItem(ptSet, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4731L, 36L);
        Set roSet = Sets.singleSet(new LanguageQualifier("ro"));
        ResourceItem roItem = new ResourceItem(roSet, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4687L, 40L);
        Set ruSet = Sets.singleSet(new LanguageQualifier("ru"));
        ResourceItem ruItem = new ResourceItem(ruSet, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6163L, 40L);
        Set skSet = Sets.singleSet(new LanguageQualifier("sk"));
        ResourceItem skItem = new ResourceItem(skSet, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4647L, 36L);
        Set slSet = Sets.singleSet(new LanguageQualifier("sl"));
        ResourceItem slItem = new ResourceItem(slSet, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4503L, 36L);
        Set svSet = Sets.singleSet(new LanguageQualifier("sv"));
        ResourceItem svItem = new ResourceItem(svSet, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4375L, 36L);
        Set thSet = Sets.singleSet(new LanguageQualifier("th"));
        ResourceItem thItem = new ResourceItem(thSet, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7215L, 48L);
        Set trSet = Sets.singleSet(new LanguageQualifier("tr"));
        ResourceItem trItem = new ResourceItem(trSet, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4655L, 36L);
        Set zhHkSet = Sets.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        // zh-HK uses offset 4179 and length 36, the same numbers as the default entry, but they
        // index different files. Equal numbers do not mean the two items share data.
        ResourceItem zhHkItem = new ResourceItem(zhHkSet, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4179L, 36L);
        Set zhTwSet = Sets.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwItem = new ResourceItem(zhTwSet, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4159L, 40L);
        Set zhSet = Sets.singleSet(new LanguageQualifier("zh"));
        ResourceItem zhItem = new ResourceItem(zhSet, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4195L, 40L);
        Set defaultSet = Sets.emptySet();
        // The default item is built inline rather than in a named variable, but it follows the
        // same rule: empty qualifiers, unsuffixed values folder.
        Set items = Sets.setOf(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, new ResourceItem(defaultSet, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4179L, 36L)});
        // The key uses snake_case, while the key above uses camelCase. Each string must match its
        // key exactly as it is written.
        resource = new StringResource("string:free_busy_thirty_min", "free_busy_thirty_min", items);
        return resource;
    }

    public static final StringResource freeBusyThirtyMin() {
        return generalBackResource();
    }

    public static final StringResource getStringResource(StringsNamespace receiver) {
        // The receiver is checked for null before anything else runs, and "<this>" is the name a
        // failure reports for it.
        NullChecks.checkNotNullParameter(receiver, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset36();
    }
}
