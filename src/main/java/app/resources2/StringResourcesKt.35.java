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
 * The class is abstract and holds only static factories, so it is never instantiated. Each factory
 * builds a new StringResource on every call, with one ResourceItem per supported locale plus a
 * default.
 */
public abstract class StringResourcesKt {
   // Each item points at the string's bytes (offset, size) inside the locale's packed strings file.
   private static final StringResource calendarEventsRequiredResource() {
      ResourceItem arItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1233L, 47L);
      ResourceItem caItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1097L, 47L);
      ResourceItem csItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1049L, 43L);
      ResourceItem daItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 985L, 47L);
      ResourceItem deItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1061L, 51L);
      ResourceItem elItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1557L, 59L);
      ResourceItem esItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1081L, 47L);
      ResourceItem fiItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1029L, 47L);
      ResourceItem frItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1121L, 63L);
      ResourceItem heItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1109L, 43L);
      ResourceItem hrItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1017L, 43L);
      ResourceItem huItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1085L, 47L);
      ResourceItem itItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1045L, 47L);
      // Hebrew is listed under both "he" and "iw" because Java locales may report either code. In
      // this resource both entries use offset 1109 and size 43, so the two always yield the same
      // text.
      ResourceItem iwItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1109L, 43L);
      ResourceItem jaItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1157L, 43L);
      ResourceItem koItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1069L, 43L);
      ResourceItem nbItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 973L, 51L);
      ResourceItem nlItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1037L, 43L);
      ResourceItem plItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1061L, 43L);
      // This item carries both a language and a region qualifier, so it applies only to Brazilian
      // Portuguese. Other Portuguese locales get the plain "pt" item on the next line: 1061 and 47
      // here, against 1069 and 51 for pt-BR.
      ResourceItem ptBrItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1069L, 51L);
      ResourceItem ptItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1061L, 47L);
      ResourceItem roItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1037L, 43L);
      ResourceItem ruItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1505L, 63L);
      ResourceItem skItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1017L, 43L);
      ResourceItem slItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1013L, 43L);
      ResourceItem svItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 997L, 51L);
      ResourceItem thItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1677L, 63L);
      ResourceItem trItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1089L, 43L);
      // zh-HK, zh-TW and plain zh are kept as separate items, each with its own file. In this
      // resource zh-TW and zh share offset 961 and size 55, but they still read from different
      // files.
      ResourceItem zhHkItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 965L, 43L);
      ResourceItem zhTwItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 961L, 55L);
      ResourceItem zhItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 961L, 55L);
      // The empty qualifier set makes this the fallback item for any locale without its own entry.
      // Removing it leaves such locales with no matching item. Here it reads bytes 953 through 995
      // of the default file (953 + 43 = 996, exclusive).
      ResourceItem defaultItem = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 953L, 43L);
      // Every locale item must be in this set to be selectable. An item built above but left out
      // of the set is never chosen.
      Set items = SetsKt.setOf(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, defaultItem});
      // The first argument is the "string:" prefix plus the key, and the second is the bare key.
      // Both name calendarEvents_required.
      return new StringResource("string:calendarEvents_required", "calendarEvents_required", items);
   }

   /**
    * The layout matches calendarEvents_required, with different offsets and sizes into the same
    * locale files. The strings here run longer, for example ru at 98 bytes and el at 90.
    */
   private static final StringResource generalManageAccountResource() {
      ResourceItem arItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5930L, 62L);
      ResourceItem caItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5250L, 54L);
      ResourceItem csItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5138L, 54L);
      ResourceItem daItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4854L, 54L);
      ResourceItem deItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5194L, 50L);
      ResourceItem elItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7382L, 90L);
      ResourceItem esItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5218L, 54L);
      ResourceItem fiItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 5014L, 50L);
      ResourceItem frItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5486L, 54L);
      ResourceItem heItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5482L, 58L);
      ResourceItem hrItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4886L, 58L);
      ResourceItem huItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5134L, 50L);
      ResourceItem itItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5182L, 54L);
      // As with "he", Hebrew also appears under "iw". Here the two entries point at different
      // offsets (5482 for he and 5522 for iw) with the same 58-byte size.
      ResourceItem iwItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5522L, 58L);
      ResourceItem jaItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5434L, 62L);
      ResourceItem koItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5150L, 50L);
      ResourceItem nbItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4794L, 54L);
      ResourceItem nlItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 5050L, 50L);
      ResourceItem plItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5202L, 54L);
      ResourceItem ptBrItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5274L, 50L);
      ResourceItem ptItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5234L, 46L);
      ResourceItem roItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5186L, 50L);
      ResourceItem ruItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6842L, 98L);
      ResourceItem skItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5130L, 54L);
      ResourceItem slItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4982L, 58L);
      ResourceItem svItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4878L, 50L);
      ResourceItem thItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7918L, 74L);
      ResourceItem trItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5118L, 50L);
      ResourceItem zhHkItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4626L, 46L);
      ResourceItem zhTwItem = new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4606L, 46L);
      ResourceItem zhItem = new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4642L, 46L);
      // This is the fallback for unmatched locales: bytes 4618 through 4667 of the default file
      // (4618 + 50 = 4668, exclusive).
      ResourceItem defaultItem = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4618L, 50L);
      Set items = SetsKt.setOf(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, defaultItem});
      // The resource id and key here are both general_manage_account.
      return new StringResource("string:general_manage_account", "general_manage_account", items);
   }

   /**
    * Returns whatever createCalendarEventsTimeZone builds, not the calendarEvents_required
    * resource defined above in this class.
    */
   public static final StringResource calendarEvents() {
      return createCalendarEventsTimeZone();
   }

   /**
    * Returns whatever createSmimeSenderEmailMissing builds, not the general_manage_account
    * resource defined above in this class.
    */
   public static final StringResource generalManageAccount() {
      return createSmimeSenderEmailMissing();
   }

   /**
    * catalog is the receiver of a Kotlin extension function, which is why the null check names it
    * "<this>". The returned resource does not depend on catalog.
    */
   public static final StringResource defaultResource_INSTANCE(ResourceCatalog catalog) {
      // A null catalog throws NullPointerException here, before WhatsNewAssets is touched.
      Intrinsics.checkNotNullParameter(catalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset45();
   }
}
