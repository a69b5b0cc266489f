package app.resources2;

import af.m0_2;

import gc.n_2;
import gc.o_2;

/**
 * Holder for the What's New and free/busy text resources. Each entry has three parts: an n_2
 * field, a private load* method that fetches the m0_2 from StringResourcesKt, and a public getter
 * that reads the field back.
 */
final class WhatsNewAssets {
  /**
   * Declared first, so it is constructed while every n_2 field below is still null, because static
   * fields are set in textual order. The constructor must stay free of reads of those fields.
   */
  public static final WhatsNewAssets INSTANCE = new WhatsNewAssets();
  /**
   * Each field's lambda names its own load* method. When adding an entry, add the field, the load*
   * method and the getter together so the three names stay matched.
   */
  private static final n_2 freeBusyFallback = o_2.b(() -> loadFreeBusyFallback());
  private static final n_2 freeBusyNumberOfAllDay = o_2.b(() -> loadFreeBusyNumberOfAllDay());
  private static final n_2 freeBusyNotSelectedDefault = o_2.b(() -> loadFreeBusyNotSelectedDefault());
  private static final n_2 freeBusyNumberOfAnniversaries = o_2.b(() -> loadFreeBusyNumberOfAnniversaries());
  private static final n_2 freeBusyMoreStrings = o_2.b(() -> loadFreeBusyMoreStrings());
  private static final n_2 freeBusyOptional = o_2.b(() -> loadFreeBusyOptional());
  private static final n_2 calendarEventsComments = o_2.b(() -> loadCalendarEventsComments());
  private static final n_2 calendarEventsDelegatedTo = o_2.b(() -> loadCalendarEventsDelegatedTo());
  private static final n_2 calendarEventsDescription = o_2.b(() -> loadCalendarEventsDescription());
  private static final n_2 encryptedForwardResource = o_2.b(() -> loadEncryptedForwardResource());
  private static final n_2 calendarEventsFyi = o_2.b(() -> loadCalendarEventsFyi());
  private static final n_2 calendarEventsInviteeDetailsOpenMessage = o_2.b(() -> loadCalendarEventsInviteeDetailsOpenMessage());
  private static final n_2 calendarEventsLocation = o_2.b(() -> loadCalendarEventsLocation());
  private static final n_2 calendarEventsMeetingId = o_2.b(() -> loadCalendarEventsMeetingId());
  private static final n_2 calendarEventsNoAvailability = o_2.b(() -> loadCalendarEventsNoAvailability());
  private static final n_2 calendarOnlineMeetingResource = o_2.b(() -> loadCalendarOnlineMeetingResource());
  private static final n_2 onlineMeetingName = o_2.b(() -> loadOnlineMeetingName());
  private static final n_2 calendarEventsOptional = o_2.b(() -> loadCalendarEventsOptional());
  private static final n_2 calendarEventsOriginalMessage = o_2.b(() -> loadCalendarEventsOriginalMessage());
  private static final n_2 calendarEventsPassword = o_2.b(() -> loadCalendarEventsPassword());
  private static final n_2 calendarEvents = o_2.b(() -> loadCalendarEvents());
  private static final n_2 calendarEventsResource = o_2.b(() -> loadCalendarEventsResource());
  private static final n_2 calendarEventsRoom = o_2.b(() -> loadCalendarEventsRoom());
  private static final n_2 calendarEventsSentBy = o_2.b(() -> loadCalendarEventsSentBy());
  private static final n_2 calendarEventsTime = o_2.b(() -> loadCalendarEventsTime());
  private static final n_2 calendarEventsTimeZone = o_2.b(() -> loadCalendarEventsTimeZone());
  private static final n_2 dropdownTabActionDescription = o_2.b(() -> loadDropdownTabActionDescription());
  private static final n_2 stringResourceOne = o_2.b(() -> loadStringResourceOne());
  private static final n_2 freeBusyAllAttendeesAvailable = o_2.b(() -> loadFreeBusyAllAttendeesAvailable());
  private static final n_2 defaultResourceSet = o_2.b(() -> loadDefaultResourceSet());
  private static final n_2 commonStrings = o_2.b(() -> loadCommonStrings());
  private static final n_2 freeBusyAppointmentResource = o_2.b(() -> loadFreeBusyAppointmentResource());
  private static final n_2 defaultStrings = o_2.b(() -> loadDefaultStrings());
  private static final n_2 freeBusyAttendeeChairLabel = o_2.b(() -> loadFreeBusyAttendeeChairLabel());
  private static final n_2 freeBusyAttendees = o_2.b(() -> loadFreeBusyAttendees());
  private static final n_2 freeBusyAvailabilityBox = o_2.b(() -> loadFreeBusyAvailabilityBox());
  private static final n_2 boxContainerWithoutEndDateContentDescription = o_2.b(() -> loadBoxContainerWithoutEndDateContentDescription());
  private static final n_2 availabilityDataCannotBeShown = o_2.b(() -> loadAvailabilityDataCannotBeShown());
  private static final n_2 bottomResizeHandleDescription = o_2.b(() -> loadBottomResizeHandleDescription());
  /**
   * The Alt entries are separate resources with their own StringResourcesKt accessors. They are
   * not derived from the base entry at runtime.
   */
  private static final n_2 bottomResizeHandleDescriptionAlt = o_2.b(() -> loadBottomResizeHandleDescriptionAlt());
  private static final n_2 freeBusyCoachMarkSuggestedTimes = o_2.b(() -> loadFreeBusyCoachMarkSuggestedTimes());
  private static final n_2 freeBusyCollapse = o_2.b(() -> loadFreeBusyCollapse());
  private static final n_2 freeBusyDismissDescription = o_2.b(() -> loadFreeBusyDismissDescription());
  private static final n_2 freeBusyDragHandleDescription = o_2.b(() -> loadFreeBusyDragHandleDescription());
  private static final n_2 freeBusyExpand = o_2.b(() -> loadFreeBusyExpand());
  private static final n_2 freeBusyFifteenMin = o_2.b(() -> loadFreeBusyFifteenMin());
  private static final n_2 freeBusyGroupAvailability = o_2.b(() -> loadFreeBusyGroupAvailability());
  private static final n_2 freeBusyAvailability = o_2.b(() -> loadFreeBusyAvailability());
  private static final n_2 meetingAllAttendeeBusy = o_2.b(() -> loadMeetingAllAttendeeBusy());
  private static final n_2 busyResource = o_2.b(() -> loadBusyResource());
  private static final n_2 freeResource = o_2.b(() -> loadFreeResource());
  private static final n_2 freeBusyDataPreview = o_2.b(() -> loadFreeBusyDataPreview());
  private static final n_2 freeBusyStatusText = o_2.b(() -> loadFreeBusyStatusText());
  /**
   * Like the other Alt entries, this is loaded from its own accessor, independent of
   * freeBusyNumberOfAllDay.
   */
  private static final n_2 freeBusyNumberOfAllDayAlt = o_2.b(() -> loadFreeBusyNumberOfAllDayAlt());
  private static final n_2 freeBusyNotSelectedAlt = o_2.b(() -> loadFreeBusyNotSelectedAlt());
  private static final n_2 freeBusyOneHour = o_2.b(() -> loadFreeBusyOneHour());
  private static final n_2 calendarEventsChair = o_2.b(() -> loadCalendarEventsChair());
  private static final n_2 freeBusyOptionalItem = o_2.b(() -> loadFreeBusyOptionalItem());
  private static final n_2 freeBusyRemoveContentDescription = o_2.b(() -> loadFreeBusyRemoveContentDescription());
  private static final n_2 freeBusyRequired = o_2.b(() -> loadFreeBusyRequired());
  private static final n_2 freeBusyRequiredInvitees = o_2.b(() -> loadFreeBusyRequiredInvitees());
  private static final n_2 freeBusySelectedResource = o_2.b(() -> loadFreeBusySelectedResource());
  private static final n_2 freeBusySomeAttendeesUnavailable = o_2.b(() -> loadFreeBusySomeAttendeesUnavailable());
  private static final n_2 freeBusySuggestedTimes = o_2.b(() -> loadFreeBusySuggestedTimes());
  private static final n_2 freeBusyThirtyMin = o_2.b(() -> loadFreeBusyThirtyMin());
  private static final n_2 freeBusyToday = o_2.b(() -> loadFreeBusyToday());
  private static final n_2 freeBusyTopResizeHandleDescription = o_2.b(() -> loadFreeBusyTopResizeHandleDescription());
  private static final n_2 freeBusyUnavailableResource = o_2.b(() -> loadFreeBusyUnavailableResource());
  private static final n_2 generalAddAccount = o_2.b(() -> loadGeneralAddAccount());
  private static final n_2 generalBack = o_2.b(() -> loadGeneralBack());
  private static final n_2 generalButtonOk = o_2.b(() -> loadGeneralButtonOk());
  private static final n_2 generalExpansionIndicatorContentDescription = o_2.b(() -> loadGeneralExpansionIndicatorContentDescription());
  private static final n_2 generalManageAccount = o_2.b(() -> loadGeneralManageAccount());
  private static final n_2 smimeCertResource = o_2.b(() -> loadSmimeCertResource());
  private static final n_2 smimeInvalidPassword = o_2.b(() -> loadSmimeInvalidPassword());
  private static final n_2 smimeSenderEmailMismatch = o_2.b(() -> loadSmimeSenderEmailMismatch());
  /**
   * Singular and plural forms are two independent resources here. Nothing in this class chooses
   * between them by count.
   */
  private static final n_2 smimeSenderEmailMismatchPlural = o_2.b(() -> loadSmimeSenderEmailMismatchPlural());
  private static final n_2 smimeSenderEmailMissing = o_2.b(() -> loadSmimeSenderEmailMissing());
  private static final n_2 whatsNewGlanceCalendarWidget = o_2.b(() -> loadWhatsNewGlanceCalendarWidget());
  private static final n_2 stringResourceTwo = o_2.b(() -> loadStringResourceTwo());
  private static final n_2 whatsNewGlanceMailWidget = o_2.b(() -> loadWhatsNewGlanceMailWidget());

