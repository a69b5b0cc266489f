/*
 * Supplies StringResource handles for calendar event, free/busy, general, smime and What's New
 * texts through getters on INSTANCE. One group of getters reads a static Lazy whose initializer
 * calls a private load method that forwards to StringResourcesKt, so each resource is fetched on
 * first read and the stored object is returned afterwards. A second group asks placeholder() for a
 * resource under a fixed key; it is built on the first request and kept in a map guarded by the
 * class lock. The last two getters call StringResourcesKt directly on every call. No getter reads
 * another's state, so call order among them does not matter.
 */
package app.resources2;

import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

import kotlin.collections.SetsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holder for the What's New and free/busy text resources. Each entry has three parts: an Lazy
 * field, a private load* method that fetches the StringResource from StringResourcesKt, and a public getter
 * that reads the field back.
 */
final class WhatsNewAssets {
  /**
   * Declared first, so it is constructed while every Lazy field below is still null, because static
   * fields are set in textual order. The constructor must stay free of reads of those fields.
   */
  public static final WhatsNewAssets INSTANCE = new WhatsNewAssets();
  /**
   * Building this Lazy at class initialization does not call loadFreeBusyFallback. LazyKt.lazy
   * with no mode argument is synchronized: the first getValue runs the initializer under this
   * Lazy's own lock and stores the result. If the initializer throws, nothing is stored, so the
   * next getValue runs it again.
   */
  private static final Lazy freeBusyFallback = LazyKt.lazy(() -> loadFreeBusyFallback());
  private static final Lazy freeBusyNumberOfAllDay = LazyKt.lazy(() -> loadFreeBusyNumberOfAllDay());
  /**
   * Order among the Lazy fields has no effect on behavior, because none of their initializers runs
   * during class initialization; only their position after INSTANCE matters.
   */
  private static final Lazy freeBusyNotSelectedDefault = LazyKt.lazy(() -> loadFreeBusyNotSelectedDefault());
  private static final Lazy freeBusyNumberOfAnniversaries = LazyKt.lazy(() -> loadFreeBusyNumberOfAnniversaries());
  private static final Lazy freeBusyMoreStrings = LazyKt.lazy(() -> loadFreeBusyMoreStrings());
  private static final Lazy freeBusyOptional = LazyKt.lazy(() -> loadFreeBusyOptional());
  private static final Lazy calendarEventsComments = LazyKt.lazy(() -> loadCalendarEventsComments());
  private static final Lazy calendarEventsDelegatedTo = LazyKt.lazy(() -> loadCalendarEventsDelegatedTo());
  private static final Lazy calendarEventsDescription = LazyKt.lazy(() -> loadCalendarEventsDescription());
  /**
   * encryptedForwardResource sits among the calendar entries but has its own Lazy and its own
   * StringResourcesKt source; nothing links it to its neighbours.
   */
  private static final Lazy encryptedForwardResource = LazyKt.lazy(() -> loadEncryptedForwardResource());
  /**
   * Its load method calls StringResourcesKt.calendarEventsFyi() rather than a get-prefixed member.
   * When renaming or tracing an entry, follow the load method instead of inferring the get form
   * from the field name.
   */
  private static final Lazy calendarEventsFyi = LazyKt.lazy(() -> loadCalendarEventsFyi());
  private static final Lazy calendarEventsInviteeDetailsOpenMessage = LazyKt.lazy(() -> loadCalendarEventsInviteeDetailsOpenMessage());
  private static final Lazy calendarEventsLocation = LazyKt.lazy(() -> loadCalendarEventsLocation());
  private static final Lazy calendarEventsMeetingId = LazyKt.lazy(() -> loadCalendarEventsMeetingId());
  private static final Lazy calendarEventsNoAvailability = LazyKt.lazy(() -> loadCalendarEventsNoAvailability());
  /**
   * calendarOnlineMeetingResource and onlineMeetingName below are separate entries loaded from
   * different StringResourcesKt members, so they can hold different resources.
   */
  private static final Lazy calendarOnlineMeetingResource = LazyKt.lazy(() -> loadCalendarOnlineMeetingResource());
  private static final Lazy onlineMeetingName = LazyKt.lazy(() -> loadOnlineMeetingName());
  private static final Lazy calendarEventsOptional = LazyKt.lazy(() -> loadCalendarEventsOptional());
  private static final Lazy calendarEventsOriginalMessage = LazyKt.lazy(() -> loadCalendarEventsOriginalMessage());
  private static final Lazy calendarEventsPassword = LazyKt.lazy(() -> loadCalendarEventsPassword());
  /**
   * calendarEvents is an entry of its own, fed by StringResourcesKt.calendarEvents(); it does not
   * contain or load the calendarEvents* fields around it.
   */
  private static final Lazy calendarEvents = LazyKt.lazy(() -> loadCalendarEvents());
  private static final Lazy calendarEventsResource = LazyKt.lazy(() -> loadCalendarEventsResource());
  private static final Lazy calendarEventsRoom = LazyKt.lazy(() -> loadCalendarEventsRoom());
  private static final Lazy calendarEventsSentBy = LazyKt.lazy(() -> loadCalendarEventsSentBy());
  private static final Lazy calendarEventsTime = LazyKt.lazy(() -> loadCalendarEventsTime());
  private static final Lazy calendarEventsTimeZone = LazyKt.lazy(() -> loadCalendarEventsTimeZone());
  private static final Lazy dropdownTabActionDescription = LazyKt.lazy(() -> loadDropdownTabActionDescription());
  /**
   * stringResourceOne and stringResourceTwo are independent: each has its own Lazy and load
   * method, and reading one never loads the other.
   */
  private static final Lazy stringResourceOne = LazyKt.lazy(() -> loadStringResourceOne());
  private static final Lazy freeBusyAllAttendeesAvailable = LazyKt.lazy(() -> loadFreeBusyAllAttendeesAvailable());
  /**
   * defaultResourceSet, commonStrings and defaultStrings each hold one StringResource; their load
   * methods return that type and their getters cast to it.
   */
  private static final Lazy defaultResourceSet = LazyKt.lazy(() -> loadDefaultResourceSet());
  private static final Lazy commonStrings = LazyKt.lazy(() -> loadCommonStrings());
  private static final Lazy freeBusyAppointmentResource = LazyKt.lazy(() -> loadFreeBusyAppointmentResource());
  private static final Lazy defaultStrings = LazyKt.lazy(() -> loadDefaultStrings());
  private static final Lazy freeBusyAttendeeChairLabel = LazyKt.lazy(() -> loadFreeBusyAttendeeChairLabel());
  private static final Lazy freeBusyAttendees = LazyKt.lazy(() -> loadFreeBusyAttendees());
  private static final Lazy freeBusyAvailabilityBox = LazyKt.lazy(() -> loadFreeBusyAvailabilityBox());
  private static final Lazy boxContainerWithoutEndDateContentDescription = LazyKt.lazy(() -> loadBoxContainerWithoutEndDateContentDescription());
  private static final Lazy availabilityDataCannotBeShown = LazyKt.lazy(() -> loadAvailabilityDataCannotBeShown());
  private static final Lazy bottomResizeHandleDescription = LazyKt.lazy(() -> loadBottomResizeHandleDescription());
  /**
   * The Alt entry has its own Lazy and load method, reading getBottomResizeHandleDescriptionAlt
   * from StringResourcesKt, and never shares a cached value with bottomResizeHandleDescription
   * above.
   */
  private static final Lazy bottomResizeHandleDescriptionAlt = LazyKt.lazy(() -> loadBottomResizeHandleDescriptionAlt());
  private static final Lazy freeBusyCoachMarkSuggestedTimes = LazyKt.lazy(() -> loadFreeBusyCoachMarkSuggestedTimes());
  private static final Lazy freeBusyCollapse = LazyKt.lazy(() -> loadFreeBusyCollapse());
  private static final Lazy freeBusyDismissDescription = LazyKt.lazy(() -> loadFreeBusyDismissDescription());
  private static final Lazy freeBusyDragHandleDescription = LazyKt.lazy(() -> loadFreeBusyDragHandleDescription());
  private static final Lazy freeBusyExpand = LazyKt.lazy(() -> loadFreeBusyExpand());
  /**
   * freeBusyFifteenMin, freeBusyThirtyMin and freeBusyOneHour are three unrelated entries; nothing
   * in this class derives one from another.
   */
  private static final Lazy freeBusyFifteenMin = LazyKt.lazy(() -> loadFreeBusyFifteenMin());
  private static final Lazy freeBusyGroupAvailability = LazyKt.lazy(() -> loadFreeBusyGroupAvailability());
  private static final Lazy freeBusyAvailability = LazyKt.lazy(() -> loadFreeBusyAvailability());
  private static final Lazy meetingAllAttendeeBusy = LazyKt.lazy(() -> loadMeetingAllAttendeeBusy());
  private static final Lazy busyResource = LazyKt.lazy(() -> loadBusyResource());
  private static final Lazy freeResource = LazyKt.lazy(() -> loadFreeResource());
  private static final Lazy freeBusyDataPreview = LazyKt.lazy(() -> loadFreeBusyDataPreview());
  private static final Lazy freeBusyStatusText = LazyKt.lazy(() -> loadFreeBusyStatusText());
  /**
   * Like the other Alt entries, this is separate from its plain counterpart,
   * freeBusyNumberOfAllDay near the top, and is loaded from its own StringResourcesKt getter.
   */
  private static final Lazy freeBusyNumberOfAllDayAlt = LazyKt.lazy(() -> loadFreeBusyNumberOfAllDayAlt());
  private static final Lazy freeBusyNotSelectedAlt = LazyKt.lazy(() -> loadFreeBusyNotSelectedAlt());
  private static final Lazy freeBusyOneHour = LazyKt.lazy(() -> loadFreeBusyOneHour());
  private static final Lazy calendarEventsChair = LazyKt.lazy(() -> loadCalendarEventsChair());
  /**
   * freeBusyOptionalItem, freeBusyOptional and calendarEventsOptional are three separate entries
   * with three separate StringResourcesKt sources.
   */
  private static final Lazy freeBusyOptionalItem = LazyKt.lazy(() -> loadFreeBusyOptionalItem());
  private static final Lazy freeBusyRemoveContentDescription = LazyKt.lazy(() -> loadFreeBusyRemoveContentDescription());
  private static final Lazy freeBusyRequired = LazyKt.lazy(() -> loadFreeBusyRequired());
  private static final Lazy freeBusyRequiredInvitees = LazyKt.lazy(() -> loadFreeBusyRequiredInvitees());
  private static final Lazy freeBusySelectedResource = LazyKt.lazy(() -> loadFreeBusySelectedResource());
  private static final Lazy freeBusySomeAttendeesUnavailable = LazyKt.lazy(() -> loadFreeBusySomeAttendeesUnavailable());
  private static final Lazy freeBusySuggestedTimes = LazyKt.lazy(() -> loadFreeBusySuggestedTimes());
  private static final Lazy freeBusyThirtyMin = LazyKt.lazy(() -> loadFreeBusyThirtyMin());
  private static final Lazy freeBusyToday = LazyKt.lazy(() -> loadFreeBusyToday());
  private static final Lazy freeBusyTopResizeHandleDescription = LazyKt.lazy(() -> loadFreeBusyTopResizeHandleDescription());
  private static final Lazy freeBusyUnavailableResource = LazyKt.lazy(() -> loadFreeBusyUnavailableResource());
  /**
   * The general* entries are fetched and cached exactly like the free/busy ones; nothing in this
   * class groups them or loads them together.
   */
  private static final Lazy generalAddAccount = LazyKt.lazy(() -> loadGeneralAddAccount());
  private static final Lazy generalBack = LazyKt.lazy(() -> loadGeneralBack());
  private static final Lazy generalButtonOk = LazyKt.lazy(() -> loadGeneralButtonOk());
  private static final Lazy generalExpansionIndicatorContentDescription = LazyKt.lazy(() -> loadGeneralExpansionIndicatorContentDescription());
  private static final Lazy generalManageAccount = LazyKt.lazy(() -> loadGeneralManageAccount());
  /**
   * The smime entries follow the same pattern; the singular and Plural mismatch entries are two
   * separate Lazy fields with two separate sources.
   */
  private static final Lazy smimeCertResource = LazyKt.lazy(() -> loadSmimeCertResource());
  private static final Lazy smimeInvalidPassword = LazyKt.lazy(() -> loadSmimeInvalidPassword());
  private static final Lazy smimeSenderEmailMismatch = LazyKt.lazy(() -> loadSmimeSenderEmailMismatch());
  private static final Lazy smimeSenderEmailMismatchPlural = LazyKt.lazy(() -> loadSmimeSenderEmailMismatchPlural());
  private static final Lazy smimeSenderEmailMissing = LazyKt.lazy(() -> loadSmimeSenderEmailMissing());
  private static final Lazy whatsNewGlanceCalendarWidget = LazyKt.lazy(() -> loadWhatsNewGlanceCalendarWidget());
  private static final Lazy stringResourceTwo = LazyKt.lazy(() -> loadStringResourceTwo());
  private static final Lazy whatsNewGlanceMailWidget = LazyKt.lazy(() -> loadWhatsNewGlanceMailWidget());

