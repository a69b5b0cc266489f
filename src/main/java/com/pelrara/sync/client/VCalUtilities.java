/*
 * Static helpers that turn calendar data into iCalendar text and back, and queue meeting notices
 * as outgoing mail. convertRulePartsToRuleText builds RRULE text from RecurrenceParts, and
 * convertDatesToListText joins dates into a comma list. parseAlarmTime and unparseAlarmTrigger
 * convert between alarm duration text and signed millisecond offsets. fillPropertyWithDisplayName
 * fills an attendee or organizer property from an address. processNoticeTypes changes the caller's
 * ICal and CalEntity for each notice type, then calls pendEmailNotice, which serializes that ICal
 * into a "text/calendar" email in the outbox. cancelAlarms cancels the AlarmManager broadcast for
 * one item.
 */
package com.pelrara.sync.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Pair;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.CalEntity;
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.IProperty;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.RecurrenceSet;
import com.pelrara.sync.TSS.SyncMLServer.imc.TimeParser;
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member shown is static, so the class is used through its name and never instantiated.
 */
public abstract class VCalUtilities {
    /**
     * Numeric codes for an attendee's reply to a notice, from unanswered (0) through delegated
     * (5).
     */
    public static final int NOTICEACTION_UNANSWERED = 0;
    public static final int NOTICEACTION_ACCEPTED = 1;
    public static final int NOTICEACTION_DECLINED = 2;
    public static final int NOTICEACTION_TENTATIVE = 3;
    public static final int NOTICEACTION_RESPONDED = 4;
    public static final int NOTICEACTION_DELEGATED = 5;
    /**
     * Numeric notice kinds. processNoticeTypes handles only INVITATION, RESCHEDULE, INFOUPDATE and
     * CANCELLATION, and writes the matching ICAL_NOTICETYPEVAL text for each.
     */
    public static final int NOTICETYPE_NOTNOTICE_CANCELLED = -1;
    public static final int NOTICETYPE_NOTNOTICE = 0;
    public static final int NOTICETYPE_ATTRESPONSE = 1;
    public static final int NOTICETYPE_INVITATION = 2;
    public static final int NOTICETYPE_RESCHEDULE = 3;
    public static final int NOTICETYPE_INFOUPDATE = 4;
    public static final int NOTICETYPE_CANCELLATION = 5;
    public static final int NOTICETYPE_BROADCAST = 6;
    public static final int NOTICETYPE_DELEGATED = 7;
    public static final int NOTICETYPE_CONFIRMATION = 8;
    public static final int NOTICETYPE_STATUSUPDATE = 9;
    /**
     * Each EXTRA_ key begins with the PACKAGE_PREFIX text, which keeps these intent extra names
     * apart from other keys.
     */
    public static final String PACKAGE_PREFIX = "com.pelrara.sync.client.";
    public static final String EXTRA_SYNCID = "com.pelrara.sync.client.syncId";
    public static final String EXTRA_SUMMARY = "com.pelrara.sync.client.summary";
    public static final String EXTRA_STARTTIME = "com.pelrara.sync.client.startTime";
    /**
     * Action of the alarm broadcast intent that cancelAlarms rebuilds in order to cancel it.
     */
    public static final String BROADCAST_ACTION_ALARM_EXPIRED = "com.pelrara.sync.traveler.broadcast.alarmExpired";
    public static final String EXTRA_ALARMTIME = "com.pelrara.sync.client.alarmTime";
    public static final String EXTRA_ITEMTYPE = "com.pelrara.sync.client.itemType";
    /**
     * Codes for the state of an item's alarm, from no alarm (0) to dismissed (4).
     */
    public static final int ALARMSTATE_NONE = 0;
    public static final int ALARMSTATE_NOTSCHEDULED = 1;
    public static final int ALARMSTATE_SCHEDULED = 2;
    public static final int ALARMSTATE_EXPIRED = 3;
    public static final int ALARMSTATE_DISMISSED = 4;
    /**
     * Item kinds carried in the EXTRA_ITEMTYPE extra, as in cancelAlarms.
     */
    public static final int ITEMTYPE_EVENT = 256;
    public static final int ITEMTYPE_TODO = 512;
    /**
     * iCalendar parameter, property and value names used when reading and writing ICal objects.
     * The X- names are extension properties.
     */
    public static final String ICAL_PARAMNAME_TZID = "TZID";
    public static final String ICAL_PARAMNAME_VALUE = "VALUE";
    public static final String ICAL_PARAMNAME_PARTSTAT = "PARTSTAT";
    public static final String ICAL_PARAMNAME_ROLE = "ROLE";
    public static final String ICAL_PARAMNAME_RSVP = "RSVP";
    public static final String ICAL_PARAMNAME_CN = "CN";
    public static final String ICAL_PROPNAME_TZID = "TZID";
    public static final String ICAL_PROPNAME_METHOD = "METHOD";
    public static final String ICAL_PROPNAME_UID = "UID";
    public static final String ICAL_PROPNAME_IBM_MEETING_UNID = "X-IBM-MEETING-UNID";
    public static final String ICAL_PROPNAME_SUMMARY = "SUMMARY";
    public static final String ICAL_PROPNAME_DESCRIPTION = "DESCRIPTION";
    public static final String ICAL_PROPNAME_X_ALT_DESCRIPTION_HTML = "X-ALT-DESC";
    public static final String ICAL_PROPNAME_CLASS = "CLASS";
    public static final String ICAL_PROPNAME_TRANSPARENCY = "TRANSP";
    public static final String ICAL_PROPNAME_IBM_EVENTTYPE = "X-IBM-EVENTTYPE";
    public static final String ICAL_PROPNAME_STARTTIME = "DTSTART";
    public static final String ICAL_PROPNAME_ENDTIME = "DTEND";
    public static final String ICAL_PROPNAME_RECURRENCEID = "RECURRENCE-ID";
    public static final String ICAL_PROPNAME_RELATEDTO = "RELATED-TO";
    public static final String ICAL_PROPNAME_TIMESTAMP = "DTSTAMP";
    public static final String ICAL_PROPNAME_LASTMOD = "LAST-MODIFIED";
    public static final String ICAL_PROPNAME_ORGANIZER = "ORGANIZER";
    public static final String ICAL_PROPNAME_ATTENDEE = "ATTENDEE";
    public static final String ICAL_PROPNAME_RECUR = "RRULE";
    public static final String ICAL_PROPNAME_EXDATE = "EXDATE";
    public static final String ICAL_PROPNAME_RDATE = "RDATE";
    public static final String ICAL_PROPNAME_LOCATION = "LOCATION";
    public static final String ICAL_PROPNAME_IBM_ROOMS = "X-IBM-ROOM";
    public static final String ICAL_PROPNAME_PRIORITY = "PRIORITY";
    public static final String ICAL_PROPNAME_CATEGORIES = "CATEGORIES";
    public static final String ICAL_PROPNAME_DUE = "DUE";
    public static final String ICAL_PROPNAME_COMPLETED = "COMPLETED";
    public static final String ICAL_PROPNAME_STATUS = "STATUS";
    public static final String ICAL_PROPNAME_TRIGGER = "TRIGGER";
    public static final String ICAL_PROPNAME_ACTION = "ACTION";
    public static final String ICAL_PROPNAME_ATTACH = "ATTACH";
    public static final String ICAL_PROPNAME_IBM_ENCRYPTED = "X-IBM-ENCRYPTED";
    public static final String ICAL_PROPNAME_IBM_NOTICETYPE = "X-IBM-NOTICETYPE";
    public static final String ICAL_PROPNAME_IBM_ORGANIZEDBYUSER = "X-IBM-ORGANIZER-IS-OWNER";
    public static final String ICAL_PROPNAME_IBM_STATUSTYPE = "X-IBM-STATUSTYPE";
    public static final String ICAL_PROPNAME_OUTLOOK_STATUS = "X-STARFISH-OUTLOOK-STATUS";
    public static final String ICAL_PROPNAME_DURATION = "DURATION";
    public static final String ICAL_PROPNAME_IBM_CHANGETYPE = "X-IBM-CHANGETYPE";
    public static final String ICAL_PROPNAME_IBM_VTIMEZONE = "X-IBM-VTIMEZONE";
    public static final String ICAL_PROPNAME_IBM_MEETING_TYPE = "X-IBM-OLMEETING-TYPE";
    public static final String ICAL_PROPNAME_IBM_MEETING_ID = "X-IBM-OLMEETING-ID";
    public static final String ICAL_PROPNAME_IBM_MEETING_PASSWORD = "X-IBM-OLMEETING-PASSWORD";
    public static final String ICAL_PROPNAME_IBM_MEETING_CALL_INFO = "X-IBM-OLMEETING-CALLIN";
    public static final String ICAL_PROPNAME_IBM_MEETING_NAME = "X-IBM-OLMEETING-NAME";
    public static final String ICAL_PROPNAME_IBM_MEETING_URL = "X-IBM-OLMEETING-URL";
    public static final String ICAL_METHODVAL_PUBLISH = "PUBLISH";
    public static final String ICAL_METHODVAL_REQUEST = "REQUEST";
    public static final String ICAL_METHODVAL_REPLY = "REPLY";
    public static final String ICAL_METHODVAL_CANCEL = "CANCEL";
    public static final String ICAL_CLASSVAL_PUBLIC = "PUBLIC";
    public static final String ICAL_CLASSVAL_PRIVATE = "PRIVATE";
    public static final String ICAL_CLASSVAL_CONFIDENTIAL = "CONFIDENTIAL";
    public static final String ICAL_TRANSPARENCYVAL_TRANSPARENT = "TRANSPARENT";
    public static final String ICAL_TRANSPARENCYVAL_OPAQUE = "OPAQUE";
    public static final String ICAL_VALUEVAL_DATETIME = "DATE-TIME";
    public static final String ICAL_VALUEVAL_DATE = "DATE";
    public static final String ICAL_ROLEVAL_CHAIR = "CHAIR";
    public static final String ICAL_ROLEVAL_REQUIRED = "REQ-PARTICIPANT";
    public static final String ICAL_ROLEVAL_OPTIONAL = "OPT-PARTICIPANT";
    public static final String ICAL_ROLEVAL_FYI = "NON-PARTICIPANT";
    public static final String ICAL_PARTSTATVAL_ACCEPTED = "ACCEPTED";
    public static final String ICAL_PARTSTATVAL_DECLINED = "DECLINED";
    public static final String ICAL_PARTSTATVAL_TENTATIVE = "TENTATIVE";
    public static final String ICAL_PARTSTATVAL_DELEGATED = "DELEGATED";
    public static final String ICAL_PARTSTATVAL_NEEDSACTION = "NEEDS-ACTION";
    public static final String ICAL_ACTIONVAL_AUDIO = "AUDIO";
    public static final String ICAL_EVENTTYPEVAL_MEETING = "MEETING";
    public static final String ICAL_EVENTTYPEVAL_APPOINTMENT = "APPOINTMENT";
    public static final String ICAL_EVENTTYPEVAL_ALLDAYEVENT = "ALLDAY";
    public static final String ICAL_EVENTTYPEVAL_ANNIVERSARY = "ANNIVERSARY";
    public static final String ICAL_EVENTTYPEVAL_REMINDER = "REMINDER";
    public static final String ICAL_EVENTTYPEVAL_TASK = "TASK";
    public static final String ICAL_EVENTTYPEVAL_IMPORTED = "IMPORTED";
    public static final String ICAL_NOTICETYPEVAL_INVITATION = "INVITATION";
    public static final String ICAL_NOTICETYPEVAL_RESCHEDULE = "RESCHEDULE";
    public static final String ICAL_NOTICETYPEVAL_CANCELLATION = "CANCELLATION";
    public static final String ICAL_NOTICETYPEVAL_INFOUPDATE = "INFOUPDATE";
    public static final String ICAL_NOTICETYPEVAL_CONFIRMATION = "CONFIRMATION";
    public static final String ICAL_NOTICETYPEVAL_DELEGATED = "DELEGATED";
    public static final String ICAL_NOTICETYPEVAL_BROADCAST = "BROADCAST";
    public static final String ICAL_NOTICETYPEVAL_STATUSUPDATE = "STATUSUPDATE";
    public static final String ICAL_STATUSTYPEVAL_CANCELLED = "CANCELLED";
    public static final String ICAL_STATUSTYPEVAL_NEEDSACTION = "NEEDS-ACTION";
    public static final String ICAL_STATUSTYPEVAL_COMPLETED = "COMPLETED";
    public static final String ICAL_STATUSTYPEVAL_ERROR = "ERROR";
    public static final String ICAL_CHANGETYPEVAL_SUBJECT = "SUBJ";
    public static final String ICAL_CHANGETYPEVAL_LOCATION = "LOC";
    public static final String ICAL_CHANGETYPEVAL_STARTTIME = "START";
    public static final String ICAL_CHANGETYPEVAL_ENDTIME = "END";
    public static final String ICAL_CHANGETYPEVAL_REQUIRED = "REQ";
    public static final String ICAL_CHANGETYPEVAL_OPTIONAL = "OPT";
    public static final String ICAL_CHANGETYPEVAL_FYI = "FYI";
    public static final String ICAL_CHANGETYPEVAL_DESCRIPTION = "DESC";
    public static final String ICAL_CHANGETYPEVAL_DUETIME = "DUE";
    public static final String ICAL_CHANGETYPEVAL_COMPLETETIME = "COMPLETED";
    public static final String ICAL_CHANGETYPEVAL_CATEGORIES = "CAT";
    public static final String ICAL_CHANGETYPEVAL_TRANSPARENCY = "TRANS";
    public static final String ICAL_CHANGETYPEVAL_PRIORITY = "PRIORITY";
    public static final String ICAL_CHANGETYPEVAL_ALARM = "ALARM";
    public static final String ICAL_CHANGETYPEVAL_ONLINEMEETING = "OLM";
    public static final String ICAL_CHANGETYPEVAL_ATTACHMENTS = "ATTACH";
    public static final String ICAL_CHANGETYPEVAL_SCOPE = "SCOPE";
    public static final String ICAL_MEETINGTYPEVAL_SAMETIME = "SAMETIME";
    public static final String ICAL_MEETINGTYPEVAL_STCLASSIC = "SAMETIME CLASSIC";
    public static final String ICAL_MEETINGTYPEVAL_LOTUSLIVE = "SMARTCLOUD";
    public static final String ICAL_MEETINGTYPEVAL_DOMI = "DOMI";
    public static final String ICAL_MEETINGTYPEVAL_OTHER = "OTHER";
    public static final String ICAL_ONLINE_MEETING = "X-IBM-FORM:STMeeting";
    public static final String ICAL_ATTACHVAL_CID_PREFIX = "CID:";
    public static final String ICAL_ATTACHVAL_CID_PREFIX_FORMAT = "CID:%s";
    /**
     * Indices for event types, with -1 for an unknown type. The order follows the
     * ICAL_EVENTTYPEVAL strings above.
     */
    public static final int ICAL_EVENTTYPEINDEX_UNKNOWN = -1;
    public static final int ICAL_EVENTTYPEINDEX_MEETING = 0;
    public static final int ICAL_EVENTTYPEINDEX_APPOINTMENT = 1;
    public static final int ICAL_EVENTTYPEINDEX_ALLDAYEVENT = 2;
    public static final int ICAL_EVENTTYPEINDEX_ANNIVERSARY = 3;
    public static final int ICAL_EVENTTYPEINDEX_REMINDER = 4;
    public static final int ICAL_EVENTTYPEINDEX_TASK = 5;
    public static final int ICAL_EVENTTYPEINDEX_IMPORTED = 6;
    
