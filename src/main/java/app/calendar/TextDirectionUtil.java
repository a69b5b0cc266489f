package app.calendar;

import e4.e_2;

import java.util.Locale;

public abstract class TextDirectionUtil {

    public static final String getTextDirection(
            final Object language
    ) {
        int direction = e_2.a(Locale.getDefault());
        if (direction == 1){
            return "rtl";
        }
        return "ltr";
    }

}