  /**
   * Empty, so creating INSTANCE runs no load method and fetches no resource; all such work waits
   * for the getters.
   */
  private WhatsNewAssets() {
  }

  /**
   * Each load* method only forwards to StringResourcesKt and returns its StringResource unchanged.
   */
  private static final StringResource loadFreeBusyFallback() {
    // Runs inside the Lazy initializer, on whichever thread first calls getFreeBusyFallback, while
    // that Lazy's lock is held. A slow StringResourcesKt call here delays only the concurrent
    // first readers of this one entry.
    return StringResourcesKt.getFreeBusyFallback();
  }

  private static final StringResource loadFreeBusyNumberOfAllDay() {
    return StringResourcesKt.getFreeBusyNumberOfAllDay();
  }

  private static final StringResource loadFreeBusyNotSelectedDefault() {
    return StringResourcesKt.getFreeBusyNotSelectedDefault();
  }

  private static final StringResource loadFreeBusyNumberOfAnniversaries() {
    return StringResourcesKt.getFreeBusyNumberOfAnniversaries();
  }

  private static final StringResource loadFreeBusyMoreStrings() {
    return StringResourcesKt.getFreeBusyMoreStrings();
  }

  private static final StringResource loadFreeBusyOptional() {
    return StringResourcesKt.getFreeBusyOptional();
  }

