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
 * Holds string resource descriptors for the mobilecommon module's commonMain strings. Each
 * descriptor maps one string key to one byte range per locale-specific .cvr file, so the runtime
 * can read a single string without parsing the whole file.
 */
public abstract class StringResourcesKt {

    /**
     * Builds the descriptor for calendarEvents_online_meeting_name from 31 locale entries plus one
     * default entry. Offsets and sizes belong to the .cvr files as generated, so they must be
     * regenerated whenever any of those files changes, or reads will return bytes from a
     * neighbouring string.
     */
    private static final StringResource createOnlineMeetingNameResource() {
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        // The two longs are the byte offset and byte length of this string inside the Arabic file.
        // Here the read covers bytes 852 to 957, which is 852 + 106 - 1.
        ResourceItem resourceEntry = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 852L, 106L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 796L, 82L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 760L, 74L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 704L, 70L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 756L, 82L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1132L, 114L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 772L, 86L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 740L, 70L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 792L, 82L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 788L, 86L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 720L, 78L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 788L, 74L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 752L, 70L);
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        // Both "he" and "iw" are listed because Hebrew can reach the resolver under either
        // language code. Each entry points into its own file, so its offset must come from that
        // file.
        ResourceItem resourceEntry14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 788L, 86L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 840L, 78L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 764L, 74L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 684L, 74L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 728L, 74L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 760L, 74L);
        // This set carries a language and a region qualifier. A pt-BR locale can therefore match
        // this entry more specifically than the plain "pt" entry, while other Portuguese locales
        // fall through to "pt".
        Set regionSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(regionSet, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 780L, 78L);
        Set set20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 764L, 74L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 748L, 74L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1080L, 122L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 728L, 74L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 724L, 74L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 716L, 70L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1208L, 126L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 784L, 78L);
        // Hong Kong and Taiwan get their own region-qualified entries, so those locales do not
        // take the plain "zh" text below.
        Set regionSet2 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(regionSet2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 688L, 70L);
        Set regionSet3 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(regionSet3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 672L, 70L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 672L, 70L);
        // The length is fixed at 31 qualified entries plus the default entry. Adding a locale
        // without raising it throws ArrayIndexOutOfBoundsException on the last assignment. Raising
        // it without filling the new slot leaves a null element in the set.
        ResourceItem[] resourceEntryArr = new ResourceItem[32];
        Set defaultSet = SetsKt.emptySet();
        // The empty qualifier set marks this as the fallback file, used when no locale-specific
        // entry matches. It reads bytes 672 to 741 of the base values file. Equal numbers in other
        // files, such as zh and zh-rTW, do not mean they share content, because each offset is
        // relative to its own file.
        ResourceItem resourceEntry32 = new ResourceItem(defaultSet, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 672L, 70L);
        resourceEntryArr[0] = resourceEntry;
        resourceEntryArr[1] = resourceEntry2;
        resourceEntryArr[2] = resourceEntry3;
        resourceEntryArr[3] = resourceEntry4;
        resourceEntryArr[4] = resourceEntry5;
        resourceEntryArr[5] = resourceEntry6;
        resourceEntryArr[6] = resourceEntry7;
        resourceEntryArr[7] = resourceEntry8;
        resourceEntryArr[8] = resourceEntry9;
        resourceEntryArr[9] = resourceEntry10;
        resourceEntryArr[10] = resourceEntry11;
        resourceEntryArr[11] = resourceEntry12;
        resourceEntryArr[12] = resourceEntry13;
        resourceEntryArr[13] = resourceEntry14;
        resourceEntryArr[14] = resourceEntry15;
        resourceEntryArr[15] = resourceEntry16;
        resourceEntryArr[16] = resourceEntry17;
        resourceEntryArr[17] = resourceEntry18;
        resourceEntryArr[18] = resourceEntry19;
        resourceEntryArr[19] = resourceEntry20;
        resourceEntryArr[20] = resourceEntry21;
        resourceEntryArr[21] = resourceEntry22;
        resourceEntryArr[22] = resourceEntry23;
        resourceEntryArr[23] = resourceEntry24;
        resourceEntryArr[24] = resourceEntry25;
        resourceEntryArr[25] = resourceEntry26;
        resourceEntryArr[26] = resourceEntry27;
        resourceEntryArr[27] = resourceEntry28;
        resourceEntryArr[28] = resourceEntry29;
        resourceEntryArr[29] = resourceEntry30;
        resourceEntryArr[30] = resourceEntry31;
        resourceEntryArr[31] = resourceEntry32;
        // The id is the resource type prefix "string:" followed by the key. Keep the two in step
        // when renaming, since they are passed separately and nothing here checks them against
        // each other.
        return new StringResource("string:calendarEvents_online_meeting_name", "calendarEvents_online_meeting_name", SetsKt.setOf(resourceEntryArr));
    }

    /**
     * Builds the descriptor for general_add_account with the same 32-entry layout as the method
     * above. The offsets here are much larger, so this string sits further into every file. The
     * offset differs per locale because translated strings before it have different byte lengths.
     */
    private static final StringResource createGeneralAddAccountResource() {
        Set set = SetsKt.setOf(new LanguageQualifier("ar"));
        // Length 59 at offset 5703 means bytes 5703 to 5761 of the Arabic file. Sizes are in
        // bytes, not characters, so scripts such as Greek, Russian and Thai need larger ranges for
        // similar text.
        ResourceItem resourceEntry = new ResourceItem(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5703L, 59L);
        Set set2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5055L, 47L);
        Set set3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4955L, 47L);
        Set set4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4671L, 47L);
        Set set5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5003L, 51L);
        Set set6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7139L, 79L);
        Set set7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5027L, 47L);
        Set set8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4827L, 43L);
        Set set9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5291L, 51L);
        Set set10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5259L, 55L);
        Set set11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4707L, 43L);
        Set set12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4943L, 51L);
        Set set13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4991L, 51L);
        Set set14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5299L, 55L);
        Set set15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5235L, 59L);
        Set set16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4963L, 47L);
        Set set17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4611L, 47L);
        Set set18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4863L, 51L);
        Set set19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5023L, 43L);
        Set regionSet = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(regionSet, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5091L, 47L);
        Set set20 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(set20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5051L, 47L);
        Set set21 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(set21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4995L, 47L);
        Set set22 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(set22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6587L, 87L);
        Set set23 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(set23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4943L, 47L);
        Set set24 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(set24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4799L, 43L);
        Set set25 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(set25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4683L, 51L);
        Set set26 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(set26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7675L, 67L);
        Set set27 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(set27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4931L, 43L);
        Set regionSet2 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(regionSet2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4447L, 43L);
        Set regionSet3 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(regionSet3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4427L, 43L);
        Set set28 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(set28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4463L, 43L);
        // The slot count must again equal the number of entries assigned below, including the
        // default.
        ResourceItem[] resourceEntryArr = new ResourceItem[32];
        Set defaultSet = SetsKt.emptySet();
        // The default entry's range is 4443 to 4485. Reading past a range's end would pull bytes
        // from the next string in the file.
        ResourceItem resourceEntry32 = new ResourceItem(defaultSet, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4443L, 43L);
        resourceEntryArr[0] = resourceEntry;
        resourceEntryArr[1] = resourceEntry2;
        resourceEntryArr[2] = resourceEntry3;
        resourceEntryArr[3] = resourceEntry4;
        resourceEntryArr[4] = resourceEntry5;
        resourceEntryArr[5] = resourceEntry6;
        resourceEntryArr[6] = resourceEntry7;
        resourceEntryArr[7] = resourceEntry8;
        resourceEntryArr[8] = resourceEntry9;
        resourceEntryArr[9] = resourceEntry10;
        resourceEntryArr[10] = resourceEntry11;
        resourceEntryArr[11] = resourceEntry12;
        resourceEntryArr[12] = resourceEntry13;
        resourceEntryArr[13] = resourceEntry14;
        resourceEntryArr[14] = resourceEntry15;
        resourceEntryArr[15] = resourceEntry16;
        resourceEntryArr[16] = resourceEntry17;
        resourceEntryArr[17] = resourceEntry18;
        resourceEntryArr[18] = resourceEntry19;
        resourceEntryArr[19] = resourceEntry20;
        resourceEntryArr[20] = resourceEntry21;
        resourceEntryArr[21] = resourceEntry22;
        resourceEntryArr[22] = resourceEntry23;
        resourceEntryArr[23] = resourceEntry24;
        resourceEntryArr[24] = resourceEntry25;
        resourceEntryArr[25] = resourceEntry26;
        resourceEntryArr[26] = resourceEntry27;
        resourceEntryArr[27] = resourceEntry28;
        resourceEntryArr[28] = resourceEntry29;
        resourceEntryArr[29] = resourceEntry30;
        resourceEntryArr[30] = resourceEntry31;
        resourceEntryArr[31] = resourceEntry32;
        return new StringResource("string:general_add_account", "general_add_account", SetsKt.setOf(resourceEntryArr));
    }

    public static final StringResource getOnlineMeetingName() {
        return buildCalendarEventsResource();
    }

    public static final StringResource getGeneralAddAccount() {
        return buildSmimeCertResource();
    }

    /**
     * Written as an extension function on ResourceCatalog. The receiver appears in the null check
     * as "<this>" and is not used otherwise.
     */
    public static final StringResource getStringResource2(ResourceCatalog resourceCatalog) {
        // A null receiver throws NullPointerException here, before any asset lookup runs.
        Intrinsics.checkNotNullParameter(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset41();
    }
}