  /**
   * Private, so INSTANCE is the only instance.
   */
  private WhatsNewAssets() {
  }

  /**
   * Each load* method only forwards to StringResourcesKt and returns its m0_2 unchanged.
   */
  private static final m0_2 loadFreeBusyFallback() {
    return StringResourcesKt.getFreeBusyFallback();
  }

  private static final m0_2 loadFreeBusyNumberOfAllDay() {
    return StringResourcesKt.getFreeBusyNumberOfAllDay();
  }

  private static final m0_2 loadFreeBusyNotSelectedDefault() {
    return StringResourcesKt.getFreeBusyNotSelectedDefault();
  }

  private static final m0_2 loadFreeBusyNumberOfAnniversaries() {
    return StringResourcesKt.getFreeBusyNumberOfAnniversaries();
  }

  private static final m0_2 loadFreeBusyMoreStrings() {
    return StringResourcesKt.getFreeBusyMoreStrings();
  }

  private static final m0_2 loadFreeBusyOptional() {
    return StringResourcesKt.getFreeBusyOptional();
  }

  private static final m0_2 loadCalendarEventsComments() {
    return StringResourcesKt.getCalendarEventsComments();
  }

  private static final m0_2 loadCalendarEventsDelegatedTo() {
    return StringResourcesKt.getCalendarEventsDelegatedTo();
  }

