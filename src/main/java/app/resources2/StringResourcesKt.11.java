package app.resources2;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

import kotlin.collections.SetsKt;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Static accessors for string resources whose translations live in the strings.commonMain.cvr
 * files under composeResources/mobilecommon.resources, one file per locale folder.
 */
public abstract class StringResourcesKt {

   /**
    * This is an extension-style accessor: the ResourceCatalog argument is the receiver, named
    * <this> in the null check. A null receiver throws before anything is returned. The receiver is
    * not read otherwise, so the result depends only on WhatsNewAssets.
    */
   public static final StringResource getFreeBusyCoachMarkSuggestedTimesFor(ResourceCatalog resourceCatalog) {
      Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset11();
   }

   /**
    * This variant returns a different WhatsNewAssets getter from the For variant above, with the
    * same null check on the receiver.
    */
   public static final StringResource getFreeBusyCoachMarkSuggestedTimesAlt(ResourceCatalog resourceCatalog) {
      Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset64();
   }

   /**
    * Builds a new string resource on each call, with one ResourceItem per locale file plus the
    * default entry.
    */
   private static final StringResource buildFreeBusyCoachMarkSuggestedTimes() {
      Set setAr = SetsKt.setOf(new LanguageQualifier("ar"));
      // Each item points at a byte range of one locale's .cvr file. Here the range is 232 bytes
      // from offset 3009, so the value covers bytes 3009 through 3240. The offset and length must
      // match the generated file exactly, or the lookup reads the wrong bytes.
      ResourceItem entryAr = new ResourceItem(setAr, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3009L, 232L);
      Set setCa = SetsKt.setOf(new LanguageQualifier("ca"));
      ResourceItem entryCa = new ResourceItem(setCa, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 2693L, 212L);
      Set setCs = SetsKt.setOf(new LanguageQualifier("cs"));
      ResourceItem entryCs = new ResourceItem(setCs, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 2609L, 188L);
      Set setDa = SetsKt.setOf(new LanguageQualifier("da"));
      ResourceItem entryDa = new ResourceItem(setDa, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2477L, 184L);
      Set setDe = SetsKt.setOf(new LanguageQualifier("de"));
      ResourceItem entryDe = new ResourceItem(setDe, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 2633L, 208L);
      Set setEl = SetsKt.setOf(new LanguageQualifier("el"));
      ResourceItem entryEl = new ResourceItem(setEl, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 3645L, 352L);
      Set setEs = SetsKt.setOf(new LanguageQualifier("es"));
      ResourceItem entryEs = new ResourceItem(setEs, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 2669L, 216L);
      Set setFi = SetsKt.setOf(new LanguageQualifier("fi"));
      ResourceItem entryFi = new ResourceItem(setFi, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 2549L, 200L);
      Set setFr = SetsKt.setOf(new LanguageQualifier("fr"));
      ResourceItem entryFr = new ResourceItem(setFr, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 2809L, 236L);
      Set setHe = SetsKt.setOf(new LanguageQualifier("he"));
      ResourceItem entryHe = new ResourceItem(setHe, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 2725L, 212L);
      Set setHr = SetsKt.setOf(new LanguageQualifier("hr"));
      ResourceItem entryHr = new ResourceItem(setHr, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 2521L, 184L);
      Set setHu = SetsKt.setOf(new LanguageQualifier("hu"));
      ResourceItem entryHu = new ResourceItem(setHu, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 2629L, 204L);
      Set setIt = SetsKt.setOf(new LanguageQualifier("it"));
      ResourceItem entryIt = new ResourceItem(setIt, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 2645L, 196L);
      // Hebrew has entries under both he and iw because Java's Locale has long reported Hebrew
      // with the legacy code iw. Keeping both lets either code find a translated file.
      Set setIw = SetsKt.setOf(new LanguageQualifier("iw"));
      ResourceItem entryIw = new ResourceItem(setIw, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 2769L, 212L);
      Set setJa = SetsKt.setOf(new LanguageQualifier("ja"));
      ResourceItem entryJa = new ResourceItem(setJa, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 2825L, 232L);
      Set setKo = SetsKt.setOf(new LanguageQualifier("ko"));
      ResourceItem entryKo = new ResourceItem(setKo, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 2677L, 192L);
      Set setNb = SetsKt.setOf(new LanguageQualifier("nb"));
      ResourceItem entryNb = new ResourceItem(setNb, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2445L, 180L);
      Set setNl = SetsKt.setOf(new LanguageQualifier("nl"));
      ResourceItem entryNl = new ResourceItem(setNl, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 2545L, 232L);
      Set setPl = SetsKt.setOf(new LanguageQualifier("pl"));
      ResourceItem entryPl = new ResourceItem(setPl, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 2629L, 216L);
      // The pt-BR entry carries both a language and a region qualifier. A Brazilian locale
      // therefore matches it ahead of the plain pt entry, which serves other Portuguese regions.
      Set setPtBr = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
      ResourceItem entryPtBr = new ResourceItem(setPtBr, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 2673L, 212L);
      Set setPt = SetsKt.setOf(new LanguageQualifier("pt"));
      ResourceItem entryPt = new ResourceItem(setPt, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 2653L, 212L);
      Set setRo = SetsKt.setOf(new LanguageQualifier("ro"));
      ResourceItem entryRo = new ResourceItem(setRo, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 2641L, 208L);
      Set setRu = SetsKt.setOf(new LanguageQualifier("ru"));
      ResourceItem entryRu = new ResourceItem(setRu, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 3453L, 288L);
      Set setSk = SetsKt.setOf(new LanguageQualifier("sk"));
      ResourceItem entrySk = new ResourceItem(setSk, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 2601L, 184L);
      Set setSl = SetsKt.setOf(new LanguageQualifier("sl"));
      ResourceItem entrySl = new ResourceItem(setSl, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 2509L, 204L);
      Set setSv = SetsKt.setOf(new LanguageQualifier("sv"));
      ResourceItem entrySv = new ResourceItem(setSv, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2485L, 168L);
      Set setTh = SetsKt.setOf(new LanguageQualifier("th"));
      ResourceItem entryTh = new ResourceItem(setTh, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 4077L, 400L);
      Set setTr = SetsKt.setOf(new LanguageQualifier("tr"));
      ResourceItem entryTr = new ResourceItem(setTr, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 2641L, 216L);
      // Likewise zh-HK and zh-TW get region-specific text, and the plain zh entry covers any other
      // Chinese region.
      Set setZhHk = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
      ResourceItem entryZhHk = new ResourceItem(setZhHk, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2433L, 148L);
      Set setZhTw = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
      ResourceItem entryZhTw = new ResourceItem(setZhTw, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2401L, 156L);
      Set setZh = SetsKt.setOf(new LanguageQualifier("zh"));
      ResourceItem entryZh = new ResourceItem(setZh, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2417L, 152L);
      // The array is sized for 31 locale entries plus the default. Every slot must be assigned
      // before setOf runs, since an unfilled slot would put null into the set.
      ResourceItem[] entryArray = new ResourceItem[32];
      // The empty qualifier set marks the default values file. It is used when no language or
      // region entry matches the current locale.
      Set setDefault = SetsKt.emptySet();
      ResourceItem entryDefault = new ResourceItem(setDefault, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2373L, 168L);
      entryArray[0] = entryAr;
      entryArray[1] = entryCa;
      entryArray[2] = entryCs;
      entryArray[3] = entryDa;
      entryArray[4] = entryDe;
      entryArray[5] = entryEl;
      entryArray[6] = entryEs;
      entryArray[7] = entryFi;
      entryArray[8] = entryFr;
      entryArray[9] = entryHe;
      entryArray[10] = entryHr;
      entryArray[11] = entryHu;
      entryArray[12] = entryIt;
      entryArray[13] = entryIw;
      entryArray[14] = entryJa;
      entryArray[15] = entryKo;
      entryArray[16] = entryNb;
      entryArray[17] = entryNl;
      entryArray[18] = entryPl;
      entryArray[19] = entryPtBr;
      entryArray[20] = entryPt;
      entryArray[21] = entryRo;
      entryArray[22] = entryRu;
      entryArray[23] = entrySk;
      entryArray[24] = entrySl;
      entryArray[25] = entrySv;
      entryArray[26] = entryTh;
      entryArray[27] = entryTr;
      entryArray[28] = entryZhHk;
      entryArray[29] = entryZhTw;
      entryArray[30] = entryZh;
      entryArray[31] = entryDefault;
      Set entrySet = SetsKt.setOf(entryArray);
      return new StringResource("string:free_busy_coach_mark_suggested_times", "free_busy_coach_mark_suggested_times", entrySet);
   }

