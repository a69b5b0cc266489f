package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

// String resource descriptors: each one maps every locale variant to its offset and size
// inside the matching strings.commonMain.cvr file.
public abstract class StringResourcesKt {

    /**
     * Builds the descriptor for the "calendarEvents_fyi" string. Each locale folder contributes
     * one entry with the location of that string in the folder's strings file.
     */
    private static final StringResource buildCalendarEventsFyi() {
        Set localeSet0 = SetsKt.setOf(new LanguageQualifier("ar"));
        // Each item names one .cvr file and a byte window inside it. For example, Arabic starts at
        // offset 472 and runs 54 bytes, covering bytes 472 to 525. The numbers are valid only for
        // the file as generated, so editing any translation shifts later offsets, and they must be
        // regenerated with it.
        ResourceItem entry0 = new ResourceItem(localeSet0, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 472L, 54L);
        Set localeSet1 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem entry1 = new ResourceItem(localeSet1, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 420L, 66L);
        Set localeSet2 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem entry2 = new ResourceItem(localeSet2, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 392L, 46L);
        Set localeSet3 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem entry3 = new ResourceItem(localeSet3, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 396L, 34L);
        Set localeSet4 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem entry4 = new ResourceItem(localeSet4, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 432L, 46L);
        Set localeSet5 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem entry5 = new ResourceItem(localeSet5, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 644L, 62L);
        Set localeSet6 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem entry6 = new ResourceItem(localeSet6, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 428L, 34L);
        Set localeSet7 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem entry7 = new ResourceItem(localeSet7, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 408L, 38L);
        Set localeSet8 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem entry8 = new ResourceItem(localeSet8, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 420L, 42L);
        Set localeSet9 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem entry9 = new ResourceItem(localeSet9, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 428L, 46L);
        Set localeSet10 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem entry10 = new ResourceItem(localeSet10, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 396L, 54L);
        Set localeSet11 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem entry11 = new ResourceItem(localeSet11, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 420L, 46L);
        Set localeSet12 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem entry12 = new ResourceItem(localeSet12, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 412L, 58L);
        // Hebrew appears under both "he" and "iw" because java.util.Locale can report either code.
        // The two entries point at separate files, which here happen to share offset 428 and size
        // 46.
        Set localeSet13 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem entry13 = new ResourceItem(localeSet13, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 428L, 46L);
        Set localeSet14 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem entry14 = new ResourceItem(localeSet14, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 452L, 46L);
        Set localeSet15 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem entry15 = new ResourceItem(localeSet15, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 440L, 46L);
        Set localeSet16 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem entry16 = new ResourceItem(localeSet16, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 380L, 38L);
        Set localeSet17 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem entry17 = new ResourceItem(localeSet17, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 412L, 38L);
        Set localeSet18 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem entry18 = new ResourceItem(localeSet18, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 436L, 30L);
        // Brazilian Portuguese carries both a language and a region qualifier. It is listed apart
        // from plain "pt" and reads from its own values-pt-rBR file. Here that is 58 bytes at
        // offset 424, while the plain "pt" text is 42 bytes at the same offset in a different
        // file.
        Set localeSet19 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem entry19 = new ResourceItem(localeSet19, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 424L, 58L);
        Set localeSet20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem entry20 = new ResourceItem(localeSet20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 424L, 42L);
        Set localeSet21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem entry21 = new ResourceItem(localeSet21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 416L, 34L);
        Set localeSet22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem entry22 = new ResourceItem(localeSet22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 628L, 70L);
        Set localeSet23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem entry23 = new ResourceItem(localeSet23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 388L, 42L);
        Set localeSet24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem entry24 = new ResourceItem(localeSet24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 388L, 42L);
        Set localeSet25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem entry25 = new ResourceItem(localeSet25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 396L, 42L);
        Set localeSet26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem entry26 = new ResourceItem(localeSet26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 728L, 34L);
        Set localeSet27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem entry27 = new ResourceItem(localeSet27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 436L, 42L);
        // Chinese has two region-qualified variants (HK, TW) plus a language-only one. Each points
        // into its own file, so the offsets of one say nothing about the others.
        Set localeSet28 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem entry28 = new ResourceItem(localeSet28, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 364L, 38L);
        Set localeSet29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem entry29 = new ResourceItem(localeSet29, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 356L, 34L);
        Set localeSet30 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem entry30 = new ResourceItem(localeSet30, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 376L, 34L);
        // The array holds exactly 32 slots: 31 locale variants plus the unqualified default.
        // Adding or removing a variant means changing this size and the assignments below
        // together, or a slot stays null or the index runs past the end.
        ResourceItem[] entries = new ResourceItem[32];
        Set localeSet31 = SetsKt.emptySet();
        // This item has an empty qualifier set, so it is tied to no language or region. It points
        // at the plain values/ file, which every locale can fall back to.
        ResourceItem entry31 = new ResourceItem(localeSet31, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 376L, 34L);
        entries[0] = entry0;
        entries[1] = entry1;
        entries[2] = entry2;
        entries[3] = entry3;
        entries[4] = entry4;
        entries[5] = entry5;
        entries[6] = entry6;
        entries[7] = entry7;
        entries[8] = entry8;
        entries[9] = entry9;
        entries[10] = entry10;
        entries[11] = entry11;
        entries[12] = entry12;
        entries[13] = entry13;
        entries[14] = entry14;
        entries[15] = entry15;
        entries[16] = entry16;
        entries[17] = entry17;
        entries[18] = entry18;
        entries[19] = entry19;
        entries[20] = entry20;
        entries[21] = entry21;
        entries[22] = entry22;
        entries[23] = entry23;
        entries[24] = entry24;
        entries[25] = entry25;
        entries[26] = entry26;
        entries[27] = entry27;
        entries[28] = entry28;
        entries[29] = entry29;
        entries[30] = entry30;
        entries[31] = entry31;
        // Kotlin's setOf keeps insertion order, so the set lists the variants in the same order as
        // the array.
        Set allQualifiers = SetsKt.setOf(entries);
        // The id is the key prefixed with "string:". Both must name the same string, or the id and
        // the key refer to different entries.
        return new StringResource("string:calendarEvents_fyi", "calendarEvents_fyi", allQualifiers);
    }