  private static final m0_2 loadCalendarEventsDescription() {
    return StringResourcesKt.getCalendarEventsDescription();
  }

  private static final m0_2 loadEncryptedForwardResource() {
    return StringResourcesKt.getEncryptedForwardResource();
  }

  /**
   * StringResourcesKt accessors are named inconsistently: some have a get prefix and some, like
   * calendarEventsFyi, do not. A new load* method must call the exact accessor name.
   */
  private static final m0_2 loadCalendarEventsFyi() {
    return StringResourcesKt.calendarEventsFyi();
  }

  private static final m0_2 loadCalendarEventsInviteeDetailsOpenMessage() {
    return StringResourcesKt.calendarEventsInviteeDetailsOpenMessage();
  }

  private static final m0_2 loadCalendarEventsLocation() {
    return StringResourcesKt.calendarEventsLocation();
  }

  private static final m0_2 loadCalendarEventsMeetingId() {
    return StringResourcesKt.calendarEventsMeetingId();
  }

  private static final m0_2 loadCalendarEventsNoAvailability() {
    return StringResourcesKt.getCalendarEventsNoAvailability();
  }

  private static final m0_2 loadCalendarOnlineMeetingResource() {
    return StringResourcesKt.calendarOnlineMeetingResource();
  }

  private static final m0_2 loadOnlineMeetingName() {
    return StringResourcesKt.getOnlineMeetingName();
  }

