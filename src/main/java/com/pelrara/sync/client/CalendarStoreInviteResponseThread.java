package com.pelrara.sync.client;

import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.ManagedDatabase;
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;
import com.pelrara.sync.TSS.SyncMLServer.imc.IEvent;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.IProperty;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.TimeParser;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.mail.MailUtilities;

import java.io.StringWriter;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * Thread to respond to meeting notice
 */
public final class CalendarStoreInviteResponseThread extends Thread {
	private Iterable<Long> ids;
	private int action;
	private String comments;

	private final CalendarStore calendarStore;

	/**
	 * Constructor
	 *
	 * @param calendarStore        CalendarStore object reference
	 * @param meetingNoticeIds     Meeting notice item ids to respond
	 * @param calendarNoticeAction Action to take
	 * @param notes                Comments to send back
	 */
	public CalendarStoreInviteResponseThread(CalendarStore calendarStore,
									  Iterable<Long> meetingNoticeIds, int calendarNoticeAction, String notes) {
		// Thread name used for this worker in logs and thread dumps.
		super("InviteResponseHandler");
		this.calendarStore = calendarStore;
		ids = meetingNoticeIds;
		action = calendarNoticeAction;
		comments = notes;
	}

	@Override
	public void run() {
		// Each notice is handled on its own; a failure at any step is logged and that notice is
		// skipped while the rest are still processed.
		AppLogger.Companion.entry();

		boolean anyResponded = false;
		EmailStore emailStore = EmailStore.instance();
		ManagedDatabase database = calendarStore.calDbHelper.getWritableDatabaseManaged();

		for (Iterator<Long> iterator = ids.iterator(); iterator.hasNext(); ) {
			long id = iterator.next();
			CalendarEvent calendarEvent = calendarStore.retrieveItem(id, 0L);
			if (calendarEvent == null) {
				AppLogger.Companion.trace("Failed to send invitation response for notice %d due to %s", id, "null event");
				continue;
			}

			String uid = calendarEvent.getUid();

			// Look up the mail notice by the event's sync id
			Email email = emailStore.getMailByLuid(calendarEvent.getSyncId());
			if (email == null) {
				AppLogger.Companion.trace("Failed to send invitation response for notice %d due to %s", id, "null mail notice");
				continue;
			}

			ICal calData = createICalResponseData(calendarEvent, action);
			if (calData == null) {
				AppLogger.Companion.trace("Failed to send invitation response for notice %d due to %s", id, "null calendar data");
				continue;
			}

			// Notices of type 5 do not notify the parent
			boolean notifyParent = (calendarEvent.noticeType != 5);
			// This local array shadows the field ids for the rest of the loop body; the loop
			// iterator was taken from the field before this point.
			long[] ids;
			// relatedTo is never null here, because createICalResponseData returns null for it and
			// the notice was skipped, so only an empty value takes the UID branch.
			if (TextUtils.isEmpty(calendarEvent.relatedTo)) {
				// No RELATED-TO: take all notices with the same UID
				ids = calendarStore.getAllSyncIdsForUid(uid);
			} else {
				// Take all notices with the same RELATED-TO
				ids = calendarStore.getAllIdsForRelatedTo(calendarEvent.relatedTo);
			}

			// The store is updated before any reply is queued, so a notice whose action was
			// already applied returns false here and no second reply mail is sent.
			boolean success = calendarStore.updateCalendarStoreWithActionPerformed(database, ids, uid, calendarEvent.getSyncId(), action, calendarEvent.noticeType,
					notifyParent, calendarEvent.relatedTo);
			if (!success) {
				AppLogger.Companion.trace("Calendar action %d has already been applied to calendar notice %d. Skipping.", action, id);
				continue;
			}

			// Listeners hear about the change only after the store update succeeded.
			calendarStore.notifyListeners(250, id);

			Email newMail = new Email();
			newMail.setStatus(5);
			newMail.setFolder(emailStore.queryFolderIdByRole(Folder.ROLE_OUTBOX));
			newMail.setFrom("");
			// The reply goes back to the sender of the notice mail and keeps its subject.
			newMail.setTo(email.getFrom());
			newMail.setSubject(email.getSubject());
			newMail.setDate(System.currentTimeMillis());
			newMail.setBody(comments);
			newMail.setUnread(false);
			// The reply is carried as iCalendar data; the user's comments go in the body.
			newMail.setMimeType("text/calendar");

			// Serializing calData to String
			StringWriter writer = new StringWriter();
			// The same serialized text is stored on the mail and written to the trace log.
			IParser.unparseICal(calData, writer);
			String iCalData = writer.toString();
			Object[] args = {iCalData};
			newMail.setICalData(iCalData);
			AppLogger.Companion.trace("Adding invitation response to mail outbox for sending.\n%s", args);
			emailStore.addEmail(newMail);
			anyResponded = true;
		}

		// Runs once after all notices, whether or not any reply was queued.
		calendarStore.calDbHelper.tryClose();
		// A sync is requested only when at least one reply was added to the outbox.
		if (anyResponded) {
			AppLogger.Companion.traceMessage("Synchronizing invitation responses to server");

			// Sync the responses back to the server
			Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
		}
		AppLogger.Companion.exit();
	}