  private static final StringResource loadCalendarEventsComments() {
    return StringResourcesKt.getCalendarEventsComments();
  }

  private static final StringResource loadCalendarEventsDelegatedTo() {
    return StringResourcesKt.getCalendarEventsDelegatedTo();
  }

  private static final StringResource loadCalendarEventsDescription() {
    return StringResourcesKt.getCalendarEventsDescription();
  }

  private static final StringResource loadEncryptedForwardResource() {
    return StringResourcesKt.getEncryptedForwardResource();
  }

  private static final StringResource loadCalendarEventsFyi() {
    // StringResourcesKt exposes this entry as calendarEventsFyi() with no get prefix. The load
    // methods mix both forms, so each call must match the exact member name.
    return StringResourcesKt.calendarEventsFyi();
  }

  private static final StringResource loadCalendarEventsInviteeDetailsOpenMessage() {
    return StringResourcesKt.calendarEventsInviteeDetailsOpenMessage();
  }

  private static final StringResource loadCalendarEventsLocation() {
    return StringResourcesKt.calendarEventsLocation();
  }

  private static final StringResource loadCalendarEventsMeetingId() {
    return StringResourcesKt.calendarEventsMeetingId();
  }

  private static final StringResource loadCalendarEventsNoAvailability() {
    return StringResourcesKt.getCalendarEventsNoAvailability();
  }

  private static final StringResource loadCalendarOnlineMeetingResource() {
    // Plain-named member again; a rename in StringResourcesKt must be mirrored here, since this
    // call is what ties the calendarOnlineMeetingResource field to its source.
    return StringResourcesKt.calendarOnlineMeetingResource();
  }

  private static final StringResource loadOnlineMeetingName() {
    return StringResourcesKt.getOnlineMeetingName();
  }

  private static final StringResource loadCalendarEventsOptional() {
    return StringResourcesKt.calendarEventsOptional();
  }

  private static final StringResource loadCalendarEventsOriginalMessage() {
    return StringResourcesKt.getCalendarEventsOriginalMessage();
  }

  private static final StringResource loadCalendarEventsPassword() {
    return StringResourcesKt.getCalendarEventsPassword();
  }

  private static final StringResource loadCalendarEvents() {
    return StringResourcesKt.calendarEvents();
  }

  private static final StringResource loadCalendarEventsResource() {
    return StringResourcesKt.getCalendarEventsResource();
  }

  private static final StringResource loadCalendarEventsRoom() {
    return StringResourcesKt.getCalendarEventsRoom();
  }

  private static final StringResource loadCalendarEventsSentBy() {
    return StringResourcesKt.getCalendarEventsSentBy();
  }

  private static final StringResource loadCalendarEventsTime() {
    return StringResourcesKt.getCalendarEventsTime();
  }

  private static final StringResource loadCalendarEventsTimeZone() {
    return StringResourcesKt.getCalendarEventsTimeZone();
  }

  private static final StringResource loadDropdownTabActionDescription() {
    return StringResourcesKt.getDropdownTabActionDescription();
  }

  private static final StringResource loadStringResourceOne() {
    return StringResourcesKt.getStringResourceOne();
  }

  private static final StringResource loadFreeBusyAllAttendeesAvailable() {
    return StringResourcesKt.getFreeBusyAllAttendeesAvailable();
  }

  private static final StringResource loadDefaultResourceSet() {
    return StringResourcesKt.getDefaultResourceSet();
  }