    /**
     * Regex fragments for an iCalendar duration. Each fragment builds on smaller ones, so the time
     * part allows hours, then optional minutes, then optional seconds, each only after the unit
     * before it.
     */
    public static final String PATTERNPART_SECOND = "\\d+S";
    public static final String PATTERNPART_MINUTE = 
    		"\\d+M(" + "\\d+S" + ")?";
    public static final String PATTERNPART_HOUR = 
    		"\\d+H(" + PATTERNPART_MINUTE + ")?";
    public static final String PATTERNPART_DAY = "\\d+D";
    /**
     * After "T", the text must start with hours, minutes or seconds. For example "T1H30M" and
     * "T45S" match, but "T1H30S" does not, because seconds may follow only minutes.
     */
    public static final String PATTERNPART_TIME = 
    		"T(" + PATTERNPART_HOUR + "|" + PATTERNPART_MINUTE + "|" +
    		PATTERNPART_SECOND + ")";
    public static final String PATTERNPART_WEEK = "\\d+W";
    /**
     * A day count with an optional time part, as in "2D" or "2DT4H".
     */
    public static final String PATTERNPART_DATE = 
    		PATTERNPART_DAY + "(" + PATTERNPART_TIME + ")?";
    /**
     * Matches a whole trigger: an optional sign, then "P" and a date, a time or a week count. For
     * example "-PT15M", "P1DT2H" and "P2W" match, while weeks cannot be combined with other units.
     */
    public static final Pattern PATTERN_ALARM = 
    		Pattern.compile("(\\+|-)?" + 
    				"P(" + PATTERNPART_DATE + "|" + 
    	    		PATTERNPART_TIME + "|" + PATTERNPART_WEEK + ")");
    /**
     * Group 1 holds the sign and group 2 holds everything after "P". parseAlarmTime reads these
     * two groups.
     */
    public static final int PATTERN_ALARM_INDEX_SIGN = 1;
    public static final int PATTERN_ALARM_INDEX_TIME = 2;
    /**
     * Finds each number and unit pair, such as "15M", inside the matched duration text.
     */
    public static final Pattern PATTERN_ALARM_TIMEPART = 
    		Pattern.compile("(\\d+)([WHMSD])");
    public static final int PATTERN_ALARM_TIMEPART_INDEX_NUMBER = 1;
    public static final int PATTERN_ALARM_TIMEPART_INDEX_TYPE = 2;
    
    
    /**
     * Cancels the alarm broadcast for syncId. The cancel matches a scheduled alarm only if the
     * intent here has the same action, data URI and receiver class, and request code 0, as the one
     * used when the alarm was set. Extras do not count toward PendingIntent matching.
     */
    public static void cancelAlarms(long syncId, int itemType, Context context) {
    	// The data URI "timer:" plus syncId makes each item's intent distinct, so cancelling one
    	// item leaves the alarms of other items in place.
    	Intent intent = TravelerNotification.getIntent(BROADCAST_ACTION_ALARM_EXPIRED, Uri.parse("timer:" + syncId),
    			DeclarativeBroadcastReceiver.class).putExtra(EXTRA_ITEMTYPE, itemType);

    	AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	try {
    		// FLAG_IMMUTABLE satisfies newer Android versions, which require a mutability flag.
    		// The request code must stay 0 to match.
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    		alarmManager.cancel(pendingIntent);
    	} catch (SecurityException e) {
    		AppLogger.trace(e);
    	}

    }
    
