// Stand-in for com.elvatra.CkDateTime (date/time of the native e-mail/crypto library, absent): a point in time in
// milliseconds.
package com.elvatra;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CkDateTime {
    private long millis = System.currentTimeMillis();

    public CkDateTime() {
    }

    CkDateTime(Date date) {
        millis = date.getTime();
    }

    public boolean SetFromCurrentSystemTime() {
        millis = System.currentTimeMillis();
        return true;
    }

    /** Seconds from other to this one: positive when this one is later. */
    public int DiffSeconds(CkDateTime other) {
        return (int) ((millis - other.millis) / 1000L);
    }

    public CkDtObj GetDtObj(boolean local) {
        Calendar c = Calendar.getInstance(local ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        return new CkDtObj(c);
    }

    public long GetAsUnixTime64(boolean local) {
        long offset = local ? TimeZone.getDefault().getOffset(millis) : 0L;
        return (millis + offset) / 1000L;
    }

    public Date toDate() {
        return new Date(millis);
    }

    /** Sets the time from a date as mail headers write it (RFC 822); false when the text is no such date. */
    public boolean SetFromRfc822(String text) {
        try {
            millis = new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US)
                    .parse(text.trim()).getTime();
            return true;
        } catch (java.text.ParseException | RuntimeException e) {
            return false;
        }
    }

    /** Sets the time from seconds since 1970; local says the seconds count in the device's time zone. */
    public void SetFromUnixTime(boolean local, long seconds) {
        long m = seconds * 1000L;
        millis = local ? m - TimeZone.getDefault().getOffset(m) : m;
    }
}
