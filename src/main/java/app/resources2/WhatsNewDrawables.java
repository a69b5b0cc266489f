package app.resources2;

import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.DrawableResource;
import org.jetbrains.compose.resources.LanguageQualifier;

import kotlin.collections.SetsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Abstract with only static members, so it is never instantiated. The *Drawable methods construct
 * a new DrawableResource on each call, while the *For methods return whatever the WhatsNewImages.INSTANCE
 * getters return.
 */
public abstract class WhatsNewDrawables {
  /**
   * Declared ahead of the public methods but built like the other single-file images: one
   * ResourceItem with an empty qualifier set, so that one PNG serves every locale. The two -1L
   * arguments are the same in every item in this class.
   */
  private static final DrawableResource buildSuggestedTimesTabletDrawable() {
    return new DrawableResource("drawable:whats_new_suggested_times_tablet", SetsKt.setOf(new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/drawable/whats_new_suggested_times_tablet.png", -1L, -1L)));
  }

  /**
   * Each public *Drawable method only forwards to its private build* method, so two calls return
   * two distinct objects with equal content; WhatsNewImages keeps one of them per image.
   */
  public static final DrawableResource findATimePhoneDrawable() {
    return buildFindATimePhoneDrawable();
  }

  public static final DrawableResource findATimeTabletDrawable() {
    return buildFindATimeTabletDrawable();
  }

  /**
   * Returns the four-entry resource with ar, he and iw variants built by
   * buildGlanceCalendarWidgetDrawable.
   */
  public static final DrawableResource glanceCalendarWidgetDrawable() {
    return buildGlanceCalendarWidgetDrawable();
  }

  public static final DrawableResource glanceMailWidgetDrawable() {
    return buildGlanceMailWidgetDrawable();
  }

  public static final DrawableResource glanceTodoWidgetDrawable() {
    return buildGlanceTodoWidgetDrawable();
  }

  public static final DrawableResource onlineMeetingsDrawable() {
    return buildOnlineMeetingsDrawable();
  }

  public static final DrawableResource printingDrawable() {
    return buildPrintingDrawable();
  }

  public static final DrawableResource suggestedTimesPhoneDrawable() {
    return buildSuggestedTimesPhoneDrawable();
  }

  public static final DrawableResource suggestedTimesTabletDrawable() {
    return buildSuggestedTimesTabletDrawable();
  }

  /**
   * The scope argument is passed to Intrinsics.g and not otherwise read, so the result does not depend on
   * it.
   */
  public static final DrawableResource findATimePhoneFor(final ResourceScope scope) {
    // Throws if scope is null, before WhatsNewImages is read, so a null argument never starts any
    // image loading. "<this>" is the parameter name the check reports.
    Intrinsics.checkNotNullParameter(scope, "<this>");
    // Returns the cached image, so every call gives the same object, unlike
    // findATimePhoneDrawable, which builds a new one each time.
    return WhatsNewImages.INSTANCE.getFindATimePhoneImage();
  }

  public static final DrawableResource findATimeTabletFor(final ResourceScope scope) {
    Intrinsics.checkNotNullParameter(scope, "<this>");
    return WhatsNewImages.INSTANCE.getFindATimeTabletImage();
  }

  public static final DrawableResource glanceCalendarWidgetFor(final ResourceScope scope) {
    Intrinsics.checkNotNullParameter(scope, "<this>");
    // The first call of any *For method for this image runs the WhatsNewImages Lazy, which in turn
    // calls glanceCalendarWidgetDrawable() once.
    return WhatsNewImages.INSTANCE.getGlanceCalendarWidgetImage();
  }

  public static final DrawableResource glanceMailWidgetFor(final ResourceScope scope) {
    Intrinsics.checkNotNullParameter(scope, "<this>");
    return WhatsNewImages.INSTANCE.getGlanceMailWidgetImage();
  }

  public static final DrawableResource glanceTodoWidgetFor(final ResourceScope scope) {
    Intrinsics.checkNotNullParameter(scope, "<this>");
    return WhatsNewImages.INSTANCE.getGlanceTodoWidgetImage();
  }

  public static final DrawableResource onlineMeetingsFor(final ResourceScope scope) {
    Intrinsics.checkNotNullParameter(scope, "<this>");
    return WhatsNewImages.INSTANCE.getOnlineMeetingsImage();
  }

  public static final DrawableResource printingFor(final ResourceScope scope) {
    Intrinsics.checkNotNullParameter(scope, "<this>");
    return WhatsNewImages.INSTANCE.getPrintingImage();
  }

  public static final DrawableResource suggestedTimesPhoneFor(final ResourceScope scope) {
    Intrinsics.checkNotNullParameter(scope, "<this>");
    return WhatsNewImages.INSTANCE.getSuggestedTimesPhoneImage();
  }

  public static final DrawableResource suggestedTimesTabletFor(final ResourceScope scope) {
    Intrinsics.checkNotNullParameter(scope, "<this>");
    // As in the others, the scope selects nothing: every non-null ResourceScope yields the same
    // cached tablet image.
    return WhatsNewImages.INSTANCE.getSuggestedTimesTabletImage();
  }

  /**
   * Single-entry images are built with SetsKt.emptySet() and point at the plain drawable folder only.
   */
  private static final DrawableResource buildFindATimePhoneDrawable() {
    // The id and the file name share the base name whats_new_find_a_time_phone; the other builders
    // follow the same id-to-path pattern.
    return new DrawableResource("drawable:whats_new_find_a_time_phone", SetsKt.setOf(new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/drawable/whats_new_find_a_time_phone.png", -1L, -1L)));
  }

  private static final DrawableResource buildFindATimeTabletDrawable() {
    return new DrawableResource("drawable:whats_new_find_a_time_tablet", SetsKt.setOf(new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/drawable/whats_new_find_a_time_tablet.png", -1L, -1L)));
  }

  private static final DrawableResource buildGlanceCalendarWidgetDrawable() {
    // Four entries: "ar", "he" and "iw" each point at their own drawable-<code> folder, and the
    // last, built with SetsKt.emptySet(), points at the plain drawable folder. Hebrew can be reported as
    // either "he" or the older "iw", so keep both entries when editing.
    return new DrawableResource("drawable:whats_new_glance_calendar_widget", SetsKt.setOf(new ResourceItem[] {new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/drawable-ar/whats_new_glance_calendar_widget.png", -1L, -1L), (new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/drawable-he/whats_new_glance_calendar_widget.png", -1L, -1L)), (new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/drawable-iw/whats_new_glance_calendar_widget.png", -1L, -1L)), (new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/drawable/whats_new_glance_calendar_widget.png", -1L, -1L))}));
  }

  private static final DrawableResource buildGlanceMailWidgetDrawable() {
    // Same four-entry layout as the calendar widget: ar, he and iw folders plus the unqualified
    // item, which is used when the language matches none of the three.
    return new DrawableResource("drawable:whats_new_glance_mail_widget", SetsKt.setOf(new ResourceItem[] {new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/drawable-ar/whats_new_glance_mail_widget.png", -1L, -1L), (new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/drawable-he/whats_new_glance_mail_widget.png", -1L, -1L)), (new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/drawable-iw/whats_new_glance_mail_widget.png", -1L, -1L)), (new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/drawable/whats_new_glance_mail_widget.png", -1L, -1L))}));
  }