    /**
     * Builds the descriptor for "free_busy_some_attendees_are_unavailable", with the same 31
     * locale variants plus default as above. Only the offsets and sizes differ, because this
     * string sits at a different place in each file.
     */
    private static final StringResource buildFreeBusySomeAttendeesUnavailable() {
        Set localeSet0 = SetsKt.setOf(new LanguageQualifier("ar"));
        // Offsets here are far larger than in the first descriptor because this string lies deeper
        // in each file. For example, Arabic starts at byte 5168 and runs 100 bytes, ending at byte
        // 5267.
        ResourceItem entry0 = new ResourceItem(localeSet0, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5168L, 100L);
        Set localeSet1 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem entry1 = new ResourceItem(localeSet1, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4584L, 100L);
        Set localeSet2 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem entry2 = new ResourceItem(localeSet2, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4496L, 104L);
        Set localeSet3 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem entry3 = new ResourceItem(localeSet3, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4212L, 100L);
        Set localeSet4 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem entry4 = new ResourceItem(localeSet4, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4516L, 100L);
        Set localeSet5 = SetsKt.setOf(new LanguageQualifier("el"));
        // Greek, Thai and Russian sit at higher offsets than most locales in both descriptors.
        // Their files take more bytes before this point, so the offsets are not comparable across
        // locales.
        ResourceItem entry5 = new ResourceItem(localeSet5, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6480L, 132L);
        Set localeSet6 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem entry6 = new ResourceItem(localeSet6, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4580L, 104L);
        Set localeSet7 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem entry7 = new ResourceItem(localeSet7, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4364L, 112L);
        Set localeSet8 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem entry8 = new ResourceItem(localeSet8, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4792L, 108L);
        Set localeSet9 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem entry9 = new ResourceItem(localeSet9, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4748L, 112L);
        Set localeSet10 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem entry10 = new ResourceItem(localeSet10, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4264L, 88L);
        Set localeSet11 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem entry11 = new ResourceItem(localeSet11, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4496L, 96L);
        Set localeSet12 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem entry12 = new ResourceItem(localeSet12, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4516L, 104L);
        Set localeSet13 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem entry13 = new ResourceItem(localeSet13, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4788L, 112L);
        Set localeSet14 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem entry14 = new ResourceItem(localeSet14, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4788L, 104L);
        Set localeSet15 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem entry15 = new ResourceItem(localeSet15, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4516L, 100L);
        Set localeSet16 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem entry16 = new ResourceItem(localeSet16, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4160L, 96L);
        Set localeSet17 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem entry17 = new ResourceItem(localeSet17, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4412L, 104L);
        Set localeSet18 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem entry18 = new ResourceItem(localeSet18, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4524L, 100L);
        Set localeSet19 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem entry19 = new ResourceItem(localeSet19, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4596L, 108L);
        Set localeSet20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem entry20 = new ResourceItem(localeSet20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4560L, 108L);
        Set localeSet21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem entry21 = new ResourceItem(localeSet21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4536L, 100L);
        Set localeSet22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem entry22 = new ResourceItem(localeSet22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5944L, 128L);
        Set localeSet23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem entry23 = new ResourceItem(localeSet23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4480L, 108L);
        Set localeSet24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem entry24 = new ResourceItem(localeSet24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4348L, 96L);
        Set localeSet25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem entry25 = new ResourceItem(localeSet25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4216L, 100L);
        Set localeSet26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem entry26 = new ResourceItem(localeSet26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7000L, 132L);
        Set localeSet27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem entry27 = new ResourceItem(localeSet27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4500L, 96L);
        Set localeSet28 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem entry28 = new ResourceItem(localeSet28, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4040L, 84L);
        Set localeSet29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem entry29 = new ResourceItem(localeSet29, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4024L, 84L);
        Set localeSet30 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem entry30 = new ResourceItem(localeSet30, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4056L, 84L);
        // Same 32-slot layout as the first descriptor: indices 0 to 30 are locale variants, and
        // index 31 is the default.
        ResourceItem[] entries = new ResourceItem[32];
        Set localeSet31 = SetsKt.emptySet();
        // The default item again has no qualifiers. Its window is 88 bytes from offset 4036 in the
        // unqualified values/ file.
        ResourceItem entry31 = new ResourceItem(localeSet31, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4036L, 88L);
        entries[0] = entry0;
        entries[1] = entry1;
        entries[2] = entry2;
        entries[3] = entry3;
        entries[4] = entry4;
        entries[5] = entry5;
        entries[6] = entry6;
        entries[7] = entry7;
        entries[8] = entry8;
        entries[9] = entry9;
        entries[10] = entry10;
        entries[11] = entry11;
        entries[12] = entry12;
        entries[13] = entry13;
        entries[14] = entry14;
        entries[15] = entry15;
        entries[16] = entry16;
        entries[17] = entry17;
        entries[18] = entry18;
        entries[19] = entry19;
        entries[20] = entry20;
        entries[21] = entry21;
        entries[22] = entry22;
        entries[23] = entry23;
        entries[24] = entry24;
        entries[25] = entry25;
        entries[26] = entry26;
        entries[27] = entry27;
        entries[28] = entry28;
        entries[29] = entry29;
        entries[30] = entry30;
        entries[31] = entry31;
        Set allQualifiers = SetsKt.setOf(entries);
        return new StringResource("string:free_busy_some_attendees_are_unavailable", "free_busy_some_attendees_are_unavailable", allQualifiers);
    }

    public static final StringResource calendarEventsFyi() {
        return buildCalendarOnlineMeetingResource();
    }

    public static final StringResource freeBusySomeAttendeesUnavailable() {
        return buildFreeBusyUnavailableResource();
    }

    /**
     * The catalog is only null-checked. The returned value comes from WhatsNewAssets and does not
     * depend on which catalog is passed.
     */
    public static final StringResource toStringResource(ResourceCatalog catalog) {
        // A null receiver throws NullPointerException here, before anything is returned. The
        // "<this>" name reflects that the catalog is passed as an extension receiver.
        Intrinsics.checkNotNullParameter(catalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset34();
    }

}
