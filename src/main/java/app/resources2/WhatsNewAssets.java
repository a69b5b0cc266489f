package app.resources2;

import org.jetbrains.compose.resources.StringResource;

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
   * Each field's lambda names its own load* method. When adding an entry, add the field, the load*
   * method and the getter together so the three names stay matched.
   */
  private static final Lazy freeBusyFallback = LazyKt.lazy(() -> loadFreeBusyFallback());
  private static final Lazy freeBusyNumberOfAllDay = LazyKt.lazy(() -> loadFreeBusyNumberOfAllDay());
  private static final Lazy freeBusyNotSelectedDefault = LazyKt.lazy(() -> loadFreeBusyNotSelectedDefault());
  private static final Lazy freeBusyNumberOfAnniversaries = LazyKt.lazy(() -> loadFreeBusyNumberOfAnniversaries());
  private static final Lazy freeBusyMoreStrings = LazyKt.lazy(() -> loadFreeBusyMoreStrings());
  private static final Lazy freeBusyOptional = LazyKt.lazy(() -> loadFreeBusyOptional());
  private static final Lazy calendarEventsComments = LazyKt.lazy(() -> loadCalendarEventsComments());
  private static final Lazy calendarEventsDelegatedTo = LazyKt.lazy(() -> loadCalendarEventsDelegatedTo());
  private static final Lazy calendarEventsDescription = LazyKt.lazy(() -> loadCalendarEventsDescription());
  private static final Lazy encryptedForwardResource = LazyKt.lazy(() -> loadEncryptedForwardResource());
  private static final Lazy calendarEventsFyi = LazyKt.lazy(() -> loadCalendarEventsFyi());
  private static final Lazy calendarEventsInviteeDetailsOpenMessage = LazyKt.lazy(() -> loadCalendarEventsInviteeDetailsOpenMessage());
  private static final Lazy calendarEventsLocation = LazyKt.lazy(() -> loadCalendarEventsLocation());
  private static final Lazy calendarEventsMeetingId = LazyKt.lazy(() -> loadCalendarEventsMeetingId());
  private static final Lazy calendarEventsNoAvailability = LazyKt.lazy(() -> loadCalendarEventsNoAvailability());
  private static final Lazy calendarOnlineMeetingResource = LazyKt.lazy(() -> loadCalendarOnlineMeetingResource());
  private static final Lazy onlineMeetingName = LazyKt.lazy(() -> loadOnlineMeetingName());
  private static final Lazy calendarEventsOptional = LazyKt.lazy(() -> loadCalendarEventsOptional());
  private static final Lazy calendarEventsOriginalMessage = LazyKt.lazy(() -> loadCalendarEventsOriginalMessage());
  private static final Lazy calendarEventsPassword = LazyKt.lazy(() -> loadCalendarEventsPassword());
  private static final Lazy calendarEvents = LazyKt.lazy(() -> loadCalendarEvents());
  private static final Lazy calendarEventsResource = LazyKt.lazy(() -> loadCalendarEventsResource());
  private static final Lazy calendarEventsRoom = LazyKt.lazy(() -> loadCalendarEventsRoom());
  private static final Lazy calendarEventsSentBy = LazyKt.lazy(() -> loadCalendarEventsSentBy());
  private static final Lazy calendarEventsTime = LazyKt.lazy(() -> loadCalendarEventsTime());
  private static final Lazy calendarEventsTimeZone = LazyKt.lazy(() -> loadCalendarEventsTimeZone());
  private static final Lazy dropdownTabActionDescription = LazyKt.lazy(() -> loadDropdownTabActionDescription());
  private static final Lazy stringResourceOne = LazyKt.lazy(() -> loadStringResourceOne());
  private static final Lazy freeBusyAllAttendeesAvailable = LazyKt.lazy(() -> loadFreeBusyAllAttendeesAvailable());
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
   * The Alt entries are separate resources with their own StringResourcesKt accessors. They are
   * not derived from the base entry at runtime.
   */
  private static final Lazy bottomResizeHandleDescriptionAlt = LazyKt.lazy(() -> loadBottomResizeHandleDescriptionAlt());
  private static final Lazy freeBusyCoachMarkSuggestedTimes = LazyKt.lazy(() -> loadFreeBusyCoachMarkSuggestedTimes());
  private static final Lazy freeBusyCollapse = LazyKt.lazy(() -> loadFreeBusyCollapse());
  private static final Lazy freeBusyDismissDescription = LazyKt.lazy(() -> loadFreeBusyDismissDescription());
  private static final Lazy freeBusyDragHandleDescription = LazyKt.lazy(() -> loadFreeBusyDragHandleDescription());
  private static final Lazy freeBusyExpand = LazyKt.lazy(() -> loadFreeBusyExpand());
  private static final Lazy freeBusyFifteenMin = LazyKt.lazy(() -> loadFreeBusyFifteenMin());
  private static final Lazy freeBusyGroupAvailability = LazyKt.lazy(() -> loadFreeBusyGroupAvailability());
  private static final Lazy freeBusyAvailability = LazyKt.lazy(() -> loadFreeBusyAvailability());
  private static final Lazy meetingAllAttendeeBusy = LazyKt.lazy(() -> loadMeetingAllAttendeeBusy());
  private static final Lazy busyResource = LazyKt.lazy(() -> loadBusyResource());
  private static final Lazy freeResource = LazyKt.lazy(() -> loadFreeResource());
  private static final Lazy freeBusyDataPreview = LazyKt.lazy(() -> loadFreeBusyDataPreview());
  private static final Lazy freeBusyStatusText = LazyKt.lazy(() -> loadFreeBusyStatusText());
  /**
   * Like the other Alt entries, this is loaded from its own accessor, independent of
   * freeBusyNumberOfAllDay.
   */
  private static final Lazy freeBusyNumberOfAllDayAlt = LazyKt.lazy(() -> loadFreeBusyNumberOfAllDayAlt());
  private static final Lazy freeBusyNotSelectedAlt = LazyKt.lazy(() -> loadFreeBusyNotSelectedAlt());
  private static final Lazy freeBusyOneHour = LazyKt.lazy(() -> loadFreeBusyOneHour());
  private static final Lazy calendarEventsChair = LazyKt.lazy(() -> loadCalendarEventsChair());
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
  private static final Lazy generalAddAccount = LazyKt.lazy(() -> loadGeneralAddAccount());
  private static final Lazy generalBack = LazyKt.lazy(() -> loadGeneralBack());
  private static final Lazy generalButtonOk = LazyKt.lazy(() -> loadGeneralButtonOk());
  private static final Lazy generalExpansionIndicatorContentDescription = LazyKt.lazy(() -> loadGeneralExpansionIndicatorContentDescription());
  private static final Lazy generalManageAccount = LazyKt.lazy(() -> loadGeneralManageAccount());
  private static final Lazy smimeCertResource = LazyKt.lazy(() -> loadSmimeCertResource());
  private static final Lazy smimeInvalidPassword = LazyKt.lazy(() -> loadSmimeInvalidPassword());
  private static final Lazy smimeSenderEmailMismatch = LazyKt.lazy(() -> loadSmimeSenderEmailMismatch());
  /**
   * Singular and plural forms are two independent resources here. Nothing in this class chooses
   * between them by count.
   */
  private static final Lazy smimeSenderEmailMismatchPlural = LazyKt.lazy(() -> loadSmimeSenderEmailMismatchPlural());
  private static final Lazy smimeSenderEmailMissing = LazyKt.lazy(() -> loadSmimeSenderEmailMissing());
  private static final Lazy whatsNewGlanceCalendarWidget = LazyKt.lazy(() -> loadWhatsNewGlanceCalendarWidget());
  private static final Lazy stringResourceTwo = LazyKt.lazy(() -> loadStringResourceTwo());
  private static final Lazy whatsNewGlanceMailWidget = LazyKt.lazy(() -> loadWhatsNewGlanceMailWidget());

  /**
   * Private, so INSTANCE is the only instance.
   */
  private WhatsNewAssets() {
  }

  /**
   * Each load* method only forwards to StringResourcesKt and returns its StringResource unchanged.
   */
  private static final StringResource loadFreeBusyFallback() {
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

  /**
   * StringResourcesKt accessors are named inconsistently: some have a get prefix and some, like
   * calendarEventsFyi, do not. A new load* method must call the exact accessor name.
   */
  private static final StringResource loadCalendarEventsFyi() {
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
    return (StringResource)freeBusyFallback.getValue();
  }

  public final StringResource getFreeBusyNumberOfAllDay() {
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
    return (StringResource)whatsNewGlanceMailWidget.getValue();
  }
}
