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
}
