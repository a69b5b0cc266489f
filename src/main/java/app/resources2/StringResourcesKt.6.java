package app.resources2;

import af.LanguageQualifier;
import af.LocaleQualifier;
import af.RegionQualifier;
import af.ResourceEntry;
import af.StringResource;

import hc.LocaleSets;

import java.util.Set;

import vc.Intrinsics;

/**
 * Holds the string resources for two keys, each built as one entry per locale plus a default. The
 * getters return resources from WhatsNewAssets and getDefaultStrings, not from the private
 * builders here.
 */
public abstract class StringResourcesKt {

  /**
   * Builds the resource for free_busy_attendee_availability_content_description. It uses 31 locale
   * entries and one default, all pointing into the per-locale strings.commonMain.cvr files. The
   * locale list must stay the same as in whatsNewPrinting, or a language will resolve for one key
   * but not the other.
   */
  private static final StringResource freeBusyAttendeeAvailabilityContentDescription() {
    Set arLocales = LocaleSets.singletonSet(new LanguageQualifier("ar"));
    // The two long values belong to this key inside the file, not to the file itself. The same
    // values-ar file is paired with 1993/103 here and 9268/250 in whatsNewPrinting. They must be
    // regenerated whenever that file is rebuilt.
    ResourceEntry arEntry = new ResourceEntry(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1993L, 103L);
    Set caLocales = LocaleSets.singletonSet(new LanguageQualifier("ca"));
    ResourceEntry caEntry = new ResourceEntry(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1745L, 103L);
    Set csLocales = LocaleSets.singletonSet(new LanguageQualifier("cs"));
    ResourceEntry csEntry = new ResourceEntry(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1729L, 99L);
    Set daLocales = LocaleSets.singletonSet(new LanguageQualifier("da"));
    ResourceEntry daEntry = new ResourceEntry(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1621L, 95L);
    Set deLocales = LocaleSets.singletonSet(new LanguageQualifier("de"));
    ResourceEntry deEntry = new ResourceEntry(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1717L, 99L);
    Set elLocales = LocaleSets.singletonSet(new LanguageQualifier("el"));
    ResourceEntry elEntry = new ResourceEntry(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 2401L, 127L);
    Set esLocales = LocaleSets.singletonSet(new LanguageQualifier("es"));
    ResourceEntry esEntry = new ResourceEntry(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1745L, 103L);
    Set fiLocales = LocaleSets.singletonSet(new LanguageQualifier("fi"));
    ResourceEntry fiEntry = new ResourceEntry(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1681L, 99L);
    Set frLocales = LocaleSets.singletonSet(new LanguageQualifier("fr"));
    ResourceEntry frEntry = new ResourceEntry(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1821L, 103L);
    Set heLocales = LocaleSets.singletonSet(new LanguageQualifier("he"));
    ResourceEntry heEntry = new ResourceEntry(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1809L, 103L);
    Set hrLocales = LocaleSets.singletonSet(new LanguageQualifier("hr"));
    ResourceEntry hrEntry = new ResourceEntry(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1637L, 95L);
    Set huLocales = LocaleSets.singletonSet(new LanguageQualifier("hu"));
    ResourceEntry huEntry = new ResourceEntry(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1749L, 95L);
    Set itLocales = LocaleSets.singletonSet(new LanguageQualifier("it"));
    ResourceEntry itEntry = new ResourceEntry(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1701L, 103L);
    // Both "he" and "iw" are listed, each with its own directory and numbers (1809/103 versus
    // 1813/103). Neither is mapped onto the other here, so each file has to hold the string.
    Set iwLocales = LocaleSets.singletonSet(new LanguageQualifier("iw"));
    ResourceEntry iwEntry = new ResourceEntry(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1813L, 103L);
    Set jaLocales = LocaleSets.singletonSet(new LanguageQualifier("ja"));
    ResourceEntry jaEntry = new ResourceEntry(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1869L, 99L);
    Set koLocales = LocaleSets.singletonSet(new LanguageQualifier("ko"));
    ResourceEntry koEntry = new ResourceEntry(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1737L, 107L);
    Set nbLocales = LocaleSets.singletonSet(new LanguageQualifier("nb"));
    ResourceEntry nbEntry = new ResourceEntry(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1601L, 95L);
    Set nlLocales = LocaleSets.singletonSet(new LanguageQualifier("nl"));
    ResourceEntry nlEntry = new ResourceEntry(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1677L, 95L);
    Set plLocales = LocaleSets.singletonSet(new LanguageQualifier("pl"));
    ResourceEntry plEntry = new ResourceEntry(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1721L, 99L);
    // A regional entry carries two qualifiers, language "pt" and region "BR", matching the
    // values-pt-rBR directory. The directory suffix and the qualifier set must agree, or lookups
    // land in the wrong file.
    Set ptBrLocales = LocaleSets.setOf(new LocaleQualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
    ResourceEntry ptBrEntry = new ResourceEntry(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1745L, 103L);
    // Plain "pt" is kept beside pt-BR so Portuguese locales without the BR region still have their
    // own entry instead of the default.
    Set ptLocales = LocaleSets.singletonSet(new LanguageQualifier("pt"));
    ResourceEntry ptEntry = new ResourceEntry(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1729L, 107L);
    Set roLocales = LocaleSets.singletonSet(new LanguageQualifier("ro"));
    ResourceEntry roEntry = new ResourceEntry(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1697L, 103L);
    Set ruLocales = LocaleSets.singletonSet(new LanguageQualifier("ru"));
    ResourceEntry ruEntry = new ResourceEntry(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 2285L, 135L);
    Set skLocales = LocaleSets.singletonSet(new LanguageQualifier("sk"));
    ResourceEntry skEntry = new ResourceEntry(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1705L, 99L);
    Set slLocales = LocaleSets.singletonSet(new LanguageQualifier("sl"));
    ResourceEntry slEntry = new ResourceEntry(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1641L, 99L);
    Set svLocales = LocaleSets.singletonSet(new LanguageQualifier("sv"));
    ResourceEntry svEntry = new ResourceEntry(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1637L, 99L);
    Set thLocales = LocaleSets.singletonSet(new LanguageQualifier("th"));
    ResourceEntry thEntry = new ResourceEntry(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2665L, 171L);
    Set trLocales = LocaleSets.singletonSet(new LanguageQualifier("tr"));
    ResourceEntry trEntry = new ResourceEntry(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1709L, 111L);
    // zh-HK, zh-TW and plain zh each have their own file. A Chinese locale with neither region
    // matches only the single-qualifier zh entry below.
    Set zhHkLocales = LocaleSets.setOf(new LocaleQualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
    ResourceEntry zhHkEntry = new ResourceEntry(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1597L, 111L);
    Set zhTwLocales = LocaleSets.setOf(new LocaleQualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
    ResourceEntry zhTwEntry = new ResourceEntry(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1585L, 111L);
    Set zhLocales = LocaleSets.singletonSet(new LanguageQualifier("zh"));
    ResourceEntry zhEntry = new ResourceEntry(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1605L, 111L);
    // An empty qualifier set marks the fallback in the unqualified values directory. It is the
    // only entry with no language, so removing it would leave locales outside the 31 listed with
    // nothing to match.
    Set defaultLocales = LocaleSets.emptySet();
    ResourceEntry defaultEntry = new ResourceEntry(
      defaultLocales,
      "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
      1569L,
      95L
    );
    // Lists all 32 entries, 31 locales plus the default. A locale declared above but left out of
    // this call is never part of the resource.
    Set entries = LocaleSets.setOf(
      arEntry, caEntry, csEntry, daEntry, deEntry, elEntry, esEntry, fiEntry,
      frEntry, heEntry, hrEntry, huEntry, itEntry, iwEntry, jaEntry, koEntry,
      nbEntry, nlEntry, plEntry, ptBrEntry, ptEntry, roEntry, ruEntry, skEntry,
      slEntry, svEntry, thEntry, trEntry, zhHkEntry, zhTwEntry, zhEntry, defaultEntry
    );
    // The id is the key prefixed with "string:". Both arguments name the same key and must change
    // together.
    return new StringResource("string:free_busy_attendee_availability_content_description",
      "free_busy_attendee_availability_content_description", entries);
  }

  /**
   * Builds the resource for whats_new_printing over the same 31 locales and default as the builder
   * above. Only the paired numbers differ, since this key sits elsewhere in each file. For
   * example, the default file uses 6780/142 here against 1569/95 for the free/busy key.
   */
  private static final StringResource whatsNewPrinting() {
    Set arLocales = LocaleSets.singletonSet(new LanguageQualifier("ar"));
    ResourceEntry arEntry = new ResourceEntry(arLocales, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 9268L, 250L);
    Set caLocales = LocaleSets.singletonSet(new LanguageQualifier("ca"));
    ResourceEntry caEntry = new ResourceEntry(caLocales, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 7888L, 186L);
    Set csLocales = LocaleSets.singletonSet(new LanguageQualifier("cs"));
    ResourceEntry csEntry = new ResourceEntry(csLocales, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 7516L, 146L);
    Set daLocales = LocaleSets.singletonSet(new LanguageQualifier("da"));
    ResourceEntry daEntry = new ResourceEntry(daLocales, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 7172L, 138L);
    Set deLocales = LocaleSets.singletonSet(new LanguageQualifier("de"));
    ResourceEntry deEntry = new ResourceEntry(deLocales, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 7928L, 158L);
    Set elLocales = LocaleSets.singletonSet(new LanguageQualifier("el"));
    ResourceEntry elEntry = new ResourceEntry(elLocales, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 11632L, 258L);
    Set esLocales = LocaleSets.singletonSet(new LanguageQualifier("es"));
    ResourceEntry esEntry = new ResourceEntry(esLocales, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 7844L, 198L);
    Set fiLocales = LocaleSets.singletonSet(new LanguageQualifier("fi"));
    ResourceEntry fiEntry = new ResourceEntry(fiLocales, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 7392L, 158L);
    Set frLocales = LocaleSets.singletonSet(new LanguageQualifier("fr"));
    ResourceEntry frEntry = new ResourceEntry(frLocales, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 8324L, 186L);
    Set heLocales = LocaleSets.singletonSet(new LanguageQualifier("he"));
    ResourceEntry heEntry = new ResourceEntry(heLocales, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 8424L, 186L);
    Set hrLocales = LocaleSets.singletonSet(new LanguageQualifier("hr"));
    ResourceEntry hrEntry = new ResourceEntry(hrLocales, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 7236L, 146L);
    Set huLocales = LocaleSets.singletonSet(new LanguageQualifier("hu"));
    ResourceEntry huEntry = new ResourceEntry(huLocales, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 7756L, 170L);
    Set itLocales = LocaleSets.singletonSet(new LanguageQualifier("it"));
    ResourceEntry itEntry = new ResourceEntry(itLocales, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 7672L, 146L);
    Set iwLocales = LocaleSets.singletonSet(new LanguageQualifier("iw"));
    ResourceEntry iwEntry = new ResourceEntry(iwLocales, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 8452L, 186L);
    Set jaLocales = LocaleSets.singletonSet(new LanguageQualifier("ja"));
    ResourceEntry jaEntry = new ResourceEntry(jaLocales, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 8168L, 174L);
    Set koLocales = LocaleSets.singletonSet(new LanguageQualifier("ko"));
    ResourceEntry koEntry = new ResourceEntry(koLocales, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 7712L, 146L);
    Set nbLocales = LocaleSets.singletonSet(new LanguageQualifier("nb"));
    ResourceEntry nbEntry = new ResourceEntry(nbLocales, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 7028L, 142L);
    Set nlLocales = LocaleSets.singletonSet(new LanguageQualifier("nl"));
    ResourceEntry nlEntry = new ResourceEntry(nlLocales, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 7528L, 158L);
    Set plLocales = LocaleSets.singletonSet(new LanguageQualifier("pl"));
    ResourceEntry plEntry = new ResourceEntry(plLocales, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 7700L, 154L);
    Set ptBrLocales = LocaleSets.setOf(new LocaleQualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
    ResourceEntry ptBrEntry = new ResourceEntry(ptBrLocales, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 7740L, 150L);
    Set ptLocales = LocaleSets.singletonSet(new LanguageQualifier("pt"));
    ResourceEntry ptEntry = new ResourceEntry(ptLocales, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 7684L, 150L);
    Set roLocales = LocaleSets.singletonSet(new LanguageQualifier("ro"));
    ResourceEntry roEntry = new ResourceEntry(roLocales, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 7620L, 178L);
    Set ruLocales = LocaleSets.singletonSet(new LanguageQualifier("ru"));
    ResourceEntry ruEntry = new ResourceEntry(ruLocales, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 10792L, 250L);
    Set skLocales = LocaleSets.singletonSet(new LanguageQualifier("sk"));
    ResourceEntry skEntry = new ResourceEntry(skLocales, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 7508L, 146L);
    Set slLocales = LocaleSets.singletonSet(new LanguageQualifier("sl"));
    ResourceEntry slEntry = new ResourceEntry(slLocales, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 7296L, 154L);
    Set svLocales = LocaleSets.singletonSet(new LanguageQualifier("sv"));
    ResourceEntry svEntry = new ResourceEntry(svLocales, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 7236L, 162L);
    Set thLocales = LocaleSets.singletonSet(new LanguageQualifier("th"));
    // The Thai entry is the largest here at 318, and the Greek and Russian entries are close
    // behind. The sizes vary per locale, so one entry's numbers can't be copied to another.
    ResourceEntry thEntry = new ResourceEntry(thLocales, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 12804L, 318L);
    Set trLocales = LocaleSets.singletonSet(new LanguageQualifier("tr"));
    ResourceEntry trEntry = new ResourceEntry(trLocales, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 7576L, 150L);
    Set zhHkLocales = LocaleSets.setOf(new LocaleQualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
    ResourceEntry zhHkEntry = new ResourceEntry(zhHkLocales, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 6612L, 106L);
    Set zhTwLocales = LocaleSets.setOf(new LocaleQualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
    ResourceEntry zhTwEntry = new ResourceEntry(zhTwLocales, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 6608L, 114L);
    Set zhLocales = LocaleSets.singletonSet(new LanguageQualifier("zh"));
    ResourceEntry zhEntry = new ResourceEntry(zhLocales, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 6656L, 118L);
    Set defaultLocales = LocaleSets.emptySet();
    ResourceEntry defaultEntry = new ResourceEntry(
      defaultLocales,
      "composeResources/mobilecommon.resources/values/strings.commonMain.cvr",
      6780L,
      142L
    );
    Set entries = LocaleSets.setOf(
      arEntry, caEntry, csEntry, daEntry, deEntry, elEntry, esEntry, fiEntry,
      frEntry, heEntry, hrEntry, huEntry, itEntry, iwEntry, jaEntry, koEntry,
      nbEntry, nlEntry, plEntry, ptBrEntry, ptEntry, roEntry, ruEntry, skEntry,
      slEntry, svEntry, thEntry, trEntry, zhHkEntry, zhTwEntry, zhEntry, defaultEntry
    );
    return new StringResource("string:whats_new_printing", "whats_new_printing", entries);
  }

  /**
   * Takes no receiver and returns whatever buildAvailabilityDataCannotBeShown builds. It does not
   * use either private builder in this class.
   */
  public static final StringResource getDefaultStrings() {
    return buildAvailabilityDataCannotBeShown();
  }

  /**
   * Written as an extension-style accessor, so res is the receiver, named "<this>" in the null
   * check.
   */
  public static final StringResource getFreeBusyStrings(Res res) {
    // Rejects a null receiver before the lookup. The result does not otherwise depend on res,
    // because the resource always comes from the shared WhatsNewAssets instance.
    Intrinsics.checkNotNullParameter(res, "<this>");
    return WhatsNewAssets.INSTANCE.getFreeBusyResource();
  }

  /**
   * Same pattern as getFreeBusyStrings. res is only null-checked, and the resource is taken from
   * WhatsNewAssets.INSTANCE.
   */
  public static final StringResource getWhatsNewStrings(Res res) {
    Intrinsics.checkNotNullParameter(res, "<this>");
    return WhatsNewAssets.INSTANCE.getWhatsNewResource();
  }
}
