package graphics

import androidx.compose.ui.graphics.Color

/** Compose colours as the packed long values Java code keeps them in (Color(...).value). */
object ColorFactory {
    @JvmStatic
    fun fromLongArgb(argb: Long): Long = Color(argb).value.toLong()

    @JvmStatic
    fun fromIntArgb(argb: Int): Long = Color(argb).value.toLong()
}