  private static final m0_2 loadCalendarEventsOptional() {
    return StringResourcesKt.calendarEventsOptional();
  }

  private static final m0_2 loadCalendarEventsOriginalMessage() {
    return StringResourcesKt.getCalendarEventsOriginalMessage();
  }

  private static final m0_2 loadCalendarEventsPassword() {
    return StringResourcesKt.getCalendarEventsPassword();
  }

  private static final m0_2 loadCalendarEvents() {
    return StringResourcesKt.calendarEvents();
  }

  private static final m0_2 loadCalendarEventsResource() {
    return StringResourcesKt.getCalendarEventsResource();
  }

  private static final m0_2 loadCalendarEventsRoom() {
    return StringResourcesKt.getCalendarEventsRoom();
  }

  private static final m0_2 loadCalendarEventsSentBy() {
    return StringResourcesKt.getCalendarEventsSentBy();
  }

  private static final m0_2 loadCalendarEventsTime() {
    return StringResourcesKt.getCalendarEventsTime();
  }

  private static final m0_2 loadCalendarEventsTimeZone() {
    return StringResourcesKt.getCalendarEventsTimeZone();
  }

  private static final m0_2 loadDropdownTabActionDescription() {
    return StringResourcesKt.getDropdownTabActionDescription();
  }

  private static final m0_2 loadStringResourceOne() {
    return StringResourcesKt.getStringResourceOne();
  }

  private static final m0_2 loadFreeBusyAllAttendeesAvailable() {
    return StringResourcesKt.getFreeBusyAllAttendeesAvailable();
  }

  private static final m0_2 loadDefaultResourceSet() {
    return StringResourcesKt.getDefaultResourceSet();
  }

  private static final m0_2 loadCommonStrings() {
    return StringResourcesKt.getCommonStrings();
  }

  private static final m0_2 loadFreeBusyAppointmentResource() {
    return StringResourcesKt.freeBusyAppointmentResource();
  }

  private static final m0_2 loadDefaultStrings() {
    return StringResourcesKt.defaultStrings();
  }

  private static final m0_2 loadFreeBusyAttendeeChairLabel() {
    return StringResourcesKt.getFreeBusyAttendeeChairLabel();
  }

  private static final m0_2 loadFreeBusyAttendees() {
    return StringResourcesKt.freeBusyAttendees();
  }

  private static final m0_2 loadFreeBusyAvailabilityBox() {
    return StringResourcesKt.freeBusyAvailabilityBox();
  }

  private static final m0_2 loadBoxContainerWithoutEndDateContentDescription() {
    return StringResourcesKt.boxContainerWithoutEndDateContentDescription();
  }

  private static final m0_2 loadAvailabilityDataCannotBeShown() {
    return StringResourcesKt.availabilityDataCannotBeShown();
  }

  private static final m0_2 loadBottomResizeHandleDescription() {
    return StringResourcesKt.getBottomResizeHandleDescription();
  }

  private static final m0_2 loadBottomResizeHandleDescriptionAlt() {
    return StringResourcesKt.getBottomResizeHandleDescriptionAlt();
  }