  private static final StringResource loadCommonStrings() {
    return StringResourcesKt.getCommonStrings();
  }

  private static final StringResource loadFreeBusyAppointmentResource() {
    // This load and those for defaultStrings, freeBusyAttendees, freeBusyAvailabilityBox,
    // boxContainerWithoutEndDateContentDescription and availabilityDataCannotBeShown use the plain
    // member form; loadFreeBusyAttendeeChairLabel between them uses the get form.
    return StringResourcesKt.freeBusyAppointmentResource();
  }

  private static final StringResource loadDefaultStrings() {
    return StringResourcesKt.defaultStrings();
  }

  private static final StringResource loadFreeBusyAttendeeChairLabel() {
    return StringResourcesKt.getFreeBusyAttendeeChairLabel();
  }

  private static final StringResource loadFreeBusyAttendees() {
    return StringResourcesKt.freeBusyAttendees();
  }

  private static final StringResource loadFreeBusyAvailabilityBox() {
    return StringResourcesKt.freeBusyAvailabilityBox();
  }

  private static final StringResource loadBoxContainerWithoutEndDateContentDescription() {
    return StringResourcesKt.boxContainerWithoutEndDateContentDescription();
  }

  private static final StringResource loadAvailabilityDataCannotBeShown() {
    return StringResourcesKt.availabilityDataCannotBeShown();
  }

  private static final StringResource loadBottomResizeHandleDescription() {
    return StringResourcesKt.getBottomResizeHandleDescription();
  }

  private static final StringResource loadBottomResizeHandleDescriptionAlt() {
    return StringResourcesKt.getBottomResizeHandleDescriptionAlt();
  }

  private static final StringResource loadFreeBusyCoachMarkSuggestedTimes() {
    return StringResourcesKt.getFreeBusyCoachMarkSuggestedTimes();
  }

  private static final StringResource loadFreeBusyCollapse() {
    return StringResourcesKt.getFreeBusyCollapse();
  }

  private static final StringResource loadFreeBusyDismissDescription() {
    return StringResourcesKt.getFreeBusyDismissDescription();
  }

  private static final StringResource loadFreeBusyDragHandleDescription() {
    return StringResourcesKt.getFreeBusyDragHandleDescription();
  }

  private static final StringResource loadFreeBusyExpand() {
    return StringResourcesKt.getFreeBusyExpand();
  }

  private static final StringResource loadFreeBusyFifteenMin() {
    return StringResourcesKt.getFreeBusyFifteenMin();
  }

  private static final StringResource loadFreeBusyGroupAvailability() {
    return StringResourcesKt.getFreeBusyGroupAvailability();
  }

  private static final StringResource loadFreeBusyAvailability() {
    return StringResourcesKt.getFreeBusyAvailability();
  }

  private static final StringResource loadMeetingAllAttendeeBusy() {
    return StringResourcesKt.getMeetingAllAttendeeBusy();
  }

  private static final StringResource loadBusyResource() {
    return StringResourcesKt.getBusyResource();
  }

  private static final StringResource loadFreeResource() {
    return StringResourcesKt.getFreeResource();
  }

  private static final StringResource loadFreeBusyDataPreview() {
    return StringResourcesKt.getFreeBusyDataPreview();
  }

  private static final StringResource loadFreeBusyStatusText() {
    return StringResourcesKt.getFreeBusyStatusText();
  }

  private static final StringResource loadFreeBusyNumberOfAllDayAlt() {
    return StringResourcesKt.getFreeBusyNumberOfAllDayAlt();
  }

  private static final StringResource loadFreeBusyNotSelectedAlt() {
    return StringResourcesKt.getFreeBusyNotSelectedAlt();
  }

  private static final StringResource loadFreeBusyOneHour() {
    return StringResourcesKt.getFreeBusyOneHour();
  }

  private static final StringResource loadCalendarEventsChair() {
    return StringResourcesKt.getCalendarEventsChair();
  }

  private static final StringResource loadFreeBusyOptionalItem() {
    return StringResourcesKt.getFreeBusyOptionalItem();
  }

  private static final StringResource loadFreeBusyRemoveContentDescription() {
    return StringResourcesKt.getFreeBusyRemoveContentDescription();
  }

  private static final StringResource loadFreeBusyRequired() {
    return StringResourcesKt.getFreeBusyRequired();
  }

  private static final StringResource loadFreeBusyRequiredInvitees() {
    return StringResourcesKt.getFreeBusyRequiredInvitees();
  }

  private static final StringResource loadFreeBusySelectedResource() {
    return StringResourcesKt.getFreeBusySelectedResource();
  }

  private static final StringResource loadFreeBusySomeAttendeesUnavailable() {
    // This load and those for freeBusySuggestedTimes, freeBusyThirtyMin, freeBusyToday and
    // freeBusyUnavailableResource call plain members, while the top resize handle load between
    // them calls a get member.
    return StringResourcesKt.freeBusySomeAttendeesUnavailable();
  }

  private static final StringResource loadFreeBusySuggestedTimes() {
    return StringResourcesKt.freeBusySuggestedTimes();
  }

  private static final StringResource loadFreeBusyThirtyMin() {
    return StringResourcesKt.freeBusyThirtyMin();
  }

  private static final StringResource loadFreeBusyToday() {
    return StringResourcesKt.freeBusyToday();
  }

  private static final StringResource loadFreeBusyTopResizeHandleDescription() {
    return StringResourcesKt.getFreeBusyTopResizeHandleDescription();
  }

  private static final StringResource loadFreeBusyUnavailableResource() {
    return StringResourcesKt.freeBusyUnavailableResource();
  }

  private static final StringResource loadGeneralAddAccount() {
    return StringResourcesKt.getGeneralAddAccount();
  }

  private static final StringResource loadGeneralBack() {
    // generalBack() here and generalManageAccount() below are plain members; the other general*
    // loads call get members.
    return StringResourcesKt.generalBack();
  }

  private static final StringResource loadGeneralButtonOk() {
    return StringResourcesKt.getGeneralButtonOk();
  }

