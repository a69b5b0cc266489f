package graphics

import androidx.compose.ui.graphics.Color

/** Named Compose colours as packed long values: the base (black) and primary (white) presets. */
object ComposeColor {
    @JvmField
    val presets = Presets

    object Presets {
        fun basePreset(): Long = Color.Black.value.toLong()

        fun primaryPreset(): Long = Color.White.value.toLong()
    }
}