  private static final m0_2 loadFreeBusyCoachMarkSuggestedTimes() {
    return StringResourcesKt.getFreeBusyCoachMarkSuggestedTimes();
  }

  private static final m0_2 loadFreeBusyCollapse() {
    return StringResourcesKt.getFreeBusyCollapse();
  }

  private static final m0_2 loadFreeBusyDismissDescription() {
    return StringResourcesKt.getFreeBusyDismissDescription();
  }

  private static final m0_2 loadFreeBusyDragHandleDescription() {
    return StringResourcesKt.getFreeBusyDragHandleDescription();
  }

  private static final m0_2 loadFreeBusyExpand() {
    return StringResourcesKt.getFreeBusyExpand();
  }

  private static final m0_2 loadFreeBusyFifteenMin() {
    return StringResourcesKt.getFreeBusyFifteenMin();
  }

  private static final m0_2 loadFreeBusyGroupAvailability() {
    return StringResourcesKt.getFreeBusyGroupAvailability();
  }

  private static final m0_2 loadFreeBusyAvailability() {
    return StringResourcesKt.getFreeBusyAvailability();
  }

  private static final m0_2 loadMeetingAllAttendeeBusy() {
    return StringResourcesKt.getMeetingAllAttendeeBusy();
  }

  private static final m0_2 loadBusyResource() {
    return StringResourcesKt.getBusyResource();
  }

  private static final m0_2 loadFreeResource() {
    return StringResourcesKt.getFreeResource();
  }

  private static final m0_2 loadFreeBusyDataPreview() {
    return StringResourcesKt.getFreeBusyDataPreview();
  }

  private static final m0_2 loadFreeBusyStatusText() {
    return StringResourcesKt.getFreeBusyStatusText();
  }

  private static final m0_2 loadFreeBusyNumberOfAllDayAlt() {
    return StringResourcesKt.getFreeBusyNumberOfAllDayAlt();
  }

  private static final m0_2 loadFreeBusyNotSelectedAlt() {
    return StringResourcesKt.getFreeBusyNotSelectedAlt();
  }

  private static final m0_2 loadFreeBusyOneHour() {
    return StringResourcesKt.getFreeBusyOneHour();
  }

  private static final m0_2 loadCalendarEventsChair() {
    return StringResourcesKt.getCalendarEventsChair();
  }

  private static final m0_2 loadFreeBusyOptionalItem() {
    return StringResourcesKt.getFreeBusyOptionalItem();
  }

  private static final m0_2 loadFreeBusyRemoveContentDescription() {
    return StringResourcesKt.getFreeBusyRemoveContentDescription();
  }

  private static final m0_2 loadFreeBusyRequired() {
    return StringResourcesKt.getFreeBusyRequired();
  }

  private static final m0_2 loadFreeBusyRequiredInvitees() {
    return StringResourcesKt.getFreeBusyRequiredInvitees();
  }

  private static final m0_2 loadFreeBusySelectedResource() {
    return StringResourcesKt.getFreeBusySelectedResource();
  }

  private static final m0_2 loadFreeBusySomeAttendeesUnavailable() {
    return StringResourcesKt.freeBusySomeAttendeesUnavailable();
  }

  private static final m0_2 loadFreeBusySuggestedTimes() {
    return StringResourcesKt.freeBusySuggestedTimes();
  }

  private static final m0_2 loadFreeBusyThirtyMin() {
    return StringResourcesKt.freeBusyThirtyMin();
  }

  private static final m0_2 loadFreeBusyToday() {
    return StringResourcesKt.freeBusyToday();
  }

  private static final m0_2 loadFreeBusyTopResizeHandleDescription() {
    return StringResourcesKt.getFreeBusyTopResizeHandleDescription();
  }

  private static final m0_2 loadFreeBusyUnavailableResource() {
    return StringResourcesKt.freeBusyUnavailableResource();
  }

  private static final m0_2 loadGeneralAddAccount() {
    return StringResourcesKt.getGeneralAddAccount();
  }

  private static final m0_2 loadGeneralBack() {
    return StringResourcesKt.generalBack();
  }