  private static final StringResource loadGeneralExpansionIndicatorContentDescription() {
    return StringResourcesKt.getGeneralExpansionIndicatorContentDescription();
  }

  private static final StringResource loadGeneralManageAccount() {
    return StringResourcesKt.generalManageAccount();
  }

  private static final StringResource loadSmimeCertResource() {
    return StringResourcesKt.getSmimeCertResource();
  }

  private static final StringResource loadSmimeInvalidPassword() {
    return StringResourcesKt.getSmimeInvalidPassword();
  }

  private static final StringResource loadSmimeSenderEmailMismatch() {
    return StringResourcesKt.getSmimeSenderEmailMismatch();
  }

  private static final StringResource loadSmimeSenderEmailMismatchPlural() {
    return StringResourcesKt.getSmimeSenderEmailMismatchPlural();
  }

  private static final StringResource loadSmimeSenderEmailMissing() {
    return StringResourcesKt.getSmimeSenderEmailMissing();
  }

  private static final StringResource loadWhatsNewGlanceCalendarWidget() {
    return StringResourcesKt.getWhatsNewGlanceCalendarWidget();
  }

  private static final StringResource loadStringResourceTwo() {
    return StringResourcesKt.getStringResourceTwo();
  }

  private static final StringResource loadWhatsNewGlanceMailWidget() {
    return StringResourcesKt.getWhatsNewGlanceMailWidget();
  }

  /**
   * All getters cast getValue() to StringResource. This holds only while the matching load* method returns
   * StringResource; a mismatch surfaces as ClassCastException at the getter rather than at compile time.
   */
  public final StringResource getFreeBusyFallback() {
    // Calls from several threads before the value exists are serialized by the Lazy: one runs
    // loadFreeBusyFallback, the others wait and then receive the same object. After that, each
    // call is just a read of the stored value plus the cast.
    return (StringResource)freeBusyFallback.getValue();
  }

  public final StringResource getFreeBusyNumberOfAllDay() {
    // Instance method that reads a static field: any WhatsNewAssets reference gives the same
    // answer, and with a private constructor the only reference is INSTANCE.
    return (StringResource)freeBusyNumberOfAllDay.getValue();
  }

  public final StringResource getFreeBusyNotSelectedDefault() {
    return (StringResource)freeBusyNotSelectedDefault.getValue();
  }

  public final StringResource getFreeBusyNumberOfAnniversaries() {
    return (StringResource)freeBusyNumberOfAnniversaries.getValue();
  }

  public final StringResource getFreeBusyMoreStrings() {
    return (StringResource)freeBusyMoreStrings.getValue();
  }

  public final StringResource getFreeBusyOptional() {
    return (StringResource)freeBusyOptional.getValue();
  }

  public final StringResource getCalendarEventsComments() {
    return (StringResource)calendarEventsComments.getValue();
  }

  public final StringResource getCalendarEventsDelegatedTo() {
    return (StringResource)calendarEventsDelegatedTo.getValue();
  }

  public final StringResource getCalendarEventsDescription() {
    return (StringResource)calendarEventsDescription.getValue();
  }

  public final StringResource getEncryptedForwardResource() {
    // After the first call this returns the same object every time, so callers may compare it by
    // identity with earlier results of this getter.
    return (StringResource)encryptedForwardResource.getValue();
  }

  public final StringResource getCalendarEventsFyi() {
    return (StringResource)calendarEventsFyi.getValue();
  }

  public final StringResource getCalendarEventsInviteeDetailsOpenMessage() {
    return (StringResource)calendarEventsInviteeDetailsOpenMessage.getValue();
  }

  public final StringResource getCalendarEventsLocation() {
    return (StringResource)calendarEventsLocation.getValue();
  }

  public final StringResource getCalendarEventsMeetingId() {
    return (StringResource)calendarEventsMeetingId.getValue();
  }

  public final StringResource getCalendarEventsNoAvailability() {
    return (StringResource)calendarEventsNoAvailability.getValue();
  }

  public final StringResource getCalendarOnlineMeetingResource() {
    return (StringResource)calendarOnlineMeetingResource.getValue();
  }

  public final StringResource getOnlineMeetingName() {
    return (StringResource)onlineMeetingName.getValue();
  }

  public final StringResource getCalendarEventsOptional() {
    return (StringResource)calendarEventsOptional.getValue();
  }

  public final StringResource getCalendarEventsOriginalMessage() {
    return (StringResource)calendarEventsOriginalMessage.getValue();
  }

  public final StringResource getCalendarEventsPassword() {
    return (StringResource)calendarEventsPassword.getValue();
  }

  public final StringResource getCalendarEvents() {
    // Reads only the calendarEvents Lazy, not any calendarEvents* entry; each of these getters is
    // tied to exactly one field.
    return (StringResource)calendarEvents.getValue();
  }

  public final StringResource getCalendarEventsResource() {
    return (StringResource)calendarEventsResource.getValue();
  }

  public final StringResource getCalendarEventsRoom() {
    return (StringResource)calendarEventsRoom.getValue();
  }

  public final StringResource getCalendarEventsSentBy() {
    return (StringResource)calendarEventsSentBy.getValue();
  }

  public final StringResource getCalendarEventsTime() {
    return (StringResource)calendarEventsTime.getValue();
  }

  public final StringResource getCalendarEventsTimeZone() {
    return (StringResource)calendarEventsTimeZone.getValue();
  }

  public final StringResource getDropdownTabActionDescription() {
    return (StringResource)dropdownTabActionDescription.getValue();
  }

  public final StringResource getStringResourceOne() {
    return (StringResource)stringResourceOne.getValue();
  }

  public final StringResource getFreeBusyAllAttendeesAvailable() {
    return (StringResource)freeBusyAllAttendeesAvailable.getValue();
  }

  public final StringResource getDefaultResourceSet() {
    // A cast of null succeeds in Java, so if a load method ever produced null, this getter would
    // hand null to its caller rather than throw.
    return (StringResource)defaultResourceSet.getValue();
  }

  public final StringResource getCommonStrings() {
    return (StringResource)commonStrings.getValue();
  }

