package app.calendar;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public abstract class TextDirectionUtil {

    public static final String getTextDirection(
            final Object language
    ) {
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (direction == 1){
            return "rtl";
        }
        return "ltr";
    }

}
