package app.resources2;

import af.c0_2;
import af.m0_2;
import af.s_2;
import af.u_2;

import hc.w0_2;

import java.util.Set;

import vc.v_2;

/**
 * Each builder returns an m0_2 made of the string's id, its key and one c0_2 per locale file.
 * Every c0_2 holds a qualifier set, the path of a .cvr file, and the offset and length of the
 * string inside that file.
 */
public abstract class StringResourcesKt {

    // Each entry points at the string's byte offset and length inside the per-locale .cvr file.
    private static final m0_2 buildFreeBusyAllInvitees() {
        // The id is the key with a "string:" prefix, so the two must be changed together.
        String id = "string:free_busy_all_invitees";
        String key = "free_busy_all_invitees";
        Set set = w0_2.c(new s_2("ar"));
        // Example: the Arabic text starts at byte 1818 and takes 66 bytes, so it runs through byte
        // 1883. The offsets and lengths only hold for the .cvr files as they are now. If those
        // files are regenerated, every number here has to change with them, or reads will return
        // the wrong bytes.
        c0_2 resourceEntryC = new c0_2(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 1818L, 66L);
        Set set2 = w0_2.c(new s_2("ca"));
        c0_2 resourceEntryC2 = new c0_2(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 1586L, 54L);
        Set set3 = w0_2.c(new s_2("cs"));
        c0_2 resourceEntryC3 = new c0_2(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 1550L, 62L);
        Set set4 = w0_2.c(new s_2("da"));
        c0_2 resourceEntryC4 = new c0_2(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 1462L, 50L);
        Set set5 = w0_2.c(new s_2("de"));
        c0_2 resourceEntryC5 = new c0_2(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 1550L, 54L);
        Set set6 = w0_2.c(new s_2("el"));
        c0_2 resourceEntryC6 = new c0_2(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 2170L, 86L);
        Set set7 = w0_2.c(new s_2("es"));
        c0_2 resourceEntryC7 = new c0_2(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 1578L, 58L);
        Set set8 = w0_2.c(new s_2("fi"));
        c0_2 resourceEntryC8 = new c0_2(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 1522L, 50L);
        Set set9 = w0_2.c(new s_2("fr"));
        c0_2 resourceEntryC9 = new c0_2(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 1658L, 54L);
        Set set10 = w0_2.c(new s_2("he"));
        c0_2 resourceEntryC10 = new c0_2(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 1646L, 58L);
        Set set11 = w0_2.c(new s_2("hr"));
        c0_2 resourceEntryC11 = new c0_2(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 1490L, 46L);
        Set set12 = w0_2.c(new s_2("hu"));
        c0_2 resourceEntryC12 = new c0_2(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 1586L, 54L);
        Set set13 = w0_2.c(new s_2("it"));
        c0_2 resourceEntryC13 = new c0_2(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 1538L, 54L);
        // Hebrew is listed under both "he" and "iw", each with its own offset. Java's Locale has
        // historically reported Hebrew as "iw", so removing either entry could leave one form of
        // the code without a match.
        Set set14 = w0_2.c(new s_2("iw"));
        c0_2 resourceEntryC14 = new c0_2(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 1650L, 58L);
        Set set15 = w0_2.c(new s_2("ja"));
        c0_2 resourceEntryC15 = new c0_2(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 1702L, 58L);
        Set set16 = w0_2.c(new s_2("ko"));
        c0_2 resourceEntryC16 = new c0_2(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 1562L, 66L);
        Set set17 = w0_2.c(new s_2("nb"));
        c0_2 resourceEntryC17 = new c0_2(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 1442L, 50L);
        Set set18 = w0_2.c(new s_2("nl"));
        c0_2 resourceEntryC18 = new c0_2(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 1522L, 50L);
        Set set19 = w0_2.c(new s_2("pl"));
        c0_2 resourceEntryC19 = new c0_2(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 1562L, 54L);
        // pt-rBR uses two qualifiers, a language and a region, while the plain "pt" entry below
        // has the language alone. The two are separate files with different offsets, so keep them
        // as separate entries.
        Set setG = w0_2.g(new u_2[]{new s_2("pt"), new af.v_2("BR")});
        c0_2 resourceEntryC20 = new c0_2(setG, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 1578L, 58L);
        Set set20 = w0_2.c(new s_2("pt"));
        c0_2 resourceEntryC21 = new c0_2(set20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 1562L, 58L);
        Set set21 = w0_2.c(new s_2("ro"));
        c0_2 resourceEntryC22 = new c0_2(set21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 1538L, 54L);
        Set set22 = w0_2.c(new s_2("ru"));
        c0_2 resourceEntryC23 = new c0_2(set22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 2090L, 74L);
        Set set23 = w0_2.c(new s_2("sk"));
        c0_2 resourceEntryC24 = new c0_2(set23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 1522L, 54L);
        Set set24 = w0_2.c(new s_2("sl"));
        c0_2 resourceEntryC25 = new c0_2(set24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 1486L, 50L);
        Set set25 = w0_2.c(new s_2("sv"));
        c0_2 resourceEntryC26 = new c0_2(set25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 1478L, 50L);
        Set set26 = w0_2.c(new s_2("th"));
        c0_2 resourceEntryC27 = new c0_2(set26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 2450L, 102L);
        Set set27 = w0_2.c(new s_2("tr"));
        c0_2 resourceEntryC28 = new c0_2(set27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 1554L, 50L);
        // Chinese has three entries: HK and TW each pair the language with a region, and plain
        // "zh" has the language alone. Each one points into its own file.
        Set setG2 = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("HK")});
        c0_2 resourceEntryC29 = new c0_2(setG2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 1454L, 50L);
        Set setG3 = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("TW")});
        c0_2 resourceEntryC30 = new c0_2(setG3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 1442L, 50L);
        Set set28 = w0_2.c(new s_2("zh"));
        c0_2 resourceEntryC31 = new c0_2(set28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 1458L, 54L);
        // This is the only entry with an empty qualifier set. It points at the unqualified values
        // directory rather than a locale-specific one.
        Set set29 = w0_2.d();
        c0_2 resourceEntryC32 = new c0_2(set29, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 1422L, 46L);
        // All 32 entries are gathered into one set. Any new locale needs its own c0_2 built above
        // and added to this array too.
        Set setG4 = w0_2.g(new c0_2[]{resourceEntryC, resourceEntryC2, resourceEntryC3, resourceEntryC4, resourceEntryC5, resourceEntryC6, resourceEntryC7, resourceEntryC8, resourceEntryC9, resourceEntryC10, resourceEntryC11, resourceEntryC12, resourceEntryC13, resourceEntryC14, resourceEntryC15, resourceEntryC16, resourceEntryC17, resourceEntryC18, resourceEntryC19, resourceEntryC20, resourceEntryC21, resourceEntryC22, resourceEntryC23, resourceEntryC24, resourceEntryC25, resourceEntryC26, resourceEntryC27, resourceEntryC28, resourceEntryC29, resourceEntryC30, resourceEntryC31, resourceEntryC32});
        return new m0_2(id, key, setG4);
    }

    /**
     * This follows the same layout as buildFreeBusyAllInvitees, with its own offsets into the same
     * files. An offset only has meaning inside its own file. For example, ca and de both start at
     * 7319 here, and zh-rHK and zh-rTW both start at 6127 but with lengths 276 and 272, so these
     * are different bytes in different files.
     */
    private static final m0_2 buildWhatsNewGlanceTodoWidget() {
        String id = "string:whats_new_glance_todo_widget";
        String key = "whats_new_glance_todo_widget";
        Set set = w0_2.c(new s_2("ar"));
        c0_2 resourceEntryC = new c0_2(set, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 8543L, 388L);
        Set set2 = w0_2.c(new s_2("ca"));
        c0_2 resourceEntryC2 = new c0_2(set2, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 7319L, 344L);
        Set set3 = w0_2.c(new s_2("cs"));
        c0_2 resourceEntryC3 = new c0_2(set3, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 6971L, 296L);
        Set set4 = w0_2.c(new s_2("da"));
        c0_2 resourceEntryC4 = new c0_2(set4, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 6663L, 272L);
        Set set5 = w0_2.c(new s_2("de"));
        c0_2 resourceEntryC5 = new c0_2(set5, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 7319L, 332L);
        Set set6 = w0_2.c(new s_2("el"));
        c0_2 resourceEntryC6 = new c0_2(set6, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 10659L, 540L);
        Set set7 = w0_2.c(new s_2("es"));
        c0_2 resourceEntryC7 = new c0_2(set7, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 7307L, 304L);
        Set set8 = w0_2.c(new s_2("fi"));
        c0_2 resourceEntryC8 = new c0_2(set8, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 6831L, 292L);
        Set set9 = w0_2.c(new s_2("fr"));
        c0_2 resourceEntryC9 = new c0_2(set9, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 7723L, 320L);
        Set set10 = w0_2.c(new s_2("he"));
        c0_2 resourceEntryC10 = new c0_2(set10, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 7751L, 396L);
        Set set11 = w0_2.c(new s_2("hr"));
        c0_2 resourceEntryC11 = new c0_2(set11, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 6695L, 300L);
        Set set12 = w0_2.c(new s_2("hu"));
        c0_2 resourceEntryC12 = new c0_2(set12, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 7087L, 360L);
        Set set13 = w0_2.c(new s_2("it"));
        c0_2 resourceEntryC13 = new c0_2(set13, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 7119L, 304L);
        Set set14 = w0_2.c(new s_2("iw"));
        c0_2 resourceEntryC14 = new c0_2(set14, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 7783L, 392L);
        Set set15 = w0_2.c(new s_2("ja"));
        c0_2 resourceEntryC15 = new c0_2(set15, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 7535L, 352L);
        Set set16 = w0_2.c(new s_2("ko"));
        c0_2 resourceEntryC16 = new c0_2(set16, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 7091L, 344L);
        Set set17 = w0_2.c(new s_2("nb"));
        c0_2 resourceEntryC17 = new c0_2(set17, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 6511L, 284L);
        Set set18 = w0_2.c(new s_2("nl"));
        c0_2 resourceEntryC18 = new c0_2(set18, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 6975L, 292L);
        Set set19 = w0_2.c(new s_2("pl"));
        c0_2 resourceEntryC19 = new c0_2(set19, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 7159L, 308L);
        Set setG = w0_2.g(new u_2[]{new s_2("pt"), new af.v_2("BR")});
        c0_2 resourceEntryC20 = new c0_2(setG, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 7211L, 300L);
        Set set20 = w0_2.c(new s_2("pt"));
        c0_2 resourceEntryC21 = new c0_2(set20, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 7163L, 292L);
        Set set21 = w0_2.c(new s_2("ro"));
        c0_2 resourceEntryC22 = new c0_2(set21, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 7083L, 296L);
        Set set22 = w0_2.c(new s_2("ru"));
        c0_2 resourceEntryC23 = new c0_2(set22, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 10023L, 428L);
        Set set23 = w0_2.c(new s_2("sk"));
        c0_2 resourceEntryC24 = new c0_2(set23, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 6971L, 288L);
        Set set24 = w0_2.c(new s_2("sl"));
        c0_2 resourceEntryC25 = new c0_2(set24, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 6771L, 292L);
        Set set25 = w0_2.c(new s_2("sv"));
        c0_2 resourceEntryC26 = new c0_2(set25, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 6711L, 292L);
        Set set26 = w0_2.c(new s_2("th"));
        // Lengths vary widely by locale. Here Thai takes 596 bytes against 272 for the unqualified
        // file, so do not copy a length from one locale to another.
        c0_2 resourceEntryC27 = new c0_2(set26, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 11783L, 596L);
        Set set27 = w0_2.c(new s_2("tr"));
        c0_2 resourceEntryC28 = new c0_2(set27, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 6983L, 320L);
        Set setG2 = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("HK")});
        c0_2 resourceEntryC29 = new c0_2(setG2, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 6127L, 276L);
        Set setG3 = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("TW")});
        c0_2 resourceEntryC30 = new c0_2(setG3, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 6127L, 272L);
        Set set28 = w0_2.c(new s_2("zh"));
        c0_2 resourceEntryC31 = new c0_2(set28, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 6167L, 276L);
        Set set29 = w0_2.d();
        c0_2 resourceEntryC32 = new c0_2(set29, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 6283L, 272L);
        Set setG4 = w0_2.g(new c0_2[]{resourceEntryC, resourceEntryC2, resourceEntryC3, resourceEntryC4, resourceEntryC5, resourceEntryC6, resourceEntryC7, resourceEntryC8, resourceEntryC9, resourceEntryC10, resourceEntryC11, resourceEntryC12, resourceEntryC13, resourceEntryC14, resourceEntryC15, resourceEntryC16, resourceEntryC17, resourceEntryC18, resourceEntryC19, resourceEntryC20, resourceEntryC21, resourceEntryC22, resourceEntryC23, resourceEntryC24, resourceEntryC25, resourceEntryC26, resourceEntryC27, resourceEntryC28, resourceEntryC29, resourceEntryC30, resourceEntryC31, resourceEntryC32});
        return new m0_2(id, key, setG4);
    }

    public static final m0_2 getDefaultResourceSet() {
        return buildFreeBusyAttendees();
    }

    /**
     * The receiver is passed to v_2.g under the name "<this>" and is not used otherwise. The
     * result comes from WhatsNewAssets and does not depend on the receiver.
     */
    public static final m0_2 getPrimaryResource(ResourceOwner resourceOwner) {
        v_2.g(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset01();
    }

    /**
     * As with getPrimaryResource, the receiver only goes to v_2.g, and the result is
     * WhatsNewAssets' getWhatsNewAsset54 value whatever the receiver is.
     */
    public static final m0_2 getSecondaryResource(ResourceOwner resourceOwner) {
        v_2.g(resourceOwner, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset54();
    }

}
