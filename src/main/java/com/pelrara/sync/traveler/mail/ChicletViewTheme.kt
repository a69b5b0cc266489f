package com.pelrara.sync.traveler.mail

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.StringIds

/**
 * Colours and text style of the chiclets, in a selected and an unselected variant; the colours are
 * read from the resources once, when the theme is first used.
 */
object ChicletViewTheme {
    private fun color(id: Int) = Color(ContextCompat.getColor(LoggableApplication.getAppContext(), id))

    private val selectedColors by lazy { darkColors(surface = color(StringIds.chicletSelectedBackground)) }
    private val unselectedColors by lazy { lightColors(surface = color(StringIds.chicletUnselectedBackground)) }
    private val selectedTextStyle by lazy {
        Typography(body2 = TextStyle(color = color(StringIds.chicletSelectedText), fontSize = 16.sp))
    }
    private val unselectedTextStyle by lazy {
        Typography(body2 = TextStyle(color = color(StringIds.chicletUnselectedText), fontSize = 16.sp))
    }

    @Composable
    fun themed(isSelected: Boolean = false, content: @Composable () -> Unit) {
        MaterialTheme(
            colors = if (isSelected) selectedColors else unselectedColors,
            typography = if (isSelected) selectedTextStyle else unselectedTextStyle,
            content = content,
        )
    }
}
