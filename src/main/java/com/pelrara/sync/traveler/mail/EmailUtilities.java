package com.pelrara.sync.traveler.mail;

import android.content.Context;

import com.pelrara.sync.notes.common.LoggableApplication;

import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public abstract class EmailUtilities {

    /**
     * Copies an existing list of emails. This method copies the emails in such a way  that the
     * list uses the actionStateCopy method to make a stripped down copy of the Email object.
     *
     * @param list the list of emails.
     *
     * @return copy of the list.
     */
    public static List copyEmails(List list) {

        // Make a copy of the list
        List newList;

        // ArrayList input keeps its type; any other list becomes a LinkedList. Every element must
        // be an Email.
        if (list instanceof ArrayList) {
            newList = new ArrayList();
        }
        else {
            newList = new LinkedList();
        }

        // Copy the emails one-by-one and add to list
        for (Iterator i = list.iterator(); i.hasNext();) {
            Email e = (Email) i.next();
            newList.add(e.actionStateCopy());
        }

        return newList;
    }

    /**
     * Uses the medium date format when a context is given, otherwise the default format. The time
     * zone is always GMT, so UTC day values display without a local shift.
     */
    public static DateFormat getDateFormat(Context c)
    {
    	DateFormat df = DateFormat.getInstance();
    	if (c != null)
    	{
    		df = android.text.format.DateFormat.getMediumDateFormat(c);
    	}
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df;
    }

    /**
     * Buckets: 0 today or overdue, 1 tomorrow, 2 later, 3 no due date (-1). Each cutoff is that
     * day's UTC offset plus 86400000 ms, one day.
     */
    public static int getDayBucket(long utcTime)
    {
    	int dayBucket = 3; // no due date
		if (utcTime != -1) {
			// determine the day bucket that this time belongs to
			if (utcTime < CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY) + 86400000L) {
				// less than 1 day from now (today / overdue)
				dayBucket = 0;
			} else if (utcTime < CalendarUtilities.getTodayDayOffsetInUTC(1, CalendarUtilities.UNITS_UPTO_CURRENTDAY) + 86400000L) {
				// less than 2 days from now
				dayBucket = 1;
			}
			else {
				dayBucket = 2;
			}
		}
        return dayBucket;
    }
    /**
     * Gets the due date for one of the configured due-day choices.
     * 
     * @param units index into the due-day choices.
     * @return the UTC day offset for that choice, or -1 when the choice means no due date.
     */

    public static long getDayOffset(Context c, int units) {

    	String[] days = c.getResources().getStringArray(LayoutIds.needsActionDueDays);

    	// units must be a valid index into the array, and the entry must parse as an integer; -1
    	// means no due date.
    	int uniteDays = Integer.parseInt(days[units]);

    	if (uniteDays == -1)
        {
            return -1; // no due date
        }
        return CalendarUtilities.getTodayDayOffsetInUTC(uniteDays, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
    }

    /**
     * Applies action state values to the given emails. When flag is set the values are also
     * saved and a mail sync is started.
     *
     * @param arrayOfEmails
     * @param which
     * @param date due-day choice, or -2
     * @param flag
     */
    public static void applyActionState(Context c, List arrayOfEmails, int which, int date, boolean flag) {

        // -2 is passed through unchanged as the due value. Any other value is a choice index and
        // may map to -1.
        long datevalue = date == -2 ? date : getDayOffset(c, date);

        for (Iterator iterator = arrayOfEmails.iterator(); iterator.hasNext();) {
            Email e = (Email) iterator.next();
            // Default state 2 with no comment. Case 1 keeps the existing comment only for mail
            // that already needs action.
            int currState = 2;
            String currComment = null;

            switch (which) {
                case 1:
                    // keep the comment of a mail that already needs action
                    if (e.needsAction()) {
                        currComment = e.getNeedsActionComment();
                    }
                    break;
                case 2:
                    // which 2 clears the state to 0.
                    currState = 0;
                    break;
                case 4:
                    // keep the current state and comment, apply the new due date
                    currState = e.getNeedsActionState();
                    currComment = e.getNeedsActionComment();
                    break;
                default:
                    // keep the mail's current values
                    currState = e.getNeedsActionState();
                    datevalue = e.getNeedsActionDueDate();
                    currComment = e.getNeedsActionComment();
                    break;
            }

            // which 3 leaves the in-memory email untouched. With flag set, its current values are
            // still saved.
            if (which != 3) {
                e.markAsNeedsAction(currState, datevalue, currComment);
            }

            if (flag) {
                EmailStore.instance().setActionState(e, currState, datevalue, currComment);
                // A sync is started once per email in the list.
                Controller.Companion.signalSync(5, EnumSet.of(SyncItemType.EMAIL));
            }
        }
    }

    /**
     * The due-day choice whose date is the given UTC due date: the no-due-date choice for -1, or
     * -1 when no choice gives that date.
     */
    public static int getDueDatePosition(long dueDate) {
        Context c = LoggableApplication.getAppContext();
        String[] days = c.getResources().getStringArray(LayoutIds.needsActionDueDays);
        for (int i = 0; i < days.length; i++) {
            if (getDayOffset(c, i) == dueDate) {
                return i;
            }
        }
        return -1;
    }
}