  public final StringResource getFreeBusyAppointmentResource() {
    return (StringResource)freeBusyAppointmentResource.getValue();
  }

  public final StringResource getDefaultStrings() {
    return (StringResource)defaultStrings.getValue();
  }

  public final StringResource getFreeBusyAttendeeChairLabel() {
    return (StringResource)freeBusyAttendeeChairLabel.getValue();
  }

  public final StringResource getFreeBusyAttendees() {
    return (StringResource)freeBusyAttendees.getValue();
  }

  public final StringResource getFreeBusyAvailabilityBox() {
    return (StringResource)freeBusyAvailabilityBox.getValue();
  }

  public final StringResource getBoxContainerWithoutEndDateContentDescription() {
    return (StringResource)boxContainerWithoutEndDateContentDescription.getValue();
  }

  public final StringResource getAvailabilityDataCannotBeShown() {
    return (StringResource)availabilityDataCannotBeShown.getValue();
  }

  public final StringResource getBottomResizeHandleDescriptionAlt() {
    // Reads the Alt field, so its first call runs loadBottomResizeHandleDescriptionAlt and caches
    // that result only.
    return (StringResource)bottomResizeHandleDescriptionAlt.getValue();
  }

  public final StringResource getFreeBusyCoachMarkSuggestedTimes() {
    return (StringResource)freeBusyCoachMarkSuggestedTimes.getValue();
  }

  public final StringResource getFreeBusyCollapse() {
    return (StringResource)freeBusyCollapse.getValue();
  }

  public final StringResource getFreeBusyDismissDescription() {
    return (StringResource)freeBusyDismissDescription.getValue();
  }

  public final StringResource getFreeBusyDragHandleDescription() {
    return (StringResource)freeBusyDragHandleDescription.getValue();
  }

  public final StringResource getFreeBusyExpand() {
    return (StringResource)freeBusyExpand.getValue();
  }

  public final StringResource getFreeBusyFifteenMin() {
    return (StringResource)freeBusyFifteenMin.getValue();
  }

  public final StringResource getFreeBusyGroupAvailability() {
    return (StringResource)freeBusyGroupAvailability.getValue();
  }

  public final StringResource getFreeBusyAvailability() {
    return (StringResource)freeBusyAvailability.getValue();
  }

  public final StringResource getMeetingAllAttendeeBusy() {
    return (StringResource)meetingAllAttendeeBusy.getValue();
  }

  public final StringResource getBusyResource() {
    return (StringResource)busyResource.getValue();
  }

  public final StringResource getFreeResource() {
    return (StringResource)freeResource.getValue();
  }

  public final StringResource getFreeBusyDataPreview() {
    return (StringResource)freeBusyDataPreview.getValue();
  }

  public final StringResource getFreeBusyStatusText() {
    return (StringResource)freeBusyStatusText.getValue();
  }

  public final StringResource getFreeBusyNumberOfAllDayAlt() {
    // Alt variant: its value comes from loadFreeBusyNumberOfAllDayAlt and is cached apart from the
    // one returned by getFreeBusyNumberOfAllDay.
    return (StringResource)freeBusyNumberOfAllDayAlt.getValue();
  }

  public final StringResource getFreeBusyNotSelectedAlt() {
    return (StringResource)freeBusyNotSelectedAlt.getValue();
  }

  public final StringResource getFreeBusyOneHour() {
    return (StringResource)freeBusyOneHour.getValue();
  }

  public final StringResource getCalendarEventsChair() {
    return (StringResource)calendarEventsChair.getValue();
  }

  public final StringResource getFreeBusyOptionalItem() {
    // Reads freeBusyOptionalItem, which is cached separately from the freeBusyOptional value
    // returned by getFreeBusyOptional.
    return (StringResource)freeBusyOptionalItem.getValue();
  }

  public final StringResource getFreeBusyRemoveContentDescription() {
    return (StringResource)freeBusyRemoveContentDescription.getValue();
  }

  public final StringResource getFreeBusyRequired() {
    return (StringResource)freeBusyRequired.getValue();
  }

  public final StringResource getFreeBusyRequiredInvitees() {
    return (StringResource)freeBusyRequiredInvitees.getValue();
  }

  public final StringResource getFreeBusySelectedResource() {
    return (StringResource)freeBusySelectedResource.getValue();
  }

  public final StringResource getFreeBusySomeAttendeesUnavailable() {
    return (StringResource)freeBusySomeAttendeesUnavailable.getValue();
  }

  public final StringResource getFreeBusySuggestedTimes() {
    return (StringResource)freeBusySuggestedTimes.getValue();
  }

  public final StringResource getFreeBusyThirtyMin() {
    return (StringResource)freeBusyThirtyMin.getValue();
  }

  public final StringResource getFreeBusyTopResizeHandleDescription() {
    return (StringResource)freeBusyTopResizeHandleDescription.getValue();
  }

  public final StringResource getFreeBusyUnavailableResource() {
    return (StringResource)freeBusyUnavailableResource.getValue();
  }

  public final StringResource getGeneralAddAccount() {
    return (StringResource)generalAddAccount.getValue();
  }

  public final StringResource getGeneralBack() {
    return (StringResource)generalBack.getValue();
  }

  public final StringResource getGeneralButtonOk() {
    return (StringResource)generalButtonOk.getValue();
  }

  public final StringResource getGeneralExpansionIndicatorContentDescription() {
    return (StringResource)generalExpansionIndicatorContentDescription.getValue();
  }

  public final StringResource getGeneralManageAccount() {
    return (StringResource)generalManageAccount.getValue();
  }

  public final StringResource getSmimeCertResource() {
    // Each smime getter triggers only its own load; calling getSmimeCertResource leaves the
    // mismatch and missing entries unloaded.
    return (StringResource)smimeCertResource.getValue();
  }

  public final StringResource getSmimeInvalidPassword() {
    return (StringResource)smimeInvalidPassword.getValue();
  }

  public final StringResource getSmimeSenderEmailMismatch() {
    return (StringResource)smimeSenderEmailMismatch.getValue();
  }