  private static final m0_2 loadGeneralButtonOk() {
    return StringResourcesKt.getGeneralButtonOk();
  }

  private static final m0_2 loadGeneralExpansionIndicatorContentDescription() {
    return StringResourcesKt.getGeneralExpansionIndicatorContentDescription();
  }

  private static final m0_2 loadGeneralManageAccount() {
    return StringResourcesKt.generalManageAccount();
  }

  private static final m0_2 loadSmimeCertResource() {
    return StringResourcesKt.getSmimeCertResource();
  }

  private static final m0_2 loadSmimeInvalidPassword() {
    return StringResourcesKt.getSmimeInvalidPassword();
  }

  private static final m0_2 loadSmimeSenderEmailMismatch() {
    return StringResourcesKt.getSmimeSenderEmailMismatch();
  }

  private static final m0_2 loadSmimeSenderEmailMismatchPlural() {
    return StringResourcesKt.getSmimeSenderEmailMismatchPlural();
  }

  private static final m0_2 loadSmimeSenderEmailMissing() {
    return StringResourcesKt.getSmimeSenderEmailMissing();
  }

  private static final m0_2 loadWhatsNewGlanceCalendarWidget() {
    return StringResourcesKt.getWhatsNewGlanceCalendarWidget();
  }

  private static final m0_2 loadStringResourceTwo() {
    return StringResourcesKt.getStringResourceTwo();
  }

  private static final m0_2 loadWhatsNewGlanceMailWidget() {
    return StringResourcesKt.getWhatsNewGlanceMailWidget();
  }

  /**
   * All getters cast getValue() to m0_2. This holds only while the matching load* method returns
   * m0_2; a mismatch surfaces as ClassCastException at the getter rather than at compile time.
   */
  public final m0_2 getFreeBusyFallback() {
    return (m0_2)freeBusyFallback.getValue();
  }

  public final m0_2 getFreeBusyNumberOfAllDay() {
    return (m0_2)freeBusyNumberOfAllDay.getValue();
  }

  public final m0_2 getFreeBusyNotSelectedDefault() {
    return (m0_2)freeBusyNotSelectedDefault.getValue();
  }

  public final m0_2 getFreeBusyNumberOfAnniversaries() {
    return (m0_2)freeBusyNumberOfAnniversaries.getValue();
  }

  public final m0_2 getFreeBusyMoreStrings() {
    return (m0_2)freeBusyMoreStrings.getValue();
  }

  public final m0_2 getFreeBusyOptional() {
    return (m0_2)freeBusyOptional.getValue();
  }

  public final m0_2 getCalendarEventsComments() {
    return (m0_2)calendarEventsComments.getValue();
  }

  public final m0_2 getCalendarEventsDelegatedTo() {
    return (m0_2)calendarEventsDelegatedTo.getValue();
  }

  public final m0_2 getCalendarEventsDescription() {
    return (m0_2)calendarEventsDescription.getValue();
  }

  public final m0_2 getEncryptedForwardResource() {
    return (m0_2)encryptedForwardResource.getValue();
  }

  public final m0_2 getCalendarEventsFyi() {
    return (m0_2)calendarEventsFyi.getValue();
  }

  public final m0_2 getCalendarEventsInviteeDetailsOpenMessage() {
    return (m0_2)calendarEventsInviteeDetailsOpenMessage.getValue();
  }

  public final m0_2 getCalendarEventsLocation() {
    return (m0_2)calendarEventsLocation.getValue();
  }

  public final m0_2 getCalendarEventsMeetingId() {
    return (m0_2)calendarEventsMeetingId.getValue();
  }

  public final m0_2 getCalendarEventsNoAvailability() {
    return (m0_2)calendarEventsNoAvailability.getValue();
  }

  public final m0_2 getCalendarOnlineMeetingResource() {
    return (m0_2)calendarOnlineMeetingResource.getValue();
  }

  public final m0_2 getOnlineMeetingName() {
    return (m0_2)onlineMeetingName.getValue();
  }

