package app.resources2;

import af.c0_2;
import af.m0_2;
import af.s_2;
import af.u_2;

import hc.w0_2;

import java.util.Set;

import vc.v_2;

/**
 * Each builder here creates a fresh set of entries on every call and ties one string key to its
 * bytes in every locale's resource file. The offsets and lengths must match the generated .cvr
 * files exactly, so if those files are regenerated, every number here has to be updated with them.
 */
public abstract class StringResourcesKt {

    // Each entry points at the string's bytes (offset, length) in the resource file of one locale.
    private static final m0_2 buildFreeBusyMeetingRequireAttendeeBusy() {
        // Worked example: the Arabic entry covers 131 bytes starting at 4103, ending before 4234.
        // The same file's entry for the "free" string starts at 4235, so the two strings sit close
        // together and their offsets move together when earlier text changes.
        Set arQualifiers = w0_2.c(new s_2("ar"));
        c0_2 arItem = new c0_2(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4103L,
                131L);
        Set caQualifiers = w0_2.c(new s_2("ca"));
        c0_2 caItem = new c0_2(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3695L,
                107L);
        Set csQualifiers = w0_2.c(new s_2("cs"));
        c0_2 csItem = new c0_2(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3583L,
                123L);
        Set daQualifiers = w0_2.c(new s_2("da"));
        c0_2 daItem = new c0_2(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3351L,
                103L);
        Set deQualifiers = w0_2.c(new s_2("de"));
        c0_2 deItem = new c0_2(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3599L,
                119L);
        Set elQualifiers = w0_2.c(new s_2("el"));
        c0_2 elItem = new c0_2(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5171L,
                179L);
        Set esQualifiers = w0_2.c(new s_2("es"));
        c0_2 esItem = new c0_2(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3671L,
                111L);
        Set fiQualifiers = w0_2.c(new s_2("fi"));
        c0_2 fiItem = new c0_2(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3511L,
                107L);
        Set frQualifiers = w0_2.c(new s_2("fr"));
        c0_2 frItem = new c0_2(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3891L,
                107L);
        Set heQualifiers = w0_2.c(new s_2("he"));
        c0_2 heItem = new c0_2(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3791L,
                123L);
        Set hrQualifiers = w0_2.c(new s_2("hr"));
        c0_2 hrItem = new c0_2(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3443L,
                103L);
        Set huQualifiers = w0_2.c(new s_2("hu"));
        c0_2 huItem = new c0_2(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3587L,
                119L);
        Set itQualifiers = w0_2.c(new s_2("it"));
        c0_2 itItem = new c0_2(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3627L,
                111L);
        // Both "he" and "iw" entries exist, and each reads a different file at a different offset
        // (3791 vs 3831). Editing one does not update the other.
        Set iwQualifiers = w0_2.c(new s_2("iw"));
        c0_2 iwItem = new c0_2(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3831L,
                123L);
        Set jaQualifiers = w0_2.c(new s_2("ja"));
        c0_2 jaItem = new c0_2(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3903L,
                111L);
        Set koQualifiers = w0_2.c(new s_2("ko"));
        c0_2 koItem = new c0_2(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3619L,
                115L);
        Set nbQualifiers = w0_2.c(new s_2("nb"));
        c0_2 nbItem = new c0_2(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3331L,
                103L);
        Set nlQualifiers = w0_2.c(new s_2("nl"));
        c0_2 nlItem = new c0_2(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3543L,
                103L);
        Set plQualifiers = w0_2.c(new s_2("pl"));
        c0_2 plItem = new c0_2(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3635L,
                111L);
        // Portuguese (Brazil) carries both a language and a region qualifier and points into
        // values-pt-rBR. The plain "pt" entry below stays as a separate item with its own offsets,
        // so both must be kept.
        Set ptBrQualifiers = w0_2.g(new u_2[]{new s_2("pt"), new af.v_2("BR")});
        c0_2 ptBrItem = new c0_2(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                3679L, 119L);
        Set ptQualifiers = w0_2.c(new s_2("pt"));
        c0_2 ptItem = new c0_2(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3639L,
                119L);
        Set roQualifiers = w0_2.c(new s_2("ro"));
        c0_2 roItem = new c0_2(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3647L,
                115L);
        Set ruQualifiers = w0_2.c(new s_2("ru"));
        c0_2 ruItem = new c0_2(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4815L,
                139L);
        Set skQualifiers = w0_2.c(new s_2("sk"));
        c0_2 skItem = new c0_2(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3575L,
                127L);
        Set slQualifiers = w0_2.c(new s_2("sl"));
        c0_2 slItem = new c0_2(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3483L,
                107L);
        Set svQualifiers = w0_2.c(new s_2("sv"));
        c0_2 svItem = new c0_2(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3359L,
                107L);
        Set thQualifiers = w0_2.c(new s_2("th"));
        c0_2 thItem = new c0_2(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5655L,
                175L);
        Set trQualifiers = w0_2.c(new s_2("tr"));
        c0_2 trItem = new c0_2(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3639L,
                111L);
        // Hong Kong and Taiwan Chinese each carry a region qualifier, while the plain "zh" entry
        // at 109 has none. All three read separate files.
        Set zhHkQualifiers = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("HK")});
        c0_2 zhHkItem = new c0_2(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                3255L, 107L);
        Set zhTwQualifiers = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("TW")});
        c0_2 zhTwItem = new c0_2(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                3239L, 107L);
        Set zhQualifiers = w0_2.c(new s_2("zh"));
        c0_2 zhItem = new c0_2(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3267L,
                91L);
        // The array holds 31 locale entries plus the default. Adding a locale without growing it
        // throws ArrayIndexOutOfBoundsException, and growing it without filling every slot leaves
        // a null element.
        c0_2[] items = new c0_2[32];
        Set defaultQualifiers = w0_2.d();
        // The default entry reads the values/ file with no locale suffix. Here it spans 99 bytes
        // from 3223, ending before 3322.
        c0_2 defaultItem = new c0_2(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3223L,
                99L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        // The default entry always takes the last slot, after every locale entry.
        items[31] = defaultItem;
        Set itemSet = w0_2.g(items);
        // The first argument is the second one prefixed with "string:". Both must name the same
        // key, and it must be the key these offsets were generated for.
        return new m0_2("string:free_busy_meeting_require_attendee_busy", "free_busy_meeting_require_attendee_busy",
                itemSet);
    }

    public static final m0_2 getBusyResource() {
        return buildFreeBusyNumberOfAllDay();
    }

    public static final m0_2 getBusyResourceByType(ResourceOwner $this$busyResourceByType) {
        // The receiver is only passed to this check. The returned resource does not depend on
        // which receiver is given.
        v_2.g($this$busyResourceByType, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset21();
    }

    public static final m0_2 getBusyResourceByName(ResourceOwner $this$busyResourceByName) {
        // The receiver is only passed to this check. The returned resource does not depend on
        // which receiver is given.
        v_2.g($this$busyResourceByName, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset75();
    }

    /**
     * This mirrors the builder above for the "require attendee free" string, with the same locale
     * set and the same array layout. Only the offsets and lengths differ.
     */
    private static final m0_2 buildFreeBusyMeetingRequireAttendeeFree() {
        Set arQualifiers = w0_2.c(new s_2("ar"));
        // This starts at 4235, just past where the Arabic "busy" entry ends at 4234 (4103 + 131).
        c0_2 arItem = new c0_2(arQualifiers, "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 4235L,
                127L);
        Set caQualifiers = w0_2.c(new s_2("ca"));
        c0_2 caItem = new c0_2(caQualifiers, "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3803L,
                111L);
        Set csQualifiers = w0_2.c(new s_2("cs"));
        c0_2 csItem = new c0_2(csQualifiers, "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3707L,
                115L);
        Set daQualifiers = w0_2.c(new s_2("da"));
        c0_2 daItem = new c0_2(daQualifiers, "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3455L,
                107L);
        Set deQualifiers = w0_2.c(new s_2("de"));
        c0_2 deItem = new c0_2(deQualifiers, "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3719L,
                111L);
        Set elQualifiers = w0_2.c(new s_2("el"));
        c0_2 elItem = new c0_2(elQualifiers, "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5351L,
                175L);
        Set esQualifiers = w0_2.c(new s_2("es"));
        c0_2 esItem = new c0_2(esQualifiers, "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3783L,
                115L);
        Set fiQualifiers = w0_2.c(new s_2("fi"));
        c0_2 fiItem = new c0_2(fiQualifiers, "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3619L,
                107L);
        Set frQualifiers = w0_2.c(new s_2("fr"));
        c0_2 frItem = new c0_2(frQualifiers, "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3999L,
                107L);
        Set heQualifiers = w0_2.c(new s_2("he"));
        c0_2 heItem = new c0_2(heQualifiers, "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3915L,
                115L);
        Set hrQualifiers = w0_2.c(new s_2("hr"));
        // At 95 bytes, this is shorter than the Croatian "busy" entry (103). Lengths differ per
        // string and per locale and must not be copied between builders.
        c0_2 hrItem = new c0_2(hrQualifiers, "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3547L,
                95L);
        Set huQualifiers = w0_2.c(new s_2("hu"));
        c0_2 huItem = new c0_2(huQualifiers, "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3707L,
                115L);
        Set itQualifiers = w0_2.c(new s_2("it"));
        c0_2 itItem = new c0_2(itQualifiers, "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3739L,
                115L);
        Set iwQualifiers = w0_2.c(new s_2("iw"));
        c0_2 iwItem = new c0_2(iwQualifiers, "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3955L,
                115L);
        Set jaQualifiers = w0_2.c(new s_2("ja"));
        c0_2 jaItem = new c0_2(jaQualifiers, "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 4015L,
                111L);
        Set koQualifiers = w0_2.c(new s_2("ko"));
        c0_2 koItem = new c0_2(koQualifiers, "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3735L,
                115L);
        Set nbQualifiers = w0_2.c(new s_2("nb"));
        c0_2 nbItem = new c0_2(nbQualifiers, "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3435L,
                103L);
        Set nlQualifiers = w0_2.c(new s_2("nl"));
        c0_2 nlItem = new c0_2(nlQualifiers, "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3647L,
                107L);
        Set plQualifiers = w0_2.c(new s_2("pl"));
        c0_2 plItem = new c0_2(plQualifiers, "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3747L,
                103L);
        Set ptBrQualifiers = w0_2.g(new u_2[]{new s_2("pt"), new af.v_2("BR")});
        c0_2 ptBrItem = new c0_2(ptBrQualifiers, "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr",
                3799L, 123L);
        Set ptQualifiers = w0_2.c(new s_2("pt"));
        c0_2 ptItem = new c0_2(ptQualifiers, "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3759L,
                123L);
        Set roQualifiers = w0_2.c(new s_2("ro"));
        c0_2 roItem = new c0_2(roQualifiers, "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3763L,
                115L);
        Set ruQualifiers = w0_2.c(new s_2("ru"));
        c0_2 ruItem = new c0_2(ruQualifiers, "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4955L,
                139L);
        Set skQualifiers = w0_2.c(new s_2("sk"));
        c0_2 skItem = new c0_2(skQualifiers, "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3703L,
                115L);
        Set slQualifiers = w0_2.c(new s_2("sl"));
        c0_2 slItem = new c0_2(slQualifiers, "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3591L,
                95L);
        Set svQualifiers = w0_2.c(new s_2("sv"));
        c0_2 svItem = new c0_2(svQualifiers, "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3467L,
                107L);
        Set thQualifiers = w0_2.c(new s_2("th"));
        c0_2 thItem = new c0_2(thQualifiers, "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5831L,
                191L);
        Set trQualifiers = w0_2.c(new s_2("tr"));
        c0_2 trItem = new c0_2(trQualifiers, "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3751L,
                95L);
        Set zhHkQualifiers = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("HK")});
        // Hong Kong and Taiwan both use 91 bytes here, the same as plain "zh" at 259. Their
        // offsets still differ (3363, 3347, 3359), so each must be kept separately.
        c0_2 zhHkItem = new c0_2(zhHkQualifiers, "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr",
                3363L, 91L);
        Set zhTwQualifiers = w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("TW")});
        c0_2 zhTwItem = new c0_2(zhTwQualifiers, "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr",
                3347L, 91L);
        Set zhQualifiers = w0_2.c(new s_2("zh"));
        c0_2 zhItem = new c0_2(zhQualifiers, "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3359L,
                91L);
        // Same layout as the first builder: 31 locale entries and the default at index 31.
        c0_2[] items = new c0_2[32];
        Set defaultQualifiers = w0_2.d();
        // The default "free" entry starts at 3323, right after the default "busy" entry ends at
        // 3322 (3223 + 99).
        c0_2 defaultItem = new c0_2(defaultQualifiers, "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3323L,
                95L);
        items[0] = arItem;
        items[1] = caItem;
        items[2] = csItem;
        items[3] = daItem;
        items[4] = deItem;
        items[5] = elItem;
        items[6] = esItem;
        items[7] = fiItem;
        items[8] = frItem;
        items[9] = heItem;
        items[10] = hrItem;
        items[11] = huItem;
        items[12] = itItem;
        items[13] = iwItem;
        items[14] = jaItem;
        items[15] = koItem;
        items[16] = nbItem;
        items[17] = nlItem;
        items[18] = plItem;
        items[19] = ptBrItem;
        items[20] = ptItem;
        items[21] = roItem;
        items[22] = ruItem;
        items[23] = skItem;
        items[24] = slItem;
        items[25] = svItem;
        items[26] = thItem;
        items[27] = trItem;
        items[28] = zhHkItem;
        items[29] = zhTwItem;
        items[30] = zhItem;
        items[31] = defaultItem;
        Set itemSet = w0_2.g(items);
        // The key must match the string the offsets above were generated for. Pairing it with the
        // "busy" builder's numbers would return the wrong text.
        return new m0_2("string:free_busy_meeting_require_attendee_free", "free_busy_meeting_require_attendee_free",
                itemSet);
    }

    public static final m0_2 getFreeResource() {
        return buildFreeBusyNumberOfAnniversaries();
    }

    public static final m0_2 getFreeResourceByType(ResourceOwner $this$freeResourceByType) {
        // The receiver is only passed to this check. The returned resource does not depend on
        // which receiver is given.
        v_2.g($this$freeResourceByType, "<this>");
        return WhatsNewAssets.INSTANCE.getWhatsNewAsset22();
    }
}
