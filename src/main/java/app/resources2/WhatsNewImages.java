package app.resources2;

import af.e_2;

import gc.n_2;
import gc.o_2;

/**
 * Holds one n_2 per What's New image, each built from the matching WhatsNewDrawables factory. The
 * getters below are the only readers of these private fields.
 */
final class WhatsNewImages {
  /**
   * INSTANCE is set before the fields below because static fields are initialised in textual
   * order. The constructor must therefore never read those fields, since they are still null when
   * it runs.
   */
  public static final WhatsNewImages INSTANCE = new WhatsNewImages();
  /**
   * Each lambda calls a private create* method, which calls WhatsNewDrawables. That method
   * constructs a new e_2 on every call.
   */
  private static final n_2 findATimePhoneImage = o_2.b(() -> createFindATimePhoneImage());
  private static final n_2 findATimeTabletImage = o_2.b(() -> createFindATimeTabletImage());
  private static final n_2 glanceCalendarWidgetImage = o_2.b(() -> createGlanceCalendarWidgetImage());
  private static final n_2 glanceMailWidgetImage = o_2.b(() -> createGlanceMailWidgetImage());
  private static final n_2 glanceTodoWidgetImage = o_2.b(() -> createGlanceTodoWidgetImage());
  private static final n_2 onlineMeetingsImage = o_2.b(() -> createOnlineMeetingsImage());
  private static final n_2 printingImage = o_2.b(() -> createPrintingImage());
  private static final n_2 suggestedTimesPhoneImage = o_2.b(() -> createSuggestedTimesPhoneImage());
  private static final n_2 suggestedTimesTabletImage = o_2.b(() -> createSuggestedTimesTabletImage());

  /**
   * Private, so INSTANCE is the only instance.
   */
  private WhatsNewImages() {
  }

  /**
   * The create* methods only forward to WhatsNewDrawables, so each field's lambda stays a call
   * into this class.
   */
  private static final e_2 createSuggestedTimesTabletImage() {
    return WhatsNewDrawables.suggestedTimesTabletDrawable();
  }

  private static final e_2 createFindATimePhoneImage() {
    return WhatsNewDrawables.findATimePhoneDrawable();
  }

  private static final e_2 createFindATimeTabletImage() {
    return WhatsNewDrawables.findATimeTabletDrawable();
  }

  private static final e_2 createGlanceCalendarWidgetImage() {
    return WhatsNewDrawables.glanceCalendarWidgetDrawable();
  }

  private static final e_2 createGlanceMailWidgetImage() {
    return WhatsNewDrawables.glanceMailWidgetDrawable();
  }

  private static final e_2 createGlanceTodoWidgetImage() {
    return WhatsNewDrawables.glanceTodoWidgetDrawable();
  }

  private static final e_2 createOnlineMeetingsImage() {
    return WhatsNewDrawables.onlineMeetingsDrawable();
  }

  private static final e_2 createPrintingImage() {
    return WhatsNewDrawables.printingDrawable();
  }

  private static final e_2 createSuggestedTimesPhoneImage() {
    return WhatsNewDrawables.suggestedTimesPhoneDrawable();
  }

  /**
   * Every getter casts getValue() to e_2. This holds only while the paired create* method returns
   * e_2; a mismatch throws ClassCastException here rather than failing to compile.
   */
  public final e_2 getFindATimePhoneImage() {
    return (e_2)findATimePhoneImage.getValue();
  }

  public final e_2 getFindATimeTabletImage() {
    return (e_2)findATimeTabletImage.getValue();
  }

  public final e_2 getGlanceCalendarWidgetImage() {
    return (e_2)glanceCalendarWidgetImage.getValue();
  }

  public final e_2 getGlanceMailWidgetImage() {
    return (e_2)glanceMailWidgetImage.getValue();
  }

  public final e_2 getGlanceTodoWidgetImage() {
    return (e_2)glanceTodoWidgetImage.getValue();
  }

  public final e_2 getOnlineMeetingsImage() {
    return (e_2)onlineMeetingsImage.getValue();
  }

  public final e_2 getPrintingImage() {
    return (e_2)printingImage.getValue();
  }

  public final e_2 getSuggestedTimesPhoneImage() {
    return (e_2)suggestedTimesPhoneImage.getValue();
  }

  public final e_2 getSuggestedTimesTabletImage() {
    return (e_2)suggestedTimesTabletImage.getValue();
  }
}
