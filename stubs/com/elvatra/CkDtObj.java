// Stand-in for com.elvatra.CkDtObj (broken-down date of the native e-mail/crypto library, absent).
package com.elvatra;

import java.util.Calendar;

public class CkDtObj {
    private final Calendar calendar;

    CkDtObj(Calendar calendar) {
        this.calendar = calendar;
    }

    public int get_Year() {
        return calendar.get(Calendar.YEAR);
    }

    public int get_Month() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int get_Day() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
