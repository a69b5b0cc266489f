package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceTheme
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle

// The text styles of the Glance widgets. Sizes go through clampTextSize.

fun clampTextSize(size: TextUnit): TextUnit =
    if (size.isUnspecified) size else maxOf(size.value - 2.0f, 10.0f).sp

@Composable
fun largeBoldTextStyle(): TextStyle =
    TextStyle(GlanceTheme.colors.onSurface, clampTextSize(16.sp), FontWeight.Bold)

@Composable
fun largeMediumWeightPrimaryTextStyle(): TextStyle =
    TextStyle(GlanceTheme.colors.primary, clampTextSize(18.sp), FontWeight.Medium)

@Composable
fun mediumTextStyle(): TextStyle =
    TextStyle(GlanceTheme.colors.onSurface, clampTextSize(13.sp))

@Composable
fun normalTextStyle(): TextStyle =
    TextStyle(GlanceTheme.colors.onSurface, clampTextSize(14.sp))

@Composable
fun normalSecondaryTextStyle(): TextStyle =
    TextStyle(GlanceTheme.colors.onSurfaceVariant, clampTextSize(14.sp))

@Composable
fun smallTextStyle(): TextStyle =
    TextStyle(GlanceTheme.colors.onSecondary, clampTextSize(12.sp))

@Composable
fun largeTextStyle(): TextStyle =
    TextStyle(GlanceTheme.colors.onSurface, clampTextSize(16.sp))
