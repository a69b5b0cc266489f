package config

import app.calendar.AppEnvironment

/**
 * Which look the accounts header takes: no custom (branded) theme is configured in this app, and
 * the alternate background is the dark-mode one.
 */
object ThemeConfig {
    @JvmStatic
    fun hasCustomTheme(): Boolean = false

    @JvmStatic
    fun isAlternateTheme(): Boolean = AppEnvironment.AppUtils.isDarkModeActive()
}
