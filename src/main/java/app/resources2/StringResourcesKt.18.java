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
 * Extension getters hand out shared string resources, and private builders describe one string per
 * locale. In each locale file, the second string begins one byte after the first one ends, so the
 * two builders' offsets must be changed together.
 */
public abstract class StringResourcesKt {
    /**
     * Kotlin extension getter. A null receiver throws before the lookup. The receiver is not read
     * otherwise, so every owner gets the same resource.
     */
    public static final StringResource getFreeBusyNotSelected(ResourceOwner $this$notSelected) {
        Intrinsics.checkNotNullParameter($this$notSelected, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset78();
    }

    // Each item gives the locale qualifiers, the resource file, and the offset and size of the string in it.
    private static final StringResource buildFreeBusyNotSelected() {
        // Each call builds fresh qualifier sets, items and a new StringResource. Nothing here is
        // cached between calls.
        Set qualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem resourceEntry = new ResourceItem(qualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4586, 66);
        Set qualifiers2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(qualifiers2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4114, 50);
        Set qualifiers3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(qualifiers3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4026, 50);
        Set qualifiers4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(qualifiers4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3762, 46);
        Set qualifiers5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(qualifiers5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4022, 54);
        Set qualifiers6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(qualifiers6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5870, 66);
        Set qualifiers7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(qualifiers7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4102, 50);
        Set qualifiers8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(qualifiers8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3902, 46);
        Set qualifiers9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(qualifiers9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4302, 54);
        Set qualifiers10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(qualifiers10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4234, 54);
        Set qualifiers11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(qualifiers11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3814, 46);
        Set qualifiers12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(qualifiers12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4006, 54);
        Set qualifiers13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(qualifiers13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4050, 50);
        // Hebrew is listed as both "he" and "iw", each with its own file. Older Java runtimes
        // report Hebrew as "iw". Dropping either entry can send that form of the locale to the
        // default entry.
        Set qualifiers14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(qualifiers14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4274, 54);
        Set qualifiers15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(qualifiers15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4326, 66);
        Set qualifiers16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(qualifiers16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4038, 58);
        Set qualifiers17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(qualifiers17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3726, 46);
        Set qualifiers18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(qualifiers18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3942, 54);
        Set qualifiers19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(qualifiers19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4046, 50);
        // This item needs both language "pt" and region "BR". Portuguese with any other region, or
        // with no region, falls to the plain "pt" item below.
        Set qualifiers20 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(qualifiers20, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4122, 54);
        Set qualifiers21 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(qualifiers21, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4082, 54);
        Set qualifiers22 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(qualifiers22, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4074, 46);
        Set qualifiers23 = SetsKt.setOf(new LanguageQualifier("ru"));
        ResourceItem resourceEntry23 = new ResourceItem(qualifiers23, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5330, 58);
        Set qualifiers24 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(qualifiers24, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4018, 50);
        Set qualifiers25 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(qualifiers25, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3870, 46);
        Set qualifiers26 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(qualifiers26, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3766, 42);
        Set qualifiers27 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(qualifiers27, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6294, 86);
        Set qualifiers28 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(qualifiers28, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4034, 46);
        // Hong Kong and Taiwan Chinese each have their own file. Any other Chinese locale uses the
        // plain "zh" item after them.
        Set qualifiers29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(qualifiers29, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3606, 42);
        Set qualifiers30 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(qualifiers30, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3590, 42);
        Set qualifiers31 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(qualifiers31, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3614, 42);
        // The empty qualifier set makes this the default entry. It is used for any locale that
        // matches none of the items above. Without it, such locales would have no value for this
        // string.
        ResourceItem resourceEntry32 = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3594, 46);
        // The set needs all 32 items. A locale whose item is missing falls back to a broader match
        // or to the default, and gets no error.
        Set items = SetsKt.setOf(new ResourceItem[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, resourceEntry32});
        // The first argument is the id with its "string:" type prefix. The second is the bare key.
        return new StringResource("string:free_busy_not_selected", "free_busy_not_selected", items);
    }