   public static final StringResource getFreeBusyCoachMarkSuggestedTimes() {
      return buildFreeBusyFifteenMin();
   }

   /**
    * The receiver is only null-checked, and the value comes from WhatsNewAssets.
    */
   public static final StringResource getFreeBusyCollapseFor(ResourceCatalog resourceCatalog) {
      Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset12();
   }

   /**
    * Same null check as the For variant, but the value comes from a different WhatsNewAssets
    * getter.
    */
   public static final StringResource getFreeBusyCollapseAlt(ResourceCatalog resourceCatalog) {
      Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset65();
   }

   /**
    * Same layout as buildFreeBusyCoachMarkSuggestedTimes: 31 locale entries and a default, in the
    * same order and against the same files. Only the byte ranges differ.
    */
   private static final StringResource buildFreeBusyCollapse() {
      Set setAr = SetsKt.setOf(new LanguageQualifier("ar"));
      // In the same Arabic file this entry starts at 3242, one byte past the end of the
      // suggested-times range (3009 + 232 = 3241). Every locale shows the same one-byte step
      // (Catalan: 2693 + 212 = 2905, then 2906). The ranges sit back to back, so a change in one
      // length shifts the offsets of those after it in that file.
      ResourceItem entryAr = new ResourceItem(setAr, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3242L, 62L);
      Set setCa = SetsKt.setOf(new LanguageQualifier("ca"));
      ResourceItem entryCa = new ResourceItem(setCa, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 2906L, 66L);
      Set setCs = SetsKt.setOf(new LanguageQualifier("cs"));
      ResourceItem entryCs = new ResourceItem(setCs, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 2798L, 66L);
      Set setDa = SetsKt.setOf(new LanguageQualifier("da"));
      ResourceItem entryDa = new ResourceItem(setDa, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 2662L, 58L);
      Set setDe = SetsKt.setOf(new LanguageQualifier("de"));
      ResourceItem entryDe = new ResourceItem(setDe, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 2842L, 62L);
      Set setEl = SetsKt.setOf(new LanguageQualifier("el"));
      ResourceItem entryEl = new ResourceItem(setEl, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 3998L, 102L);
      Set setEs = SetsKt.setOf(new LanguageQualifier("es"));
      ResourceItem entryEs = new ResourceItem(setEs, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 2886L, 66L);
      Set setFi = SetsKt.setOf(new LanguageQualifier("fi"));
      ResourceItem entryFi = new ResourceItem(setFi, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 2750L, 70L);
      Set setFr = SetsKt.setOf(new LanguageQualifier("fr"));
      ResourceItem entryFr = new ResourceItem(setFr, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3046L, 54L);
      Set setHe = SetsKt.setOf(new LanguageQualifier("he"));
      ResourceItem entryHe = new ResourceItem(setHe, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 2938L, 74L);
      Set setHr = SetsKt.setOf(new LanguageQualifier("hr"));
      ResourceItem entryHr = new ResourceItem(setHr, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 2706L, 66L);
      Set setHu = SetsKt.setOf(new LanguageQualifier("hu"));
      ResourceItem entryHu = new ResourceItem(setHu, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 2834L, 66L);
      Set setIt = SetsKt.setOf(new LanguageQualifier("it"));
      ResourceItem entryIt = new ResourceItem(setIt, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 2842L, 58L);
      Set setIw = SetsKt.setOf(new LanguageQualifier("iw"));
      ResourceItem entryIw = new ResourceItem(setIw, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 2982L, 74L);
      Set setJa = SetsKt.setOf(new LanguageQualifier("ja"));
      ResourceItem entryJa = new ResourceItem(setJa, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3058L, 82L);
      Set setKo = SetsKt.setOf(new LanguageQualifier("ko"));
      ResourceItem entryKo = new ResourceItem(setKo, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 2870L, 58L);
      Set setNb = SetsKt.setOf(new LanguageQualifier("nb"));
      ResourceItem entryNb = new ResourceItem(setNb, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 2626L, 66L);
      Set setNl = SetsKt.setOf(new LanguageQualifier("nl"));
      ResourceItem entryNl = new ResourceItem(setNl, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 2778L, 66L);
      Set setPl = SetsKt.setOf(new LanguageQualifier("pl"));
      ResourceItem entryPl = new ResourceItem(setPl, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 2846L, 58L);
      Set setPtBr = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
      ResourceItem entryPtBr = new ResourceItem(setPtBr, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 2886L, 78L);
      Set setPt = SetsKt.setOf(new LanguageQualifier("pt"));
      ResourceItem entryPt = new ResourceItem(setPt, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 2866L, 66L);
      Set setRo = SetsKt.setOf(new LanguageQualifier("ro"));
      ResourceItem entryRo = new ResourceItem(setRo, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 2850L, 66L);
      Set setRu = SetsKt.setOf(new LanguageQualifier("ru"));
      ResourceItem entryRu = new ResourceItem(setRu, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 3742L, 110L);
      Set setSk = SetsKt.setOf(new LanguageQualifier("sk"));
      ResourceItem entrySk = new ResourceItem(setSk, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 2786L, 66L);
      Set setSl = SetsKt.setOf(new LanguageQualifier("sl"));
      ResourceItem entrySl = new ResourceItem(setSl, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 2714L, 58L);
      Set setSv = SetsKt.setOf(new LanguageQualifier("sv"));
      ResourceItem entrySv = new ResourceItem(setSv, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 2654L, 54L);
      Set setTh = SetsKt.setOf(new LanguageQualifier("th"));
      ResourceItem entryTh = new ResourceItem(setTh, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 4478L, 98L);
      Set setTr = SetsKt.setOf(new LanguageQualifier("tr"));
      ResourceItem entryTr = new ResourceItem(setTr, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 2858L, 66L);
      Set setZhHk = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
      ResourceItem entryZhHk = new ResourceItem(setZhHk, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 2582L, 54L);
      Set setZhTw = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
      ResourceItem entryZhTw = new ResourceItem(setZhTw, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 2558L, 54L);
      Set setZh = SetsKt.setOf(new LanguageQualifier("zh"));
      ResourceItem entryZh = new ResourceItem(setZh, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 2570L, 50L);
      ResourceItem[] entryArray = new ResourceItem[32];
      Set setDefault = SetsKt.emptySet();
      ResourceItem entryDefault = new ResourceItem(setDefault, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 2542L, 58L);
      entryArray[0] = entryAr;
      entryArray[1] = entryCa;
      entryArray[2] = entryCs;
      entryArray[3] = entryDa;
      entryArray[4] = entryDe;
      entryArray[5] = entryEl;
      entryArray[6] = entryEs;
      entryArray[7] = entryFi;
      entryArray[8] = entryFr;
      entryArray[9] = entryHe;
      entryArray[10] = entryHr;
      entryArray[11] = entryHu;
      entryArray[12] = entryIt;
      entryArray[13] = entryIw;
      entryArray[14] = entryJa;
      entryArray[15] = entryKo;
      entryArray[16] = entryNb;
      entryArray[17] = entryNl;
      entryArray[18] = entryPl;
      entryArray[19] = entryPtBr;
      entryArray[20] = entryPt;
      entryArray[21] = entryRo;
      entryArray[22] = entryRu;
      entryArray[23] = entrySk;
      entryArray[24] = entrySl;
      entryArray[25] = entrySv;
      entryArray[26] = entryTh;
      entryArray[27] = entryTr;
      entryArray[28] = entryZhHk;
      entryArray[29] = entryZhTw;
      entryArray[30] = entryZh;
      entryArray[31] = entryDefault;
      Set entrySet = SetsKt.setOf(entryArray);
      return new StringResource("string:free_busy_collapse", "free_busy_collapse", entrySet);
   }

   public static final StringResource getFreeBusyCollapse() {
      return buildFreeBusyGroupAvailability();
   }
}
