package app.resources2;

import kotlin.collections.SetsKt;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

// String resources, each mapped to its per-locale slice (offset, size) of the packed strings files.
public abstract class StringResourcesKt {

  /**
   * Builds a new StringResource and new qualifier sets on every call; nothing is cached. Each
   * entry pairs a qualifier set with the file holding that variant. The entry with an empty
   * qualifier set points at the unqualified values/ file and is the fallback when no language
   * entry matches. pt and zh each have region-qualified entries beside a language-only one. That
   * gives pt-BR, zh-HK and zh-TW their own text, while other pt or zh regions take the
   * language-only file.
   */
  private static final StringResource getCalendarEventsOptional() {
    // Offsets count bytes into each locale's own .cvr file, so they only compare within one path.
    // For example, "ar" reads 51 bytes starting at byte 1049, ending before byte 1100, while the
    // default file reads 43 bytes starting at 801. Regenerate these numbers together with the .cvr
    // files. A length change in an earlier entry of a file moves every later slice in that same
    // file.
    return new StringResource("string:calendarEvents_optional",
        "calendarEvents_optional",
        SetsKt.setOf(
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1049L, 51L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 941L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 897L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 829L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 901L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1337L, 63L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 925L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 869L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 941L, 63L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 945L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 861L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 929L, 51L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 885L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 945L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 989L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 901L, 51L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 817L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 869L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 901L, 47L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("pt"),
                new RegionQualifier("BR")
            ), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 921L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 901L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 885L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1297L, 67L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 865L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 861L, 47L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 841L, 43L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1441L, 67L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 933L, 55L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("zh"),
                new RegionQualifier("HK")
            ), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 817L, 47L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("zh"),
                new RegionQualifier("TW")
            ), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 801L, 59L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 801L, 59L),
            new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 801L, 43L)
        )
    );
  }

  /**
   * Same shape as calendarEvents_optional: one entry per qualifier set plus the unqualified
   * default. "he" and "iw" are separate entries with separate files, each carrying its own offset
   * and size, so a change to one of those files leaves the other's numbers untouched.
   */
  private static final StringResource getGeneralBack() {
    // Every file listed here places this slice after the one for calendarEvents_optional. In
    // values-th, for example, the earlier slice ends at 1441 + 67 = 1508 and this one starts at
    // 7743. Equal numbers in two entries, as zh-rTW and zh share 801 and 59 for
    // calendarEvents_optional, refer to different files and are not a shared slice.
    return new StringResource("string:general_back",
        "general_back",
        SetsKt.setOf(
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5763L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5103L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5003L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4719L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5055L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7219L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5075L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4871L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5343L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5315L, 36L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4751L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4995L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5043L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5355L, 36L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5295L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5011L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4659L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4915L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5067L, 28L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("pt"),
                new RegionQualifier("BR")
            ), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5139L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5099L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5043L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6675L, 36L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4991L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4843L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4735L, 32L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7743L, 36L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4975L, 28L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("zh"),
                new RegionQualifier("HK")
            ), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4491L, 28L),
            new ResourceItem(SetsKt.setOf(
                new LanguageQualifier("zh"),
                new RegionQualifier("TW")
            ), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4471L, 28L),
            new ResourceItem(SetsKt.setOf(new LanguageQualifier("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4507L, 28L),
            new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4487L, 28L)
        )
    );
  }

  public static final StringResource getCalendarEventsRoom() {
    return buildCalendarEventsRoom();
  }

  public static final StringResource getSmimeInvalidPassword() {
    return buildSmimeInvalidPassword();
  }

  public static final StringResource toStringResource2(ResourceOwner resourceOwner) {
    return WhatsNewAssets.INSTANCE.getWhatsNewAsset42();
  }
}
