package i18n;

import androidx.core.text.TextUtilsCompat;

import com.pelrara.android.common.LotusApplication;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * Locale and bidirectional-text settings of the app.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * The layout direction of the locale, View.LAYOUT_DIRECTION_LTR or LAYOUT_DIRECTION_RTL.
     */
    public static int getLayoutDirection(Locale locale) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale);
    }

    /**
     * Whether bidirectional text support is switched on in the settings (devPBidiSupport).
     */
    public static boolean isBidiEnabled() {
        return LotusApplication.getSharedPreferences().getBoolean("devPBidiSupport", false);
    }

    /**
     * With bidirectional text support on, wraps the HTML in a block whose direction follows the
     * default locale; otherwise returns it unchanged.
     */
    public static String formatHtml(String html) {
        if (!isBidiEnabled()) {
            return html;
        }
        String dir = getLayoutDirection(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr";
        return "<div dir=\"" + dir + "\">" + html + "</div>";
    }

    /**
     * With bidirectional text support on, the view's text takes its direction from its content
     * and, when alignToStart holds, lines up with the view's start; otherwise nothing changes.
     */
    public static void applyLocale(TextView view, boolean alignToStart) {
        if (!isBidiEnabled()) {
            return;
        }
        view.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
        if (alignToStart) {
            view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }
}