    public static final StringResource getFreeBusyNumberOfAllDay() {
        return buildCalendarEventsComments();
    }

    public static final StringResource getFreeBusyNumberOfAllDayAlt() {
        return buildFreeBusyRemoveContentDescription();
    }

    /**
     * The receiver is only null-checked. The result does not depend on it.
     */
    public static final StringResource getFreeBusyNotSelectedLabel(ResourceOwner $this$notSelectedLabel) {
        Intrinsics.checkNotNullParameter($this$notSelectedLabel, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset25();
    }

    /**
     * The receiver is only null-checked. The result does not depend on it.
     */
    public static final StringResource getFreeBusyNumberOfAllDayLabel(ResourceOwner $this$numberOfAllDayLabel) {
        Intrinsics.checkNotNullParameter($this$numberOfAllDayLabel, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset79();
    }

    /**
     * Every offset here lies one byte past the end of the matching entry for
     * free_busy_not_selected. For Arabic, 4586 + 66 + 1 = 4653. For Catalan, 4114 + 50 + 1 = 4165.
     * If that string changes size in a file, this string's offset in the same file has to move by
     * the same amount.
     */
    private static final StringResource buildFreeBusyNumberOfAllDay() {
        Set qualifiers = SetsKt.setOf(new LanguageQualifier("ar"));
        ResourceItem resourceEntry = new ResourceItem(qualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4653, 79);
        Set qualifiers2 = SetsKt.setOf(new LanguageQualifier("ca"));
        ResourceItem resourceEntry2 = new ResourceItem(qualifiers2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 4165, 79);
        Set qualifiers3 = SetsKt.setOf(new LanguageQualifier("cs"));
        ResourceItem resourceEntry3 = new ResourceItem(qualifiers3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 4077, 75);
        Set qualifiers4 = SetsKt.setOf(new LanguageQualifier("da"));
        ResourceItem resourceEntry4 = new ResourceItem(qualifiers4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3809, 67);
        Set qualifiers5 = SetsKt.setOf(new LanguageQualifier("de"));
        ResourceItem resourceEntry5 = new ResourceItem(qualifiers5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 4077, 71);
        Set qualifiers6 = SetsKt.setOf(new LanguageQualifier("el"));
        ResourceItem resourceEntry6 = new ResourceItem(qualifiers6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5937, 87);
        Set qualifiers7 = SetsKt.setOf(new LanguageQualifier("es"));
        ResourceItem resourceEntry7 = new ResourceItem(qualifiers7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 4153, 75);
        Set qualifiers8 = SetsKt.setOf(new LanguageQualifier("fi"));
        ResourceItem resourceEntry8 = new ResourceItem(qualifiers8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3949, 75);
        Set qualifiers9 = SetsKt.setOf(new LanguageQualifier("fr"));
        ResourceItem resourceEntry9 = new ResourceItem(qualifiers9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 4357, 79);
        Set qualifiers10 = SetsKt.setOf(new LanguageQualifier("he"));
        ResourceItem resourceEntry10 = new ResourceItem(qualifiers10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 4289, 83);
        Set qualifiers11 = SetsKt.setOf(new LanguageQualifier("hr"));
        ResourceItem resourceEntry11 = new ResourceItem(qualifiers11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3861, 71);
        Set qualifiers12 = SetsKt.setOf(new LanguageQualifier("hu"));
        ResourceItem resourceEntry12 = new ResourceItem(qualifiers12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 4061, 71);
        Set qualifiers13 = SetsKt.setOf(new LanguageQualifier("it"));
        ResourceItem resourceEntry13 = new ResourceItem(qualifiers13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 4101, 67);
        // Kept beside "he" for the same reason as in the builder above. Both files are needed so
        // that either language code matches.
        Set qualifiers14 = SetsKt.setOf(new LanguageQualifier("iw"));
        ResourceItem resourceEntry14 = new ResourceItem(qualifiers14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 4329, 83);
        Set qualifiers15 = SetsKt.setOf(new LanguageQualifier("ja"));
        ResourceItem resourceEntry15 = new ResourceItem(qualifiers15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4393, 67);
        Set qualifiers16 = SetsKt.setOf(new LanguageQualifier("ko"));
        ResourceItem resourceEntry16 = new ResourceItem(qualifiers16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 4097, 71);
        Set qualifiers17 = SetsKt.setOf(new LanguageQualifier("nb"));
        ResourceItem resourceEntry17 = new ResourceItem(qualifiers17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3773, 63);
        Set qualifiers18 = SetsKt.setOf(new LanguageQualifier("nl"));
        ResourceItem resourceEntry18 = new ResourceItem(qualifiers18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3997, 67);
        Set qualifiers19 = SetsKt.setOf(new LanguageQualifier("pl"));
        ResourceItem resourceEntry19 = new ResourceItem(qualifiers19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 4097, 83);
        // Exact pt-BR matches take this item. Other Portuguese locales use the plain "pt" entry.
        Set qualifiers20 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("pt"), new RegionQualifier("BR")});
        ResourceItem resourceEntry20 = new ResourceItem(qualifiers20, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 4177, 71);
        Set qualifiers21 = SetsKt.setOf(new LanguageQualifier("pt"));
        ResourceItem resourceEntry21 = new ResourceItem(qualifiers21, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 4137, 75);
        Set qualifiers22 = SetsKt.setOf(new LanguageQualifier("ro"));
        ResourceItem resourceEntry22 = new ResourceItem(qualifiers22, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 4121, 75);
        Set qualifiers23 = SetsKt.setOf(new LanguageQualifier("ru"));
        // Sizes differ by language for the same string. Russian takes 103 bytes here while Danish
        // takes 67, so one locale's size cannot be reused for another.
        ResourceItem resourceEntry23 = new ResourceItem(qualifiers23, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 5389, 103);
        Set qualifiers24 = SetsKt.setOf(new LanguageQualifier("sk"));
        ResourceItem resourceEntry24 = new ResourceItem(qualifiers24, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 4069, 71);
        Set qualifiers25 = SetsKt.setOf(new LanguageQualifier("sl"));
        ResourceItem resourceEntry25 = new ResourceItem(qualifiers25, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3917, 71);
        Set qualifiers26 = SetsKt.setOf(new LanguageQualifier("sv"));
        ResourceItem resourceEntry26 = new ResourceItem(qualifiers26, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3809, 67);
        Set qualifiers27 = SetsKt.setOf(new LanguageQualifier("th"));
        ResourceItem resourceEntry27 = new ResourceItem(qualifiers27, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 6381, 123);
        Set qualifiers28 = SetsKt.setOf(new LanguageQualifier("tr"));
        ResourceItem resourceEntry28 = new ResourceItem(qualifiers28, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 4081, 71);
        // Hong Kong and Taiwan Chinese each have their own file. Any other Chinese locale uses the
        // plain "zh" item after them.
        Set qualifiers29 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem resourceEntry29 = new ResourceItem(qualifiers29, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3649, 63);
        Set qualifiers30 = SetsKt.setOf(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem resourceEntry30 = new ResourceItem(qualifiers30, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3633, 63);
        Set qualifiers31 = SetsKt.setOf(new LanguageQualifier("zh"));
        ResourceItem resourceEntry31 = new ResourceItem(qualifiers31, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3657, 63);
        // This is the default for locales with no matching entry. Its offset follows the default
        // free_busy_not_selected entry: 3594 + 46 + 1 = 3641.
        ResourceItem resourceEntry32 = new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3641, 63);
        Set items = SetsKt.setOf(new ResourceItem[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, resourceEntry32});
        // The key must match the string's name inside the .cvr files, or the lookup at these
        // offsets reads the wrong entry.
        return new StringResource("string:free_busy_number_of_all_day", "free_busy_number_of_all_day", items);
    }

    public static final StringResource getFreeBusyNotSelectedDefault() {
        return createCalendarEventsDelegatedTo();
    }

    public static final StringResource getFreeBusyNotSelectedAlt() {
        return createFreeBusyRequired();
    }
}
