package app.resources2;

import af.LanguageQualifier;
import af.Qualifier;
import af.RegionQualifier;
import af.ResourceItem;
import af.StringResource;

import hc.SetsKt;

import java.util.Set;

import vc.Intrinsics;

public abstract class StringResourcesKt {
   /**
    * The receiver is passed only to Intrinsics.g under the label "<this>" and is otherwise unused.
    * The result comes from the shared WhatsNewAssets.INSTANCE whatever catalog is passed. Holders
    * map to assets out of step: first to 13, second to 14, third to 67, fourth to 68.
    */
   public static final StringResource getHolderFirstString(ResourceCatalog $this$getHolderFirstString) {
      Intrinsics.g($this$getHolderFirstString, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset13();
   }

   public static final StringResource getHolderThirdString(ResourceCatalog $this$getHolderThirdString) {
      Intrinsics.g($this$getHolderThirdString, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset67();
   }

   // One entry per localized strings file, the unqualified default last.
   private static final StringResource buildLoadingAttendeeAvailability() {
      // Every path has the same "composeResources/mobilecommon.resources/" prefix and
      // "strings.commonMain.cvr" file name, and only the values directory changes. Each directory
      // suffix repeats the item's qualifiers. The two long values belong to their own path and
      // must be moved or replaced together with it.
      ResourceItem arItem = new ResourceItem(SetsKt.c(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3305L, 226L);
      ResourceItem caItem = new ResourceItem(SetsKt.c(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 2973L, 162L);
      ResourceItem csItem = new ResourceItem(SetsKt.c(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 2865L, 178L);
      ResourceItem daItem = new ResourceItem(SetsKt.c(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2721L, 154L);
      ResourceItem deItem = new ResourceItem(SetsKt.c(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 2905L, 166L);
      ResourceItem elItem = new ResourceItem(SetsKt.c(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 4101L, 274L);
      ResourceItem esItem = new ResourceItem(SetsKt.c(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 2953L, 182L);
      ResourceItem fiItem = new ResourceItem(SetsKt.c(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 2821L, 194L);
      ResourceItem frItem = new ResourceItem(SetsKt.c(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3101L, 210L);
      // Hebrew has two entries: "he" here and the older ISO code "iw" further down. Older Java
      // Locale reports "iw", so dropping either entry can leave one form of the code without a
      // file.
      ResourceItem heItem = new ResourceItem(SetsKt.c(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3013L, 198L);
      ResourceItem hrItem = new ResourceItem(SetsKt.c(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 2773L, 178L);
      ResourceItem huItem = new ResourceItem(SetsKt.c(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 2901L, 170L);
      ResourceItem itItem = new ResourceItem(SetsKt.c(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 2901L, 170L);
      ResourceItem iwItem = new ResourceItem(SetsKt.c(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3057L, 194L);
      ResourceItem jaItem = new ResourceItem(SetsKt.c(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3141L, 210L);
      ResourceItem koItem = new ResourceItem(SetsKt.c(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 2929L, 166L);
      ResourceItem nbItem = new ResourceItem(SetsKt.c(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2693L, 154L);
      ResourceItem nlItem = new ResourceItem(SetsKt.c(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 2845L, 178L);
      ResourceItem plItem = new ResourceItem(SetsKt.c(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 2905L, 182L);
      // This item holds a language and a region qualifier together, and its directory uses the
      // "-rBR" form. The language-only "pt" item follows as a separate entry, so a region variant
      // adds to the plain language rather than replacing it.
      ResourceItem ptBrItem = new ResourceItem(SetsKt.g(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 2965L, 166L);
      ResourceItem ptItem = new ResourceItem(SetsKt.c(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 2933L, 158L);
      ResourceItem roItem = new ResourceItem(SetsKt.c(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 2917L, 190L);
      ResourceItem ruItem = new ResourceItem(SetsKt.c(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 3853L, 246L);
      ResourceItem skItem = new ResourceItem(SetsKt.c(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 2853L, 178L);
      ResourceItem slItem = new ResourceItem(SetsKt.c(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 2773L, 174L);
      ResourceItem svItem = new ResourceItem(SetsKt.c(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2709L, 162L);
      ResourceItem thItem = new ResourceItem(SetsKt.c(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 4577L, 254L);
      ResourceItem trItem = new ResourceItem(SetsKt.c(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 2925L, 190L);
      // Traditional Chinese is split by region into HK and TW, each with its own file, alongside
      // the language-only "zh" entry.
      ResourceItem zhHkItem = new ResourceItem(SetsKt.g(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2637L, 154L);
      ResourceItem zhTwItem = new ResourceItem(SetsKt.g(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2613L, 170L);
      ResourceItem zhItem = new ResourceItem(SetsKt.c(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2621L, 194L);
      ResourceItem defaultItem = new ResourceItem(SetsKt.d(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2601L, 150L);
      // Every item built above must be listed here. An item left out of the array is never part of
      // the resource.
      Set items = SetsKt.g(new ResourceItem[]{arItem, caItem, csItem, daItem, deItem, elItem, esItem, fiItem, frItem, heItem, hrItem, huItem, itItem, iwItem, jaItem, koItem, nbItem, nlItem, plItem, ptBrItem, ptItem, roItem, ruItem, skItem, slItem, svItem, thItem, trItem, zhHkItem, zhTwItem, zhItem, defaultItem});
      // The first argument is the second one with the prefix "string:". The two must stay in step
      // when the name changes.
      return new StringResource("string:free_busy_dismiss_attendee_detailed_popup_on_touch_outside_content_description", "free_busy_dismiss_attendee_detailed_popup_on_touch_outside_content_description", items);
   }

   public static final StringResource getFreeBusyDismissDescription() {
      return buildDescriptionResource();
   }

   public static final StringResource getHolderSecondString(ResourceCatalog $this$getHolderSecondString) {
      Intrinsics.g($this$getHolderSecondString, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset14();
   }

   public static final StringResource getHolderFourthString(ResourceCatalog $this$getHolderFourthString) {
      Intrinsics.g($this$getHolderFourthString, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset68();
   }
}
