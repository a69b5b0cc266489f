/*
 * Holds one calendar entry in memory and turns either the entry or a raw database row into a
 * VEVENT inside an ICal tree. serializeAsVEventFromCursor reads a cursor row by the positions in
 * COLUMNS and the INDEX_ constants. convertToICal reads the public fields of this object instead.
 * Both paths write DTSTART and DTEND with a TZID only for timed events whose zone is an
 * ITimezoneAdapter, and in UTC otherwise. The event type is worked out lazily from the organizer,
 * the all-day flag, the recurrence and the times unless it is set. The remote-image state is kept
 * in two bits of an int and stored through CalendarStore.
 */
package com.pelrara.sync.client;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.integration.CalendarAlarm;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.IAlarm;
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;
import com.pelrara.sync.TSS.SyncMLServer.imc.IEvent;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.IProperty;
import com.pelrara.sync.TSS.SyncMLServer.imc.IRecur;
import com.pelrara.sync.TSS.SyncMLServer.imc.ITimezoneAdapter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.TimeParser;
import com.pelrara.sync.TSS.Util.JSoupUtil;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;

public class CalendarEvent implements VCalItemRecord{
    /**
     * id is the local row key passed to CalendarStore when the remote-image state is persisted;
     * syncId is returned by getSyncId and logged when attachments are missing.
     */
    protected long id;
    protected long syncId;
    protected String  uid;
    /**
     * A non-null organizer makes isMeeting true and makes computeEventType return Meeting whatever
     * the other fields say.
     */
    public Property  organizer;
    /**
     * Null parts, or parts whose frequency is 0, make isRecurring false.
     */
    public RecurrenceParts rruleParts;
    public String subject;
    public String location;
    public String htmlDescription;
    public long startTime;
    public long endTime;
    public AttendeeLists attendees;
    public String description;
    /**
     * Only the exact, case-sensitive value "TRANSPARENT" makes isMarkedAvailable true, so this
     * default counts as busy.
     */
    public String  transparency = "OPAQUE";
    public long lastModified;
    public boolean isPrivate;
    public boolean allDay;
    public boolean organizedByUser;
    /**
     * convertToICal replaces a null zone with the device default and stores it back here, so the
     * field is non-null after the first conversion.
     */
    public TimeZone  timeZone;
    public String categories;
    public String  rooms;
    public String  relatedTo;
    public CalendarAlarm alarm;
    public boolean isGhosted;
    public boolean isEncrypted;
    /**
     * Written as ATTACH properties only when both the server check and the feature flag allow
     * attachments.
     */
    public List<OutOfLineAttachment> attachments;
    public String externalCalendarDisplayName;
    protected boolean isHidden;
    protected String meetingUnid;
    private String comment;
    private String commentFrom;
    private String delegatedTo;


    /**
     * Cached result of getEventType; null means it is computed on the next call.
     */
    protected EventType eventType;
    /**
     * Parcelable holder for online-meeting details. Its equality looks at only part of its fields,
     * so two infos can be equal while their type, id or call-in text differ.
     */
    public static class OnlineMeetingInfo implements Parcelable {
        public String type;
        public String name;
        public String url;
        public String password;
        public String id;
        public String callInfo;

        /**
         * Reads the six strings in exactly the order writeToParcel writes them; changing one order
         * without the other would shift every later field into the wrong slot.
         */
        public static final Parcelable.Creator<OnlineMeetingInfo> CREATOR = new Parcelable.Creator<OnlineMeetingInfo>() {
            @Override
            public OnlineMeetingInfo createFromParcel(Parcel source) {
                OnlineMeetingInfo info = new OnlineMeetingInfo();
                info.type = source.readString();
                info.name = source.readString();
                info.url = source.readString();
                info.password = source.readString();
                info.id = source.readString();
                info.callInfo = source.readString();
                return info;
            }

            @Override
            public OnlineMeetingInfo[] newArray(int size) {
                return new OnlineMeetingInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these writes is the wire format that createFromParcel reads back.
            dest.writeString(type);
            dest.writeString(name);
            dest.writeString(url);
            dest.writeString(password);
            dest.writeString(id);
            dest.writeString(callInfo);
        }

        // Normalize null or empty strings for proper comparison
        private static String normalizeForComparison(String value) {
            return (value == null || value.isEmpty()) ? "" : value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            OnlineMeetingInfo that = (OnlineMeetingInfo) obj;
            // Only name, url and password are compared, after null and empty are folded together,
            // so a null name equals an empty name. Type, id and callInfo play no part.
            return normalizeForComparison(this.name).equals(normalizeForComparison(that.name)) &&
                   normalizeForComparison(this.url).equals(normalizeForComparison(that.url)) &&
                   normalizeForComparison(this.password).equals(normalizeForComparison(that.password));
        }

        @Override
        public int hashCode() {
            // Hashes the same three normalized values equals compares, so objects that are equal
            // also hash alike.
            return Objects.hash(normalizeForComparison(name), 
                               normalizeForComparison(url), 
                               normalizeForComparison(password));
        }
    }

    public OnlineMeetingInfo onlineMeeting = null;

    /**
     * Each constant carries an int index, used in parcels and in the stored event-type column, and
     * a string value, written as the event-type property. Both must stay stable for data already
     * stored or sent.
     */
    public enum EventType implements Parcelable{

        Meeting         (0, "MEETING"),
        Appointment     (1, "APPOINTMENT"),
        AllDayEvent     (2, "ALLDAY"),
        Anniversary     (3, "ANNIVERSARY"),
        Reminder        (4, "REMINDER"),
        Task            (5, "TASK"),
        Imported        (6, "IMPORTED");

        protected final int index;
        protected final String value;

        EventType(int index, String value){
            this.index = index;
            this.value = value;
        }
        public int getIndex(){
            return index;
        }
        public String getValue(){
            return value;
        }