	/**
	 * Creates iCalendar Object for invitation response to send back to organizer
	 *
	 * @param calendarEvent Calendar event of the notice to respond
	 * @param action        Action to take
	 * @return iCalendar Object for invitation response to send back
	 */
	private ICal createICalResponseData(CalendarEvent calendarEvent, int action) {
		AppLogger.Companion.entry();
		// Only a null RELATED-TO is rejected here; an empty value still builds a reply.
		if (calendarEvent.relatedTo == null) {
			AppLogger.Companion.exitText("Missing RELATED-TO property in event. Could not create calendar data for invitation response");
			return null;
		}

		String status = null;
		// Actions 1, 2 and 3 map to PARTSTAT values; any other value leaves status null and the
		// notice gets no reply.
		switch (action) {
		case 1:
			status = "ACCEPTED";
			break;
		case 2:
			status = "DECLINED";
			break;
		case 3:
			status = "TENTATIVE";
			break;
		}

		if (status == null) {
			// Not accept/decline/tentative
			AppLogger.Companion.exitWithArgs("Invalid notice action found: %d", action);
			return null;
		}

		// Create iCal component with method REPLY for sending invitation response
		ICal data = new ICal();
		data.addProperty(new IProperty(data, "METHOD", "REPLY"));

		// Create iCal entry for VEVENT type
		IEvent event = new IEvent(data);
		// Add UID to event
		event.addProperty(new IProperty(event, "UID", calendarEvent.getUid()));
		// Add related to property to event
		event.addProperty(new IProperty(event, "RELATED-TO", calendarEvent.relatedTo));

		if (calendarEvent.subject != null) {
			event.addProperty(new IProperty(event, "SUMMARY", calendarEvent.subject));
		}

		TimeParser parser = new TimeParser();
		parser.allDay = calendarEvent.allDay;
		// Start and end are written in UTC, with the all-day flag passed to the formatter.
		parser.timeZone = CalendarUtilities.TIMEZONE_UTC;

		// Add start and end time to response event.
		event.addProperty(new IProperty(event, "DTSTART", parser.format(calendarEvent.startTime)));
		// DTEND is written only when the end is strictly after the start; an equal or earlier end
		// leaves it out.
		if (calendarEvent.endTime > calendarEvent.startTime) {
			event.addProperty(new IProperty(event, "DTEND", parser.format(calendarEvent.endTime)));
		}

		// Add the current user, by the address mail is sent from, as attendee with the response status
		Property attendeeProperty = new IProperty(event, "ATTENDEE", "MAILTO:" + MailUtilities.INSTANCE.getFromAddressForCurrentUser());
		attendeeProperty.addParameter(new Parameter("PARTSTAT", status));
		event.addProperty(attendeeProperty);
		event.addProperty(new IProperty(event, "TRANSP", calendarEvent.transparency));

		data.addEntity(event);
		AppLogger.Companion.exit();
		return data;
	}

	/**
	 * Get the action of this thread
	 *
	 * @return Action.
	 */
	public final int getAction() {
		return action;
	}

	/**
	 * Get comments for this thread
	 *
	 * @return Comments.
	 */
	public final String getComments() {
		return comments;
	}

	/**
	 * Get IDs of meeting notice this thread handles
	 *
	 * @return IDs of meeting notice
	 */
	public final Iterable<Long> getIds() {
		return ids;
	}

	/**
	 * Set the action for this thread to perform
	 *
	 * @param action Action
	 */
	public final void setAction(int action) {
		this.action = action;
	}

	/**
	 * Set comments to send back
	 *
	 * @param comments Comments
	 */
	public final void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * Set item IDs of meeting notice this thread handles
	 *
	 * @param ids IDs of meeting notice
	 */
	public final void setIds(Iterable<Long> ids) {
		this.ids = ids;
	}
}
