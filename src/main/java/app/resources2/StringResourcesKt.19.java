package app.resources2;

import java.util.Set;

import kotlin.collections.SetsKt;

import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

// String resource accessors and the builders that list each string's localized entries.
public abstract class StringResourcesKt {

    /**
     * Extension accessor on ResStrings. The receiver is never read, so any instance, including a
     * shared one, yields the same result from CommonMainStrings.INSTANCE.
     */
    public static final StringResource getStringAlpha(ResStrings receiver) {
        return CommonMainStrings.INSTANCE.getStringAlpha();
    }

    /**
     * Same pattern as getStringAlpha: the receiver is ignored and the value comes from
     * CommonMainStrings.INSTANCE.
     */
    public static final StringResource getStringBeta(ResStrings receiver) {
        return CommonMainStrings.INSTANCE.getStringBeta();
    }

    /**
     * Builds the resource for free_busy_number_of_anniversaries: 31 localized entries plus one
     * default entry, 32 in all. Each ResourceItem names a .cvr file plus the byte offset and byte
     * length of this one string inside it. For example, the ar entry starts at byte 4733 and spans
     * 101 bytes, so it ends before byte 4834. Every call creates new objects and shares nothing
     * with earlier calls.
     */
    private static final StringResource buildFreeBusyNumberOfAnniversaries() {
        Qualifier localeQualifier1 = new LanguageQualifier("ar");
        Set<Qualifier> singleton0 = SetsKt.setOf(localeQualifier1);
        // The offset and length must match the generated values-ar file exactly. If that file
        // changes and these numbers do not, reads return the wrong bytes or a cut-off string.
        ResourceItem resourceEntry0 = new ResourceItem(singleton0, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4733L, 101L);
        Qualifier localeQualifier2 = new LanguageQualifier("ca");
        Set<Qualifier> singleton1 = SetsKt.setOf(localeQualifier2);
        ResourceItem resourceEntry1 = new ResourceItem(singleton1, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4245L, 65L);
        Qualifier localeQualifier3 = new LanguageQualifier("cs");
        Set<Qualifier> singleton2 = SetsKt.setOf(localeQualifier3);
        ResourceItem resourceEntry2 = new ResourceItem(singleton2, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4153L, 61L);
        Qualifier localeQualifier4 = new LanguageQualifier("da");
        Set<Qualifier> singleton3 = SetsKt.setOf(localeQualifier4);
        ResourceItem resourceEntry3 = new ResourceItem(singleton3, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3877L, 61L);
        Qualifier localeQualifier5 = new LanguageQualifier("de");
        Set<Qualifier> singleton4 = SetsKt.setOf(localeQualifier5);
        ResourceItem resourceEntry4 = new ResourceItem(singleton4, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4149L, 61L);
        Qualifier localeQualifier6 = new LanguageQualifier("el");
        Set<Qualifier> singleton5 = SetsKt.setOf(localeQualifier6);
        ResourceItem resourceEntry5 = new ResourceItem(singleton5, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6025L, 69L);
        Qualifier localeQualifier7 = new LanguageQualifier("es");
        Set<Qualifier> singleton6 = SetsKt.setOf(localeQualifier7);
        ResourceItem resourceEntry6 = new ResourceItem(singleton6, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4229L, 65L);
        Qualifier localeQualifier8 = new LanguageQualifier("fi");
        Set<Qualifier> singleton7 = SetsKt.setOf(localeQualifier8);
        ResourceItem resourceEntry7 = new ResourceItem(singleton7, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4025L, 69L);
        Qualifier localeQualifier9 = new LanguageQualifier("fr");
        Set<Qualifier> singleton8 = SetsKt.setOf(localeQualifier9);
        ResourceItem resourceEntry8 = new ResourceItem(singleton8, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4437L, 65L);
        Qualifier localeQualifier10 = new LanguageQualifier("he");
        Set<Qualifier> singleton9 = SetsKt.setOf(localeQualifier10);
        ResourceItem resourceEntry9 = new ResourceItem(singleton9, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4373L, 85L);
        Qualifier localeQualifier11 = new LanguageQualifier("hr");
        Set<Qualifier> singleton10 = SetsKt.setOf(localeQualifier11);
        ResourceItem resourceEntry10 = new ResourceItem(singleton10, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3933L, 65L);
        Qualifier localeQualifier12 = new LanguageQualifier("hu");
        Set<Qualifier> singleton11 = SetsKt.setOf(localeQualifier12);
        ResourceItem resourceEntry11 = new ResourceItem(singleton11, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4133L, 65L);
        Qualifier localeQualifier13 = new LanguageQualifier("it");
        Set<Qualifier> singleton12 = SetsKt.setOf(localeQualifier13);
        ResourceItem resourceEntry12 = new ResourceItem(singleton12, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4169L, 65L);
        // Both "iw" and "he" point at Hebrew files, and both use 85 bytes. Older Java Locale code
        // reports Hebrew as "iw", so keeping both lets a Hebrew environment match whichever code
        // it reports.
        Qualifier localeQualifier14 = new LanguageQualifier("iw");
        Set<Qualifier> singleton13 = SetsKt.setOf(localeQualifier14);
        ResourceItem resourceEntry13 = new ResourceItem(singleton13, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4413L, 85L);
        Qualifier localeQualifier15 = new LanguageQualifier("ja");
        Set<Qualifier> singleton14 = SetsKt.setOf(localeQualifier15);
        ResourceItem resourceEntry14 = new ResourceItem(singleton14, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4461L, 61L);
        Qualifier localeQualifier16 = new LanguageQualifier("ko");
        Set<Qualifier> singleton15 = SetsKt.setOf(localeQualifier16);
        ResourceItem resourceEntry15 = new ResourceItem(singleton15, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4169L, 69L);
        Qualifier localeQualifier17 = new LanguageQualifier("nb");
        Set<Qualifier> singleton16 = SetsKt.setOf(localeQualifier17);
        ResourceItem resourceEntry16 = new ResourceItem(singleton16, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3837L, 61L);
        Qualifier localeQualifier18 = new LanguageQualifier("nl");
        Set<Qualifier> singleton17 = SetsKt.setOf(localeQualifier18);
        ResourceItem resourceEntry17 = new ResourceItem(singleton17, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4065L, 65L);
        Qualifier localeQualifier19 = new LanguageQualifier("pl");
        Set<Qualifier> singleton18 = SetsKt.setOf(localeQualifier19);
        ResourceItem resourceEntry18 = new ResourceItem(singleton18, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4181L, 69L);
        Qualifier localeQualifier20 = new LanguageQualifier("pt");
        // Language and region together form a two-element qualifier set. Only a Portuguese
        // environment in region BR matches this entry. Other Portuguese environments fall through
        // to the plain "pt" entry below.
        Qualifier localeQualifier21 = new RegionQualifier("BR");
        Set<Qualifier> of0 = SetsKt.setOf(new Qualifier[]{localeQualifier20, localeQualifier21});
        ResourceItem resourceEntry19 = new ResourceItem(of0, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4249L, 65L);
        Qualifier localeQualifier22 = new LanguageQualifier("pt");
        Set<Qualifier> singleton19 = SetsKt.setOf(localeQualifier22);
        ResourceItem resourceEntry20 = new ResourceItem(singleton19, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4213L, 65L);
        Qualifier localeQualifier23 = new LanguageQualifier("ro");
        Set<Qualifier> singleton20 = SetsKt.setOf(localeQualifier23);
        ResourceItem resourceEntry21 = new ResourceItem(singleton20, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4197L, 65L);
        Qualifier localeQualifier24 = new LanguageQualifier("ru");
        Set<Qualifier> singleton21 = SetsKt.setOf(localeQualifier24);
        ResourceItem resourceEntry22 = new ResourceItem(singleton21, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5493L, 73L);
        Qualifier localeQualifier25 = new LanguageQualifier("sk");
        Set<Qualifier> singleton22 = SetsKt.setOf(localeQualifier25);
        ResourceItem resourceEntry23 = new ResourceItem(singleton22, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4141L, 61L);
        Qualifier localeQualifier26 = new LanguageQualifier("sl");
        Set<Qualifier> singleton23 = SetsKt.setOf(localeQualifier26);
        ResourceItem resourceEntry24 = new ResourceItem(singleton23, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3989L, 61L);
        Qualifier localeQualifier27 = new LanguageQualifier("sv");
        Set<Qualifier> singleton24 = SetsKt.setOf(localeQualifier27);
        ResourceItem resourceEntry25 = new ResourceItem(singleton24, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3877L, 61L);
        Qualifier localeQualifier28 = new LanguageQualifier("th");
        Set<Qualifier> singleton25 = SetsKt.setOf(localeQualifier28);
        ResourceItem resourceEntry26 = new ResourceItem(singleton25, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6505L, 93L);
        Qualifier localeQualifier29 = new LanguageQualifier("tr");
        Set<Qualifier> singleton26 = SetsKt.setOf(localeQualifier29);
        ResourceItem resourceEntry27 = new ResourceItem(singleton26, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4153L, 65L);
        // Chinese has three entries: HK and TW each pair the language with a region, and plain
        // "zh" covers every other Chinese region. Dropping the plain entry would leave those
        // regions with only the default.
        Qualifier localeQualifier30 = new LanguageQualifier("zh");
        Qualifier localeQualifier31 = new RegionQualifier("HK");
        Set<Qualifier> of1 = SetsKt.setOf(new Qualifier[]{localeQualifier30, localeQualifier31});
        ResourceItem resourceEntry28 = new ResourceItem(of1, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3713L, 65L);
        Qualifier localeQualifier32 = new LanguageQualifier("zh");
        Qualifier localeQualifier33 = new RegionQualifier("TW");
        Set<Qualifier> of2 = SetsKt.setOf(new Qualifier[]{localeQualifier32, localeQualifier33});
        ResourceItem resourceEntry29 = new ResourceItem(of2, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3697L, 65L);
        Qualifier localeQualifier34 = new LanguageQualifier("zh");
        Set<Qualifier> singleton27 = SetsKt.setOf(localeQualifier34);
        ResourceItem resourceEntry30 = new ResourceItem(singleton27, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3721L, 73L);
        // The final item has an empty qualifier set and serves as the default. It is what remains
        // when no language entry matches. Without it, a locale missing from this list has no entry
        // to load.
        ResourceItem[] resourceEntryArray1 = new ResourceItem[]{resourceEntry0, resourceEntry1, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3705L, 65L)};
        // setOf collapses equal items. Every item here has a different path, so all 32 are kept.
        // If a locale were duplicated with the same path, offset and length, it would silently
        // count once.
        Set<ResourceItem> of3 = SetsKt.setOf(resourceEntryArray1);
        // The id is "string:" followed by the key. Renaming one without the other leaves the two
        // out of step.
        return new StringResource("string:free_busy_number_of_anniversaries", "free_busy_number_of_anniversaries", of3);
    }

    /**
     * Gives code outside this class access to buildEpsilon.
     */
    public static final StringResource accessBuildEpsilon() {
        return buildEpsilon();
    }

    /**
     * Gives code outside this class access to buildZeta.
     */
    public static final StringResource accessBuildZeta() {
        return buildZeta();
    }

    /**
     * Extension accessor on ResStrings. The receiver is never read, and the value comes straight
     * from CommonMainStrings.INSTANCE.
     */
    public static final StringResource getStringGamma(ResStrings receiver) {
        return CommonMainStrings.INSTANCE.getStringGamma();
    }

    /**
     * Same pattern: the ResStrings receiver is not read, and the result depends only on
     * CommonMainStrings.INSTANCE.
     */
    public static final StringResource getStringDelta(ResStrings receiver) {
        return CommonMainStrings.INSTANCE.getStringDelta();
    }

    /**
     * Builds the resource for free_busy_one_hour with the same 32 files as the anniversaries
     * builder. In each file this string sits right after the anniversaries string, with a one-byte
     * gap. Example for ar: 4733 + 101 = 4834, and this entry starts at 4835. Example for the
     * default file: 3705 + 65 = 3770, and this entry starts at 3771. Changing the earlier string's
     * length therefore shifts every offset here for that file.
     */
    private static final StringResource buildFreeBusyOneHour() {
        Qualifier localeQualifier1 = new LanguageQualifier("ar");
        Set<Qualifier> singleton0 = SetsKt.setOf(localeQualifier1);
        // Lengths vary by locale: 54 bytes for ar, 30 to 38 for most others. Every length belongs
        // to its own file and cannot be copied across locales.
        ResourceItem resourceEntry0 = new ResourceItem(singleton0, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4835L, 54L);
        Qualifier localeQualifier2 = new LanguageQualifier("ca");
        Set<Qualifier> singleton1 = SetsKt.setOf(localeQualifier2);
        ResourceItem resourceEntry1 = new ResourceItem(singleton1, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4311L, 30L);
        Qualifier localeQualifier3 = new LanguageQualifier("cs");
        Set<Qualifier> singleton2 = SetsKt.setOf(localeQualifier3);
        ResourceItem resourceEntry2 = new ResourceItem(singleton2, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4215L, 30L);
        Qualifier localeQualifier4 = new LanguageQualifier("da");
        Set<Qualifier> singleton3 = SetsKt.setOf(localeQualifier4);
        ResourceItem resourceEntry3 = new ResourceItem(singleton3, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3939L, 34L);
        Qualifier localeQualifier5 = new LanguageQualifier("de");
        Set<Qualifier> singleton4 = SetsKt.setOf(localeQualifier5);
        ResourceItem resourceEntry4 = new ResourceItem(singleton4, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4211L, 38L);
        Qualifier localeQualifier6 = new LanguageQualifier("el");
        Set<Qualifier> singleton5 = SetsKt.setOf(localeQualifier6);
        ResourceItem resourceEntry5 = new ResourceItem(singleton5, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 6095L, 38L);
        Qualifier localeQualifier7 = new LanguageQualifier("es");
        Set<Qualifier> singleton6 = SetsKt.setOf(localeQualifier7);
        ResourceItem resourceEntry6 = new ResourceItem(singleton6, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4295L, 34L);
        Qualifier localeQualifier8 = new LanguageQualifier("fi");
        Set<Qualifier> singleton7 = SetsKt.setOf(localeQualifier8);
        ResourceItem resourceEntry7 = new ResourceItem(singleton7, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 4095L, 30L);
        Qualifier localeQualifier9 = new LanguageQualifier("fr");
        Set<Qualifier> singleton8 = SetsKt.setOf(localeQualifier9);
        ResourceItem resourceEntry8 = new ResourceItem(singleton8, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4503L, 34L);
        Qualifier localeQualifier10 = new LanguageQualifier("he");
        Set<Qualifier> singleton9 = SetsKt.setOf(localeQualifier10);
        ResourceItem resourceEntry9 = new ResourceItem(singleton9, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4459L, 34L);
        Qualifier localeQualifier11 = new LanguageQualifier("hr");
        Set<Qualifier> singleton10 = SetsKt.setOf(localeQualifier11);
        ResourceItem resourceEntry10 = new ResourceItem(singleton10, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3999L, 30L);
        Qualifier localeQualifier12 = new LanguageQualifier("hu");
        Set<Qualifier> singleton11 = SetsKt.setOf(localeQualifier12);
        ResourceItem resourceEntry11 = new ResourceItem(singleton11, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4199L, 34L);
        Qualifier localeQualifier13 = new LanguageQualifier("it");
        Set<Qualifier> singleton12 = SetsKt.setOf(localeQualifier13);
        ResourceItem resourceEntry12 = new ResourceItem(singleton12, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4235L, 34L);
        // Hebrew appears twice again, under "iw" and "he", and both are 34 bytes, in step with the
        // anniversaries builder.
        Qualifier localeQualifier14 = new LanguageQualifier("iw");
        Set<Qualifier> singleton13 = SetsKt.setOf(localeQualifier14);
        ResourceItem resourceEntry13 = new ResourceItem(singleton13, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4499L, 34L);
        Qualifier localeQualifier15 = new LanguageQualifier("ja");
        Set<Qualifier> singleton14 = SetsKt.setOf(localeQualifier15);
        ResourceItem resourceEntry14 = new ResourceItem(singleton14, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4523L, 38L);
        Qualifier localeQualifier16 = new LanguageQualifier("ko");
        Set<Qualifier> singleton15 = SetsKt.setOf(localeQualifier16);
        ResourceItem resourceEntry15 = new ResourceItem(singleton15, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4239L, 38L);
        Qualifier localeQualifier17 = new LanguageQualifier("nb");
        Set<Qualifier> singleton16 = SetsKt.setOf(localeQualifier17);
        ResourceItem resourceEntry16 = new ResourceItem(singleton16, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3899L, 30L);
        Qualifier localeQualifier18 = new LanguageQualifier("nl");
        Set<Qualifier> singleton17 = SetsKt.setOf(localeQualifier18);
        ResourceItem resourceEntry17 = new ResourceItem(singleton17, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 4131L, 34L);
        Qualifier localeQualifier19 = new LanguageQualifier("pl");
        Set<Qualifier> singleton18 = SetsKt.setOf(localeQualifier19);
        ResourceItem resourceEntry18 = new ResourceItem(singleton18, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4251L, 34L);
        // pt-BR takes the two-qualifier set, and plain "pt" is the fallback for other Portuguese
        // regions, in the same order as the anniversaries builder.
        Qualifier localeQualifier20 = new LanguageQualifier("pt");
        Qualifier localeQualifier21 = new RegionQualifier("BR");
        Set<Qualifier> of0 = SetsKt.setOf(new Qualifier[]{localeQualifier20, localeQualifier21});
        ResourceItem resourceEntry19 = new ResourceItem(of0, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4315L, 30L);
        Qualifier localeQualifier22 = new LanguageQualifier("pt");
        Set<Qualifier> singleton19 = SetsKt.setOf(localeQualifier22);
        ResourceItem resourceEntry20 = new ResourceItem(singleton19, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4279L, 30L);
        Qualifier localeQualifier23 = new LanguageQualifier("ro");
        Set<Qualifier> singleton20 = SetsKt.setOf(localeQualifier23);
        ResourceItem resourceEntry21 = new ResourceItem(singleton20, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4263L, 34L);
        Qualifier localeQualifier24 = new LanguageQualifier("ru");
        Set<Qualifier> singleton21 = SetsKt.setOf(localeQualifier24);
        ResourceItem resourceEntry22 = new ResourceItem(singleton21, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5567L, 34L);
        Qualifier localeQualifier25 = new LanguageQualifier("sk");
        Set<Qualifier> singleton22 = SetsKt.setOf(localeQualifier25);
        ResourceItem resourceEntry23 = new ResourceItem(singleton22, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4203L, 30L);
        Qualifier localeQualifier26 = new LanguageQualifier("sl");
        Set<Qualifier> singleton23 = SetsKt.setOf(localeQualifier26);
        ResourceItem resourceEntry24 = new ResourceItem(singleton23, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 4051L, 34L);
        Qualifier localeQualifier27 = new LanguageQualifier("sv");
        Set<Qualifier> singleton24 = SetsKt.setOf(localeQualifier27);
        ResourceItem resourceEntry25 = new ResourceItem(singleton24, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3939L, 34L);
        Qualifier localeQualifier28 = new LanguageQualifier("th");
        Set<Qualifier> singleton25 = SetsKt.setOf(localeQualifier28);
        ResourceItem resourceEntry26 = new ResourceItem(singleton25, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6599L, 38L);
        Qualifier localeQualifier29 = new LanguageQualifier("tr");
        Set<Qualifier> singleton26 = SetsKt.setOf(localeQualifier29);
        ResourceItem resourceEntry27 = new ResourceItem(singleton26, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4219L, 34L);
        Qualifier localeQualifier30 = new LanguageQualifier("zh");
        Qualifier localeQualifier31 = new RegionQualifier("HK");
        Set<Qualifier> of1 = SetsKt.setOf(new Qualifier[]{localeQualifier30, localeQualifier31});
        ResourceItem resourceEntry28 = new ResourceItem(of1, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3779L, 38L);
        Qualifier localeQualifier32 = new LanguageQualifier("zh");
        Qualifier localeQualifier33 = new RegionQualifier("TW");
        Set<Qualifier> of2 = SetsKt.setOf(new Qualifier[]{localeQualifier32, localeQualifier33});
        ResourceItem resourceEntry29 = new ResourceItem(of2, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3763L, 38L);
        Qualifier localeQualifier34 = new LanguageQualifier("zh");
        Set<Qualifier> singleton27 = SetsKt.setOf(localeQualifier34);
        // Plain "zh" uses 38 bytes here, while zh-rHK and zh-rTW start at their own offsets, 3779
        // and 3763. Each of the three Chinese files has its own layout.
        ResourceItem resourceEntry30 = new ResourceItem(singleton27, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3795L, 38L);
        // The last item is again the unqualified default for every unlisted locale. Its offset,
        // 3771, continues from the anniversaries entry that ends at 3770 in the same file.
        ResourceItem[] resourceEntryArray1 = new ResourceItem[]{resourceEntry0, resourceEntry1, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3771L, 34L)};
        Set<ResourceItem> of3 = SetsKt.setOf(resourceEntryArray1);
        // The id "string:free_busy_one_hour" and the key "free_busy_one_hour" must change
        // together.
        return new StringResource("string:free_busy_one_hour", "free_busy_one_hour", of3);
    }

    /**
     * Gives code outside this class access to buildEta.
     */
    public static final StringResource accessBuildEta() {
        return buildEta();
    }
}