        /**
         * Maps 0 to 6 onto the constants in declaration order; any other number gives null. For
         * example, indexOf(3) is Anniversary and indexOf(7) is null.
         */
        public static EventType indexOf(int idx){
            switch (idx){
                case 0:
                    return EventType.Meeting;
                case 1:
                    return EventType.Appointment;
                case 2:
                    return EventType.AllDayEvent;
                case 3:
                    return EventType.Anniversary;
                case 4:
                    return EventType.Reminder;
                case 5:
                    return EventType.Task;
                case 6:
                    return EventType.Imported;
                default:
                    return null;
            }
        }

        /**
         * Matches the exact upper-case value; "meeting", an unknown string or null all give null.
         */
        public static EventType parseValue(String value){
            if ("MEETING".equals(value)){
                return EventType.Meeting;
            }
            if ("APPOINTMENT".equals(value)){
                return EventType.Appointment;
            }
            if ("ALLDAY".equals(value)){
                return EventType.AllDayEvent;
            }
            if ("ANNIVERSARY".equals(value)){
                return EventType.Anniversary;
            }
            if ("REMINDER".equals(value)){
                return EventType.Reminder;
            }
            if ("TASK".equals(value)){
                return EventType.Task;
            }
            if ("IMPORTED".equals(value)){
                return EventType.Imported;
            }
            return null;
        }

        @Override
        public int describeContents(){
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags){
            // Only the index is written, so createFromParcel rebuilds the constant through indexOf
            // and yields null for an index it does not know.
            dest.writeInt(index);
        }

        public static final Creator<EventType> CREATOR = new Creator<EventType>() {
            @Override
            public EventType[] newArray(int size){
                return new EventType[size];
            }

            @Override
            public EventType createFromParcel(Parcel source){
                return indexOf(source.readInt());
            }
        };

    }

    public long recurId;
    public int noticeAction;
    public int noticeType;
    /**
     * Only bits 0x1800 are read or written through the accessors below; other bits pass through
     * setShowRemoteImagesState unchanged.
     */
    int showRemoteImagesState = 0;
    private int bodyTrunc = 0;
    private int attachTrunc = 0;


    /**
     * Constructor
     */
    protected CalendarEvent(){
    }



    public CalendarEvent(
        long id,
        long syncId,
        String uid
    ){
        // Calls the no-argument constructor first so that any setup it gains also runs here.
        this();

        this.id = id;
        this.syncId = syncId;
        this.uid = uid;
    }