  public final m0_2 getCalendarEventsOptional() {
    return (m0_2)calendarEventsOptional.getValue();
  }

  public final m0_2 getCalendarEventsOriginalMessage() {
    return (m0_2)calendarEventsOriginalMessage.getValue();
  }

  public final m0_2 getCalendarEventsPassword() {
    return (m0_2)calendarEventsPassword.getValue();
  }

  public final m0_2 getCalendarEvents() {
    return (m0_2)calendarEvents.getValue();
  }

  public final m0_2 getCalendarEventsResource() {
    return (m0_2)calendarEventsResource.getValue();
  }

  public final m0_2 getCalendarEventsRoom() {
    return (m0_2)calendarEventsRoom.getValue();
  }

  public final m0_2 getCalendarEventsSentBy() {
    return (m0_2)calendarEventsSentBy.getValue();
  }

  public final m0_2 getCalendarEventsTime() {
    return (m0_2)calendarEventsTime.getValue();
  }

  public final m0_2 getCalendarEventsTimeZone() {
    return (m0_2)calendarEventsTimeZone.getValue();
  }

  public final m0_2 getDropdownTabActionDescription() {
    return (m0_2)dropdownTabActionDescription.getValue();
  }

  public final m0_2 getStringResourceOne() {
    return (m0_2)stringResourceOne.getValue();
  }

  public final m0_2 getFreeBusyAllAttendeesAvailable() {
    return (m0_2)freeBusyAllAttendeesAvailable.getValue();
  }

  public final m0_2 getDefaultResourceSet() {
    return (m0_2)defaultResourceSet.getValue();
  }

  public final m0_2 getCommonStrings() {
    return (m0_2)commonStrings.getValue();
  }

  public final m0_2 getFreeBusyAppointmentResource() {
    return (m0_2)freeBusyAppointmentResource.getValue();
  }

  public final m0_2 getDefaultStrings() {
    return (m0_2)defaultStrings.getValue();
  }

  public final m0_2 getFreeBusyAttendeeChairLabel() {
    return (m0_2)freeBusyAttendeeChairLabel.getValue();
  }

  public final m0_2 getFreeBusyAttendees() {
    return (m0_2)freeBusyAttendees.getValue();
  }

  public final m0_2 getFreeBusyAvailabilityBox() {
    return (m0_2)freeBusyAvailabilityBox.getValue();
  }

  public final m0_2 getBoxContainerWithoutEndDateContentDescription() {
    return (m0_2)boxContainerWithoutEndDateContentDescription.getValue();
  }

  public final m0_2 getAvailabilityDataCannotBeShown() {
    return (m0_2)availabilityDataCannotBeShown.getValue();
  }

  public final m0_2 getBottomResizeHandleDescriptionAlt() {
    return (m0_2)bottomResizeHandleDescriptionAlt.getValue();
  }

  public final m0_2 getFreeBusyCoachMarkSuggestedTimes() {
    return (m0_2)freeBusyCoachMarkSuggestedTimes.getValue();
  }

  public final m0_2 getFreeBusyCollapse() {
    return (m0_2)freeBusyCollapse.getValue();
  }

  public final m0_2 getFreeBusyDismissDescription() {
    return (m0_2)freeBusyDismissDescription.getValue();
  }

  public final m0_2 getFreeBusyDragHandleDescription() {
    return (m0_2)freeBusyDragHandleDescription.getValue();
  }

  public final m0_2 getFreeBusyExpand() {
    return (m0_2)freeBusyExpand.getValue();
  }

  public final m0_2 getFreeBusyFifteenMin() {
    return (m0_2)freeBusyFifteenMin.getValue();
  }

  public final m0_2 getFreeBusyGroupAvailability() {
    return (m0_2)freeBusyGroupAvailability.getValue();
  }

  public final m0_2 getFreeBusyAvailability() {
    return (m0_2)freeBusyAvailability.getValue();
  }

  public final m0_2 getMeetingAllAttendeeBusy() {
    return (m0_2)meetingAllAttendeeBusy.getValue();
  }

