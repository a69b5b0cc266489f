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
 * Holds string resource accessors; every member is static and the class is abstract, so it is
 * never instantiated.
 */
public abstract class StringResourcesKt {

    /**
     * Maps the key calendarEvents_encrypted_forward to one byte range per locale file. Any
     * regeneration of a .cvr file moves these ranges, so the numbers here must be rebuilt with it,
     * never edited by hand.
     */
    private static final StringResource buildEncryptedForwardResource() {
        Set arQ = SetsKt.setOf(new LanguageQualifier("ar"));
        // The two longs are a byte offset and a byte length inside the file. For ar, the entry
        // starts at byte 243 and covers 228 bytes, ending just before byte 471.
        ResourceItem arE = new ResourceItem(arQ, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 243L, 228L);
        Set caQ = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caE = new ResourceItem(caQ, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 219L, 200L);
        Set csQ = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csE = new ResourceItem(csQ, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 223L, 168L);
        Set daQ = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daE = new ResourceItem(daQ, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 227L, 168L);
        Set deQ = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deE = new ResourceItem(deQ, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 227L, 204L);
        Set elQ = SetsKt.setOf(new LanguageQualifier("el"));
        // Greek, Russian and Thai have the largest lengths here (368, 292 and 392 bytes). The
        // length is a byte count of the stored entry, not a character count.
        ResourceItem elE = new ResourceItem(elQ, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 275L, 368L);
        Set esQ = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esE = new ResourceItem(esQ, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 223L, 204L);
        Set fiQ = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiE = new ResourceItem(fiQ, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 239L, 168L);
        Set frQ = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frE = new ResourceItem(frQ, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 243L, 176L);
        Set heQ = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heE = new ResourceItem(heQ, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 227L, 200L);
        Set hrQ = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrE = new ResourceItem(hrQ, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 219L, 176L);
        Set huQ = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huE = new ResourceItem(huQ, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 239L, 180L);
        Set itQ = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itE = new ResourceItem(itQ, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 215L, 196L);
        // Hebrew appears under both he and iw, the older ISO code for the same language, so a
        // locale reporting either code still finds an entry. Each code points at its own file, so
        // both must be kept in step.
        Set iwQ = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwE = new ResourceItem(iwQ, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 227L, 200L);
        Set jaQ = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaE = new ResourceItem(jaQ, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 219L, 232L);
        Set koQ = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koE = new ResourceItem(koQ, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 211L, 228L);
        Set nbQ = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbE = new ResourceItem(nbQ, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 227L, 152L);
        Set nlQ = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlE = new ResourceItem(nlQ, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 227L, 184L);
        Set plQ = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plE = new ResourceItem(plQ, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 227L, 208L);
        // A pt-rBR entry sits beside the plain pt one. A device set to pt-BR can match on language
        // and region, and any other Portuguese locale falls back to the language-only file.
        Set ptBrQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrE = new ResourceItem(ptBrQ, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 227L, 196L);
        Set ptQ = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptE = new ResourceItem(ptQ, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 223L, 200L);
        Set roQ = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roE = new ResourceItem(roQ, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 231L, 184L);
        Set ruQ = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruE = new ResourceItem(ruQ, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 335L, 292L);
        Set skQ = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skE = new ResourceItem(skQ, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 211L, 176L);
        Set slQ = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slE = new ResourceItem(slQ, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 211L, 176L);
        Set svQ = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svE = new ResourceItem(svQ, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 231L, 164L);
        Set thQ = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thE = new ResourceItem(thQ, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 335L, 392L);
        Set trQ = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trE = new ResourceItem(trQ, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 259L, 176L);
        // Chinese has three regional variants (HK, TW, and language-only zh). Each needs its own
        // qualifier set, or the regional translations become unreachable.
        Set zhHkQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkE = new ResourceItem(zhHkQ, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 223L, 140L);
        Set zhTwQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwE = new ResourceItem(zhTwQ, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 215L, 140L);
        Set zhQ = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhE = new ResourceItem(zhQ, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 227L, 148L);
        // The first argument is the key prefixed with "string:", and the second is the bare key.
        // The last item has an empty qualifier set, which makes the unqualified values file the
        // default when no locale entry matches.
        return new StringResource("string:calendarEvents_encrypted_forward", "calendarEvents_encrypted_forward", SetsKt.setOf(new ResourceItem[]{arE, caE, csE, daE, deE, elE, esE, fiE, frE, heE, hrE, huE, itE, iwE, jaE, koE, nbE,
            nlE, plE, ptBrE, ptE, roE, ruE, skE, slE, svE, thE, trE, zhHkE, zhTwE, zhE, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 219L, 156L)}));
    }

    /**
     * Uses the same files as the method above but reads a different slice of each. The offsets
     * near 4000–7000 show that this string lies far later in every file, and the lengths stay in
     * the 34–62 byte range.
     */
    private static final StringResource buildFreeBusySelectedResource() {
        Set arQ = SetsKt.setOf(new LanguageQualifier("ar"));
        // For ar, the entry is read from byte 5125 for 42 bytes. If an earlier string in the same
        // file grows, every later offset shifts, including this one.
        ResourceItem arE = new ResourceItem(arQ, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5125L, 42L);
        Set caQ = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem caE = new ResourceItem(caQ, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4541L, 42L);
        Set csQ = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem csE = new ResourceItem(csQ, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4457L, 38L);
        Set daQ = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem daE = new ResourceItem(daQ, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4177L, 34L);
        Set deQ = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem deE = new ResourceItem(deQ, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4473L, 42L);
        Set elQ = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem elE = new ResourceItem(elQ, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6425L, 54L);
        Set esQ = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem esE = new ResourceItem(esQ, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4537L, 42L);
        Set fiQ = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem fiE = new ResourceItem(fiQ, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4325L, 38L);
        Set frQ = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem frE = new ResourceItem(frQ, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4745L, 46L);
        Set heQ = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem heE = new ResourceItem(heQ, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4709L, 38L);
        Set hrQ = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem hrE = new ResourceItem(hrQ, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4225L, 38L);
        Set huQ = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem huE = new ResourceItem(huQ, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4453L, 42L);
        Set itQ = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem itE = new ResourceItem(itQ, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4473L, 42L);
        Set iwQ = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem iwE = new ResourceItem(iwQ, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4749L, 38L);
        Set jaQ = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem jaE = new ResourceItem(jaQ, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4745L, 42L);
        Set koQ = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem koE = new ResourceItem(koQ, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4477L, 38L);
        Set nbQ = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem nbE = new ResourceItem(nbQ, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4125L, 34L);
        Set nlQ = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem nlE = new ResourceItem(nlQ, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4369L, 42L);
        Set plQ = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem plE = new ResourceItem(plQ, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4485L, 38L);
        Set ptBrQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem ptBrE = new ResourceItem(ptBrQ, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4553L, 42L);
        Set ptQ = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem ptE = new ResourceItem(ptQ, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4517L, 42L);
        Set roQ = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem roE = new ResourceItem(roQ, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4497L, 38L);
        Set ruQ = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem ruE = new ResourceItem(ruQ, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5897L, 46L);
        Set skQ = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem skE = new ResourceItem(skQ, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4441L, 38L);
        Set slQ = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem slE = new ResourceItem(slQ, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4309L, 38L);
        Set svQ = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem svE = new ResourceItem(svQ, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4177L, 38L);
        Set thQ = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem thE = new ResourceItem(thQ, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6937L, 62L);
        Set trQ = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem trE = new ResourceItem(trQ, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4461L, 38L);
        Set zhHkQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem zhHkE = new ResourceItem(zhHkQ, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4001L, 38L);
        Set zhTwQ = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem zhTwE = new ResourceItem(zhTwQ, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3985L, 38L);
        Set zhQ = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem zhE = new ResourceItem(zhQ, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4017L, 38L);
        // The default entry (offset 3997, length 38) must stay in the set. Without it, a locale
        // outside the listed ones has nothing to load.
        return new StringResource("string:free_busy_selected", "free_busy_selected", SetsKt.setOf(new ResourceItem[]{arE, caE, csE, daE, deE, elE, esE, fiE, frE, heE, hrE, huE, itE, iwE, jaE, koE, nbE,
            nlE, plE, ptBrE, ptE, roE, ruE, skE, slE, svE, thE, trE, zhHkE, zhTwE, zhE, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3997L, 38L)}));
    }

    /**
     * Returns the resource built by the create method on each call; this getter adds no lookup of
     * its own.
     */
    public static final StringResource getCalendarEventsNoAvailability() {
        return createCalendarEventsNoAvailability();
    }

    public static final StringResource getFreeBusyTopResizeHandleDescription() {
        return createFreeBusyTopResizeHandleDescription();
    }

    /**
     * Extension-style accessor on ResourceCatalog. The receiver is only null-checked and otherwise
     * unused, so every catalog yields the same resource.
     */
    public static final StringResource getStrings(ResourceCatalog resourceCatalog) {
        // Throws at once on a null receiver, and the message names the parameter "<this>".
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        // Returns the resource held by WhatsNewAssets.INSTANCE rather than building one, so
        // changes to that asset show through here.
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset33();
    }
}