    /**
     * Joins dates formatted by the given parser with commas. For dates a and b it returns
     * "format(a),format(b)". A null or empty vector returns null, not an empty string.
     */
    public static String convertDatesToListText(Vector<Long> dates, TimeParser parser) {
    	String listText = null;
    	Iterator iterator;
    	long date;
    	if ((dates != null) && (!dates.isEmpty())) {
    		StringBuffer listBuffer = new StringBuffer();
    		iterator = dates.iterator();
    		// The first date is written without a leading comma, and each later date is preceded
    		// by one.
    		date = ((Long)iterator.next()).longValue();
    		listBuffer.append(parser.format(date));
    		while (iterator.hasNext()) {
    			listBuffer.append(",");
    			date = ((Long)iterator.next()).longValue();
    			listBuffer.append(parser.format(date));
    		}
    		listText = listBuffer.toString();
    	}
    	return listText;
    }
    
    /**
     * Builds RRULE text such as "FREQ=MONTHLY;BYMONTHDAY=1,15;INTERVAL=2;UNTIL=...". It returns
     * null when parts is null, when frequency is 0, or when the frequency is not one of the four
     * handled cases.
     */
    public static String convertRulePartsToRuleText(RecurrenceParts parts, boolean includeTime)
    {
    	String ruleText = null;
    	// Without a frequency there is no rule, so the result stays null.
    	if ((parts != null) && (parts.frequency != 0))
    	{
//			Building the RRULE
    		StringBuffer rule = new StringBuffer("FREQ");
    		rule.append("=");
    		int hasByParts;
    		// A null or empty byPartIndices array means no BY part is written for any frequency.
    		if ((parts.byPartIndices != null) && (parts.byPartIndices.length > 0)) {
    			hasByParts = 1;
    		} else {
    			hasByParts = 0;
    		}
//			Figure out freq string
    		switch (parts.frequency) {
    			case RecurrenceParts.FREQ_DAILY:
    				rule.append("DAILY");
    				break;
    			case RecurrenceParts.FREQ_WEEKLY:
    				rule.append("WEEKLY");
//						Add the day pattern, if necessary
    				if (hasByParts != 0) {
    					rule.append(";");
    					rule.append("BYDAY");
    					rule.append("=");
    					// Weekly indices select entries of RecurrenceSet.WEEKDAY_VALUES directly.
    					// Indices {1,3} write BYDAY with entries 1 and 3 joined by a comma.
    					rule.append(RecurrenceSet.WEEKDAY_VALUES[parts.byPartIndices[0]]);

    					for(int i = 1; i < parts.byPartIndices.length; i++) {
    						rule.append(",");
    						rule.append(RecurrenceSet.WEEKDAY_VALUES[parts.byPartIndices[i]]);
    					}

    				}

    				break;
    			case RecurrenceParts.FREQ_MONTHLY_DATE:
    				rule.append("MONTHLY");
//						Add the date pattern, if necessary
    				if (hasByParts != 0) {
    					rule.append(";");
    					rule.append("BYMONTHDAY");
    					rule.append("=");
    					int dayOfMonth;
    					// Day-of-month indices are zero-based, so index 0 is written as day 1 and
    					// index 14 as day 15.
    					dayOfMonth = parts.byPartIndices[0];
    					dayOfMonth += 1;
    					rule.append(dayOfMonth);

    					for (int i = 1; i < parts.byPartIndices.length; i++) {
    						rule.append(",");
    						dayOfMonth = parts.byPartIndices[i];
    						dayOfMonth += 1;
    						rule.append(dayOfMonth);
    					}

    				}

    				break;
    			case RecurrenceParts.FREQ_MONTHLY_DAY:
//					Monthly week number

    				rule.append("MONTHLY");
    				if (hasByParts != 0) {
    					rule.append(";");
    					rule.append("BYDAY");
    					rule.append("=");
    					int week;
    					// Each index encodes week and weekday as week*7 + weekday. Index 15 gives
    					// week 15/7+1 = 3 and weekday 15%7 = 1, which is written as "3" followed
    					// by WEEKDAY_VALUES[1].
    					week = parts.byPartIndices[0] / 7;
    					week += 1;
    					int weekday;
    					weekday = parts.byPartIndices[0] % 7;
//								the fifth week stands for the last week of the month
    					if (5 == week) {
    						week = -1;
    					}

    					rule.append(week);
    					rule.append(RecurrenceSet.WEEKDAY_VALUES[weekday]);

//							Add any additional days

    					for (int i = 1; i < parts.byPartIndices.length; i++) {
    						week = parts.byPartIndices[i] / 7;
    						week += 1;;
    						weekday = parts.byPartIndices[i] % 7;

    						rule.append(",");
    						if (5 == week){
    							week = -1;
    						}
    						rule.append(week);
    						rule.append(RecurrenceSet.WEEKDAY_VALUES[weekday]);
    					}

    				}

    				break;
    			case RecurrenceParts.FREQ_YEARLY:
    				rule.append("YEARLY");
//						Figure out which day and month this is
    				Pair monthAndDay = parts.decodeYearlyByPartIndices();
    				if (monthAndDay != null) {
    					rule.append(";");
    					rule.append("BYMONTH");
    					rule.append("=");
    					int month = ((Integer)monthAndDay.first).intValue();
    					month++;
//							add +1 to convert from 0-based Java Calendar to 1 based VCal
    					rule.append(Integer.toString(month));

    					rule.append(";");
    					rule.append("BYMONTHDAY");
    					rule.append("=");
    					rule.append(monthAndDay.second);
    				}

    				break;
    			// Any other frequency returns null, and the text built so far is discarded.
    			default:
    				return ruleText;
    				
    		}
			
//				If interval > 1, append interval
			if (1 < parts.interval) {
				rule.append(";");
				rule.append("INTERVAL");
				rule.append("=");
				rule.append(parts.interval);

			}

//			Finally, add the recurrence until clause
			rule.append(";");
			rule.append("UNTIL");
			rule.append("=");

			TimeParser untilParser = new TimeParser();

			// The UNTIL value is always formatted in UTC. It is formatted as an all-day value when
			// includeTime is false.
			untilParser.allDay = (!includeTime);
			untilParser.timeZone = CalendarUtilities.TIMEZONE_UTC;

			rule.append(untilParser.format(parts.until.getTimeInMillis()));

			ruleText = rule.toString();
    	}
    	return ruleText;
    }
    