  private static final DrawableResource buildGlanceTodoWidgetDrawable() {
    return new DrawableResource("drawable:whats_new_glance_todo_widget", SetsKt.setOf(new ResourceItem[] {new ResourceItem(SetsKt.setOf(new LanguageQualifier("ar")), "composeResources/mobilecommon.resources/drawable-ar/whats_new_glance_todo_widget.png", -1L, -1L), (new ResourceItem(SetsKt.setOf(new LanguageQualifier("he")), "composeResources/mobilecommon.resources/drawable-he/whats_new_glance_todo_widget.png", -1L, -1L)), (new ResourceItem(SetsKt.setOf(new LanguageQualifier("iw")), "composeResources/mobilecommon.resources/drawable-iw/whats_new_glance_todo_widget.png", -1L, -1L)), (new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/drawable/whats_new_glance_todo_widget.png", -1L, -1L))}));
  }

  private static final DrawableResource buildOnlineMeetingsDrawable() {
    // Single unqualified file, like the find-a-time and suggested-times images.
    return new DrawableResource("drawable:whats_new_online_meetings", SetsKt.setOf(new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/drawable/whats_new_online_meetings.png", -1L, -1L)));
  }

  private static final DrawableResource buildPrintingDrawable() {
    return new DrawableResource("drawable:whats_new_printing", SetsKt.setOf(new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/drawable/whats_new_printing.png", -1L, -1L)));
  }

  private static final DrawableResource buildSuggestedTimesPhoneDrawable() {
    // Phone counterpart of buildSuggestedTimesTabletDrawable at the top; the two differ only in id
    // and file name.
    return new DrawableResource("drawable:whats_new_suggested_times_phone", SetsKt.setOf(new ResourceItem(SetsKt.emptySet(), "composeResources/mobilecommon.resources/drawable/whats_new_suggested_times_phone.png", -1L, -1L)));
  }
}