    /**
     * Make a VEVENT from a Cursor that is SELECTing all the fields of the CalendarEntry record.
     */
    static IEvent serializeAsVEventFromCursor(Cursor cursor, ICal ical, TimeZone timeZone, long startTime, long endTime){
        TimeParser    tz;
        IEvent        event;
        Property    property;
        long        startTimeMs;
        long        endTimeMs;
        // Builds the VEVENT straight from a cursor row without creating a CalendarEvent. The
        // cursor must sit on a row selected with the COLUMNS projection. startTime and endTime
        // come from the caller, so an occurrence time can replace the stored dtstart and dtend.
        AppLogger.entry();
        // The event gets ical as its parent, but this method never calls ical.addEntity, unlike
        // convertToICal; that step is left to the caller.
        event = new IEvent(ical);

        // UID
        String icsUid = cursor.getString(CalendarEvent.INDEX_UID);
        // UID is written whether or not the column is null; the other text columns below are
        // skipped when null, while an empty string is still written.
        event.addProperty(new IProperty(event, "UID", icsUid));

        // SUMMARY
        String title = cursor.getString(CalendarEvent.INDEX_SUMMARY);
        if (title != null){
            event.addProperty(new IProperty(event, "SUMMARY", title));
        }

        // LOCATION
        String location = cursor.getString(CalendarEvent.INDEX_LOCATION);
        if (location != null){
            event.addProperty(new IProperty(event, "LOCATION", location));
        }

        // X-IBM-ROOM
        String rooms = cursor.getString(CalendarEvent.INDEX_ROOMS);
        if (rooms != null){
            event.addProperty(new IProperty(event, "X-IBM-ROOM", rooms));
        }

        // DESCRIPTION
        String description = cursor.getString(CalendarEvent.INDEX_DESCRIPTION);
        if (description != null){
            event.addProperty(new IProperty(event, "DESCRIPTION", description));
        }

        // HTMLDESCRIPTION
        String htmlDescription = cursor.getString(CalendarEvent.INDEX_HTML_DESCRIPTION);
        if (htmlDescription != null){
            event.addProperty(new IProperty(event, "X-ALT-DESC", htmlDescription));
        }

        //transparency
        String transparency = cursor.getString(CalendarEvent.INDEX_TRANSPARENCY);
        if (transparency != null){
            event.addProperty(new IProperty(event, "TRANSP",transparency));
        }

        // Categories
        String categories = cursor.getString(CalendarEvent.INDEX_CATEGORIES);
        if (categories != null){
            event.addProperty(new IProperty(event, "CATEGORIES",categories));
        }

        // Add in related to
        String relatedTo = cursor.getString(CalendarEvent.INDEX_RELATEDTO);
        if (relatedTo != null){
            event.addProperty(new IProperty(event, "RELATED-TO", relatedTo));
        }

        // Online Meeting fields
        String meetingType = cursor.getString(CalendarEvent.INDEX_MEETING_TYPE);
        // The other meeting columns are read only when the type column is set, so a row with a
        // name or URL but no type writes no meeting properties.
        if (meetingType != null) {
            event.addProperty(new IProperty(event, "X-IBM-OLMEETING-TYPE", meetingType));
            String meetingName = cursor.getString(CalendarEvent.INDEX_MEETING_NAME);
            if (meetingName != null) {
                event.addProperty(new IProperty(event, "X-IBM-OLMEETING-NAME", meetingName));
            }
            String meetingUrl = cursor.getString(CalendarEvent.INDEX_MEETING_URL);
            if (meetingUrl != null) {
                event.addProperty(new IProperty(event, "X-IBM-OLMEETING-URL", meetingUrl));
            }
            String meetingPassword = cursor.getString(CalendarEvent.INDEX_MEETING_PASSWORD);
            if (meetingPassword != null) {
                event.addProperty(new IProperty(event, "X-IBM-OLMEETING-PASSWORD", meetingPassword));
            }
            String meetingId = cursor.getString(CalendarEvent.INDEX_MEETING_ID);
            if (meetingId != null) {
                event.addProperty(new IProperty(event, "X-IBM-OLMEETING-ID", meetingId));
            }
            String meetingCallInfo = cursor.getString(CalendarEvent.INDEX_MEETING_CALL_INFO);
            if (meetingCallInfo != null) {
                event.addProperty(new IProperty(event, "X-IBM-OLMEETING-CALLIN", meetingCallInfo));
            }
        }

        // A stored value of 0 marks an all-day event; any other value means a timed event.
        boolean isVAllDayEvent = cursor.getInt(CalendarEvent.INDEX_ISDATETIME) == 0;
        tz = new TimeParser();
        tz.allDay = isVAllDayEvent;
        // Only the local parameter is replaced, so a null zone from the caller becomes the device
        // default for this call alone.
        if (null == timeZone)
        	 timeZone = TimeZone.getDefault();
        
        // Only zones that are ITimezoneAdapter instances can be named with TZID; for all-day
        // events TZID is never used, even with such a zone.
        boolean isTimezoneAdapter = ITimezoneAdapter.class.isAssignableFrom(timeZone.getClass());
        boolean isTzidNecessary = (isTimezoneAdapter && ((isVAllDayEvent) == false));
   
       
        String recur = cursor.getString(CalendarEvent.INDEX_RECUR);
        // RRULE and RECURRENCE-ID exclude each other: when the recur column is set, the recurrence
        // id column is not read at all.
        if (recur != null){
            // RRULE
            property = new IProperty(event, "RRULE",recur);
            event.addProperty (property);

        } else {
            // RECURRENCE-ID
            long recurId = cursor.getLong(CalendarEvent.INDEX_RECURID);
            // 0 means the row is not an exception instance. The id is formatted in UTC with
            // tz.allDay still set from the row, and all-day rows also get VALUE=DATE.
            if (0 != recurId){
            	tz.timeZone = CalendarUtilities.TIMEZONE_UTC;
                String recurrenceId = tz.format(recurId);
                property = new IProperty(event, "RECURRENCE-ID", recurrenceId);
                if (isVAllDayEvent){
                    property.addParameter(new Parameter("VALUE", "DATE"));
                }

                event.addProperty(property);
            }
        }

        // DTSTART AND DTEND, in the zone that TZID names, else in UTC (as convertToICal writes them)
        tz.timeZone = isTzidNecessary ? timeZone : CalendarUtilities.TIMEZONE_UTC;
        // Example: a timed event in a plain java.util.TimeZone such as "Europe/Paris" is formatted
        // in UTC with no TZID, and the zone id goes out in the separate property written below.
        startTimeMs = startTime;
        String dateString = tz.format(startTimeMs);
        property = new IProperty(event, "DTSTART",dateString);

        // All-day times get VALUE=DATE and never TZID; timed adapter-zone times get TZID; all
        // other timed values are bare UTC strings.
        if (isVAllDayEvent){
            property.addParameter(new Parameter("VALUE", "DATE"));
        } else if ((isTzidNecessary)){
            String TzidString = timeZone.getID();
            property.addParameter(new Parameter("TZID", TzidString));
        }
        event.addProperty(property);

        endTimeMs = endTime;
        dateString = tz.format(endTimeMs);
        property = new IProperty(event, "DTEND",dateString);
        if (isVAllDayEvent){
            property.addParameter(new Parameter("VALUE", "DATE"));
        } else if ((isTzidNecessary)){
            String TzidString = timeZone.getID();
            property.addParameter(new Parameter("TZID", TzidString));
        }
        event.addProperty(property);

        // Add X-IBM-VTIMEZONE if the TimeZone is not ITimezone-based
        if (!isTimezoneAdapter){
            String TzidString = timeZone.getID();
            property = new IProperty(event, "X-IBM-VTIMEZONE", TzidString);
            event.addProperty(property);
        }
        
        // RDATE and EXDATE are formatted in UTC, with tz.allDay still holding the row's flag, so
        // all-day rows produce date-only values.
        tz.timeZone = CalendarUtilities.TIMEZONE_UTC;

        // RDATE
        String rdate = cursor.getString(CalendarEvent.INDEX_RDATE);
        if (rdate != null){
            // readDatesString turns the stored text into epoch times; a null result skips the
            // property. The values are joined by commas, so dates A and B give "A,B".
            Vector<Long> dateVector = CalendarUtilities.readDatesString(rdate);
            if (dateVector != null){
                Iterator<Long> iter = dateVector.iterator();
                // The first date is formatted before the loop so commas go only between values and
                // never lead or trail.
                dateString = tz.format(iter.next().longValue());
                StringBuffer dateValues = new StringBuffer(dateString);

                while (iter.hasNext()){
                    dateValues.append(",");
                    dateString = tz.format(iter.next().longValue());
                    dateValues.append(dateString);
                }

                property = new IProperty(event, "RDATE",dateValues.toString());

                event.addProperty(property);
            }
        }

        // EXDATE
        String exdate = cursor.getString(CalendarEvent.INDEX_EXDATE);
        if (exdate != null){
            Vector<Long> dateVector = CalendarUtilities.readDatesString(exdate);
            if (dateVector != null){
                Iterator<Long> iter = dateVector.iterator();
                dateString = tz.format(iter.next().longValue());
                StringBuffer dateValues = new StringBuffer(dateString);

                while (iter.hasNext()){
                    dateValues.append(",");
                    dateString = tz.format(iter.next().longValue());
                    dateValues.append(dateString);
                }

                property = new IProperty(event, "EXDATE",dateValues.toString());


                event.addProperty(property);
            }
        }

        // allDay is cleared so LAST-MODIFIED is always a full UTC date-time, even for all-day
        // rows.
        tz.allDay = false;
        tz.timeZone = CalendarUtilities.TIMEZONE_UTC;
        long  lastModifiedMs = cursor.getLong(CalendarEvent.INDEX_LASTMODIFIED);
        String lastModifiedString = tz.format(lastModifiedMs);
        property = new IProperty(event, "LAST-MODIFIED", lastModifiedString);

        event.addProperty(property);

        String organizerString = cursor.getString(CalendarEvent.INDEX_ORGANIZER);
        if (organizerString != null){
            // The organizer column holds a whole serialized property line, so its parameters are
            // kept as stored; text that parses to null adds nothing.
            property = IParser.readProperty(organizerString);
            if (property != null){
                event.addProperty(property);
            }
        }

        // Add attendee properties...
        String attendeesString = cursor.getString(CalendarEvent.INDEX_ATTENDEES);
        if (attendeesString != null){
            // The attendees column holds several property lines; each parsed property is added
            // unchanged, in stored order.
            Property[] propArray = IParser.readProperties(attendeesString);
            for (int i=0; i<propArray.length; i++){
                event.addProperty(propArray[i]);
            }
        }

        //Is Organized by User
        boolean organizedByUser = ((cursor.isNull(CalendarEvent.INDEX_ORGANIZEDBYUSER) == false ) &&
                1 == cursor.getInt(CalendarEvent.INDEX_ORGANIZEDBYUSER));

        // A null column and any value other than 1 both give "false"; only 1 gives "true".
        String organizedByUserString = Boolean.toString (organizedByUser);
        IProperty organizedByUserProperty = new IProperty(event, "X-IBM-ORGANIZER-IS-OWNER", organizedByUserString);
        event.addProperty(organizedByUserProperty);


        // ACCESS CLASS
        String accessClass = cursor.getInt(CalendarEvent.INDEX_ISPRIVATE) == 1 ? "PRIVATE" : "PUBLIC";
        event.addProperty(new IProperty(event, "CLASS", accessClass));

        //ENCRYPTION FLAG
        String encryptClass = String.valueOf(cursor.getInt(CalendarEvent.INDEX_IS_ENCRYPTED));
        event.addProperty(new IProperty(event, "X-IBM-ENCRYPTED", encryptClass));


        // VALARM
        String action = cursor.getString(CalendarEvent.INDEX_ALARMACTION);
        // A VALARM is built only when the action column is set. The stored offset in milliseconds
        // is turned into TRIGGER text by unparseAlarmTrigger.
        if (action != null){
            // Create ALARM entity object
            IAlarm alarm = new IAlarm();
            property = new IProperty(alarm, "ACTION", action);
            alarm.addProperty (property);

            // Add in TRIGGER property
            long offsetMs = cursor.getLong(CalendarEvent.INDEX_ALARMOFFSET);
            String offsetStr = VCalUtilities.unparseAlarmTrigger(offsetMs);
            property = new IProperty(alarm , "TRIGGER", offsetStr);
            alarm.addProperty (property);
            // Add ALARM to IEVENT
            event.addAlarm(alarm);
        }
        
        //EVENTTYPE
        if (!cursor.isNull(CalendarEvent.INDEX_EVENTTYPE)){
            CalendarEvent.EventType eventType = CalendarEvent.EventType
                    .indexOf(cursor.getInt(CalendarEvent.INDEX_EVENTTYPE));
            if (eventType!=null) {
            	String eventTypeString = eventType.getValue();
                IProperty eventTypeProperty = new IProperty(event, "X-IBM-EVENTTYPE", eventTypeString);
                event.addProperty(eventTypeProperty);
            }
        }

        // Attachments are looked up in CalendarStore by sync id and native row id, both part of
        // COLUMNS, and only when the server check and the feature flag both pass.
        if (Util.serverSupportsCalendarAttachments() &&
                FeatureFlags.INSTANCE.isCalendarAttachmentsEnabled()) {

            long nativeId = cursor.getLong(CalendarEvent.INDEX_EVENT_ID);

            long syncId = cursor.getLong(CalendarEvent.INDEX_SYNCID);
            Context context = LotusApplication.getContext();
            CalendarStore calendarStore = CalendarStore.instance(context);
            List<OutOfLineAttachment> retVal = calendarStore.retrieveAttachments(syncId, nativeId);

            // Add ATTACH properties
            AppLogger.trace("CalAttach: About to add property to each attachment");
            for (OutOfLineAttachment attachment : retVal){
                AppLogger.trace("CalAttach: adding property to attachment with filename %s",attachment.getFileName());
                // Each attachment becomes "CID:" plus its content id. Locale.ENGLISH keeps the
                // formatting free of the device locale.
                String contentID = String.format(Locale.ENGLISH,"CID:%s",attachment.getContentId());
                property = new IProperty(event, "ATTACH", contentID);
                event.addProperty(property);

            }
        }

        AppLogger.exit();

        return event;
    }

