package app.resources2;

import af.c0_2;
import af.e_2;
import af.s_2;

import hc.w0_2;

import vc.v_2;

/**
 * Abstract with only static members, so it is never instantiated. The *Drawable methods construct
 * a new e_2 on each call, while the *For methods return whatever the WhatsNewImages.INSTANCE
 * getters return.
 */
public abstract class WhatsNewDrawables {
  /**
   * The id after "drawable:" and the png file name share one base name. Keep them in step when
   * renaming either.
   */
  private static final e_2 buildSuggestedTimesTabletDrawable() {
    return new e_2("drawable:whats_new_suggested_times_tablet", w0_2.c(new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/drawable/whats_new_suggested_times_tablet.png", -1L, -1L)));
  }

  public static final e_2 findATimePhoneDrawable() {
    return buildFindATimePhoneDrawable();
  }

  public static final e_2 findATimeTabletDrawable() {
    return buildFindATimeTabletDrawable();
  }

  public static final e_2 glanceCalendarWidgetDrawable() {
    return buildGlanceCalendarWidgetDrawable();
  }

  public static final e_2 glanceMailWidgetDrawable() {
    return buildGlanceMailWidgetDrawable();
  }

  public static final e_2 glanceTodoWidgetDrawable() {
    return buildGlanceTodoWidgetDrawable();
  }

  public static final e_2 onlineMeetingsDrawable() {
    return buildOnlineMeetingsDrawable();
  }

  public static final e_2 printingDrawable() {
    return buildPrintingDrawable();
  }

  public static final e_2 suggestedTimesPhoneDrawable() {
    return buildSuggestedTimesPhoneDrawable();
  }

  public static final e_2 suggestedTimesTabletDrawable() {
    return buildSuggestedTimesTabletDrawable();
  }

  /**
   * The scope argument is passed to v_2.g and not otherwise read, so the result does not depend on
   * it.
   */
  public static final e_2 findATimePhoneFor(final ResourceScope scope) {
    v_2.g(scope, "<this>");
    return WhatsNewImages.INSTANCE.getFindATimePhoneImage();
  }

  public static final e_2 findATimeTabletFor(final ResourceScope scope) {
    v_2.g(scope, "<this>");
    return WhatsNewImages.INSTANCE.getFindATimeTabletImage();
  }

  public static final e_2 glanceCalendarWidgetFor(final ResourceScope scope) {
    v_2.g(scope, "<this>");
    return WhatsNewImages.INSTANCE.getGlanceCalendarWidgetImage();
  }

  public static final e_2 glanceMailWidgetFor(final ResourceScope scope) {
    v_2.g(scope, "<this>");
    return WhatsNewImages.INSTANCE.getGlanceMailWidgetImage();
  }

  public static final e_2 glanceTodoWidgetFor(final ResourceScope scope) {
    v_2.g(scope, "<this>");
    return WhatsNewImages.INSTANCE.getGlanceTodoWidgetImage();
  }

  public static final e_2 onlineMeetingsFor(final ResourceScope scope) {
    v_2.g(scope, "<this>");
    return WhatsNewImages.INSTANCE.getOnlineMeetingsImage();
  }

  public static final e_2 printingFor(final ResourceScope scope) {
    v_2.g(scope, "<this>");
    return WhatsNewImages.INSTANCE.getPrintingImage();
  }

  public static final e_2 suggestedTimesPhoneFor(final ResourceScope scope) {
    v_2.g(scope, "<this>");
    return WhatsNewImages.INSTANCE.getSuggestedTimesPhoneImage();
  }

  public static final e_2 suggestedTimesTabletFor(final ResourceScope scope) {
    v_2.g(scope, "<this>");
    return WhatsNewImages.INSTANCE.getSuggestedTimesTabletImage();
  }

  /**
   * Single-entry images are built with w0_2.d() and point at the plain drawable folder only.
   */
  private static final e_2 buildFindATimePhoneDrawable() {
    return new e_2("drawable:whats_new_find_a_time_phone", w0_2.c(new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/drawable/whats_new_find_a_time_phone.png", -1L, -1L)));
  }

  private static final e_2 buildFindATimeTabletDrawable() {
    return new e_2("drawable:whats_new_find_a_time_tablet", w0_2.c(new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/drawable/whats_new_find_a_time_tablet.png", -1L, -1L)));
  }

  private static final e_2 buildGlanceCalendarWidgetDrawable() {
    // Four entries: "ar", "he" and "iw" each point at their own drawable-<code> folder, and the
    // last, built with w0_2.d(), points at the plain drawable folder. Hebrew can be reported as
    // either "he" or the older "iw", so keep both entries when editing.
    return new e_2("drawable:whats_new_glance_calendar_widget", w0_2.g(new c0_2[] {new c0_2(w0_2.c(new s_2("ar")), "composeResources/mobilecommon.resources/drawable-ar/whats_new_glance_calendar_widget.png", -1L, -1L), (new c0_2(w0_2.c(new s_2("he")), "composeResources/mobilecommon.resources/drawable-he/whats_new_glance_calendar_widget.png", -1L, -1L)), (new c0_2(w0_2.c(new s_2("iw")), "composeResources/mobilecommon.resources/drawable-iw/whats_new_glance_calendar_widget.png", -1L, -1L)), (new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/drawable/whats_new_glance_calendar_widget.png", -1L, -1L))}));
  }

  private static final e_2 buildGlanceMailWidgetDrawable() {
    return new e_2("drawable:whats_new_glance_mail_widget", w0_2.g(new c0_2[] {new c0_2(w0_2.c(new s_2("ar")), "composeResources/mobilecommon.resources/drawable-ar/whats_new_glance_mail_widget.png", -1L, -1L), (new c0_2(w0_2.c(new s_2("he")), "composeResources/mobilecommon.resources/drawable-he/whats_new_glance_mail_widget.png", -1L, -1L)), (new c0_2(w0_2.c(new s_2("iw")), "composeResources/mobilecommon.resources/drawable-iw/whats_new_glance_mail_widget.png", -1L, -1L)), (new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/drawable/whats_new_glance_mail_widget.png", -1L, -1L))}));
  }

  private static final e_2 buildGlanceTodoWidgetDrawable() {
    return new e_2("drawable:whats_new_glance_todo_widget", w0_2.g(new c0_2[] {new c0_2(w0_2.c(new s_2("ar")), "composeResources/mobilecommon.resources/drawable-ar/whats_new_glance_todo_widget.png", -1L, -1L), (new c0_2(w0_2.c(new s_2("he")), "composeResources/mobilecommon.resources/drawable-he/whats_new_glance_todo_widget.png", -1L, -1L)), (new c0_2(w0_2.c(new s_2("iw")), "composeResources/mobilecommon.resources/drawable-iw/whats_new_glance_todo_widget.png", -1L, -1L)), (new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/drawable/whats_new_glance_todo_widget.png", -1L, -1L))}));
  }

  private static final e_2 buildOnlineMeetingsDrawable() {
    return new e_2("drawable:whats_new_online_meetings", w0_2.c(new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/drawable/whats_new_online_meetings.png", -1L, -1L)));
  }

  private static final e_2 buildPrintingDrawable() {
    return new e_2("drawable:whats_new_printing", w0_2.c(new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/drawable/whats_new_printing.png", -1L, -1L)));
  }

  private static final e_2 buildSuggestedTimesPhoneDrawable() {
    return new e_2("drawable:whats_new_suggested_times_phone", w0_2.c(new c0_2(w0_2.d(), "composeResources/mobilecommon.resources/drawable/whats_new_suggested_times_phone.png", -1L, -1L)));
  }
}
