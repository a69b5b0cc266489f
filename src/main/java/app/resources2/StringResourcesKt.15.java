package app.resources2;

import af.c0_2;
import af.m0_2;
import af.s_2;
import af.u_2;

import hc.w0_2;

import vc.v_2;

/**
 * Holds only static members and is never instantiated. Each region groups the builder and
 * accessors for one string key.
 */
public abstract class StringResourcesKt {

   // region Free/Busy Availability

   private static final m0_2 buildLoadingAttendeeAvailability() {
      // The first argument is the second with a "string:" prefix, so renaming the key means
      // changing both.
      return new m0_2(
         "string:free_busy_loading_attendee_availability",
         "free_busy_loading_attendee_availability",
         w0_2.g(new c0_2[]{
            new c0_2(w0_2.c(new s_2("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3891L, 103L),
            new c0_2(w0_2.c(new s_2("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3471L, 131L),
            new c0_2(w0_2.c(new s_2("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3379L, 103L),
            new c0_2(w0_2.c(new s_2("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3167L, 99L),
            new c0_2(w0_2.c(new s_2("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3399L, 103L),
            new c0_2(w0_2.c(new s_2("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 4879L, 147L),
            new c0_2(w0_2.c(new s_2("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3471L, 107L),
            new c0_2(w0_2.c(new s_2("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3319L, 99L),
            new c0_2(w0_2.c(new s_2("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3671L, 127L),
            new c0_2(w0_2.c(new s_2("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3575L, 107L),
            new c0_2(w0_2.c(new s_2("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3263L, 95L),
            new c0_2(w0_2.c(new s_2("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3395L, 103L),
            new c0_2(w0_2.c(new s_2("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3431L, 103L),
            new c0_2(w0_2.c(new s_2("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3615L, 107L),
            new c0_2(w0_2.c(new s_2("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3695L, 107L),
            new c0_2(w0_2.c(new s_2("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3419L, 99L),
            new c0_2(w0_2.c(new s_2("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3143L, 103L),
            new c0_2(w0_2.c(new s_2("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3343L, 111L),
            new c0_2(w0_2.c(new s_2("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3427L, 111L),
            new c0_2(w0_2.g(new u_2[]{new s_2("pt"), new af.v_2("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 3475L, 107L),
            new c0_2(w0_2.c(new s_2("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3431L, 111L),
            new c0_2(w0_2.c(new s_2("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3439L, 111L),
            new c0_2(w0_2.c(new s_2("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4579L, 131L),
            new c0_2(w0_2.c(new s_2("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3363L, 107L),
            new c0_2(w0_2.c(new s_2("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3283L, 107L),
            new c0_2(w0_2.c(new s_2("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3167L, 103L),
            new c0_2(w0_2.c(new s_2("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5327L, 151L),
            new c0_2(w0_2.c(new s_2("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3443L, 111L),
            new c0_2(w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3067L, 95L),
            new c0_2(w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3067L, 83L),
            new c0_2(w0_2.c(new s_2("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3091L, 91L),
            new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3047L, 91L)
         })
      );
   }

   /**
    * Takes no receiver and builds a new value on every call.
    */
   public static final m0_2 getFreeBusyAvailability() {
      // Delegates to another builder instead of the loading-availability builder above. Callers
      // get whatever that builder returns.
      return buildFreeBusyNoSuggestedTimes();
   }

   /**
    * Extension-style accessor. The receiver is only checked and never read, so every catalog gets
    * the same result.
    */
   public static final m0_2 getAvailabilityMessages(ResourceCatalog receiver) {
      // The "<this>" label names the receiver as written in the extension form.
      v_2.g(receiver, "<this>");
      // Reads from the shared WhatsNewAssets instance. Nothing here depends on the receiver or on
      // the free/busy builders.
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset19();
   }

   /**
    * Same shape as getAvailabilityMessages, but reads a different slot of WhatsNewAssets.
    */
   public static final m0_2 getAvailabilityLabels(ResourceCatalog receiver) {
      v_2.g(receiver, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset73();
   }

   // endregion

   // region Free/Busy Meeting All Attendee Busy

   private static final m0_2 buildMeetingAllAttendeeBusy() {
      // Same layout as the loading-availability table: the same locales in the same order, with
      // the default last. Only the key and the per-file numbers differ.
      return new m0_2(
         "string:free_busy_meeting_all_attendee_busy",
         "free_busy_meeting_all_attendee_busy",
         w0_2.g(new c0_2[]{
            new c0_2(w0_2.c(new s_2("ar")), "composeResources/mobilecommon.resources/values-ar/strings.commonMain.cvr", 3995L, 107L),
            new c0_2(w0_2.c(new s_2("ca")), "composeResources/mobilecommon.resources/values-ca/strings.commonMain.cvr", 3603L, 91L),
            new c0_2(w0_2.c(new s_2("cs")), "composeResources/mobilecommon.resources/values-cs/strings.commonMain.cvr", 3483L, 99L),
            new c0_2(w0_2.c(new s_2("da")), "composeResources/mobilecommon.resources/values-da/strings.commonMain.cvr", 3267L, 83L),
            new c0_2(w0_2.c(new s_2("de")), "composeResources/mobilecommon.resources/values-de/strings.commonMain.cvr", 3503L, 95L),
            new c0_2(w0_2.c(new s_2("el")), "composeResources/mobilecommon.resources/values-el/strings.commonMain.cvr", 5027L, 143L),
            new c0_2(w0_2.c(new s_2("es")), "composeResources/mobilecommon.resources/values-es/strings.commonMain.cvr", 3579L, 91L),
            new c0_2(w0_2.c(new s_2("fi")), "composeResources/mobilecommon.resources/values-fi/strings.commonMain.cvr", 3419L, 91L),
            new c0_2(w0_2.c(new s_2("fr")), "composeResources/mobilecommon.resources/values-fr/strings.commonMain.cvr", 3799L, 91L),
            new c0_2(w0_2.c(new s_2("he")), "composeResources/mobilecommon.resources/values-he/strings.commonMain.cvr", 3683L, 107L),
            new c0_2(w0_2.c(new s_2("hr")), "composeResources/mobilecommon.resources/values-hr/strings.commonMain.cvr", 3359L, 83L),
            new c0_2(w0_2.c(new s_2("hu")), "composeResources/mobilecommon.resources/values-hu/strings.commonMain.cvr", 3499L, 87L),
            new c0_2(w0_2.c(new s_2("it")), "composeResources/mobilecommon.resources/values-it/strings.commonMain.cvr", 3535L, 91L),
            new c0_2(w0_2.c(new s_2("iw")), "composeResources/mobilecommon.resources/values-iw/strings.commonMain.cvr", 3723L, 107L),
            new c0_2(w0_2.c(new s_2("ja")), "composeResources/mobilecommon.resources/values-ja/strings.commonMain.cvr", 3803L, 99L),
            new c0_2(w0_2.c(new s_2("ko")), "composeResources/mobilecommon.resources/values-ko/strings.commonMain.cvr", 3519L, 99L),
            new c0_2(w0_2.c(new s_2("nb")), "composeResources/mobilecommon.resources/values-nb/strings.commonMain.cvr", 3247L, 83L),
            new c0_2(w0_2.c(new s_2("nl")), "composeResources/mobilecommon.resources/values-nl/strings.commonMain.cvr", 3455L, 87L),
            new c0_2(w0_2.c(new s_2("pl")), "composeResources/mobilecommon.resources/values-pl/strings.commonMain.cvr", 3539L, 95L),
            new c0_2(w0_2.g(new u_2[]{new s_2("pt"), new af.v_2("BR")}), "composeResources/mobilecommon.resources/values-pt-rBR/strings.commonMain.cvr", 3583L, 95L),
            new c0_2(w0_2.c(new s_2("pt")), "composeResources/mobilecommon.resources/values-pt/strings.commonMain.cvr", 3543L, 95L),
            new c0_2(w0_2.c(new s_2("ro")), "composeResources/mobilecommon.resources/values-ro/strings.commonMain.cvr", 3551L, 95L),
            new c0_2(w0_2.c(new s_2("ru")), "composeResources/mobilecommon.resources/values-ru/strings.commonMain.cvr", 4711L, 103L),
            new c0_2(w0_2.c(new s_2("sk")), "composeResources/mobilecommon.resources/values-sk/strings.commonMain.cvr", 3471L, 103L),
            new c0_2(w0_2.c(new s_2("sl")), "composeResources/mobilecommon.resources/values-sl/strings.commonMain.cvr", 3391L, 91L),
            new c0_2(w0_2.c(new s_2("sv")), "composeResources/mobilecommon.resources/values-sv/strings.commonMain.cvr", 3271L, 87L),
            new c0_2(w0_2.c(new s_2("th")), "composeResources/mobilecommon.resources/values-th/strings.commonMain.cvr", 5479L, 175L),
            new c0_2(w0_2.c(new s_2("tr")), "composeResources/mobilecommon.resources/values-tr/strings.commonMain.cvr", 3555L, 83L),
            new c0_2(w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("HK")}), "composeResources/mobilecommon.resources/values-zh-rHK/strings.commonMain.cvr", 3163L, 91L),
            new c0_2(w0_2.g(new u_2[]{new s_2("zh"), new af.v_2("TW")}), "composeResources/mobilecommon.resources/values-zh-rTW/strings.commonMain.cvr", 3151L, 87L),
            new c0_2(w0_2.c(new s_2("zh")), "composeResources/mobilecommon.resources/values-zh/strings.commonMain.cvr", 3183L, 83L),
            new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/values/strings.commonMain.cvr", 3139L, 83L)
         })
      );
   }

   /**
    * Takes no receiver and builds a new value on every call.
    */
   public static final m0_2 getMeetingAllAttendeeBusy() {
      // Delegates to another builder instead of the all-attendee-busy builder above.
      return buildFreeBusyNotSelected();
   }

   /**
    * The receiver is only checked and never read, so the result is the same for any catalog.
    */
   public static final m0_2 getMeetingBusyMessages(ResourceCatalog receiver) {
      v_2.g(receiver, "<this>");
      // Comes from the shared WhatsNewAssets instance rather than from the all-attendee-busy
      // table.
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset20();
   }

   /**
    * Same shape as getMeetingBusyMessages, but reads a different slot of WhatsNewAssets.
    */
   public static final m0_2 getMeetingBusyLabels(ResourceCatalog receiver) {
      v_2.g(receiver, "<this>");
      return WhatsNewAssets.INSTANCE.getWhatsNewAsset74();
   }

   // endregion
}