    /**
     * The query projection for serializeAsVEventFromCursor. Each name's position must equal its
     * INDEX_ constant below, so adding or moving a column means updating both lists together.
     */
    public static final String[] COLUMNS = {
            "uid", //  0 INDEX_UID
            "summary", // 1 INDEX_SUMMARY
            "location", // 2 INDEX_LOCATION
            "dtstart", // 3 INDEX_STARTTIME
            "dtend", // 4 INDEX_ENDTIME
            "isdatetime", // 5 INDEX_ISDATETIME
            "description", // 6 INDEX_DESCRIPTION
            "organizer", // 7 INDEX_ORGANIZER
            "attendees", // 8 INDEX_ATTENDEES
            "organizedbyuser", // 9 INDEX_ORGANIZEDBYUSER
            "lastmod", // 10 INDEX_LASTMODIFIED
            "transp", // 11 INDEX_TRANSPARENCY
            "isprivate", // 12 INDEX_ISPRIVATE
            "categories", // 13 INDEX_CATEGORIES
            "recur", // 14 INDEX_RECUR
            "recurid", // 15 INDEX_RECURID
            "rdate", // 16 INDEX_RDATE
            "exdate", // 17 INDEX_EXDATE
            "alarmoffset", // 18 INDEX_ALARMOFFSET
            "alarmaction", // 19 INDEX_ALARMACTION
            "relatedto", // 20 INDEX_RELATEDTO
            "eventType", // 21 INDEX_EVENTTYPE
            "rooms", // 22 INDEX_ROOMS
            "meetingType", // 23 INDEX_MEETING_TYPE
            "meetingName", // 24 INDEX_MEETING_NAME
            "meetingUrl", // 25 INDEX_MEETING_URL
            "meetingPassword", // 26 INDEX_MEETING_PASSWORD
            "meetingId", // 27 INDEX_MEETING_ID
            "meetingCallInfo", // 28 INDEX_MEETING_CALL_INFO
            "hidden", // 29 INDEX_HIDDEN
            "meetingUnid", // 30 INDEX_MEETING_UNID
            "_id", // 31 INDEX_EVENT_ID
            "htmldescription", // 32 INDEX_HTML_DESCRIPTION
            "isencrypted",  // 33 INDEX_IS_ENCRYPTED
            "syncid"        // 34 INDEX_SYNCID
    };
    /**
     * Positions in COLUMNS read by the cursor path; they are only valid for a cursor built with
     * that projection.
     */
    public static final int INDEX_UID = 0;
    public static final int INDEX_SUMMARY = 1;
    public static final int INDEX_LOCATION = 2;
    public static final int INDEX_STARTTIME = 3;
    public static final int INDEX_ENDTIME = 4;
    public static final int INDEX_ISDATETIME = 5; // TODO: This is the inverse.
    public static final int INDEX_DESCRIPTION = 6;
    public static final int INDEX_ORGANIZER = 7;
    public static final int INDEX_ATTENDEES = 8;
    public static final int INDEX_ORGANIZEDBYUSER = 9;
    public static final int INDEX_LASTMODIFIED = 10;
    public static final int INDEX_TRANSPARENCY = 11;
    public static final int INDEX_ISPRIVATE = 12;
    public static final int INDEX_CATEGORIES = 13;
    public static final int INDEX_RECUR = 14;
    public static final int INDEX_RECURID = 15;
    public static final int INDEX_RDATE = 16;
    public static final int INDEX_EXDATE = 17;
    public static final int INDEX_ALARMOFFSET = 18;
    public static final int INDEX_ALARMACTION = 19;
    public static final int INDEX_RELATEDTO = 20;
    public static final int INDEX_EVENTTYPE = 21;
    public static final int INDEX_ROOMS = 22;
    public static final int INDEX_MEETING_TYPE = 23;
    public static final int INDEX_MEETING_NAME = 24;
    public static final int INDEX_MEETING_URL = 25;
    public static final int INDEX_MEETING_PASSWORD = 26;
    public static final int INDEX_MEETING_ID = 27;
    public static final int INDEX_MEETING_CALL_INFO = 28;
    public static final int INDEX_HIDDEN = 29;
    public static final int INDEX_MEETING_UNID = 30;
    public static final int INDEX_EVENT_ID = 31;
    public static final int INDEX_HTML_DESCRIPTION = 32;
    public static final int INDEX_IS_ENCRYPTED = 33;
    public static final int INDEX_SYNCID = 34;