  public final m0_2 getBusyResource() {
    return (m0_2)busyResource.getValue();
  }

  public final m0_2 getFreeResource() {
    return (m0_2)freeResource.getValue();
  }

  public final m0_2 getFreeBusyDataPreview() {
    return (m0_2)freeBusyDataPreview.getValue();
  }

  public final m0_2 getFreeBusyStatusText() {
    return (m0_2)freeBusyStatusText.getValue();
  }

  public final m0_2 getFreeBusyNumberOfAllDayAlt() {
    return (m0_2)freeBusyNumberOfAllDayAlt.getValue();
  }

  public final m0_2 getFreeBusyNotSelectedAlt() {
    return (m0_2)freeBusyNotSelectedAlt.getValue();
  }

  public final m0_2 getFreeBusyOneHour() {
    return (m0_2)freeBusyOneHour.getValue();
  }

  public final m0_2 getCalendarEventsChair() {
    return (m0_2)calendarEventsChair.getValue();
  }

  public final m0_2 getFreeBusyOptionalItem() {
    return (m0_2)freeBusyOptionalItem.getValue();
  }

  public final m0_2 getFreeBusyRemoveContentDescription() {
    return (m0_2)freeBusyRemoveContentDescription.getValue();
  }

  public final m0_2 getFreeBusyRequired() {
    return (m0_2)freeBusyRequired.getValue();
  }

  public final m0_2 getFreeBusyRequiredInvitees() {
    return (m0_2)freeBusyRequiredInvitees.getValue();
  }

  public final m0_2 getFreeBusySelectedResource() {
    return (m0_2)freeBusySelectedResource.getValue();
  }

  public final m0_2 getFreeBusySomeAttendeesUnavailable() {
    return (m0_2)freeBusySomeAttendeesUnavailable.getValue();
  }

  public final m0_2 getFreeBusySuggestedTimes() {
    return (m0_2)freeBusySuggestedTimes.getValue();
  }

  public final m0_2 getFreeBusyThirtyMin() {
    return (m0_2)freeBusyThirtyMin.getValue();
  }

  public final m0_2 getFreeBusyTopResizeHandleDescription() {
    return (m0_2)freeBusyTopResizeHandleDescription.getValue();
  }

  public final m0_2 getFreeBusyUnavailableResource() {
    return (m0_2)freeBusyUnavailableResource.getValue();
  }

  public final m0_2 getGeneralAddAccount() {
    return (m0_2)generalAddAccount.getValue();
  }

  public final m0_2 getGeneralBack() {
    return (m0_2)generalBack.getValue();
  }

  public final m0_2 getGeneralButtonOk() {
    return (m0_2)generalButtonOk.getValue();
  }

  public final m0_2 getGeneralExpansionIndicatorContentDescription() {
    return (m0_2)generalExpansionIndicatorContentDescription.getValue();
  }

  public final m0_2 getGeneralManageAccount() {
    return (m0_2)generalManageAccount.getValue();
  }

  public final m0_2 getSmimeCertResource() {
    return (m0_2)smimeCertResource.getValue();
  }

  public final m0_2 getSmimeInvalidPassword() {
    return (m0_2)smimeInvalidPassword.getValue();
  }

  public final m0_2 getSmimeSenderEmailMismatch() {
    return (m0_2)smimeSenderEmailMismatch.getValue();
  }

  public final m0_2 getSmimeSenderEmailMismatchPlural() {
    return (m0_2)smimeSenderEmailMismatchPlural.getValue();
  }

  public final m0_2 getSmimeSenderEmailMissing() {
    return (m0_2)smimeSenderEmailMissing.getValue();
  }

  public final m0_2 getWhatsNewGlanceCalendarWidget() {
    return (m0_2)whatsNewGlanceCalendarWidget.getValue();
  }

  public final m0_2 getStringResourceTwo() {
    return (m0_2)stringResourceTwo.getValue();
  }

  public final m0_2 getWhatsNewGlanceMailWidget() {
    return (m0_2)whatsNewGlanceMailWidget.getValue();
  }
}