  public final StringResource getSmimeSenderEmailMismatchPlural() {
    return (StringResource)smimeSenderEmailMismatchPlural.getValue();
  }

  public final StringResource getSmimeSenderEmailMissing() {
    return (StringResource)smimeSenderEmailMissing.getValue();
  }

  public final StringResource getWhatsNewGlanceCalendarWidget() {
    return (StringResource)whatsNewGlanceCalendarWidget.getValue();
  }

  public final StringResource getStringResourceTwo() {
    return (StringResource)stringResourceTwo.getValue();
  }

  public final StringResource getWhatsNewGlanceMailWidget() {
    // Last Lazy-backed getter; the getters below are built by placeholder() or read straight from
    // StringResourcesKt.
    return (StringResource)whatsNewGlanceMailWidget.getValue();
  }

  /**
   * The catalogue reads some entries from this holder by a number, or by a name no entry above
   * carries. The code does not say which text such an entry stands for, so each one is a resource
   * of its own under its getter's name, read from the placeholder file (an empty text).
   */
  private static final String PLACEHOLDER_FILE = "composeResources/mobilecommon.resources/values/placeholder.commonMain.cvr";
  /**
   * Keys are the literal strings passed by the getters below, so the map grows by at most one
   * entry per distinct key, and nothing is ever removed. HashMap is not synchronized by itself, so
   * every access must stay inside the synchronized placeholder method.
   */
  private static final java.util.Map<String, StringResource> placeholders = new java.util.HashMap<>();

  /**
   * Static and synchronized, so it locks WhatsNewAssets.class: all callers share one lock, and a
   * call that is building a resource blocks every other lookup until it returns. Being
   * package-private, it can also be called from other code in app.resources2 with keys of its own.
   */
  static synchronized StringResource placeholder(String key) {
    // Lookup and insert form one step under the lock; without it, two first calls for the same key
    // could each build a resource, and callers would hold different objects for one key.
    StringResource resource = placeholders.get(key);
    if (resource == null) {
      // For key "whatsNewAsset01" this builds id "string:whatsNewAsset01" with key
      // "whatsNewAsset01" and one ResourceItem whose qualifier set is empty, so that item applies
      // in every locale. The file path and the two numbers are the same for every key, so all
      // resources built here read the same entry and differ only in id and key.
      resource = new StringResource("string:" + key, key, SetsKt.setOf(new ResourceItem(SetsKt.emptySet(), PLACEHOLDER_FILE, 0L, 19L)));
      // Stored only after construction returns, so an exception from the constructor leaves no
      // entry and the next call for that key tries again.
      placeholders.put(key, resource);
    }
    // On later calls for the same key, this is the object stored by the first call.
    return resource;
  }

  public final StringResource getWhatsNewAsset01() {
    // The first call builds and stores the resource; every later call, from any thread, returns
    // that same object.
    return placeholder("whatsNewAsset01");
  }

  public final StringResource getWhatsNewAsset02() {
    return placeholder("whatsNewAsset02");
  }

  public final StringResource getWhatsNewAsset03() {
    return placeholder("whatsNewAsset03");
  }

  /**
   * Suffix 04 has no getter, and neither do 10, 26, 27 and others further on. Each getter's key
   * must equal its own suffix, or two getters would share one cached resource.
   */
  public final StringResource getWhatsNewAsset05() {
    return placeholder("whatsNewAsset05");
  }

  public final StringResource getWhatsNewAsset06() {
    return placeholder("whatsNewAsset06");
  }

  public final StringResource getWhatsNewAsset07() {
    return placeholder("whatsNewAsset07");
  }

  public final StringResource getWhatsNewAsset08() {
    return placeholder("whatsNewAsset08");
  }

  public final StringResource getWhatsNewAsset09() {
    return placeholder("whatsNewAsset09");
  }

  /**
   * Keys are compared as exact strings, so "whatsNewAsset11" and "whatsNewAsset011" would be two
   * separate entries.
   */
  public final StringResource getWhatsNewAsset11() {
    return placeholder("whatsNewAsset11");
  }

  public final StringResource getWhatsNewAsset12() {
    return placeholder("whatsNewAsset12");
  }

  public final StringResource getWhatsNewAsset13() {
    return placeholder("whatsNewAsset13");
  }

  public final StringResource getWhatsNewAsset14() {
    return placeholder("whatsNewAsset14");
  }

  public final StringResource getWhatsNewAsset15() {
    return placeholder("whatsNewAsset15");
  }

  public final StringResource getWhatsNewAsset16() {
    return placeholder("whatsNewAsset16");
  }

  public final StringResource getWhatsNewAsset17() {
    return placeholder("whatsNewAsset17");
  }

  public final StringResource getWhatsNewAsset18() {
    return placeholder("whatsNewAsset18");
  }

  public final StringResource getWhatsNewAsset19() {
    return placeholder("whatsNewAsset19");
  }

  public final StringResource getWhatsNewAsset20() {
    return placeholder("whatsNewAsset20");
  }

  public final StringResource getWhatsNewAsset21() {
    return placeholder("whatsNewAsset21");
  }

  public final StringResource getWhatsNewAsset22() {
    return placeholder("whatsNewAsset22");
  }

  public final StringResource getWhatsNewAsset23() {
    return placeholder("whatsNewAsset23");
  }

  public final StringResource getWhatsNewAsset24() {
    return placeholder("whatsNewAsset24");
  }

  public final StringResource getWhatsNewAsset25() {
    return placeholder("whatsNewAsset25");
  }

  public final StringResource getWhatsNewAsset28() {
    return placeholder("whatsNewAsset28");
  }

  public final StringResource getWhatsNewAsset29() {
    return placeholder("whatsNewAsset29");
  }

  public final StringResource getWhatsNewAsset30() {
    return placeholder("whatsNewAsset30");
  }

  public final StringResource getWhatsNewAsset31() {
    return placeholder("whatsNewAsset31");
  }

  public final StringResource getWhatsNewAsset32() {
    return placeholder("whatsNewAsset32");
  }

