/*
 * Caches one DrawableResource per What's New image in a static Lazy, so each getter returns the
 * same object on every call, even though the WhatsNewDrawables factories build a new one each
 * time. The first call of a getter runs its create* method, which calls the matching
 * WhatsNewDrawables *Drawable method. The WhatsNewDrawables *For methods read these getters
 * through INSTANCE.
 */
package app.resources2;

import org.jetbrains.compose.resources.DrawableResource;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds one Lazy per What's New image, each built from the matching WhatsNewDrawables factory. The
 * getters below are the only readers of these private fields.
 */
final class WhatsNewImages {
  /**
   * Set while the Lazy fields below are still null; this works only because the empty constructor
   * reads none of them.
   */
  public static final WhatsNewImages INSTANCE = new WhatsNewImages();
  /**
   * Each lambda calls a private create* method, which calls WhatsNewDrawables. That method
   * constructs a new DrawableResource on every call.
   */
  private static final Lazy findATimePhoneImage = LazyKt.lazy(() -> createFindATimePhoneImage());
  /**
   * None of these lambdas runs at class initialization; each runs on the first call of its getter,
   * under that Lazy's own lock, and runs again on the next call if it threw.
   */
  private static final Lazy findATimeTabletImage = LazyKt.lazy(() -> createFindATimeTabletImage());
  private static final Lazy glanceCalendarWidgetImage = LazyKt.lazy(() -> createGlanceCalendarWidgetImage());
  private static final Lazy glanceMailWidgetImage = LazyKt.lazy(() -> createGlanceMailWidgetImage());
  private static final Lazy glanceTodoWidgetImage = LazyKt.lazy(() -> createGlanceTodoWidgetImage());
  private static final Lazy onlineMeetingsImage = LazyKt.lazy(() -> createOnlineMeetingsImage());
  private static final Lazy printingImage = LazyKt.lazy(() -> createPrintingImage());
  private static final Lazy suggestedTimesPhoneImage = LazyKt.lazy(() -> createSuggestedTimesPhoneImage());
  private static final Lazy suggestedTimesTabletImage = LazyKt.lazy(() -> createSuggestedTimesTabletImage());

  private WhatsNewImages() {
  }

  /**
   * Placed first although its field is last; position has no effect, since only its Lazy
   * initializer calls it.
   */
  private static final DrawableResource createSuggestedTimesTabletImage() {
    return WhatsNewDrawables.suggestedTimesTabletDrawable();
  }

  private static final DrawableResource createFindATimePhoneImage() {
    return WhatsNewDrawables.findATimePhoneDrawable();
  }

  private static final DrawableResource createFindATimeTabletImage() {
    return WhatsNewDrawables.findATimeTabletDrawable();
  }

  /**
   * Yields the four-entry resource with ar, he and iw variants; after the first getter call, all
   * readers share that one object.
   */
  private static final DrawableResource createGlanceCalendarWidgetImage() {
    return WhatsNewDrawables.glanceCalendarWidgetDrawable();
  }

  private static final DrawableResource createGlanceMailWidgetImage() {
    return WhatsNewDrawables.glanceMailWidgetDrawable();
  }

  private static final DrawableResource createGlanceTodoWidgetImage() {
    return WhatsNewDrawables.glanceTodoWidgetDrawable();
  }

  private static final DrawableResource createOnlineMeetingsImage() {
    return WhatsNewDrawables.onlineMeetingsDrawable();
  }

  private static final DrawableResource createPrintingImage() {
    return WhatsNewDrawables.printingDrawable();
  }

  private static final DrawableResource createSuggestedTimesPhoneImage() {
    return WhatsNewDrawables.suggestedTimesPhoneDrawable();
  }

  /**
   * Every getter casts getValue() to DrawableResource. This holds only while the paired create* method returns
   * DrawableResource; a mismatch throws ClassCastException here rather than failing to compile.
   */
  public final DrawableResource getFindATimePhoneImage() {
    // Concurrent first calls wait for a single create* run and all receive its result;
    // findATimePhoneFor in WhatsNewDrawables reaches this getter through INSTANCE.
    return (DrawableResource)findATimePhoneImage.getValue();
  }

  public final DrawableResource getFindATimeTabletImage() {
    return (DrawableResource)findATimeTabletImage.getValue();
  }

  public final DrawableResource getGlanceCalendarWidgetImage() {
    return (DrawableResource)glanceCalendarWidgetImage.getValue();
  }

  public final DrawableResource getGlanceMailWidgetImage() {
    return (DrawableResource)glanceMailWidgetImage.getValue();
  }

  public final DrawableResource getGlanceTodoWidgetImage() {
    return (DrawableResource)glanceTodoWidgetImage.getValue();
  }

  public final DrawableResource getOnlineMeetingsImage() {
    return (DrawableResource)onlineMeetingsImage.getValue();
  }

  public final DrawableResource getPrintingImage() {
    return (DrawableResource)printingImage.getValue();
  }

  public final DrawableResource getSuggestedTimesPhoneImage() {
    return (DrawableResource)suggestedTimesPhoneImage.getValue();
  }

  public final DrawableResource getSuggestedTimesTabletImage() {
    // The value is the tablet image from buildSuggestedTimesTabletDrawable, created on the first
    // call and shared afterwards.
    return (DrawableResource)suggestedTimesTabletImage.getValue();
  }
}
