package app.resources2;

import af.c0_2;
import af.m0_2;
import af.s_2;
import af.u_2;

import hc.w0_2;

import java.util.Set;

import vc.v_2;

// String resource descriptors: each one maps a resource key to its per-locale entries
// (qualifiers, file path, byte offset and length).
public abstract class StringResourcesKt {

    /**
     * Builds the calendarEvents_resource descriptor. It has one entry per locale directory plus
     * one for the unqualified values directory, 32 in all. Each entry names a byte range inside
     * that locale's strings.commonMain.cvr file, not the whole file.
     */
    private static final m0_2 buildCalendarEventsResource() {
        Set setC = w0_2.c(new s_2("ar"));
        // The two numbers are a byte offset and a byte length into the file. Here the text spans
        // bytes 1281 to 1323, since 1281 + 43 = 1324 and that end is exclusive. The numbers are
        // tied to the current file contents, so any edit to a .cvr file moves every later offset
        // in that file, and those offsets must be updated with it.
        c0_2 resourceEntry = new c0_2(setC, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1281L, 43L);
        Set setC2 = w0_2.c(new s_2("ca"));
        c0_2 resourceEntry2 = new c0_2(setC2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1145L, 43L);
        Set setC3 = w0_2.c(new s_2("cs"));
        c0_2 resourceEntry3 = new c0_2(setC3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1093L, 47L);
        Set setC4 = w0_2.c(new s_2("da"));
        c0_2 resourceEntry4 = new c0_2(setC4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1033L, 47L);
        Set setC5 = w0_2.c(new s_2("de"));
        c0_2 resourceEntry5 = new c0_2(setC5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1113L, 47L);
        Set setC6 = w0_2.c(new s_2("el"));
        c0_2 resourceEntry6 = new c0_2(setC6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 1617L, 47L);
        Set setC7 = w0_2.c(new s_2("es"));
        c0_2 resourceEntry7 = new c0_2(setC7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1129L, 43L);
        Set setC8 = w0_2.c(new s_2("fi"));
        c0_2 resourceEntry8 = new c0_2(setC8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1077L, 43L);
        Set setC9 = w0_2.c(new s_2("fr"));
        c0_2 resourceEntry9 = new c0_2(setC9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1185L, 47L);
        Set setC10 = w0_2.c(new s_2("he"));
        c0_2 resourceEntry10 = new c0_2(setC10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1153L, 43L);
        Set setC11 = w0_2.c(new s_2("hr"));
        c0_2 resourceEntry11 = new c0_2(setC11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1061L, 43L);
        Set setC12 = w0_2.c(new s_2("hu"));
        c0_2 resourceEntry12 = new c0_2(setC12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1133L, 47L);
        Set setC13 = w0_2.c(new s_2("it"));
        c0_2 resourceEntry13 = new c0_2(setC13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1093L, 43L);
        // "he" and "iw" each get their own entry, and each reads its own file. In this descriptor
        // both ranges happen to be 1153 and 43.
        Set setC14 = w0_2.c(new s_2("iw"));
        c0_2 resourceEntry14 = new c0_2(setC14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1153L, 43L);
        Set setC15 = w0_2.c(new s_2("ja"));
        c0_2 resourceEntry15 = new c0_2(setC15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1201L, 51L);
        Set setC16 = w0_2.c(new s_2("ko"));
        c0_2 resourceEntry16 = new c0_2(setC16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1113L, 43L);
        Set setC17 = w0_2.c(new s_2("nb"));
        c0_2 resourceEntry17 = new c0_2(setC17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1025L, 43L);
        Set setC18 = w0_2.c(new s_2("nl"));
        c0_2 resourceEntry18 = new c0_2(setC18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1081L, 43L);
        Set setC19 = w0_2.c(new s_2("pl"));
        c0_2 resourceEntry19 = new c0_2(setC19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1105L, 43L);
        // Region-qualified locales carry two qualifiers, language then region, and the set mirrors
        // the directory suffix: values-pt-rBR holds both "pt" and "BR". The plain "pt" entry below
        // points at a separate file with its own offsets.
        Set setG = w0_2.g(new u_2[]{new s_2("pt"), new af.v_2("BR")});
        c0_2 resourceEntry20 = new c0_2(setG, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1121L, 43L);
        Set setC20 = w0_2.c(new s_2("pt"));
        c0_2 resourceEntry21 = new c0_2(setC20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1109L, 43L);
        Set setC21 = w0_2.c(new s_2("ro"));
        c0_2 resourceEntry22 = new c0_2(setC21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1081L, 43L);
        Set setC22 = w0_2.c(new s_2("ru"));
        c0_2 resourceEntry23 = new c0_2(setC22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 1569L, 51L);
        Set setC23 = w0_2.c(new s_2("sk"));
        c0_2 resourceEntry24 = new c0_2(setC23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1061L, 47L);
        Set setC24 = w0_2.c(new s_2("sl"));
        c0_2 resourceEntry25 = new c0_2(setC24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1057L, 39L);
        Set setC25 = w0_2.c(new s_2("sv"));
        c0_2 resourceEntry26 = new c0_2(setC25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1049L, 43L);
        Set setC26 = w0_2.c(new s_2("th"));
        c0_2 resourceEntry27 = new c0_2(setC26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 1741L, 67L);
        Set setC27 = w0_2.c(new s_2("tr"));
        c0_2 resourceEntry28 = new c0_2(setC27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1133L, 43L);
        Set setG2 = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("HK")});
        c0_2 resourceEntry29 = new c0_2(setG2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1009L, 43L);
        Set setG3 = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("TW")});
        c0_2 resourceEntry30 = new c0_2(setG3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1017L, 43L);
        Set setC28 = w0_2.c(new s_2("zh"));
        c0_2 resourceEntry31 = new c0_2(setC28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1017L, 43L);
        // The last entry passes no qualifier and points at the unqualified values directory. Every
        // locale listed above is an addition to it, not a replacement.
        Set setD = w0_2.d();
        // The id is "string:" followed by the key. Renaming one without the other makes the two
        // disagree.
        return new m0_2("string:calendarEvents_resource", "calendarEvents_resource", w0_2.g(new c0_2[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, new c0_2(setD, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 997L, 43L)}));
    }

    /**
     * Same layout as the calendarEvents descriptor, but the ranges are longer and vary more
     * between locales. For example, the th entry reads bytes 7993 to 8479 (length 487), while
     * zh-rHK reads only 183 bytes from offset 4673.
     */
    private static final m0_2 buildSmimeCertResource() {
        Set setC = w0_2.c(new s_2("ar"));
        // Offsets differ per file because each locale's file has its own content before this
        // string. A range copied from one locale into another would read the wrong bytes.
        c0_2 resourceEntry = new c0_2(setC, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 5993L, 339L);
        Set setC2 = w0_2.c(new s_2("ca"));
        c0_2 resourceEntry2 = new c0_2(setC2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 5305L, 259L);
        Set setC3 = w0_2.c(new s_2("cs"));
        c0_2 resourceEntry3 = new c0_2(setC3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 5193L, 247L);
        Set setC4 = w0_2.c(new s_2("da"));
        c0_2 resourceEntry4 = new c0_2(setC4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 4909L, 227L);
        Set setC5 = w0_2.c(new s_2("de"));
        c0_2 resourceEntry5 = new c0_2(setC5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 5245L, 279L);
        Set setC6 = w0_2.c(new s_2("el"));
        c0_2 resourceEntry6 = new c0_2(setC6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 7473L, 423L);
        Set setC7 = w0_2.c(new s_2("es"));
        c0_2 resourceEntry7 = new c0_2(setC7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 5273L, 283L);
        Set setC8 = w0_2.c(new s_2("fi"));
        c0_2 resourceEntry8 = new c0_2(setC8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 5065L, 227L);
        Set setC9 = w0_2.c(new s_2("fr"));
        c0_2 resourceEntry9 = new c0_2(setC9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 5541L, 311L);
        Set setC10 = w0_2.c(new s_2("he"));
        c0_2 resourceEntry10 = new c0_2(setC10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 5541L, 271L);
        Set setC11 = w0_2.c(new s_2("hr"));
        c0_2 resourceEntry11 = new c0_2(setC11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 4945L, 223L);
        Set setC12 = w0_2.c(new s_2("hu"));
        c0_2 resourceEntry12 = new c0_2(setC12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 5185L, 243L);
        Set setC13 = w0_2.c(new s_2("it"));
        c0_2 resourceEntry13 = new c0_2(setC13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 5237L, 243L);
        Set setC14 = w0_2.c(new s_2("iw"));
        c0_2 resourceEntry14 = new c0_2(setC14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 5581L, 271L);
        Set setC15 = w0_2.c(new s_2("ja"));
        c0_2 resourceEntry15 = new c0_2(setC15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 5497L, 263L);
        Set setC16 = w0_2.c(new s_2("ko"));
        c0_2 resourceEntry16 = new c0_2(setC16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 5201L, 251L);
        Set setC17 = w0_2.c(new s_2("nb"));
        c0_2 resourceEntry17 = new c0_2(setC17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 4849L, 219L);
        Set setC18 = w0_2.c(new s_2("nl"));
        c0_2 resourceEntry18 = new c0_2(setC18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 5101L, 263L);
        Set setC19 = w0_2.c(new s_2("pl"));
        c0_2 resourceEntry19 = new c0_2(setC19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 5257L, 271L);
        // The pt-BR range (5325, 235) and the plain pt range (5281, 243) come from different
        // files, even though the locales overlap.
        Set setG = w0_2.g(new u_2[]{new s_2("pt"), new af.v_2("BR")});
        c0_2 resourceEntry20 = new c0_2(setG, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 5325L, 235L);
        Set setC20 = w0_2.c(new s_2("pt"));
        c0_2 resourceEntry21 = new c0_2(setC20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 5281L, 243L);
        Set setC21 = w0_2.c(new s_2("ro"));
        c0_2 resourceEntry22 = new c0_2(setC21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 5237L, 247L);
        Set setC22 = w0_2.c(new s_2("ru"));
        c0_2 resourceEntry23 = new c0_2(setC22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 6941L, 487L);
        Set setC23 = w0_2.c(new s_2("sk"));
        c0_2 resourceEntry24 = new c0_2(setC23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 5185L, 231L);
        Set setC24 = w0_2.c(new s_2("sl"));
        c0_2 resourceEntry25 = new c0_2(setC24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 5041L, 223L);
        Set setC25 = w0_2.c(new s_2("sv"));
        c0_2 resourceEntry26 = new c0_2(setC25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 4929L, 243L);
        Set setC26 = w0_2.c(new s_2("th"));
        c0_2 resourceEntry27 = new c0_2(setC26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 7993L, 487L);
        Set setC27 = w0_2.c(new s_2("tr"));
        c0_2 resourceEntry28 = new c0_2(setC27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 5169L, 235L);
        Set setG2 = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("HK")});
        c0_2 resourceEntry29 = new c0_2(setG2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 4673L, 183L);
        Set setG3 = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("TW")});
        c0_2 resourceEntry30 = new c0_2(setG3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 4653L, 187L);
        Set setC28 = w0_2.c(new s_2("zh"));
        c0_2 resourceEntry31 = new c0_2(setC28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 4689L, 183L);
        Set setD = w0_2.d();
        // As in the other descriptor, the unqualified entry comes last, and the id repeats the key
        // after the "string:" prefix.
        return new m0_2("string:smime_cert_not_for_secure_email", "smime_cert_not_for_secure_email", w0_2.g(new c0_2[]{resourceEntry, resourceEntry2, resourceEntry3, resourceEntry4, resourceEntry5, resourceEntry6, resourceEntry7, resourceEntry8, resourceEntry9, resourceEntry10, resourceEntry11, resourceEntry12, resourceEntry13, resourceEntry14, resourceEntry15, resourceEntry16, resourceEntry17, resourceEntry18, resourceEntry19, resourceEntry20, resourceEntry21, resourceEntry22, resourceEntry23, resourceEntry24, resourceEntry25, resourceEntry26, resourceEntry27, resourceEntry28, resourceEntry29, resourceEntry30, resourceEntry31, new c0_2(setD, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 4669L, 203L)}));
    }

    public static final m0_2 getCalendarEventsResource() {
        return getDropdownItemPositionDescription();
    }

    public static final m0_2 getSmimeCertResource() {
        return getUnavailableEventSlot();
    }

    /**
     * The returned value does not depend on resourceCatalog. The parameter is only handed to v_2.g
     * together with the "<this>" label.
     */
    public static final m0_2 getCommonStrings(ResourceCatalog resourceCatalog) {
        v_2.g(resourceCatalog, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset46();
    }
}