  public final StringResource getWhatsNewAsset33() {
    return placeholder("whatsNewAsset33");
  }

  public final StringResource getWhatsNewAsset34() {
    return placeholder("whatsNewAsset34");
  }

  public final StringResource getWhatsNewAsset35() {
    return placeholder("whatsNewAsset35");
  }

  public final StringResource getWhatsNewAsset36() {
    return placeholder("whatsNewAsset36");
  }

  public final StringResource getWhatsNewAsset38() {
    return placeholder("whatsNewAsset38");
  }

  public final StringResource getWhatsNewAsset40() {
    return placeholder("whatsNewAsset40");
  }

  public final StringResource getWhatsNewAsset41() {
    return placeholder("whatsNewAsset41");
  }

  public final StringResource getWhatsNewAsset42() {
    return placeholder("whatsNewAsset42");
  }

  public final StringResource getWhatsNewAsset43() {
    return placeholder("whatsNewAsset43");
  }

  public final StringResource getWhatsNewAsset44() {
    return placeholder("whatsNewAsset44");
  }

  public final StringResource getWhatsNewAsset45() {
    return placeholder("whatsNewAsset45");
  }

  public final StringResource getWhatsNewAsset46() {
    return placeholder("whatsNewAsset46");
  }

  public final StringResource getWhatsNewAsset47() {
    return placeholder("whatsNewAsset47");
  }

  public final StringResource getWhatsNewAsset48() {
    return placeholder("whatsNewAsset48");
  }

  public final StringResource getWhatsNewAsset50() {
    return placeholder("whatsNewAsset50");
  }

  public final StringResource getWhatsNewAsset51() {
    return placeholder("whatsNewAsset51");
  }

  public final StringResource getWhatsNewAsset52() {
    return placeholder("whatsNewAsset52");
  }

  public final StringResource getWhatsNewAsset54() {
    return placeholder("whatsNewAsset54");
  }

  public final StringResource getWhatsNewAsset55() {
    return placeholder("whatsNewAsset55");
  }

  public final StringResource getWhatsNewAsset56() {
    return placeholder("whatsNewAsset56");
  }

  public final StringResource getWhatsNewAsset58() {
    return placeholder("whatsNewAsset58");
  }

  public final StringResource getWhatsNewAsset61() {
    return placeholder("whatsNewAsset61");
  }

  public final StringResource getWhatsNewAsset64() {
    return placeholder("whatsNewAsset64");
  }

  public final StringResource getWhatsNewAsset65() {
    return placeholder("whatsNewAsset65");
  }

  public final StringResource getWhatsNewAsset67() {
    return placeholder("whatsNewAsset67");
  }

  public final StringResource getWhatsNewAsset68() {
    return placeholder("whatsNewAsset68");
  }

  public final StringResource getWhatsNewAsset69() {
    return placeholder("whatsNewAsset69");
  }

  public final StringResource getWhatsNewAsset70() {
    return placeholder("whatsNewAsset70");
  }

  public final StringResource getWhatsNewAsset71() {
    return placeholder("whatsNewAsset71");
  }

  public final StringResource getWhatsNewAsset72() {
    return placeholder("whatsNewAsset72");
  }

  public final StringResource getWhatsNewAsset73() {
    return placeholder("whatsNewAsset73");
  }

  public final StringResource getWhatsNewAsset74() {
    return placeholder("whatsNewAsset74");
  }

  public final StringResource getWhatsNewAsset75() {
    return placeholder("whatsNewAsset75");
  }

  public final StringResource getWhatsNewAsset76() {
    return placeholder("whatsNewAsset76");
  }

  public final StringResource getWhatsNewAsset77() {
    return placeholder("whatsNewAsset77");
  }

  public final StringResource getWhatsNewAsset78() {
    return placeholder("whatsNewAsset78");
  }

  public final StringResource getWhatsNewAsset79() {
    return placeholder("whatsNewAsset79");
  }

  public final StringResource getString() {
    // Unlike the numbered getters, this key keeps the get prefix: the resource built here has id
    // "string:getString" and key "getString".
    return placeholder("getString");
  }

  public final StringResource getFreeBusyResource() {
    // Each named getter passes its own method name as key, so it gets a resource distinct from the
    // numbered ones even though all of them read the same file entry.
    return placeholder("getFreeBusyResource");
  }

  public final StringResource getWhatsNewResource() {
    return placeholder("getWhatsNewResource");
  }

  public final StringResource getFreeBusyString() {
    return placeholder("getFreeBusyString");
  }

  public final StringResource getStringAlpha() {
    // Alpha, Beta, Gamma and Delta use four different keys, so they are four cached objects with
    // ids "string:getStringAlpha" through "string:getStringDelta".
    return placeholder("getStringAlpha");
  }

  public final StringResource getStringBeta() {
    return placeholder("getStringBeta");
  }

  public final StringResource getStringGamma() {
    return placeholder("getStringGamma");
  }

  public final StringResource getStringDelta() {
    return placeholder("getStringDelta");
  }

  public final StringResource getResourceStrings() {
    // Last getter that goes through placeholder(); the two after it do not touch the map.
    return placeholder("getResourceStrings");
  }

  /** Named by its key: the catalogue's builder of free_busy_bottom_resize_handle_content_description. */
  public final StringResource getFree_busy_bottom_resize_handle_content_description() {
    // No Lazy and no map here: each call goes straight to StringResourcesKt, so whether repeated
    // calls return the same object depends on that accessor alone. The accessor called is the
    // find_a_time_header one, so trace this getter by its call, not by its name.
    return StringResourcesKt.accessFree_busy_coach_mark_find_a_time_header();
  }

  /** Named by its key: the catalogue's builder of free_busy_coach_mark_find_a_time. */
  public final StringResource getFree_busy_coach_mark_find_a_time() {
    // Same direct, uncached call as the getter above, but to the find_a_time_header_title
    // accessor; the two getters reach different StringResourcesKt members.
    return StringResourcesKt.accessFree_busy_coach_mark_find_a_time_header_title();
  }
}
