package i18n;

import androidx.core.text.TextUtilsCompat;

import com.pelrara.android.common.LotusApplication;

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
}