    public static Property fillPropertyWithDisplayName(Property property, String addressText)
    {
      Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addressText);
      String address;
      String commonName;
      // Only text that tokenizes to exactly one address is split into name and address. Empty text
      // or a list of several addresses falls through to the raw MAILTO value below.
      if ((tokens != null) && (1 == tokens.length))
      {
        address = tokens[0].getAddress();
        String name = tokens[0].getName();
        // Without a name and without an e-mail address the text is only used as the common name
        if ((name == null) && (address.indexOf("@") < 0)) {
          commonName = address;
          address = null;
        } else {
          // When the token has an address with "@" but no name, commonName is null and no CN
          // parameter is added.
          commonName = name;
        }
        if (commonName != null)
        {
          property.addParameter(new Parameter("CN", commonName));
        }
        // A name-only entry gets an empty value, so the property carries only its CN.
        if (address != null)  address = "MAILTO:" + address;
        else address = "";
        property.setValue(address);
        return property;
      }
      // The whole input is prefixed with "MAILTO:" unchanged, and no CN is added.
      property.setValue("MAILTO:" + addressText);
      return property;
    }
    
    /**
     * Converts a trigger duration into signed milliseconds. "-PT15M" gives -900000, and "P1DT2H"
     * gives 86400000 + 7200000 = 93600000.
     */
    public static long parseAlarmTime(String trigger) {
    	long offset = 0L;
    	int sign = 1;

    	Pattern pattern = PATTERN_ALARM;
        Matcher matcher = pattern.matcher(trigger);

        // Text that does not match PATTERN_ALARM in full, including an empty string, raises
        // IllegalArgumentException with the trigger and the pattern in the message.
        if (matcher.matches()) {
            String signText = matcher.group(1);
            if ((signText != null) && ("-".equals(signText))) {
                sign = -1;
            }

            // Group 2 excludes the sign and the "P", so only number and unit pairs and the "T"
            // remain to scan.
            Matcher partMatcher = PATTERN_ALARM_TIMEPART.matcher(matcher.group(2));

            int searchStart = 0;
            int timePart;
            do {
                // Each loop pass adds one number and unit pair to the total. When no further pair
                // is found, the loop applies the sign and stops.
                if (partMatcher.find(searchStart)) {
                    // Digits beyond the int range make Integer.parseInt throw
                    // NumberFormatException.
                    timePart = Integer.parseInt(partMatcher.group(1));

                    long partMillis = timePart;

                    char unit = partMatcher.group(2).charAt(0);
//                  Convert to milliseconds
                    switch (unit) {
                    case 'D':
                        partMillis *= 24L;
                        partMillis *= 60L;
                        partMillis *= 60L;
                        partMillis *= 1000L;
                        break;

                    case 'H':
                        partMillis *= 60L;
                        partMillis *= 60L;
                        partMillis *= 1000L;
                        break;

                    // M can appear only after T in PATTERN_ALARM, so here it always means minutes,
                    // never months.
                    case 'M':
                        partMillis *= 60L;
                        partMillis *= 1000L;
                        break;

                    case 'S':
                        partMillis *= 1000L;
                        break;

                    case 'W':
                        partMillis *= 7L;
                        partMillis *= 24L;
                        partMillis *= 60L;
                        partMillis *= 60L;
                        partMillis *= 1000L;
                        break;
                    }
//                  Finally, add this value to the running total of milliseconds
                    offset += partMillis;

                    // The next search starts after this pair, so each pair is counted once.
                    searchStart = partMatcher.end();
                    continue;
                }

                // The sign is applied once to the whole total, so "-P1DT2H" gives -93600000, not
                // -86400000 + 7200000.
                if (sign == -1) {
                    offset = -offset;
                }
                
                break;
            } while (true);
        } else {
            throw new IllegalArgumentException(String.format("Alarm trigger specification could not be parsed (trigger: %s, pattern: %s)",
                    new Object[]{trigger, pattern.pattern()}));
        }
        return offset;
    }
    
    /**
     * Queues an outbox email whose recipients, subject and body come from the caller, with an
     * empty sender and the current time as its date. It returns true only when the store returns a
     * positive id for the added email.
     */
    public static boolean pendEmailNotice(ICal ical, String to, String cc, String bcc, String subject, String body, Context context)
    {
      EmailStore emailStore = EmailStore.instance();
      Email email = new Email();
      // The email is given status 5 and placed in the outbox folder. Its iCal payload is the ICal
      // serialized at this moment, so later changes to ical are not included.
      email.setStatus(5);
      email.setFolder(emailStore.queryFolderIdByRole(Folder.ROLE_OUTBOX));
      email.setFrom("");
      email.setTo(to);
      email.setCc(cc);
      email.setBcc(bcc);
      email.setSubject(subject);
      email.setDate(System.currentTimeMillis());
      email.setBody(body);
      email.setMimeType("text/calendar");
      StringWriter writer = new StringWriter();
      IParser.unparseICal(ical, writer);
      String iCalData = writer.toString();
      email.setICalData(iCalData);
      AppLogger.trace("Adding notice response to mail outbox for sending.\n%s", iCalData);
      return 0L < emailStore.addEmail(email);
    }
    
    /**
     * Sends one notice email for each pair of notice type and attendee lists, and returns true if
     * any email was queued. The same ical and entity are changed for each pair before being
     * serialized, so after the call they hold the values of the last handled type.
     */
    public static boolean processNoticeTypes(VCalItemRecord item, String comment, ChangeTrackingMap changeMap, ICal ical, CalEntity entity, Context context, Pair<Integer, AttendeeLists>...attendeesByType){
    	boolean queuedAny = false;
    	for (Pair<Integer, AttendeeLists> typeAndAttendees : attendeesByType) {
    		if (typeAndAttendees == null) {
    			continue;
    		}
    		// Null pairs, null lists and lists whose size(7) is not positive are skipped, and the
    		// ical is left unchanged for them.
    		if ((typeAndAttendees.second == null) || (typeAndAttendees.second.size(7) <= 0)) {
    			continue;
    		}
    		AttendeeLists attendees = typeAndAttendees.second;
    		int noticeType = typeAndAttendees.first.intValue();
    		String strChangeType = null;
    		// REQUEST is the method for every handled type except cancellation, which uses CANCEL.
    		String strMethod = "REQUEST";
    		String strNoticeType;
    		switch (noticeType) {
    			case NOTICETYPE_INVITATION:
    				strNoticeType = "INVITATION";
    				break;
    			case NOTICETYPE_RESCHEDULE:
    				// Reschedule and info-update notices list the changed keys joined by commas,
    				// so keys A and B give "A,B". Other types carry no change type.
    				strChangeType = TextUtils.join(",", changeMap.getChangedKeys());
    				strNoticeType = "RESCHEDULE";
    				break;
    			case NOTICETYPE_INFOUPDATE:
    				strChangeType = TextUtils.join(",", changeMap.getChangedKeys());
    				strNoticeType = "INFOUPDATE";
    				break;
    			case NOTICETYPE_CANCELLATION:
    				strMethod = "CANCEL";
    				strNoticeType = "CANCELLATION";
    				break;
    			default:
    				// Unsupported types are logged and skipped before any property is changed.
    				AppLogger.exit("Unsupported notice type %d", typeAndAttendees.first);
    				continue;
    		}
    		// The METHOD property on ical and the X-IBM-NOTICETYPE property on entity must already
    		// exist, because they are fetched and set without a null check.
    		ical.getSingleProperty("METHOD").setValue(strMethod);
    		entity.getSingleProperty("X-IBM-NOTICETYPE").setValue(strNoticeType);
    		// Clearing the change type for invitations and cancellations stops a value left by an
    		// earlier pair in this loop from being sent with them.
    		if (strChangeType == null) {
    			entity.removeProperty(entity.getSingleProperty("X-IBM-CHANGETYPE"));
    		} else {
    			Property changeTypeProperty = entity.getSingleProperty("X-IBM-CHANGETYPE");
    			if (changeTypeProperty == null) {
    				entity.addProperty(new IProperty(entity, "X-IBM-CHANGETYPE", strChangeType));
    			} else {
    				changeTypeProperty.setValue(strChangeType);
    			}
    		}
    		// Names from getAttendeeNames(1), (2) and (4) become the To, Cc and Bcc lists joined
    		// by ", ". The item's name is the subject and comment is the body.
    		boolean queued = pendEmailNotice(ical, TextUtils.join(", ", attendees.getAttendeeNames(1)),
    				TextUtils.join(", ", attendees.getAttendeeNames(2)),
    				TextUtils.join(", ", attendees.getAttendeeNames(4)), item.getName(context), comment, context);
    		// pendEmailNotice has already run, so every notice is attempted. The flag only records
    		// whether any of them succeeded.
    		queuedAny = queued || queuedAny;
    	}
    	return queuedAny;
    }
    
    /**
     * Writes a millisecond offset as a duration using only days and minutes. -900000 gives
     * "-PT15M", and 93600000 gives "P1DT120M", which parseAlarmTime turns back into 93600000.
     */
    public static String unparseAlarmTrigger(long offsetMillis)
    {
      long remainder = Math.abs(offsetMillis);
      long dayMillis = 86400000L;
      int days;
      // Whole days are taken out first, and what is left is written as minutes.
      if (remainder >= dayMillis)
      {
        days = (int)(remainder / dayMillis);
        remainder -= dayMillis * days;
      }
      else
      {
        days = 0;
      }
      StringBuffer trigger = new StringBuffer();
      if (offsetMillis < 0L)
      {
        trigger.append("-");
      }
      trigger.append("P");
      if (days > 0)
      {
        trigger.append(days);
        trigger.append("D");
      }
      // "T" and a minute count are always written, even when zero, so 0 gives "PT0M" and 86400000
      // gives "P1DT0M". Leftover seconds are dropped by integer division, so 90000 gives "PT1M".
      trigger.append("T");
      trigger.append(remainder / 60000L);
      trigger.append("M");
      String triggerText = trigger.toString();
      AppLogger.trace("Unparsed alarm offset (%d) is: %s", Long.valueOf(offsetMillis), triggerText);
      return triggerText;
    }
    
    /**
     * Formats an absolute alarm time in UTC with a new TimeParser, for triggers given as a date
     * and time rather than an offset.
     */
    public static String unparseAlarmTriggerAsDateTime(long alarmTime)
    {
      TimeParser parser = new TimeParser();
      parser.timeZone = CalendarUtilities.TIMEZONE_UTC;
      return parser.format(alarmTime);
}
}