    @Override
    public boolean isRecurring() {
        // A non-null rule whose frequency is 0 still counts as not recurring.
        return rruleParts != null && rruleParts.frequency != 0;
    }

    public boolean isMeeting()
    {
        return organizer != null;
    }

    /**
     * Encapsulates the necessary common logic to compute the
     * event type for a calendar entry.
     *
     * @param startTime start time of event in UTC milliseconds
     * @param endTime end time of event in UTC milliseconds
     * @param organizer organizer or meeting, null otherwise
     * @param allDay is this an all day event
     * @param recur recurrence rule text of this event or null if none
     * @return event type of event
     */
    public static EventType computeEventType(long startTime, long endTime, String organizer, boolean allDay, String recur) {
        // Translate parameters to objects and compute
        Property organizerObj = organizer == null ? null : IParser.readProperty(organizer);
        // The recurrence text is parsed with the device default zone; computeEventType only reads
        // its frequency, so the zone does not change the result.
        RecurrenceParts recurParts = recur == null ? null : new RecurrenceParts(new IRecur(recur), TimeZone.getDefault());
        return computeEventType(startTime, endTime, organizerObj, allDay, recurParts);
    }

    /**
     * Computes the event type of this entry.
     */
    public EventType getEventType() {
        // The result is cached on first use; changing organizer, allDay, times or rruleParts later
        // does not change it unless setEventType(null) clears the cache first.
        if (eventType == null) {
            eventType = computeEventType(startTime, endTime, organizer, allDay, rruleParts);
        }
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public static EventType computeEventType(long startTime, long endTime, Property organizerProp, boolean allDay, RecurrenceParts recurParts) {

        // The organizer check comes first, so an all-day meeting is still a Meeting. For timed
        // entries, start before end gives Appointment; equal or reversed times, such as start 1000
        // and end 1000, give Reminder.
        if (organizerProp != null) {
            return EventType.Meeting;
        } else if (allDay) {
            // Frequency 5 marks a yearly recurrence
            if ((recurParts != null)
                && (5 == recurParts.frequency)) {
                return EventType.Anniversary;
            }
            return EventType.AllDayEvent;

        } else {
            if (startTime < endTime) {
                return EventType.Appointment;
            }
            return EventType.Reminder;
        }
    }

    /**
     * Checks whether the current user is an attendee of the meeting
     * with a ghosted invite status.
     * @param attendees The {@link AttendeeLists} object.
     * @return True if the user is an attendee with a ghosted status, or false otherwise.
     */
    private static boolean isGhosted(Context aContext, AttendeeLists attendees) {
        // Returns true on the first of the current user's addresses whose status code is 0;
        // returns false when attendees is null or the server check fails.
        if (attendees != null && Util.serverSupportsGhostMeetings()) {
            for (String emailAddress : Utilities.getCurrentUsersEmailAddresses(aContext)) {
                int statusCode = attendees.getStatusByEmailAddress(emailAddress);
                if (statusCode == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMarkedAvailable(String transparency){
        // The match is exact and case-sensitive, so "transparent" and null are both not available.
        return transparency != null && "TRANSPARENT".equals(transparency);
    }

    public boolean isMarkedAvailable(){
        return isMarkedAvailable(transparency);
    }


    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    public void setDelegatedTo(String delegated) {
        this.delegatedTo = delegated;
    }

    public String getDelegatedTo() {
        return this.delegatedTo;
    }

    public void setCommentFrom(String commentFrom) {
        this.commentFrom =commentFrom;
    }

    public String getCommentFrom() {
        return this.commentFrom;
    }

    public int getAttachTrunc() {
        return attachTrunc;
    }

    public void setAttachTrunc(int attachTrunc) {
        this.attachTrunc = attachTrunc;
    }

    public int getBodyTrunc() {
        return bodyTrunc;
    }

    public void setBodyTrunc(int bodyTrunc) {
        this.bodyTrunc = bodyTrunc;
    }

    public String getMeetingUnid() {
        return meetingUnid;
    }

    public void setMeetingUnid(String meetingUnid) {
        this.meetingUnid = meetingUnid;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean hasOnlineMeetingInfo() {
        return onlineMeeting != null;
    }

    public void setOrganizer(String organizerString) {
        // A null or empty string leaves any existing organizer in place rather than clearing it.
        if (TextUtils.isEmpty(organizerString)) {
            return;
        }
        // The property is created with no parent entity; convertToICal adds this same object to
        // the event it builds.
        organizer = new IProperty(null, "ORGANIZER", organizerString);
    }

    public static boolean isGhosted(Context aContext, String attendeesString) {
        // Null or empty text returns false before any parsing is done.
        if (attendeesString == null || TextUtils.isEmpty(attendeesString)) {
            return false;
        }

        // The attendee text is parsed into properties and wrapped in AttendeeLists so the private
        // check can look up status by address.
        Property[] props = IParser.readProperties(attendeesString);
        AttendeeLists attendees = new AttendeeLists(props);
        return isGhosted(aContext, attendees);
    }

    public boolean isGhosted() {
        return isGhosted;
    }

    public static IEvent serializeAsVEventFromCursor(Cursor cursor, ICal ical, TimeZone timeZone){
    	// Uses the row's own dtstart and dtend, for callers that want the stored times rather than
    	// an occurrence's times.
    	return serializeAsVEventFromCursor(cursor, ical, timeZone, cursor.getLong(INDEX_STARTTIME), cursor.getLong(INDEX_ENDTIME));
     }
    
   
    /**
     * Null, empty or whitespace-only subjects become the localized no-subject text; anything else
     * is trimmed, so "  Lunch " becomes "Lunch".
     */
    public static String getDisplaySubject(String rawSubject, Context context) {
        //formatting subject
        if (TextUtils.isEmpty(rawSubject)) {
            return context.getString(TravelerResourceIds.noSubject);
        } else {
            String displaySubject = rawSubject.trim();
            if (TextUtils.isEmpty(displaySubject))
                return context.getString(TravelerResourceIds.noSubject);
            else
                return displaySubject;
        }
    }

    @Override
    public long getSyncId() {
        return syncId;
    }

    @Override
    public long getStartTime(){
        return startTime;
    }

    public long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    public String getSubject(Context context){
        return getDisplaySubject(subject, context);
    }

    @Override
    public String getName(Context context) {
    	return getSubject(context);
    }

    @Override
    public boolean equals(Object object) {
        // Compares only subject, location, description, transparency, categories, alarm, start and
        // end, allDay, isPrivate and the recurrence parts. Ids, uid, organizer and attendees are
        // ignored, and any subclass instance can match.
        boolean rc = false;

        if (object != null && CalendarEvent.class.isAssignableFrom(object.getClass())) {
            CalendarEvent other = (CalendarEvent)object;
            if (     CommonUtil.stringEquals(subject, other.subject)
                  && CommonUtil.stringEquals(location, other.location)
                  && CommonUtil.stringEquals(description, other.description)
                  && CommonUtil.stringEquals(transparency, other.transparency)
                  && CommonUtil.stringEquals(categories, other.categories)
                  && alarm.equals(other.alarm)
                  && startTime == other.startTime
                  && endTime == other.endTime
                  && allDay == other.allDay
                  && isPrivate == other.isPrivate
                  ) {
                // Null-safe comparison of the recurrence parts.
                if (rruleParts == null) {
                    rc = (other.rruleParts == null);
                } else {
                    rc = rruleParts.equals(other.rruleParts);
                }
            }
        }

        return rc;
    }

    @Override
    public AttendeeLists getAttendees() {
        return attendees;
    }

    // The remote image state is kept in bits 0x1800
    public int getShowRemoteImagesState() {
        return showRemoteImagesState & 0x1800;
    }

    public void setShowRemoteImagesState(int value) {
        // The incoming value is masked first so only the two state bits change. Example: with
        // state 0x0001, setting 4096 gives 0x1001, and the getter returns 0x1000.
        value &= 0x1800;
        showRemoteImagesState = (showRemoteImagesState & ~0x1800) | value;

    }

    public boolean needsToBeExaminedForRemoteImages() {
        // A zero state means the HTML body has not yet been checked.
        return getShowRemoteImagesState() == 0;
    }

    public boolean containsRemoteImages() {
        // Only 4096 or 2048 count here; 6144, with both bits set, counts as examined with no
        // remote images.
        return (getShowRemoteImagesState() == 4096
                || getShowRemoteImagesState() == 2048);
    }

    public boolean userRequestedRemoteImagesBeShown() {
        return getShowRemoteImagesState() == 2048;
    }

    public void persistUserRequestedRemoteImagesBeShown() {
        // Updates the in-memory bits first and then stores the same value under this entry's row
        // id.
        setShowRemoteImagesState(2048);
        CalendarStore.instance(null).persistShowRemoteImagesState(this.id, 2048);
    }

    public void examineAndSetRemoteImagesFlagIfNotAlreadyDone(Context contextForDatabaseUpdate, boolean updateDatabase) {
        // Runs only while the state is 0, so the HTML is parsed at most once. A body with remote
        // images stores 4096; any other body stores 6144, which is non-zero and so stops later
        // checks.
        if (needsToBeExaminedForRemoteImages()) {
            setShowRemoteImagesState(JSoupUtil.containsRemoteImages(htmlDescription) ?
                    4096 : 6144 );
            if (updateDatabase) {
                // The store is written only when the caller asks, using the value just set through
                // the getter, which has already been masked.
                CalendarStore.instance(contextForDatabaseUpdate).persistShowRemoteImagesState(this.id, getShowRemoteImagesState());
            }
        }
    }

    public boolean shouldShowConflicts() {
        // Imported entries never show conflicts. All-day, anniversary and reminder entries hide
        // conflicts only when marked available; meetings and appointments always show them.
        // Example: a Reminder with TRANSP "TRANSPARENT" gives false.
        EventType eventType = getEventType();
        return   !EventType.Imported.equals(eventType) &&
                 !(
                    (eventType.equals(EventType.AllDayEvent) ||
                     eventType.equals(EventType.Anniversary) ||
                     eventType.equals(EventType.Reminder))
                    && isMarkedAvailable() ) ;
    }

    public String serializeAsVCalendar() {
        // Builds the ICal tree and unparses it into a string, logging the text as the method
        // exits.
        ICal ical = convertToICal();
        StringWriter writer = new StringWriter();
        IParser.unparseICal(ical, writer);
        String serializedVCal = writer.toString();
        AppLogger.exit("Serialized VCALENDAR:\n%s", serializedVCal);
        return serializedVCal;
    }

    @Override
    public ICal convertToICal() {
        // Builds a calendar from this object's fields. The date and zone rules match the cursor
        // path, but this path also sets PRIORITY, DTSTAMP and the VTIMEZONE entity, and leaves out
        // RDATE, EXDATE and RECURRENCE-ID.
        AppLogger.entry();
        ICal ical = new ICal();

        IEvent event = new IEvent(ical);
        IProperty property = null;

        // UID
        property = new IProperty(event, "UID", uid);
        event.addProperty(property);

        // SUBJECT
        if (subject != null) {
            property = new IProperty(event, "SUMMARY", subject);
            event.addProperty(property);
        }

        // LOCATION
        if (location != null) {
            property = new IProperty(event, "LOCATION", location);
            event.addProperty(property);
        }

        // X-IBM-ROOM
        if (rooms != null) {
            property = new IProperty(event, "X-IBM-ROOM", rooms);
            event.addProperty(property);
        }

        // DESCRIPTION
        if (description != null) {
            property = new IProperty(event, "DESCRIPTION", description);
            event.addProperty(property);
        }

        // HTMLDESCRIPTION
        if (htmlDescription != null) {
            property = new IProperty(event, "X-ALT-DESC", htmlDescription);
            event.addProperty(property);
        }

        // Online Meeting fields
        if (onlineMeeting != null) {
            // The type is written whenever online-meeting info exists, even if the type is null;
            // the cursor path requires a non-null type before writing any meeting field.
            property = new IProperty(event, "X-IBM-OLMEETING-TYPE", onlineMeeting.type);
            event.addProperty(property);
            if (onlineMeeting.name != null) {
                property = new IProperty(event, "X-IBM-OLMEETING-NAME", onlineMeeting.name);
                event.addProperty(property);
            }
            if (onlineMeeting.url != null) {
                property = new IProperty(event, "X-IBM-OLMEETING-URL", onlineMeeting.url);
                event.addProperty(property);
            }
            if (onlineMeeting.password != null) {
                property = new IProperty(event, "X-IBM-OLMEETING-PASSWORD", onlineMeeting.password);
                event.addProperty(property);
            }
            if (onlineMeeting.id != null) {
                property = new IProperty(event, "X-IBM-OLMEETING-ID", onlineMeeting.id);
                event.addProperty(property);
            }
            if (onlineMeeting.callInfo != null) {
                property = new IProperty(event, "X-IBM-OLMEETING-CALLIN", onlineMeeting.callInfo);
                event.addProperty(property);
            }
        }

        // The default zone is stored back into the field, so later calls and readers see it too.
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        boolean isVTimeZoneRequired = ITimezoneAdapter.class.isAssignableFrom(timeZone.getClass());
        // The same rule as the cursor path: TZID only for timed events whose zone is an
        // ITimezoneAdapter.
        boolean isTzidNecessary = (isVTimeZoneRequired && ((allDay) == false));

        //Setting the dates
        TimeParser tz = new TimeParser();
        tz.allDay = allDay;
        // Set the timezone
        tz.timeZone = isTzidNecessary ? timeZone : CalendarUtilities.TIMEZONE_UTC;
        long startTimeMs = startTime;
        String dateString = tz.format(startTimeMs);
        property = new IProperty(event, "DTSTART",dateString);

        // All-day dates get VALUE=DATE and are formatted in UTC; timed adapter-zone dates carry
        // TZID; other timed dates are bare UTC.
        if (allDay){
            property.addParameter(new Parameter("VALUE", "DATE"));
        } else if ((isTzidNecessary)){
            String TzidString = timeZone.getID();
            property.addParameter(new Parameter("TZID", TzidString));
        }
        event.addProperty(property);

        long endTimeMs = endTime;
        dateString = tz.format(endTimeMs);
        property = new IProperty(event, "DTEND",dateString);
        if (allDay){
            property.addParameter(new Parameter("VALUE", "DATE"));
        } else if ((isTzidNecessary)){
            String TzidString = timeZone.getID();
            property.addParameter(new Parameter("TZID", TzidString));
        }
        event.addProperty(property);


        // Add X-IBM-VTIMEZONE if the TimeZone is not ITimezone-based
        if (!isVTimeZoneRequired) {
            String TzidString = timeZone.getID();
            property = new IProperty(event, "X-IBM-VTIMEZONE", TzidString);
            event.addProperty(property);
        }

        // PRIORITY is always written as "0".
        property = new IProperty(event, "PRIORITY","0");
        event.addProperty(property);

        // Access class
        String accessClass = isPrivate == true ? "PRIVATE" : "PUBLIC";
        event.addProperty(new IProperty(event, "CLASS", accessClass));

        // TRANSPARENCY
        if ( transparency != null ){
            property = new IProperty(event, "TRANSP",transparency);
            event.addProperty(property);
        }

        // CATEGORIES
        if (categories != null){
            property = new IProperty(event, "CATEGORIES", categories);
            event.addProperty(property);
        }

        // Serialize RRULE
        String recurText = VCalUtilities.convertRulePartsToRuleText(rruleParts, !allDay);
        if (recurText != null) {
            property = new IProperty(event, "RRULE",recurText);
            event.addProperty(property);
        }

        // TODO: Serialize RDATE, EXDATE, RECURRENCE-ID
        // VALARM
        if (this.alarm.hasTitle()) {

            // Create ALARM entity object
            IAlarm alarm = new IAlarm();
            property = new IProperty(alarm, "ACTION", this.alarm.title);
            alarm.addProperty (property);

            // Add in TRIGGER property
            long offsetMs = this.alarm.endTime;
            String offsetStr = VCalUtilities.unparseAlarmTrigger(offsetMs);
            property = new IProperty(alarm , "TRIGGER", offsetStr);
            alarm.addProperty (property);

            // Add ALARM to IEVENT
            event.addAlarm(alarm);
        }


        // Organizer and attendees are written only for meetings; attendees are filtered by
        // getAttendeeProperties before being added.
        if (this.isMeeting()) {
            //Add organizer
            event.addProperty(organizer);
            if (attendees != null) {
                for (Property attendeeProperty : attendees.getAttendeeProperties(15)) {
                    event.addProperty(attendeeProperty);
                }
            }
        }
        //Set Organizer is owner
        String organizedByUserBoolean = (organizedByUser ? Boolean.TRUE : Boolean.FALSE).toString();
        property = new IProperty(event, "X-IBM-ORGANIZER-IS-OWNER", organizedByUserBoolean);
        event.addProperty(property);

        // Add in EVENTTYPE if it's not null
        if(eventType != null){
            String typeString = eventType.getValue();
            property = new IProperty(event, "X-IBM-EVENTTYPE", typeString);
            event.addProperty(property);
        }

        //DTSTAMP and LAST-MODIFIED times are in UTC.
        tz.allDay = false;
        tz.timeZone = CalendarUtilities.TIMEZONE_UTC;
        // DTSTAMP and LAST-MODIFIED both take lastModified, so the two always carry the same
        // value.
        String lastModifiedTimeString = tz.format(this.lastModified);

        //Add in DTSTAMP property
        property = new IProperty(event, "DTSTAMP", lastModifiedTimeString);
        event.addProperty(property);

        //Add in LAST-MODIFIED property
        property = new IProperty(event, "LAST-MODIFIED", lastModifiedTimeString);
        event.addProperty(property);

        // The event is added before the VTIMEZONE, so the unparsed calendar lists the event first.
        ical.addEntity(event);
        // Include Timezone Object if isVTimeZoneRequired is set
        if (isVTimeZoneRequired) {
            // The adapter supplies the VTIMEZONE entity; it is added even for all-day events,
            // whose dates carry no TZID.
            ical.addEntity(((ITimezoneAdapter) timeZone).getITimezone());
        }

        if (Util.serverSupportsCalendarAttachments() &&
                FeatureFlags.INSTANCE.isCalendarAttachmentsEnabled()) {
            // Add ATTACH properties
            if (attachments != null) {
                AppLogger.trace("CalAttach: attachments !=null");
                for (OutOfLineAttachment attachment : attachments) {
                    AppLogger.trace("CalAttach: adding iCal Property to attachment with filename %s",attachment.getFileName());
                    String contentID = String.format(Locale.ENGLISH,"CID:%s",attachment.getContentId());
                    // Each property is created with the calendar as its parent but added to the
                    // event. This runs after the event was added to the calendar, and the event
                    // object is shared, so the properties still appear in the output.
                    property = new IProperty(ical, "ATTACH", contentID);
                    event.addProperty(property);
                }
            }
            else {
                // A null list writes no ATTACH properties and logs the sync id so the missing list
                // can be traced.
                AppLogger.trace("CalAttach: attachments = null for syncId = %d",syncId);
            }
        }

        return ical;
    }
 }
