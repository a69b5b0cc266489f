package app.resources2;

import kotlin.collections.SetsKt;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

/*
 * Builds string resources together with their per-locale resource items
 * (qualifiers, path of the resource file, offset and size inside it).
 */
public abstract class StringResourcesKt {

   /**
    * Builds the resource for the dropdown item position description. The id is the key with a
    * "string:" prefix. The items cover the same locales as the other strings in this class, with
    * an empty-qualifier default at the end.
    */
   private static final StringResource getDropdownItemPositionDescription() {
      // Each item pairs a qualifier set with a byte range in one compiled strings file: the offset
      // is where the entry starts and the size is how many bytes it takes. For example, the Arabic
      // entry here starts at byte 1549 and is 98 bytes long, so it ends just before byte 1647.
      // These numbers must match the file exactly. If a translated file is edited and the numbers
      // are not rebuilt, the read returns the wrong bytes. Hebrew appears twice, under both "he"
      // and "iw". This is because Java's locale handling has long reported Hebrew as "iw", and
      // both entries point at their own files.
      return new StringResource("string:dropdown_item_position_description", "dropdown_item_position_description", SetsKt.setOf(new ResourceItem[]{
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1549L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1353L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1325L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1249L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1329L, 70L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1873L, 74L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1345L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1297L, 62L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1421L, 70L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1397L, 82L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1281L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1353L, 62L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1309L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1397L, 86L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1445L, 86L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1341L, 62L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1229L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1293L, 74L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1333L, 78L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1341L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1325L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1293L, 82L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1841L, 70L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1297L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1277L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1261L, 66L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2045L, 142L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1345L, 62L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1229L, 70L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1237L, 70L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1237L, 66L),
         new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1205L, 66L)}));
   }

   /**
    * Builds the resource for the unavailable event slot text. It has the same locale list and
    * default entry as the dropdown description, so adding or removing a locale means changing both
    * methods. Otherwise one string falls back to the default text in that locale while the other
    * is translated.
    */
   private static final StringResource getUnavailableEventSlot() {
      // The paths are the same ones used for the dropdown description, but the offsets and sizes
      // differ. Each string has its own byte range inside a shared per-locale file. For example,
      // the Arabic entry runs from byte 7590 for 110 bytes, ending before byte 7700. The Chinese
      // and Portuguese entries with a region ("zh" with "HK" or "TW", "pt" with "BR") have two
      // qualifiers. This keeps them separate from the language-only "zh" and "pt" entries, which
      // still serve other regions of the same language. The final item has an empty qualifier set
      // and points at the unqualified values folder. It is the default text when no locale entry
      // matches, so it has to stay in the set.
      return new StringResource("string:unavailable_event_slot", "unavailable_event_slot", SetsKt.setOf(new ResourceItem[]{
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 7590L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 6514L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 6258L, 94L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 6006L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 6558L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 9462L, 158L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 6554L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 6150L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 6926L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 6782L, 138L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 6030L, 82L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 6270L, 102L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 6354L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 6822L, 138L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 6722L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 6322L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 5878L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 6298L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 6410L, 138L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 6446L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 6446L, 110L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 6378L, 102L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 8906L, 106L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 6238L, 98L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 6106L, 82L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 6042L, 102L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 10130L, 186L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 6278L, 102L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 5510L, 90L),
         new ResourceItem(SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 5514L, 90L),
         new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 5538L, 86L),
         new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 5662L, 90L)}));
   }
}
