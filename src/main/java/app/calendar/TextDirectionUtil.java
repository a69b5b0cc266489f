/*
 * Maps a language value to the HTML dir value, "rtl" or "ltr", using the layout direction of the
 * matching locale.
 */
package app.calendar;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

public abstract class TextDirectionUtil {

    public static final String getTextDirection(
            final Object language
    ) {
        // A Locale is used as is; other values are parsed as tags after replacing underscores, so
        // "ar_EG" becomes "ar-EG"; null uses the default locale.
        final Locale locale = language instanceof Locale ? (Locale) language
                : language != null ? Locale.forLanguageTag(language.toString().replace('_', '-'))
                : Locale.getDefault();
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        if (direction == ViewCompat.LAYOUT_DIRECTION_RTL){
            return "rtl";
        }
        return "ltr";
    }

}
